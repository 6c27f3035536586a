/*
 * Queues catalog sync downloads on the service's worker handler. Every updateDatabase overload
 * ends in the five-argument one. That overload builds the service URL from resources and the
 * feature id, reads the feature's last sync time from preferences, and posts a
 * DownloadDatabaseDataRunnable. The runnable carries a request provider that captures the sync
 * direction and, unless only server data is wanted, asks SyncDatabaseUtil for local changes.
 * Nothing is queued while workerThreadHandler is null, and clearQueue drops whatever is still
 * pending on it.
 */
package dk.alririo.bmp.bicatalog.services;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;

import dk.alririo.bmp.bicatalog.R;
import dk.alririo.bmp.bicatalog.models.AbstractSyncServerPostDataModel;
import dk.alririo.bmp.bicatalog.models.PartialSyncModel;
import dk.alririo.bmp.bicatalog.models.SyncServerPostDataModel;
import dk.alririo.bmp.bicatalog.preferences.BICatalogUserPreferences;
import dk.alririo.bmp.bicore.preferences.BICoreUserPreferences;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The extension of the class {@link AbstractDatabaseUpdateService} for sync
 * features.
 */
public class SyncDatabaseService extends AbstractDatabaseUpdateService<SyncDatabaseService> {

	@Override
	public void clearQueue() {

		/*
		 * Removes all pending runnables and messages from the worker queue
		 */
		if (workerThreadHandler != null) {
			// A null token matches every entry, so all queued work goes, while a runnable that is
			// already executing keeps running.
			workerThreadHandler.removeCallbacksAndMessages(null);
		}
	}
	
	@Override
	public void updateDatabase(boolean isSyncForMedia, int startedServiceId, final int featureId, final IUpdateDatabase.SyncDirection syncDirection) {
		updateDatabase(isSyncForMedia, startedServiceId, featureId, syncDirection, null);
	}
	
	@Override
	public void updateDatabase(boolean isSyncForMedia, int startedServiceId, final int featureId, final IUpdateDatabase.SyncDirection syncDirection, final PartialSyncModel partialSyncData) {
		
		// This is assigned before the handler check, so the flag changes even when nothing gets
		// queued.
		brodcastWithMediaUpload = isSyncForMedia;

		if (workerThreadHandler != null) {
			BICatalogUserPreferences catalogUserPreferences = BICatalogUserPreferences.getInstance();
			
			// The format resource is filled with businessId, solutionId and featureId in that
			// order, and the running_instance string is prepended to the result.
			String newCatalogServicePath = SyncDatabaseService.this.getString(R.string.running_instance)
										   + String.format(SyncDatabaseService.this.getString(R.string.sync_all_catalog_service_path_format),getResources().getInteger(R.integer.businessId),getResources().getInteger(R.integer.solutionId),featureId);
			// The stored last sync time for this feature is handed to the runnable together with
			// the direction-specific request provider.
			long lastSyncDate=catalogUserPreferences.getNewSyncLastUpdate(this, featureId);
            DownloadDatabaseDataRunnable.IRequestProvider requestProvider = getRequestProvider(syncDirection);
			workerThreadHandler.post(new DownloadDatabaseDataRunnable(newCatalogServicePath, SyncDatabaseService.this,requestProvider,lastSyncDate,startedServiceId,featureId));
		}
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.DONUT)
	public void updateDatabase(int startedServiceId, final int featureId) {
		// Defaults to a non-media, two-way sync with no partial sync data.
		updateDatabase(false, startedServiceId, featureId, IUpdateDatabase.SyncDirection.BOTH_DIRECTION, null);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed; the intent is
		// ignored, so work starts only through updateDatabase.
		return START_STICKY;
	}

	@Override
	protected SyncDatabaseService getBindedService() {
		return SyncDatabaseService.this;
	}

    @NonNull
    private DownloadDatabaseDataRunnable.IRequestProvider getRequestProvider(final IUpdateDatabase.SyncDirection syncDirection) {
        return new DownloadDatabaseDataRunnable.IRequestProvider() {
            @Override
            public AbstractSyncServerPostDataModel getRequest(Context c, AtomicInteger featureId, long lastServerSyncDateAsLong) {
                SyncDatabaseUtil syncDatabaseUtil = new SyncDatabaseUtil(c, featureId);

                SyncServerPostDataModel toSyncObject = new SyncServerPostDataModel();
                // With FROM_SERVER_ONLY the request carries only the user id and last sync date;
                // any other direction also fills the inserted, edited and deleted lists from the
                // local database.
                if (syncDirection != IUpdateDatabase.SyncDirection.FROM_SERVER_ONLY) {
                    syncDatabaseUtil.fillDBChanges(toSyncObject);
                }
                toSyncObject.userId = BICoreUserPreferences.getInstance().getUserId(c);
                toSyncObject.lastServerSyncDateAsLong = lastServerSyncDateAsLong;
                return toSyncObject;
            }
        };
    }

}
