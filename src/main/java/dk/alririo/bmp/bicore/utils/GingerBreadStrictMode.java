package dk.alririo.bmp.bicore.utils;

import android.os.StrictMode;

/**
 * Strict mode of Gingerbread and later: disk and network use on the main thread and leaked
 * database objects are logged.
 */
public class GingerBreadStrictMode implements IStrictMode {

    @Override
    public void enableStrictMode() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()
                .penaltyLog()
                .build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()
                .penaltyLog()
                .build());
    }
}
