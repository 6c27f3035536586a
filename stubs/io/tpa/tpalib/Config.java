/*
 * Stand-in for the crash-report SDK's settings as its parts read them.
 */
package io.tpa.tpalib;

import io.tpa.tpalib.utils.PersistHelper;

public class Config {

    static TpaConfiguration configuration;

    public static String getLogSetting() {
        return configuration == null ? null : configuration.logType.name();
    }

    public static boolean debug() {
        return false;
    }

    /**
     * Reports can be kept once TPA.initialize has given them a place.
     */
    public static boolean canReport() {
        return PersistHelper.isInitialized();
    }
}
