package dk.alririo.bmp.bicore.threads;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import dk.alririo.bmp.bicore.BmpApplication;

/**
 * The base class for all the classes that are going to propagate the messages.
 * This handler is separated by the app. These main messages are going to be added up.
 * 
 */
public class ApplicationMainHandlerThread extends HandlerThread {

	/**
	 * Server responses with error
	 */
	public static final int SERVER_ERROR = 0;

	/**
	 * Voucher code is received
	 */
	public static final int VOUCHER_CODE_RECEIVED = 1;
	
	/**
	 * Member handling the actual post proccessing work
	 */
	protected Handler workerThreadHandler;

	/**
	 * Dispatcher for send messages
	 */
	private Messenger dispatcher;

	/**
	 * Inits the thread
	 */
	public ApplicationMainHandlerThread() {
		super("ApplicationMainHandlerThread");
	}

	@Override
	protected void onLooperPrepared() {
		super.onLooperPrepared();
		// Created on this thread's own looper, so posted work runs off the UI thread.
		workerThreadHandler = new Handler(getLooper()); // handler bound to this thread's looper
	}

	/**
	 * Allow the owner of the process to stop this tread, it the next in row
	 */
	public void kill() {
		if (workerThreadHandler != null) {
			// Quitting through a posted runnable lets messages already queued ahead of it run
			// first.
			workerThreadHandler.post(new Runnable() {
				@Override
				public void run() {
					ApplicationMainHandlerThread.this.quit();
				}
			});
		} else {
			this.quit();
		}
	}

	/**
	 * Set a listener to whom we will send the messages from the thread
	 * @param h Handler to send the messages
	 */
	public void setListener(Handler h) {
		dispatcher = new Messenger(h);
	}

	/**
	 * Stop the thread to propagate messages to the maon UI
	 */
	public void dismissListener() {
		dispatcher = null;
	}

	/**
	 * Add a runnable to the thread. The added runnable is going to be processed whenever the queue gets to it
	 * @param r Runnable the
	 */
	public void postRunner(Runnable r) {
		if(workerThreadHandler == null) {
			// getLooper blocks until the looper exists, so this is only valid after start has been
			// called.
			workerThreadHandler = new Handler(getLooper());//in case the looper was not prepared yet
		}
		workerThreadHandler.post(r);
	}

	/**
	 * Sends the message to a handler
	 * @param m Message to sent.
	 */
	public void sendMessage(Message m) {
		try {
			// With no listener set, messages are silently dropped.
			if (dispatcher != null) {
				dispatcher.send(m);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Commence the new email intent with the given email
	 * @param emailAddress String
	 */
	public void newEmailIntent(String emailAddress) {
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", emailAddress, null));
		// NEW_TASK is needed because the activity is started from the application context, not an
		// activity.
		emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			BmpApplication.getInstance().startActivity(emailIntent); // Opens a new email
		} catch (ActivityNotFoundException ex) {
			// no activity can handle the email, ignored
		}
	}
	
	/**
	 * Commence the new call intent - opens a call screen with specified number
	 * @param phoneNumber String the phonr number
	 */
	public void newCallIntent(String phoneNumber) {
		Intent phoneIntent = new Intent(Intent.ACTION_CALL);
		// The number is parsed as given, so callers must pass a full URI such as one with a tel
		// scheme.
		phoneIntent.setData(Uri.parse(phoneNumber));
		phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			BmpApplication.getInstance().startActivity(phoneIntent); // Opens a new call
		} catch (ActivityNotFoundException ex) {
			// no activity can handle the call, ignored
		}
	}

}
