/*
 * Contract for services that update the local database. Clients register and remove a Handler for
 * service messages and request updates per start id and feature. An update can carry a sync
 * direction and a partial-sync model. Clients can also set a certificate id and clear pending
 * work.
 */
package dk.alririo.bmp.bicatalog.services;

import android.os.Handler;

import dk.alririo.bmp.bicatalog.models.PartialSyncModel;

public interface IUpdateDatabase
{

	enum SyncDirection{TO_SERVER_ONLY, FROM_SERVER_ONLY, BOTH_DIRECTION}

	void initServiceMessenger(Handler serviceMessenger);

	void dismissServiceMessenger(Handler serviceMessenger);

	void dispatchUpdateComplete();

	void updateDatabase(boolean brodcastWithMediaUpload, int _serviceId, int featureId, SyncDirection syncDirection, PartialSyncModel partialSyncModel);

	void updateDatabase(boolean brodcastWithMediaUpload, int _serviceId, int featureId, SyncDirection syncDirection);

	void updateDatabase(int _serviceId, int featureId);

	void setCertificate(int certificateId);

	public void clearQueue();
}
