/*
 * Process-wide settings held in static fields: the first three are mutable and start as false,
 * false and server version BMP_SERVER_V_2_3_6 until reassigned, while the SUPPORTS_ flags are
 * fixed from the device's API level when the class loads.
 */
package dk.alririo.bmp.bicore;

import android.os.Build;

import dk.alririo.bmp.bicore.config.BMPServerVersion;

/**
 * Flags and platform checks shared by the libraries; the application sets the flags at start.
 */
public class BmpConstants {

    /**
     * Not final, so any reassignment is seen by every later reader in the process.
     */
    public static boolean DEBUG_MODE = false;
    public static boolean HTTPS_MODE = false;
    public static BMPServerVersion BMP_SERVER_VERSION = BMPServerVersion.BMP_SERVER_V_2_3_6;

    public static final boolean SUPPORTS_FROYO = Build.VERSION.SDK_INT >= 8;
    public static final boolean SUPPORTS_GINGERBREAD = Build.VERSION.SDK_INT >= 9;
    public static final boolean SUPPORTS_HONEYCOMB = Build.VERSION.SDK_INT >= 11;
    public static final boolean SUPPORTS_JELLYBEAN = Build.VERSION.SDK_INT >= 16;

    public enum DialogType {
        WAIT, INFO, INFO_ERROR, CONFIRMATION, PROGRESS, INDETERMINATE, NO_INTERNET, MEDIA_VIEWER_NOT_FOUND
    }
}
