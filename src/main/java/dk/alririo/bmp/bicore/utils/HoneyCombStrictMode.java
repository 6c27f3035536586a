package dk.alririo.bmp.bicore.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.StrictMode;

/**
 * Strict mode of Honeycomb and later: as on Gingerbread, plus leaked closables and activities and
 * a flash of the screen on main thread violations.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class HoneyCombStrictMode implements IStrictMode {

    @Override
    public void enableStrictMode() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()
                .penaltyLog()
                .penaltyFlashScreen()
                .build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()
                .detectLeakedClosableObjects()
                .detectActivityLeaks()
                .penaltyLog()
                .build());
    }
}
