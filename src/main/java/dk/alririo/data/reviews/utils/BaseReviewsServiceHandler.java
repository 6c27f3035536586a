/*
 * Reacts to status codes sent back by the reviews sync service by updating the referenced
 * activity's loading state and dialogs. handleMessage gets the activity through
 * getReferencedActivity and drops the message when that returns null. Each of the three handled
 * codes clears loading, and dialogs are changed only when the activity is not in the background.
 */
package dk.alririo.data.reviews.utils;

import android.os.Message;

import dk.alririo.tripadvisor.R;

import dk.alririo.bmp.bicore.BmpConstants;
import dk.alririo.bmp.bicore.handlers.ActivityMessageHandler;
import dk.alririo.data.reviews.services.ReviewsSyncService;

public class BaseReviewsServiceHandler<D> extends ActivityMessageHandler<IReviewsServiceActivity> {

    public BaseReviewsServiceHandler(IReviewsServiceActivity activity) {
        super(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        IReviewsServiceActivity activity = getReferencedActivity();
        if (activity != null) {
            // Codes other than the three below match no case, so the loading state is left as it
            // was.
            switch (msg.what) {
                case ReviewsSyncService.DB_ERROR:
                    // In the foreground, a database error replaces the wait dialog with an info
                    // dialog showing the server error texts; in the background, only loading is
                    // cleared and no dialog is shown.
                    if (!activity.isInBackground()) {
                        activity.setLoading(false);
                        activity.removeDialog(BmpConstants.DialogType.WAIT);
                        activity.showDialog(BmpConstants.DialogType.INFO, R.string.server_error,
                                R.string.server_error_message);
                    } else {
                        activity.setLoading(false);
                    }

                    break;
                case ReviewsSyncService.SESSION_EXPIRED:
                    activity.setLoading(false);
                    break;
                case ReviewsSyncService.CONNECTION_NOT_AVAILABLE:
                    activity.setLoading(false);
                    // When the connection is missing, the wait dialog is removed and
                    // checkInternetConnection is called, but its boolean result is not used here.
                    if (!activity.isInBackground()) {
                        activity.removeDialog(BmpConstants.DialogType.WAIT);
                        activity.checkInternetConnection();
                    }
                    break;
            }
        }
    }
}
