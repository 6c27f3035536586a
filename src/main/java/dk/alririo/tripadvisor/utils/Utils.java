package dk.alririo.tripadvisor.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;

import dk.alririo.bmp.bicore.dialogs.NoInternetConnectionDialog;

/**
 * Screen size and connectivity helpers of the app's screens.
 */
public class Utils {

    private Utils() {
    }

    /**
     * Width at index 0 and height at index 1, in pixels.
     */
    public static int[] getScreenDimensions(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * Goes on at once when a network is connected. Otherwise asks the user: offline mode goes on
     * without internet, the other choice opens the network settings and the screen checks again
     * when it resumes.
     */
    public static void checkInternetConnection(final FragmentActivity activity, final CheckInternetDialog callback) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        if (network != null && network.isConnected()) {
            callback.continueWithInternet();
            return;
        }
        NoInternetConnectionDialog dialog = NoInternetConnectionDialog.newInstance();
        dialog.setCallback(new NoInternetConnectionDialog.NoInternetConnectionDialogListener() {
            @Override
            public void onOfflineMode() {
                callback.continueWithoutInternet();
            }

            @Override
            public void onSwitchInternetConnection() {
                activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "NO_INTERNET");
    }

    public interface CheckInternetDialog {
        void continueWithInternet();

        void continueWithoutInternet();
    }
}
