/*
 * Connects an AbstractSyncActivity to the database service while holding the activity only weakly.
 * On connect it marks the activity connected, gives the service the current certificate and the
 * activity's handler, stores the service on the activity and only then calls
 * dbSyncServiceConnected. On disconnect it clears the flag and the stored service. After clear(),
 * both callbacks do nothing.
 */
package dk.alririo.tripadvisor.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import dk.alririo.bmp.bicatalog.services.AbstractBindService;
import dk.alririo.bmp.bicatalog.services.IUpdateDatabase;
import dk.alririo.tripadvisor.ApplicationController;

import java.lang.ref.WeakReference;

public class DbServiceLocalConnectionClass implements ServiceConnection
{
    private WeakReference<AbstractSyncActivity> activityReference;


    public DbServiceLocalConnectionClass(AbstractSyncActivity a)
    {
        this.activityReference = new WeakReference<>(a);

    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service)
    {

        if (activityReference != null)
        {
            AbstractSyncActivity a = this.activityReference.get();

            if (a!=null)
            {
                a.setDbServiceConnected(true);

                // The cast needs the local binder of an AbstractBindService; any other binder type
                // throws ClassCastException.
                IUpdateDatabase databaseService = (IUpdateDatabase) ((AbstractBindService.LocalBinder) service).getService();
                databaseService.setCertificate(ApplicationController.getInstance().getCurrentCertificate());

                // Pass the handler along to the service so that it can call the activity:
                databaseService.initServiceMessenger(this.activityReference.get().getDbServiceHandler());
                a.setDatabaseService(databaseService);
                // Notified last, so the activity sees a connected flag and a fully configured
                // service.
                a.dbSyncServiceConnected();
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {

        // The reference is null after clear(); get() is read once, as the activity may be collected.
        if (this.activityReference != null)
        {
            AbstractSyncActivity a = this.activityReference.get();
            if (a != null)
            {
                a.setDbServiceConnected(false);
                a.setDatabaseService(null);
            }
        }
    }

    /**
     * Drops the activity reference, so a later connect or disconnect callback does nothing.
     */
    public void clear()
    {
        if (this.activityReference != null)
        {
            this.activityReference.clear();
            this.activityReference = null;
        }

    }
}
