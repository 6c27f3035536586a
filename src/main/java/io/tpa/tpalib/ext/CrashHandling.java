package io.tpa.tpalib.ext;

/**
 * The three different settings for crash handling. The main point here is that you can choose to
 * completely disable the crash handling.
 */
public enum CrashHandling{
    ALWAYS_ASK, // Default, show dialog to ask for crash report
    SILENT,     // Send crash report silently
    DISABLED    // No crash handling
}
