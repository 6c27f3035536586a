/*
 * Uploads locally held media files to the server in the background. onStartCommand builds the
 * upload URL from string resources and, when a connection is available, queues an
 * UploadMediaRunnable on a single-thread executor so uploads run one after another. The runnable
 * selects media rows that are not uploaded, not downloaded and not deleted and that have a
 * positive server id, then posts each file. Successful uploads are marked uploaded with the
 * checksum and size the server returns. It broadcasts progress and, unless the thread was
 * interrupted, a finalized broadcast, and it always ends by calling onServiceFinished with its
 * start id.
 */
package dk.alririo.bmp.bicatalog.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.UpdateBuilder;

import dk.alririo.bmp.bicatalog.R;
import dk.alririo.bmp.bicatalog.database.BICatalogDbManager;
import dk.alririo.bmp.bicatalog.deserializers.MediaModelDeserializer;
import dk.alririo.bmp.bicatalog.models.MediaModel;
import dk.alririo.bmp.bicore.httpclient.BIHttpClient;
import dk.alririo.bmp.bicore.log.LogsHandler;
import dk.alririo.bmp.bicore.utils.Utils;

import java.io.File;
import java.sql.SQLException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadMediaService extends Service {

	/**
	 * The broadcasted action of the media uploading progress.
	 */
	public static final String UPLOAD_MEDIA_PROGRESS_BROADCAST = "bmp_media_upload_progress";

	/**
	 * The broadcasted action sent when the media uploading is finalized.
	 */
	public static final String UPLOAD_MEDIA_FINALIZED_BROADCAST = "bmp_media_upload_finalized";

	/**
	 * The intent extra holding the id of the feature whose media is uploaded.
	 */
	public static final String FEATURE_ID = "feature_id";

	/**
	 * The progress of the media upload. Integer percentage in the range of 0 to 100.
	 */
	public static final String UPLOAD_MEDIA_PROGRESS = "upload_progress";

	/**
	 * Created lazily and recreated after a shutdown; onDestroy shuts it down, which lets already
	 * queued uploads finish but accepts no new ones.
	 */
	private ExecutorService executor;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (executor != null) {
			executor.shutdown();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// The upload path is later used as a format string receiving the server id, business id,
		// solution id and feature id, in that order.
		final String uploadServiceUrl = getString(R.string.running_instance) + getString(R.string.upload_media_service_path);

		if (Utils.getInstance().getInternetConnection(this)) {

			init();

			// queue the media upload; uploads run one after another
			if (executor == null || executor.isShutdown()) {

				executor = Executors.newSingleThreadExecutor();
			}
			executor.execute(
					new UploadMediaRunnable(uploadServiceUrl, this, startId, intent.getIntExtra(FEATURE_ID, 0), Thread.MIN_PRIORITY));
		} else {
			// Without a connection nothing is queued, and this start request is stopped at once.
			stopSelf(startId);
		}

		// START_REDELIVER_INTENT makes the system restart the service with this intent if it is
		// killed before stopSelf runs for this start id.
		return START_REDELIVER_INTENT;
	}

	/**
	 * Convenience method to run on ui thread
	 * 
	 * @param uploadServiceUrl
	 *            The url to upload the media to
	 * @param c
	 *            The context
	 * @param featureId
	 *            The id of the feature
	 */
	public void runOnUiThread(String uploadServiceUrl, Context c, int featureId) {
		init();

		// Runs synchronously on the calling thread, with -1 as the service id and no change to
		// thread priority.
		UploadMediaRunnable runnable = new UploadMediaRunnable(uploadServiceUrl, c, -1, featureId);
		runnable.run();
	}

	/**
	 * Empty hook called before each run is created; subclasses may override it.
	 */
	protected void init() {

	}

	protected void onServiceFinished(int startId) {
		// stopSelf(startId) stops the service only if startId is the most recent start, so an
		// earlier run finishing does not stop later queued ones.
		stopSelf(startId);
	}

	private final class UploadMediaRunnable implements Runnable {

		private final String mUploadServiceUrl;
		private final Context mContext;
		private final Intent toBroadcast;
		private final Intent finalizedBroadcast;
		private final int mServiceId;
		private final int businessID;
		private final int solutionID;
		private final int featureID;
		/**
		 * Null when built with the four-argument constructor, in which case run leaves the thread
		 * priority unchanged.
		 */
		private Integer mThreadPriority;

		/**
		 * Constructor
		 *
		 * @param updateServiceUrl
		 *            The url to upload the media to
		 * @param c
		 *            The context
		 * @param _serviceId
		 *            The id of the service
		 * @param _featureID
		 *            The id of the feature
		 * @param threadPriority
		 *            The priority of the current thread
		 */
		public UploadMediaRunnable(final String updateServiceUrl, final Context c, final int _serviceId, int _featureID, int threadPriority) {
			mUploadServiceUrl = updateServiceUrl;
			mContext = c;
			mServiceId = _serviceId;
			this.businessID = c.getResources().getInteger(R.integer.businessId);
			this.solutionID = c.getResources().getInteger(R.integer.solutionId);
			this.featureID = _featureID;
			toBroadcast = new Intent(UPLOAD_MEDIA_PROGRESS_BROADCAST);
			finalizedBroadcast = new Intent(UPLOAD_MEDIA_FINALIZED_BROADCAST);

			mThreadPriority = threadPriority;
		}

		public UploadMediaRunnable(final String updateServiceUrl, final Context c, final int _serviceId, int featureID) {
			mUploadServiceUrl = updateServiceUrl;
			mContext = c;
			mServiceId = _serviceId;
			this.businessID = c.getResources().getInteger(R.integer.businessId);
			this.solutionID = c.getResources().getInteger(R.integer.solutionId);
			this.featureID = featureID;
			toBroadcast = new Intent(UPLOAD_MEDIA_PROGRESS_BROADCAST);
			finalizedBroadcast = new Intent(UPLOAD_MEDIA_FINALIZED_BROADCAST);

		}

		@Override
		public void run() {

			// Check if thread priority is in range, then set the value
			if (mThreadPriority != null) {
				try {
					// setPriority throws IllegalArgumentException outside Thread.MIN_PRIORITY to
					// MAX_PRIORITY; that exception is printed and the upload continues.
					Thread.currentThread().setPriority(mThreadPriority);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}

			try {
				GsonBuilder gsonBuilder = new GsonBuilder();
				gsonBuilder.registerTypeAdapter(MediaModel.class, new MediaModelDeserializer());
				Gson gson = gsonBuilder.create();

				JsonParser parser = new JsonParser();

				// Thread.interrupted also clears the flag; an interrupted run skips all work and
				// the finalized broadcast, but still reaches onServiceFinished.
				if (!Thread.interrupted()) {

					BICatalogDbManager biCatalogDbManager = BICatalogDbManager.getInstance();

					RuntimeExceptionDao<MediaModel, Long> mediaDao = biCatalogDbManager.getBIMediaModelDao();

					List<MediaModel> mediaModels = mediaDao.queryBuilder().where().eq("is_uploaded", 0).and().gt("server_id", 0).and().eq("is_downloaded", 0).and().eq("is_deleted", 0).query();

					JSONObject resultObject;

					int counter = 0;

					int count = mediaModels.size();

					for (MediaModel mediaModel : mediaModels) {

						if (!TextUtils.isEmpty(mediaModel.getContentURL())) {

							// Locale.ENGLISH keeps the formatted numbers in ASCII digits
							// regardless of the device locale.
							String requestString = String.format(Locale.ENGLISH, mUploadServiceUrl, mediaModel.getServerId(), businessID, solutionID, featureID);

							resultObject = uploadMedia(requestString, mediaModel);

							try {
								// A server error is logged and the model skipped; counter still
								// advances, but no progress broadcast is sent for that model.
								if (resultObject != null && resultObject.has("error")) {

									if (resultObject != null && resultObject.has("error")) {
										try {
											LogsHandler.logErrorMessage("Error uploading media model" + mediaModel.getName() + "\nError:" + resultObject.getString("error"));
										} catch (JSONException e) {
											LogsHandler.logException(e, false);
										}
									}

									++counter;
									continue;
								}

								MediaModel uploadedModel = null;
								// A null result from a missing file or a failed request makes this
								// throw NullPointerException, which is logged below; the model
								// stays not uploaded and the loop carries on.
								uploadedModel = parseJsonToMedia(gson, parser, resultObject);

								// Every row with this server id is marked uploaded and takes the
								// checksum and size returned by the server.
								if (uploadedModel.getServerId() > 0) {

									UpdateBuilder<MediaModel, Long> upBuilder = mediaDao.updateBuilder();
									upBuilder.where().eq("server_id", mediaModel.getServerId());
									upBuilder.updateColumnValue("is_uploaded", 1);
									upBuilder.updateColumnValue("binarychecksum", uploadedModel.getBinarychecksum());
									upBuilder.updateColumnValue("size", uploadedModel.getSize());
									upBuilder.update();
								}
							} catch (JsonParseException e) {
								LogsHandler.logException(e);
							} catch (NullPointerException jsonEx) {
								LogsHandler.logException(jsonEx);
							} catch (SQLException e) {
								e.printStackTrace();
							}
						}

						// Integer division floors the value before Math.round, and progress is
						// taken before counter increments. With 3 models the broadcasts are 0, 33
						// and 66, so completion is signalled only by the finalized broadcast,
						// never by 100. An empty list skips the loop, so count is never zero here.
						int progress = Math.round(counter * 100 / count);

						toBroadcast.putExtra(UPLOAD_MEDIA_PROGRESS, progress);
						sendBroadcast(toBroadcast);

						++counter;

					}

					mediaModels.clear();
					mediaModels = null;

					sendBroadcast(finalizedBroadcast);
				}

			} catch (Exception e) {
				// Any other failure is logged and still ends with the finalized broadcast; finally
				// always releases the start id.
				LogsHandler.logException(e);
				sendBroadcast(finalizedBroadcast);
			} finally {
				onServiceFinished(mServiceId);
			}
		}

		private JSONObject uploadMedia(String requestString, MediaModel mediaModel) {

			JSONObject response = null;

			try {

				String mFilename = mediaModel.getContentURL();
				if (mFilename.startsWith("file://")) {
					mFilename = mFilename.substring(7, mFilename.length());
				}

				BIHttpClient httpClient = BIHttpClient.getInstance(mContext, true);

				File mFile = new File(mFilename);

				// Returns null when the file is missing, on OutOfMemoryError, or on any exception,
				// including a response that is not a JSON object.
				if (mFile.exists()) {
					System.out.println("UploadMedia - mediaId: " + mediaModel.getServerId() + "filename: " + mFile);

					// The file is posted with the model's name and MIME type.
					response = new JSONObject(httpClient.post(requestString, mFile, mediaModel.getName(), mediaModel.getMimeType()));
				} else {
					LogsHandler.logErrorMessage("File does not exits: " + mFile);
				}

			} catch (OutOfMemoryError e) {
				LogsHandler.logErrorMessage(e.getMessage());
			} catch (Exception e) {
				LogsHandler.logException(e, false);
			}

			return response;
		}

		/**
		 * Parses the JSONObject to MediaModel from json
		 *
		 * @param gson
		 *            The gson parser
		 * @param parser
		 *            The json parser
		 * @param newData
		 *            The object to parse
		 * @return the parsed json to MediaModel
		 * @throws JsonParseException
		 * @throws NullPointerException
		 *             if newData is null
		 */
		private MediaModel parseJsonToMedia(Gson gson, JsonParser parser, JSONObject newData) throws JsonParseException, NullPointerException {

			if (newData == null) {
				throw new NullPointerException("BMP the returned JSONObject in mediaUpload service is empty");
			}

			// The org.json object is turned into a Gson tree through its string form, so the
			// registered MediaModelDeserializer builds the model.
			JsonElement el = parser.parse(newData.toString());

			return gson.fromJson(el, MediaModel.class);

		}
	}

}
