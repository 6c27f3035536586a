/*
 * Runs one sync round against the server and applies the reply to the local database. run asks the
 * IRequestProvider for a request model, posts it as JSON to serverPath, and hands the parsed reply
 * to processServerResponse. That method checks for auth errors, saves the next sync date per
 * feature, and feeds the reply to three DbUpdateRunnable subclasses for the "tags", "items" and
 * "mediainfos" arrays. Back in run, a partial sync also stamps its top-level tags. The broadcast
 * and the service stop are then queued on the service's worker thread. The sessionExpired flag is
 * how processServerResponse tells run to stop early.
 */
package dk.alririo.bmp.bicatalog.services;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import dk.alririo.bmp.bicatalog.BmpConstants;
import dk.alririo.bmp.bicatalog.R;
import dk.alririo.bmp.bicatalog.database.BICatalogDbManager;
import dk.alririo.bmp.bicatalog.db.CategoriesTableDbAdapter;
import dk.alririo.bmp.bicatalog.db.CategoriesToMediaTableAdapter;
import dk.alririo.bmp.bicatalog.db.MediaTableAdapter;
import dk.alririo.bmp.bicatalog.db.ProductsTableDbAdapter;
import dk.alririo.bmp.bicatalog.db.ProductsToCategoriesTableAdapter;
import dk.alririo.bmp.bicatalog.db.ProductsToMediaTableAdapter;
import dk.alririo.bmp.bicatalog.models.AbstractSyncServerPostDataModel;
import dk.alririo.bmp.bicatalog.models.PartialSyncModel;
import dk.alririo.bmp.bicatalog.models.PartialSyncServerPostDataModel;
import dk.alririo.bmp.bicatalog.models.TagModel;
import dk.alririo.bmp.bicatalog.preferences.BICatalogUserPreferences;
import dk.alririo.bmp.bicore.httpclient.BIHttpClient;
import dk.alririo.bmp.bicore.httpclient.HTTPException;
import dk.alririo.bmp.bicore.log.LogsHandler;
import dk.alririo.bmp.bicore.preferences.BICoreUserPreferences;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of the {@code Runnable} interface to treat the
 * download of data and put it into DB.
 * 
 */
public class DownloadDatabaseDataRunnable implements Runnable {
	public interface IRequestProvider {
		/**
		 * The same AtomicInteger instance that processServerResponse later reads is passed here,
		 * so any change the provider makes to it decides the feature id used for the saved sync
		 * date and the updaters.
		 */
		AbstractSyncServerPostDataModel getRequest(final Context context, final AtomicInteger featureId, final long server_last_updated_timestamp);
	}

	private AbstractDatabaseUpdateService service;
	private final String serverPath;
	private Context context;
	private final int serviceId;
    protected final AtomicInteger featureId;
    private final long lastServerSyncDateAsLong;
	private final IRequestProvider requestProvider;
	/**
	 * Set only by treatSessionExpired; run checks it after processServerResponse so that an auth
	 * error skips the tag stamping and the update broadcast.
	 */
	private boolean sessionExpired;

	/**
	 * Constructs an instance of DownloadDatabaseDataRunnable.
	 *
	 * @param serverPath
	 *            The path from which data will be downloaded.
	 * @param service
	 *            the service responsible of this runnable.
	 * @param requestProvider
	 *            The request provider.
	 * @param _lastServerSyncDateAsLong
	 *            the deviceLastSyncDate.
	 * @param _featureId
	 *            The feature id.
	 * @param _serviceId
	 *            the service id.
	 */
	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	public DownloadDatabaseDataRunnable(final String serverPath, final AbstractDatabaseUpdateService service,
										final IRequestProvider requestProvider,
										final long _lastServerSyncDateAsLong,
										final int _serviceId, final int _featureId) {
		super();
		// The service is itself the context, and a Service is a ContextWrapper; this decides the
		// branch taken in processServerResponse.
		this.context = service;
		this.serverPath = serverPath;
		this.serviceId = _serviceId;
		this.featureId = new AtomicInteger(_featureId);
		this.lastServerSyncDateAsLong = _lastServerSyncDateAsLong;
		this.service = service;
		this.requestProvider = requestProvider;
	}


	@Override
	public void run() {
		// Built up front but sent only on the failure paths, with what = DATABASE_UPDATED_ERROR
		// (0).
		Message message = Message.obtain(null, AbstractDatabaseUpdateService.DATABASE_UPDATED_ERROR);
		
	    final AbstractSyncServerPostDataModel syncServerPostDataModel = requestProvider.getRequest(context, featureId, lastServerSyncDateAsLong);
	    final GsonBuilder builder = new GsonBuilder();
		Gson parser = builder.create();
	    final String toPostObject = parser.toJson(syncServerPostDataModel);

		if (BmpConstants.DEBUG_MODE) {
			Log.d("BMP", "DATA posted: \n" + toPostObject);
		}
		try {
			BIHttpClient webService = BIHttpClient.getInstance(context, true);

			// Captured before the post; it becomes local_updated_timestamp for a partial sync
			// unless the reply carries nextSyncDateAsLong.
			Long timestampBeforeSync = Long.valueOf(System.currentTimeMillis());

			final JSONObject result = new JSONObject(webService.post(serverPath, toPostObject));

			if (result == null) {
				throw new Exception("SyncService returned null");
			}
			if (BmpConstants.DEBUG_MODE) {
				Log.d("BMP", "DATA received: \n"
						+ result.toString());
			}

			// May already call treatSessionExpired and stop the service; then the steps below and
			// the broadcast are skipped.
			processServerResponse(result);
			// No stopService call is needed here, because treatSessionExpired has already called
			// stopSelf.
			if (sessionExpired) {
				return;
			}

			// Only partial sync requests mark their top-level tags as refreshed; full syncs skip
			// straight to the broadcast.
			if (syncServerPostDataModel instanceof PartialSyncServerPostDataModel) {
				// Update PartialSync
				if (result.has("nextSyncDateAsLong")) {
					timestampBeforeSync = result.getLong("nextSyncDateAsLong");
				}
				ArrayList<Long> ids = new ArrayList<Long>();
				for (PartialSyncModel.IdWithTimestampModel idWithTimestampModel : ((PartialSyncServerPostDataModel) syncServerPostDataModel).partialSync.topLevelTagIds) {
					ids.add(Long.valueOf(idWithTimestampModel.id));
				}

                final UpdateBuilder <TagModel, Long> updateBuilder;
                try {
                    updateBuilder = BICatalogDbManager.getInstance().getBITagModelDao().updateBuilder();
                    // Every TagModel row whose server_id is one of the requested top-level ids
                    // gets the timestamp and the included sub-level count.
                    updateBuilder.where().in("server_id", ids);
                    updateBuilder.updateColumnValue("local_updated_timestamp", timestampBeforeSync);
                    updateBuilder.updateColumnValue("levels_updated", ((PartialSyncServerPostDataModel) syncServerPostDataModel).partialSync.includedSubLevelsBelowTopLevelTags);
                    updateBuilder.update();
                } catch (SQLException e) {
                    e.printStackTrace();
                    // The rethrow reaches the generic Exception handler, which sends the error
                    // message and stops the service even though the reply was already applied.
                    throw e;
                }
            }
	    	// Posting queues the broadcast behind work already on the worker thread, such as
	    	// updaters posted by processServerResponse, so listeners hear of the update after
	    	// those runnables have run.
	    	service.workerThreadHandler.post(new Runnable() {
	    		
				@Override
				public void run() {
					final Intent intent = new Intent(AbstractDatabaseUpdateService.DATABASE_UPDATED_BROADCAST);
					intent.putExtra(AbstractDatabaseUpdateService.UPDATE_WITH_MEDIA_UPLOAD, service.isBrodcastWithMediaUpload());
					service.sendBroadcast(intent);

	    			stopService();
				}
			});
		} catch (HTTPException e) {
			// A 401 is recognised only by that text appearing in the exception's string form; any
			// other HTTP failure reports an error and stops.
			if (e.toString().contains("401")) {
				e.printStackTrace();
				treatSessionExpired();
			} else {
				service.sendMessage(message);
				stopService();
			}
		} catch (IllegalArgumentException e) {
			// This is also handled as a session expiry, so no DATABASE_UPDATED_ERROR message is
			// sent.
			e.printStackTrace();
			treatSessionExpired();
		} catch (Exception e) {
			service.sendMessage(message);
			LogsHandler.logException(e, false);
			stopService();
		}

	}


	/**
	 * Stops the running service.
	 */
	private void stopService() {
		// Zero means no start id is known, so the service stops unconditionally; otherwise
		// stopSelf(int) stops it only if serviceId is still its latest start id.
		if (serviceId != 0) {
			service.stopSelf(serviceId);
		} else {
			service.stopSelf();
		}
	}

	/**
	 * Processes the received JSON data.
	 *
	 * @param result
	 *            The JSON data result sent to the device.
	 * @throws org.json.JSONException
	 *             if the data cannot be parsed.
	 */
	private void processServerResponse(final JSONObject result)
			throws JSONException {
		
		if (result.has("error")) {
			String errorType = result.getString("error");
			// Only these three error values end the sync; any other "error" value falls through
			// and the reply is processed as usual.
			if (errorType.equals("tokenWithoutUser") || errorType.equals("badAuthentication") || errorType.equals("badAuthenticationKey")) {
				Log.d("BMP", "SYNC ERROR: " + errorType);
				treatSessionExpired();
				return;
			}
		}

		// Check in to save the lastSyncDate
		if (result.has("nextSyncDateAsLong")) {
			// Saved under a key suffixed with the feature id, for example
			// "new_sync_last_update_date_7" for feature 7, before any table is touched.
			BICatalogUserPreferences.getInstance().setNewSyncLastUpdate(context, result.getLong("nextSyncDateAsLong"), featureId.get());
		}

		// Categories
		final Message progressMessage = Message.obtain(null, AbstractDatabaseUpdateService.DATABASE_UPDATE_PROGRESS,
								new AbstractDatabaseUpdateService.UpdateDatabaseInfo(10,
								context.getResources().getString(R.string.downloading_tags_message)));
		
		// Progress is reported as 10 percent together with the localized downloading-tags text.
		service.sendMessage(progressMessage);
		
		// Each updater reads only the entries named by its tag in the reply's "insertedIds",
		// "deleted" and "edited" objects.
		final UpdateDbCategoriesRunnable updateDbCategoriesRunnable = new UpdateDbCategoriesRunnable(
				result, context, service, "tags", this.featureId.get(),
				new CategoriesTableDbAdapter(context),
				new ProductsTableDbAdapter(context),
				new ProductsToCategoriesTableAdapter(context),
				new CategoriesToMediaTableAdapter(context));

		final UpdateDbProductsRunnable updateDbProductsRunnable = new UpdateDbProductsRunnable(
				result, context, service, "items", this.featureId.get(),
				new ProductsTableDbAdapter(context),
				new ProductsTableDbAdapter(context),
				new ProductsToCategoriesTableAdapter(context),
				new ProductsToMediaTableAdapter(context));

		final UpdateDbMediaRunnable updateDbMediaRunnable = new UpdateDbMediaRunnable(
				result, context, service, "mediainfos", this.featureId.get(),
				new MediaTableAdapter(context),
				new ProductsTableDbAdapter(context),
				new CategoriesToMediaTableAdapter(context),
				new ProductsToMediaTableAdapter(context));

		// When context is the service this is true, so the three updaters run synchronously here
		// in the order categories, products, media, each opening its own transactions.
		if (context instanceof ContextWrapper) {
			updateDbCategoriesRunnable.run();
			updateDbProductsRunnable.run();
			updateDbMediaRunnable.run();
		} else {
			service.workerThreadHandler.post(updateDbCategoriesRunnable);
			service.workerThreadHandler.post(updateDbProductsRunnable);
			service.workerThreadHandler.post(updateDbMediaRunnable);
		}
	}

	private void treatSessionExpired() {
		sessionExpired = true;
		BICoreUserPreferences.getInstance().setIsLoggedIn(context, false);
		service.sendMessage(Message.obtain(null, AbstractDatabaseUpdateService.SESSION_EXPIRED));
		final Intent intent = new Intent(AbstractDatabaseUpdateService.BAD_SESSION_BROADCAST);
		service.sendBroadcast(intent);

		// Stops unconditionally, unlike stopService, which may pass serviceId.
		service.stopSelf();
	}
}
