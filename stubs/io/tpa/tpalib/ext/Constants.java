/*
 * Stand-in for the crash-report SDK's device and app facts put into its reports.
 */
package io.tpa.tpalib.ext;

import android.os.Build;

public class Constants {

    public static String APP_VERSION = "";
    public static final String PHONE_MODEL = Build.MODEL;
    public static final String PHONE_MANUFACTURER = Build.MANUFACTURER;
    public static final String ANDROID_VERSION = Build.VERSION.RELEASE;
}
