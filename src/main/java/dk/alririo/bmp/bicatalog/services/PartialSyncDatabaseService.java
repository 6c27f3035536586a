/*
 * Runs partial catalog syncs for one feature on the inherited worker thread. Each request comes
 * from onStartCommand or a bound client. It builds the feature-specific service URL, reads the
 * feature's last sync time from preferences and posts a DownloadDatabaseDataRunnable to
 * workerThreadHandler. The runnable gets a request provider that assembles the post body when
 * called. clearQueue discards posted work that has not started yet.
 */
package dk.alririo.bmp.bicatalog.services;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;

import dk.alririo.bmp.bicatalog.R;
import dk.alririo.bmp.bicatalog.database.BICatalogDbManager;
import dk.alririo.bmp.bicatalog.models.AbstractSyncServerPostDataModel;
import dk.alririo.bmp.bicatalog.models.PartialSyncModel;
import dk.alririo.bmp.bicatalog.models.PartialSyncServerPostDataModel;
import dk.alririo.bmp.bicatalog.preferences.BICatalogUserPreferences;
import dk.alririo.bmp.bicore.preferences.BICoreUserPreferences;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

import net.sqlcipher.database.SQLiteException;

public class PartialSyncDatabaseService extends AbstractDatabaseUpdateService<PartialSyncDatabaseService>
{

	@Override
	public void clearQueue() {
		if (workerThreadHandler != null) {
			// A null token removes every pending runnable and message on the handler; a runnable
			// that is already running is not interrupted.
			workerThreadHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void updateDatabase(boolean brodcastWithMediaUpload, int _serviceId, int featureId, SyncDirection syncDirection) {
		// Both shorter overloads pass a null partial-sync model. The two-argument overload also
		// turns off the media-upload broadcast and syncs in both directions.
		updateDatabase(brodcastWithMediaUpload, _serviceId, featureId, syncDirection, null);
	}

	@TargetApi(Build.VERSION_CODES.DONUT)
	@Override
	public void updateDatabase(int _serviceId, int featureId) {
		updateDatabase(false, _serviceId, featureId, SyncDirection.BOTH_DIRECTION, null);
	}

	@Override
	public void updateDatabase(boolean brodcastWithMediaUpload, int _serviceId, int featureId, SyncDirection syncDirection, PartialSyncModel partialSyncModel) {

		// Without a worker handler the request is dropped, and the caller gets no notice.
		if (workerThreadHandler != null) {
			// The flag is kept on the service instance, not passed to the runnable, so each call
			// replaces the value set by the previous one.
			this.brodcastWithMediaUpload = brodcastWithMediaUpload;

			BICatalogUserPreferences catalogUserPreferences = BICatalogUserPreferences.getInstance();
			// The URL is the running-instance base plus the formatted path, filled with business
			// id, solution id and feature id in that order.
			String newCatalogServicePath = getString(R.string.running_instance)
					+ String.format(getString(R.string.partial_sync_catalog_service_path_format),
					getResources().getInteger(R.integer.businessId),
					getResources().getInteger(R.integer.solutionId),
					featureId);
			long lastSyncDate = catalogUserPreferences.getNewSyncLastUpdate(this, featureId);

			DownloadDatabaseDataRunnable.IRequestProvider requestProvider = getRequestProvider(syncDirection, partialSyncModel);
			workerThreadHandler.post(new DownloadDatabaseDataRunnable(newCatalogServicePath,
					this,
					requestProvider,
					lastSyncDate,
					_serviceId,
					featureId));
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// All four extras must be present; otherwise nothing is posted and this startId is not
		// stopped here. A null intent, which a START_STICKY restart can deliver, is ignored the
		// same way.
		if (intent != null
				&& intent.hasExtra("sync_service_feature_id")
				&& intent.hasExtra("with_media_upload")
				&& intent.hasExtra("sync_direction_key")
				&& intent.hasExtra("partial_sync_key")){
			boolean withMediaUploadBroadcast = intent.getBooleanExtra("with_media_upload", false);
			int featureId = intent.getIntExtra("sync_service_feature_id", 0);
			// The direction is cast from a Serializable extra, and the model is read as a
			// Parcelable.
			SyncDirection syncDirection = (SyncDirection) intent.getSerializableExtra("sync_direction_key");
			PartialSyncModel partialSyncModel = intent.getParcelableExtra("partial_sync_key");

			updateDatabase(withMediaUploadBroadcast, startId, featureId, syncDirection, partialSyncModel);
		}
		return START_STICKY;
	}

	@Override
	protected PartialSyncDatabaseService getBindedService() {
		return PartialSyncDatabaseService.this;
	}

	@NonNull
	private DownloadDatabaseDataRunnable.IRequestProvider getRequestProvider(final SyncDirection syncDirection, final PartialSyncModel partialSyncModel) {
		return new DownloadDatabaseDataRunnable.IRequestProvider() {

			@Override
			public AbstractSyncServerPostDataModel getRequest(Context context, AtomicInteger featureId, long lastServerSyncDateAsLong) {

				SyncDatabaseUtil syncDatabaseUtil = new SyncDatabaseUtil(context, featureId);
				PartialSyncServerPostDataModel partialSyncServerPostDataModel = new PartialSyncServerPostDataModel();

				// Local changes are added for TO_SERVER_ONLY and BOTH_DIRECTION. For
				// FROM_SERVER_ONLY the request carries only the user id, the last sync time and
				// the partial model.
				if (syncDirection != SyncDirection.FROM_SERVER_ONLY) {
					syncDatabaseUtil.fillDBChanges(partialSyncServerPostDataModel);
				}

				partialSyncServerPostDataModel.userId = BICoreUserPreferences.getInstance().getUserId(context);
				partialSyncServerPostDataModel.lastServerSyncDateAsLong = lastServerSyncDateAsLong;
				partialSyncServerPostDataModel.partialSync = partialSyncModel;

				return partialSyncServerPostDataModel;
			}
		};
	}

	private void processPartialSyncModel(PartialSyncModel partialSyncModel)
	{
		// Columns are parsed by position, so they must follow the select order: server id, local
		// updated timestamp, levels updated.
		RawRowMapper<PartialSyncModel.IdWithTimestampModel> rowMapper = new RawRowMapper<PartialSyncModel.IdWithTimestampModel>() {
			@Override
			public PartialSyncModel.IdWithTimestampModel mapRow(String[] columnNames, String[] resultColumns) {
				return new PartialSyncModel.IdWithTimestampModel(Long.parseLong(resultColumns[0]), Long.parseLong(resultColumns[1]), Integer.parseInt(resultColumns[2]));
			}
		};
		// Builds a quoted IN list from the top-level tag ids, so ids 3 and 8 give ("3","8").
		String condition = "(";
		int size = partialSyncModel.topLevelTagIds.size();
		for (int i=0; i < size; i++)
		{
			PartialSyncModel.IdWithTimestampModel idWithTimestampModel = partialSyncModel.topLevelTagIds.get(i);
			condition += ("\"" + idWithTimestampModel.id + "\"");
			if (i == size -1)
			{
				condition += ")";
			}
			else
			{
				condition += ",";
			}
		}
		final String query = "select server_id , local_updated_timestamp , levels_updated from BITagModel where server_id in "+condition;

		try
		{
			GenericRawResults<PartialSyncModel.IdWithTimestampModel> rawResults = BICatalogDbManager.getInstance().getBITagModelDao().queryRaw(query, rowMapper);
			// Matching tag rows are appended to the same list, which then holds both the given
			// entries and the database rows.
			partialSyncModel.topLevelTagIds.addAll(rawResults.getResults());

			for (PartialSyncModel.IdWithTimestampModel idWithTimestampModel : partialSyncModel.topLevelTagIds)
			{
				// A timestamp is kept only when the requested sub-level depth does not exceed
				// levelsUpdated. Depth 2 with levelsUpdated 1 sets it to 0, while depth 1 with
				// levelsUpdated 2 keeps it.
				idWithTimestampModel.timestamp = partialSyncModel.includedSubLevelsBelowTopLevelTags <= idWithTimestampModel.levelsUpdated ? idWithTimestampModel.timestamp : 0;
			}
		} catch (SQLException | SQLiteException e)
		{
			// On a query failure the stack trace is printed, and the list keeps only the entries
			// it already had.
			e.printStackTrace();
		}
	}
}
