/*
 * Binds an activity to the reviews sync service. On connect it marks the activity connected, wraps
 * the binder in a Messenger and registers the activity's handler as the reply target. On
 * disconnect it only clears the connected flag. Both callbacks do nothing when the referenced
 * activity is gone.
 */
package dk.alririo.data.reviews.utils;

import android.content.ComponentName;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import dk.alririo.bmp.bicore.handlers.ServiceConnectionHandler;
import dk.alririo.data.reviews.services.ReviewsSyncService;

public class ReviewsServiceConnectionClass extends ServiceConnectionHandler<IReviewsServiceActivity> {

    public ReviewsServiceConnectionClass(IReviewsServiceActivity activity) {
        super(activity);
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        IReviewsServiceActivity activity = getReferencedActivity();
        if (activity != null) {
            activity.setReviewsServiceConnected(true);
            // The messenger must be stored before the send below, because the send reads it back
            // from the activity.
            activity.setReviewsServiceMessenger(new Messenger(iBinder));
            // REGISTER_DISPATCHER registers this client with the service
            Message message = Message.obtain(null, ReviewsSyncService.REGISTER_DISPATCHER);
            // Replies from the service reach the activity's BaseReviewsServiceHandler through this
            // messenger.
            message.replyTo = new Messenger(activity.getReviewsServiceHandler());
            try {
                activity.getReviewsServiceMessenger().send(message);
                // reviewsServiceConnected runs only when the send succeeds; on RemoteException the
                // activity stays flagged as connected but this callback is not made.
                activity.reviewsServiceConnected(this);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        IReviewsServiceActivity activity = getReferencedActivity();
        if (activity != null) {
            activity.setReviewsServiceConnected(false);
        }
    }
}
