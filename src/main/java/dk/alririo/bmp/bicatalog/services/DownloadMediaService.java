/*
 * Downloads media rows not yet marked as downloaded into the app's media files directory, then
 * records each file's local location in the database. A start request or a direct
 * startDownloadMedias call first sets the shared cacheDir. It then runs a FetchMediaTask on a new
 * single-thread executor. The task queries the pending rows and passes each one to downloadMedia.
 * It then sends SYNC_FINISHED to clients and stops the service through onServiceFinished. cacheDir
 * must be set before downloadMedia runs, because the file path and content URL are built from it.
 */
package dk.alririo.bmp.bicatalog.services;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import dk.alririo.bmp.bicatalog.database.BICatalogDbManager;
import dk.alririo.bmp.bicatalog.db.MediaTableAdapter;
import dk.alririo.bmp.bicatalog.models.MediaModel;
import dk.alririo.bmp.bicore.BmpApplication;
import dk.alririo.bmp.bicore.httpclient.BIHttpClient;
import dk.alririo.bmp.bicore.httpclient.HTTPException;
import dk.alririo.bmp.bicore.log.LogsHandler;
import dk.alririo.bmp.bicore.utils.IOUtilities;
import dk.alririo.bmp.bicore.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Service for downloading media files from URL
 **/
public class DownloadMediaService extends AbstractBindService implements IMediaService, Response.ErrorListener {
	/**
	 * Runs the fetch on the calling thread with service id 0, cacheOnly false and default
	 * priority, so onServiceFinished ends with a plain stopSelf(). cacheDir is not set here; it
	 * holds whatever an earlier start left in it.
	 */
	public final class UnitTest {

		private int maxWidth;
		private int maxHeight;

		public UnitTest(int sc_width, int sc_height) {
			maxWidth = sc_width;
			maxHeight = sc_height;
		}
		
		public void runTest() {
			new FetchMediaTask(0, false, maxWidth, maxHeight, DownloadMediaService.this).run();
		}
	}

	public static final String CACHE_ONLY_KEY = "cache_only";
	public static final String IS_FROM_UNITEST_KEY = "from_unitest";
	public static final int SYNC_FINISHED = 1;

	public static final String SCREEN_MAX_WIDTH = "sc_width";
	public static final String SCREEN_MAX_HEIGHT = "sc_height";
	
	protected File cacheDir;


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Intents flagged as coming from a unit test skip the download. Missing screen-size extras
		// default to 0.
		if(!intent.hasExtra(IS_FROM_UNITEST_KEY) || !intent.getBooleanExtra(IS_FROM_UNITEST_KEY, false)) {
			boolean cacheOnly = intent.hasExtra(CACHE_ONLY_KEY) && intent.getBooleanExtra(CACHE_ONLY_KEY, false);
			int sc_width = intent.getIntExtra(SCREEN_MAX_WIDTH, 0);
			int sc_height = intent.getIntExtra(SCREEN_MAX_HEIGHT, 0);
			startDownloadMedias(cacheOnly, sc_width, sc_height, startId);
		}
		// START_REDELIVER_INTENT asks the system to restart the service with this same intent if
		// it is killed before stopSelf(startId) runs.
		return START_REDELIVER_INTENT;
	}

	@Override
	protected void init() {
		// The null check makes init idempotent: the first call creates and starts the worker
		// thread and its Handler, and later calls reuse them.
		if(workerThread == null) {
			workerThread = new HandlerThread(DownloadMediaService.class.getSimpleName() + "Thread");
			workerThread.start();
			workerThreadHandler = new Handler(workerThread.getLooper());
		}
	}

	@Override
	protected Object getBindedService() {
		return this;
	}

	/**
	 * Starting a process for downloading media URLs into local device cache
	 * @param cacheOnly If false the downloaded file will be saved in the media files directory
	 */
	public void startDownloadMedias(boolean cacheOnly, int sc_width, int sc_height) {
		// Public callers have no start id, so 0 is passed; onServiceFinished treats 0 as a request
		// to stop the service outright.
		startDownloadMedias(cacheOnly, sc_width, sc_height, 0);
	}
	
	private void startDownloadMedias(boolean cacheOnly, int sc_width, int sc_height, int startId) {
		
		try {
			cacheDir = BmpApplication.getInstance().getMediaFilesDirectory();
			// With no directory or connection the start request is stopped and no fetch task is
			// submitted; bound clients still hear that the download is finished.
			if(cacheDir == null || !(Utils.getInstance().getInternetConnection(this))) {
				sendMessage(Message.obtain(null, SYNC_FINISHED));
				stopSelf(startId);
				return;
			}
			
			// Each call gets its own executor, so calls made close together run their tasks in
			// parallel. shutdown lets the submitted task finish while accepting no more, after
			// which the executor's thread ends.
			ExecutorService executor = Executors.newSingleThreadExecutor();
			FetchMediaTask t = new FetchMediaTask(SYNC_FINISHED, startId, cacheOnly, sc_width, sc_height, this);
			executor.execute(t);
			executor.shutdown();
			
		} catch (FileNotFoundException e) {
			// When the directory lookup throws, only this start request is stopped, and bound
			// clients get no SYNC_FINISHED.
			LogsHandler.logException(e, true);
			stopSelf(startId);
		}
	}

	/**
	 *
	 * Task for downloading the not yet downloaded media on a background thread.
	 *
	 */
	public class FetchMediaTask implements Runnable {

		private final int serviceId;
		private final boolean cacheOnly;
		private final int priority;
		protected final int maxWidth;
		protected final int maxHeight;
		protected final Context c;
		/**
		 * Construct a FetchMediaTask Object.
		 */
		public FetchMediaTask(int priority, int _serviceId, boolean _cacheOnly, int sc_width, int sc_height, Context c) {
			// Stored and applied to the thread that later runs this task; SYNC_FINISHED (1) is
			// passed as priority.
			this.priority = priority;
			serviceId = _serviceId;
			cacheOnly = _cacheOnly;
			maxWidth = sc_width;
			maxHeight = sc_height;
			this.c = c;
		}

		public FetchMediaTask(int _serviceId, boolean _cacheOnly, int sc_width, int sc_height, Context c) {
			priority = 0;
			serviceId = _serviceId;
			cacheOnly = _cacheOnly;
			maxWidth = sc_width;
			maxHeight = sc_height;
			this.c = c;
		}

		@Override
		public void run() {
			// Priority 0 leaves the running thread at its current priority.
			if(priority != 0)
				Thread.currentThread().setPriority(priority);

			// Thread.interrupted also clears the flag. An interrupted task downloads nothing,
			// sends no SYNC_FINISHED and does not stop the service.
			if(!Thread.interrupted()) {
				MediaTableAdapter adapter = new MediaTableAdapter(c);
				RuntimeExceptionDao<MediaModel, Long> biMediaModelDao = BICatalogDbManager.getInstance().getBIMediaModelDao();
				// Rows are processed one at a time on this thread. A failed download is logged
				// inside downloadMedia, and the loop moves on to the next row.
				List<MediaModel> mediaModels = biMediaModelDao.queryForEq("is_downloaded", 0);
				for (MediaModel m : mediaModels)
					downloadMedia(c, m, adapter, cacheOnly, maxWidth, maxHeight);
				
				Message m = Message.obtain(null, SYNC_FINISHED);
				sendMessage(m);
				onServiceFinished(serviceId);
			}
		}
	}

	/**
	 * Only rows that are not downloaded and have a positive server id, a non-empty mime type and a
	 * download URL are handled; other rows are left unchanged.
	 */
	protected void downloadMedia(Context c, MediaModel model, MediaTableAdapter adapter, boolean cacheOnly, int sc_width, int sc_height) {

		if(model.isDownloaded() == 0 && model.getServerId() > 0
				&& model.getMimeType() != null && !TextUtils.isEmpty(model.getMimeType())) {
			if(model.getDownloadURL() != null) {
				if (cacheOnly)
					cacheMedia(model, adapter);
				else {
					FileOutputStream stream = null;
					try {
						BIHttpClient client = BIHttpClient.getInstance(c, true);
						
						byte[] bytes;
						// The bytes are fetched before the file name is checked. A row with no
						// media type is therefore fetched, then skipped at the name check, and
						// stays pending for the next run.
						bytes = client.getData(model.getDownloadURL());
						
						String fileName = "";
						// Name "logo" with media type "png" gives "logo.png". With no name, the
						// current time in milliseconds takes the name's place.
						if (model.getName() != null && model.getMediaType() != null) {
							fileName = model.getName() + "." + model.getMediaType();
						} else if (model.getName() == null && model.getMediaType() != null) {
							fileName = String.valueOf(System.currentTimeMillis()) + "." + model.getMediaType();
						} else
							return;
						
						File toPutIn = new File(cacheDir, fileName);
						// Names that resolve outside cacheDir, such as one containing "../", are
						// rejected and nothing is written.
						if (!isInsideDirectory(cacheDir, toPutIn))
							return;
						stream = new FileOutputStream(toPutIn);
						
						if(IOUtilities.copy(bytes, stream)) {
							model.setDownloaded(1);
							model.setContentURL(Uri.fromFile(cacheDir).toString()+File.separator+fileName);
							try {
								// A failed update is only logged: the file stays on disk while the
								// stored row remains not downloaded.
								adapter.updateRow(model);
							} catch (SQLException e) { LogsHandler.logException(e); }
						} 
					} catch(OutOfMemoryError e) {
						// Out-of-memory, HTTP and I/O failures are logged, and the caller moves on
						// to the next row. The finally block still closes any stream that was
						// opened.
						LogsHandler.logException(e);
					} catch (HTTPException e) {
						LogsHandler.logException(e);
					} catch (IOException e) {
						LogsHandler.logException(e);
					} finally {
						if(stream != null) {
							try {
								stream.close();
							} catch (IOException e) {
								LogsHandler.logException(e);
							}
						}
					}
				}
			}
		}
	}

	private static boolean isInsideDirectory(File dir, File file) throws IOException {
		// A null dir falls back to the current working directory. Canonical paths resolve ".",
		// ".." and symbolic links before the comparison.
		File base = dir != null ? dir : new File("").getAbsoluteFile();
		String basePath = base.getCanonicalPath();
		// The trailing separator stops a sibling path from matching. "/data/media2/x" starts with
		// "/data/media" but not with "/data/media/".
		if (!basePath.endsWith(File.separator))
			basePath += File.separator;
		return file.getCanonicalPath().startsWith(basePath);
	}

	protected void cacheMedia(MediaModel model, MediaTableAdapter adapter) {
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Volley request failures are only logged; no message is sent to clients and the service
		// is not stopped.
		LogsHandler.logException(error, true);
	}

	protected void onServiceFinished(int serviceId) {
		// stopSelf() stops the service whatever other starts are pending. stopSelf(id) stops it
		// only if id is the most recent start id, so a newer start request keeps it running.
		if(serviceId == 0) {
			stopSelf();
		} else {
			stopSelf(serviceId);
		}
	}
}
