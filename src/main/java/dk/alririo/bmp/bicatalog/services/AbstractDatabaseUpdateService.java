package dk.alririo.bmp.bicatalog.services;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * This abstract class defines a service that can be binded to an activity to
 * treat the update of the application database model.
 * 
 */
public abstract class AbstractDatabaseUpdateService<D> extends AbstractBindService<D> implements IUpdateDatabase {

	/**
	 * A result posted by the service when the database update complete
	 * successfully.
	 */
	public static final int DATABASE_UPDATED = 1;
	/**
	 * A result posted by the service when the database update complete with
	 * errors.
	 */
	public static final int DATABASE_UPDATED_ERROR = 0;
	/**
	 * A result posted by the service indicating that the database update is
	 * still in progress.
	 */
	public static final int DATABASE_UPDATE_PROGRESS = 2;
	/**
	 * A result posted by the service indicating that the session has expired and
	 * needs to log in again.
	 */
	public static final int SESSION_EXPIRED = 3;

	/** The broadcast action sent when the database has been updated. */
	public static final String DATABASE_UPDATED_BROADCAST = "dk.alririo.platforms.bmp.database_updated";
	/** The extra telling whether the update broadcast includes a media upload. */
	public static final String UPDATE_WITH_MEDIA_UPLOAD = "with_media_upload";

    /**
     * An action that when detected by some app broadcast receiver, means that
     * the session has expired and the user should log in again (sent e.g.
     * when the return code is 401 from server).
     */
    public static final String BAD_SESSION_BROADCAST = "bad_session_key";

	public static final String SYNC_SERVICE_BUSINESS_ID = "sync_service_business_id";
	public static final String SYNC_SERVICE_SOLUTION_ID = "sync_service_solution_id";
	public static final String SYNC_SERVICE_FEATURE_ID = "sync_service_feature_id";
	public static final String PARTIAL_SYNC_KEY = "partial_sync_key";
	public static final String SYNC_DIRECTION_KEY = "sync_direction_key";
	/**
	 * Fixed at false in this class; it becomes the media-upload extra of the update broadcast.
	 */
	protected boolean brodcastWithMediaUpload = false;

	/** The {@link HandlerThread} instance used to perform database updates. */
	protected HandlerThread workerThread;
	/** The {@link Handler} corresponding to the {@link #workerThread}. */
	protected Handler workerThreadHandler;

	/**
	 * These fields hide the fields of the same name in AbstractBindService, so this class quits
	 * its own thread in onDestroy.
	 */
	@Override
	protected void init() {
		// Create the background thread on which to perform network and parsing
		// of the update, if it does not yet exist
		if (workerThread == null) {
			// Created only once per instance; later init calls reuse the running thread.
			workerThread = new HandlerThread("UpdateDatabaseServiceThread");
			workerThread.start();
			workerThreadHandler = new Handler(workerThread.getLooper());
		}
	}

	@Override
	public void onDestroy() {
		if (workerThread != null) {
			workerThread.quit();
			workerThread = null;
			workerThreadHandler = null;
		}
		super.onDestroy();
	}


	/**
	 * Treats the completing of the update process.
	 */
	@Override
	public void dispatchUpdateComplete() {
		// Message to bubble up that the operation(s) completed
		final Message message = Message.obtain(null, DATABASE_UPDATED);


		// Goes to every registered messenger; with none registered, nothing is delivered.
		sendMessage(message);
	}

	public boolean isBrodcastWithMediaUpload() {
		return brodcastWithMediaUpload;
	}

	/**
	 * A class that defines information about the current database update
	 * operation.
	 *
	 */
	public final static class UpdateDatabaseInfo {

		/**
		 * Retrieves the name of the current category/list in progress.
		 */
		public final String categoryInProgress;
		/**
		 * Retrieves the progress status from the beginning of the update process
		 * till the end, which is 100%.
		 */
		public final int progress;

		/**
		 * Constructs an instance of UpdateDatabaseInfo.
		 *
		 * @param _progress
		 *            The progress status of the update process.
		 * @param _categoryInProgress
		 *            The category that is currently being processed.
		 */
		public UpdateDatabaseInfo(final int _progress,
								  final String _categoryInProgress) {
			// Progress is on a 0 to 100 scale; processServerResponse reports 10 before the tag
			// update.
			this.progress = _progress;
			this.categoryInProgress = _categoryInProgress;
		}
	}


}
