/*
 * Stand-in for the crash-report SDK's lifecycle monitor of the remote log: opens and closes the
 * log session as the app starts and ends.
 */
package io.tpa.tpalib.lifecycle;

import io.tpa.tpalib.ext.TpaLog;

public class MonitorForLog {

    void appStarted() {
        TpaLog.appStarted();
    }

    void appEnding() {
        TpaLog.appEnding();
    }
}
