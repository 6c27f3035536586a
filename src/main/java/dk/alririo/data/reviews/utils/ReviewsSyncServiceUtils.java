package dk.alririo.data.reviews.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import dk.alririo.data.reviews.services.ReviewsSyncService;
import dk.alririo.tripadvisor.R;

public class ReviewsSyncServiceUtils {

    /**
     * Asks the service for a review sync with message code START_SYNC_REVIEWS. When the messenger
     * is null, the message is built but not sent. showNotifications is not used.
     */
    public static void requrestSyncReviews(Context context, Messenger reviewsService, boolean showNotifications) {
        Message msg = Message.obtain(null, ReviewsSyncService.START_SYNC_REVIEWS);
        Bundle bundle = new Bundle();
        // The three ids come from app resources, so every request from one build carries the same
        // values.
        bundle.putInt("sync_service_business_id", context.getResources().getInteger(R.integer.businessId));
        bundle.putInt("sync_service_solution_id", context.getResources().getInteger(R.integer.solutionId));
        bundle.putInt("sync_service_feature_id", context.getResources().getInteger(R.integer.privateCatalogFeatureId));
        msg.setData(bundle);
        if (reviewsService != null) {
            try {
                reviewsService.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
