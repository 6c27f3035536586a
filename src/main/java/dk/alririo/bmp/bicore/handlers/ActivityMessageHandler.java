package dk.alririo.bmp.bicore.handlers;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Activity message handler that needs to be extended to be used
 * <p/>
 * No Activity variable should be taken as he will be removed when losing reference
 * <p/>
 */
public abstract class ActivityMessageHandler<D> extends Handler {
    // reference
    private WeakReference<D> activityReference;
    // the last message the activity could not take when it arrived
    private Message droppedMessage;

    /**
     * clean up
     */
    public void clear() {
        if (activityReference != null) {
            activityReference.clear();
            activityReference = null;
        }
    }

    /**
     * reference to activity that created this handler
     */
    public ActivityMessageHandler(D activity) {
        this.activityReference = new WeakReference<>(activity);
    }

    /**
     * get reference for the activity
     *
     * @return activity
     */
    public D getReferencedActivity() {
        return activityReference != null ? activityReference.get() : null;
    }

    /**
     * in case of rotation or lifecycle change reference should be set to current activity
     *
     * @param activity current activity that the handler should have a reference to
     */
    public void setReferencedActivity(D activity) {
        this.activityReference = new WeakReference<>(activity);
    }

    /**
     * keeps a message the activity could not take now, to be handed in again by resendDroppedMessage
     *
     * @param msg message that arrived
     */
    protected void keepDroppedMessage(Message msg) {
        droppedMessage = Message.obtain(msg);
    }

    /**
     * hands the last kept message in again, e.g. when the activity resumes
     */
    public void resendDroppedMessage() {
        if (droppedMessage != null) {
            sendMessage(droppedMessage);
            droppedMessage = null;
        }
    }

}
