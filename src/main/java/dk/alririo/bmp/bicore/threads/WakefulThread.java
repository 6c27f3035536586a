package dk.alririo.bmp.bicore.threads;

import android.os.HandlerThread;
import android.os.PowerManager;

/**
 * A HandlerThread working under a wake lock its starter has acquired: onPreExecute runs on the
 * thread once its looper is ready, and when the looper quits onPostExecute releases the lock.
 */
public abstract class WakefulThread extends HandlerThread {

	private final PowerManager.WakeLock lock;

	public WakefulThread(PowerManager.WakeLock lock, String name) {
		super(name);
		this.lock = lock;
	}

	@Override
	protected void onLooperPrepared() {
		super.onLooperPrepared();
		onPreExecute();
	}

	@Override
	public void run() {
		super.run();
		onPostExecute();
	}

	/**
	 * Runs on this thread before its looper starts handling messages.
	 */
	protected void onPreExecute() {
	}

	/**
	 * Runs on this thread after its looper quit; releases the wake lock, then calls onUnlocked.
	 */
	protected void onPostExecute() {
		if (lock != null && lock.isHeld()) {
			lock.release();
		}
		onUnlocked();
	}

	/**
	 * Called once the wake lock is released.
	 */
	protected abstract void onUnlocked();
}
