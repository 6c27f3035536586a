package dk.alririo.bmp.bicatalog.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import java.util.HashMap;

/**
 * This abstract class defines a service that can be binded to an activity to
 * get information about its background service.
 *
 * @param <D>
 *        Defines the service entity which will be binded.
 */
public abstract class AbstractBindService<D> extends Service {

	/**
	 * Only stored and returned here; this class never reads it itself.
	 */
	private int certificate;
	protected Binder binder;
	/** The {@link HandlerThread} instance used to perform background work. */
	protected HandlerThread workerThread;
	/** The {@link Handler} corresponding to the {@link #workerThread}. */
	protected Handler workerThreadHandler;

	/**
	 * Keyed by Handler, so registering the same handler twice keeps a single Messenger.
	 */
	protected HashMap<Handler, Messenger> serviceMessenger = new HashMap<Handler, Messenger>();

	@Override
	public void onCreate() {
		super.onCreate();

		// Create the binder
		binder = new LocalBinder();

		// Subclasses set up their worker thread in init; this runs after the binder exists.
		init();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// If this is the first time, initialize the binder
		if (binder == null) {
			binder = new LocalBinder();
		}
		return binder;
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed; onStartCommand
		// does no work itself.
		return Service.START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Stop the background thread
		if (workerThread != null) {
			// Stop the thread in a safe manner
			workerThread.quit();

			workerThread = null;
		}
		if (binder != null) {
			binder = null;
		}

		workerThreadHandler = null;
		// After destroy, sendMessage sees null and does nothing, but initServiceMessenger and
		// dismissServiceMessenger would throw a NullPointerException.
		serviceMessenger = null;

	}

	@Override
	public boolean onUnbind(Intent intent) {
		super.onUnbind(intent);

		if (workerThread != null) {
			// Stop the thread in a safe manner
			workerThread.quit();
			workerThread = null;
		}

		workerThreadHandler = null;

		// Returning false means onRebind is not called for later binds. The worker thread is quit
		// here, so a later bind finds no thread and no handler.
		return false;
	}

	public void initServiceMessenger(final Handler handler) {
		serviceMessenger.put(handler, new Messenger(handler));
	}

	public void dismissServiceMessenger(final Handler handler) {
		serviceMessenger.remove(handler);
	}

	protected void sendMessage(final Message message) {
		if (serviceMessenger != null) {
			for (Messenger messenger : serviceMessenger.values()) {
				try {
					// Each messenger gets its own copy, because a Message can be delivered only
					// once. A failing send is logged and the loop moves on to the next messenger.
					messenger.send(Message.obtain(message));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * A local implementation of a {@link Binder} for this service. It will allow the
	 * Binder subclass to handle the binding of the service with the application
	 * context.
	 *
	 */
	public class LocalBinder extends Binder {

		public D getService() {
			return getBindedService();
		}

	}

	protected abstract D getBindedService();

	/**
	 * Initializes the binded service.
	 */
	protected abstract void init();

	/**
	 * Retrieves the background thread used to perform other task in the
	 * background tread.
	 * 
	 * @return a HandlerThread instance of the background thread.
	 */
	public HandlerThread getWorkerThread() {
		return workerThread;
	}

	public int getCertificate() {
		return certificate;
	}

	public void setCertificate(int certificate) {
		this.certificate = certificate;
	}


}
