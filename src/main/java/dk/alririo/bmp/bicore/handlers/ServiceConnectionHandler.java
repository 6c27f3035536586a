package dk.alririo.bmp.bicore.handlers;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.lang.ref.WeakReference;

/**
 * Service connection handler to be extended for use with service connections
 * <p/>
 * No Activity variable should be taken as he will be removed when losing reference
 * <p/>
 */
public abstract class ServiceConnectionHandler<D> implements ServiceConnection {

    // reference
    private WeakReference<D> activityReference;

    /**
     * reference to activity that created this handler
     */
    public ServiceConnectionHandler(D activity) {
        this.activityReference = new WeakReference<>(activity);
    }

    /**
     * get reference for the activity
     *
     * @return activity
     */
    public D getReferencedActivity() {
        return activityReference.get();
    }

    /**
     * in case of rotation or lifecycle change reference should be set to current activity
     *
     * @param activity current activity that the handler should have a reference to
     */
    public void setReferencedActivity(D activity) {
        this.activityReference = new WeakReference<>(activity);
    }

    /* (non-Javadoc)
     * @see android.content.ServiceConnection#onServiceConnected(android.content.ComponentName, android.os.IBinder)
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
    }

    /* (non-Javadoc)
     * @see android.content.ServiceConnection#onServiceDisconnected(android.content.ComponentName)
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
