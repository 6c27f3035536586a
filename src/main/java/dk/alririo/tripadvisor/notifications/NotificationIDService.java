/*
 * Receives Firebase token refreshes and hands the new token to NotificationUtils, which stores it
 * and marks it for server registration later; no network call happens here.
 */
package dk.alririo.tripadvisor.notifications;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Service for obtaining a refreshed client app device token.
 */
public class NotificationIDService extends FirebaseInstanceIdService {

    private static final String TAG = "NotificationIDService";

    /**
     * Runs whenever Firebase issues a new token, so the stored token always tracks the latest
     * value.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        final String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        //store the token and mark it for registration on the server
        NotificationUtils.updateDeviceToken(getApplicationContext(), refreshedToken);
    }

}
