/*
 * Keeps the device push token in UserPreferences and synchronizes it with the server.
 * updateDeviceToken only records the new token, keeps the previous one for later removal and
 * raises a refresh flag. performTokenRefresh later runs on a worker thread and deregisters the old
 * token before registering the current one through postToken. The refresh flag is cleared only
 * after a successful registration, so a failed attempt is retried on a later run. refreshBookings
 * gives the notification service a single boolean result for a full booking resync.
 */
package dk.alririo.tripadvisor.notifications;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.AnyThread;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.util.Log;

import com.google.gson.Gson;

import dk.alririo.bmp.bicore.httpclient.BIHttpClient;
import dk.alririo.bmp.bicore.httpclient.HTTPException;
import dk.alririo.data.bookings.SyncBookingsManager;
import dk.alririo.data.bookings.entity.BookingResponse;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.preferences.UserPreferences;

import java.util.List;

/**
 * Utility methods for refreshing device token
 */
public class NotificationUtils {

    private static final String TAG = "NotificationUtils";

    /**
     * Holds only static methods, so the constructor is private and nothing creates an instance.
     */
    private NotificationUtils(){
    }

    /**
     * Only writes preferences, so it can run on any thread, including the Firebase callback.
     */
    @AnyThread
    public static void updateDeviceToken(Context context, @NonNull String newDeviceToken){
        UserPreferences userPreferences = UserPreferences.getInstance();
        String oldToken = userPreferences.getDeviceToken(context);
        //set old device token to deregister later on
        if (oldToken != null && !newDeviceToken.equals(oldToken)){
            userPreferences.setOldDeviceToken(context, oldToken);
        }
        //set the shared preference for the new token
        userPreferences.setDeviceToken(context, newDeviceToken);
        //mark user preferences refresh - need to refresh on next start of the application if fails now
        userPreferences.setTokenRefresh(context, true);
    }

    /**
     * Returns true only when registration succeeded and any needed deregistration succeeded.
     */
    @WorkerThread
    public static boolean performTokenRefresh(Context context){
        boolean performedRefreshSuccessfully;
        boolean deregisterSuccesfull = true;
        UserPreferences userPreferences = UserPreferences.getInstance();
        //register device token
        String deviceName = Build.MODEL + "_" + Build.DEVICE;
        CloudRegistrationModel cloudRegistrationModel = new CloudRegistrationModel();
        cloudRegistrationModel.setDevice_model(deviceName);
        String deviceToken = userPreferences.getDeviceToken(context);
        String oldDeviceToken = userPreferences.getOldDeviceToken(context);
        //check if the user should unregister the old token
        if(oldDeviceToken != null){
            //there is an old token for deregistering
            cloudRegistrationModel.setDevice_id(oldDeviceToken);
            //deregister the old token
            deregisterSuccesfull = postToken(context, cloudRegistrationModel, UpdateTokenType.DEREGISTER);
            //keep the old token if it fails to unregister so it can be tried again
            if (deregisterSuccesfull){
                // The old token is cleared only after the server accepts its removal; otherwise it
                // stays stored and the next run tries again.
                userPreferences.clearOldDeviceToken(context);
            }
        }

        //register with the device token after the deregister method is done
        cloudRegistrationModel.setDevice_id(deviceToken);
        boolean registrationSuccessful = postToken(context, cloudRegistrationModel, UpdateTokenType.REGISTER);
        //if successful, reset token refresh
        userPreferences.setTokenRefresh(context, !registrationSuccessful);
        // determine result
        performedRefreshSuccessfully = !registrationSuccessful || !deregisterSuccesfull ? false : true;
        return  performedRefreshSuccessfully;
    }


    /**
     * Blocks on an HTTP POST and reports success as "got a non-null response"; an HTTPException is
     * printed and yields false, while other exceptions propagate to the caller.
     */
    @WorkerThread
    public static boolean postToken(Context context, CloudRegistrationModel registrationModel, UpdateTokenType updateTokenType) {
        BIHttpClient client = BIHttpClient.getInstance(context,true);
        Gson gson = new Gson();
        Resources resources = context.getResources();
        int businessId = resources.getInteger(R.integer.businessId);
        int solutionId = resources.getInteger(R.integer.solutionId);
        int pushNotificationServiceId = resources.getInteger(R.integer.pushNotificationFeatureId);
        // Register and deregister differ only in which path template is formatted with the same
        // three resource ids.
        int updateTokenServicePathInt = updateTokenType == UpdateTokenType.REGISTER ? R.string.push_register_service_path : R.string.push_deregister_service_path;

        // The full URL is the running-instance base followed by the path filled with business,
        // solution and push feature ids.
        String updateTokenPath = context.getString(R.string.running_instance) + resources.getString(updateTokenServicePathInt, businessId, solutionId, pushNotificationServiceId);
        String result = null;
        String gsonObject = gson.toJson(registrationModel, CloudRegistrationModel.class);
        try {
            result = client.post(updateTokenPath, gsonObject);
        } catch (HTTPException e) {
            e.printStackTrace();
        }
        return result != null;
    }

    /**
     * Fetches upcoming bookings and saves them; any exception from either step returns false, so
     * the caller skips the trip-update notification.
     */
    @WorkerThread
    public static boolean refreshBookings(Context context){
        boolean status = false;
        try {
            List<BookingResponse> bookingResponses = SyncBookingsManager.getUpcomingBookings(context);
            status = SyncBookingsManager.saveBookingsWithUpdatesToDatabase(context, bookingResponses);
        } catch (Exception e) {
            Log.e(TAG, "Update bookings from notification failed");
            e.printStackTrace();
        }
        return status;
    }

    public enum UpdateTokenType{
        REGISTER, DEREGISTER
    }

}
