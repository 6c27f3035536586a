/*
 * Connects an AbstractSyncActivity to the media download service while holding the activity only
 * weakly. On connect the service receives the activity's handler and the current certificate, is
 * stored on the activity, and is told to start downloading with the activity's screen dimensions.
 * On disconnect the activity's mediaDownloadFinished is called. clear() drops the reference, so
 * later callbacks do nothing.
 */
package dk.alririo.tripadvisor.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import dk.alririo.bmp.bicatalog.services.AbstractBindService;
import dk.alririo.bmp.bicatalog.services.DownloadMediaService;
import dk.alririo.tripadvisor.ApplicationController;
import dk.alririo.tripadvisor.utils.Utils;

import java.lang.ref.WeakReference;

public class DownloadMediaServiceLocalConnectionClass implements ServiceConnection
{
    private WeakReference<AbstractSyncActivity> activityReference;


    public DownloadMediaServiceLocalConnectionClass(AbstractSyncActivity a)
    {
        this.activityReference = new WeakReference<>(a);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service)
    {

        if (activityReference != null)
        {
            AbstractSyncActivity a = this.activityReference.get();

            if (a!=null) {
                // The cast needs the local binder of an AbstractBindService; any other binder type
                // throws ClassCastException.
                DownloadMediaService downloadMediaService = (DownloadMediaService) ((AbstractBindService.LocalBinder) service).getService();

                // Send the messenger to the download service and start it:
                downloadMediaService.initServiceMessenger(a.getDownloadMediaServiceHandler());
                downloadMediaService.setCertificate(ApplicationController.getInstance().getCurrentCertificate());
                // Stored before the download starts, so the activity already holds the service
                // when the first messages arrive.
                a.setDownloadMediaService(downloadMediaService);

                // The array must hold at least two values; the first and second are passed as the
                // two size arguments below.
                int[] screenSizes = Utils.getScreenDimensions(activityReference.get());

                downloadMediaService.startDownloadMedias(false, screenSizes[0], screenSizes[1]);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
        // Nothing is notified if clear() has already run or the activity has been
        // collected.
        AbstractSyncActivity a = activityReference != null ? activityReference.get() : null;
        if (a != null)
        {
            a.mediaDownloadFinished();
        }
    }

    /**
     * Clears and nulls the reference; calling it again does nothing.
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
