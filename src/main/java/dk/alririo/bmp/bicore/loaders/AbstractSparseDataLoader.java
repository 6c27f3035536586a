package dk.alririo.bmp.bicore.loaders;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.AsyncTaskLoader;
import android.util.SparseArray;

/**
 * Loads the data from the ContentProvider model. Hide the process of getting
 * objects from cursors and use the cursors in the background thread. Old data
 * is released once new data is delivered.
 * 
 * Register content observer by providing URI to be the doing the observing
 * 
 */
public abstract class AbstractSparseDataLoader<D> extends AsyncTaskLoader<SparseArray<D>> {

	private CustomContentObserver mObserver;
	private SparseArray<D> data;
	private Uri observerUri;

	/**
	 * Init the loaders matters
	 * @param c Application or Activity context
	 */
	public AbstractSparseDataLoader(Context c) {
		super(c);
	}

	/**
	 * Do the job, populating the object
	 * @return SparseArray<D> with the new data, if any
	 */
	@Override
	public SparseArray<D> loadInBackground() {
		return null;//Implemented by the descendants
	}

	/**
	 * Pass the result back to the caller
	 * @param _data the data as a SparseArray
	 */
	@Override
	public void deliverResult(SparseArray<D> _data) {

		// When the loader has been reset, the currently held data is cleared before being
		// replaced, since no client will read it again.
		if (isReset()) {
			// An async query came in while the loader is stopped
			onReleaseResource(data);
		}
		// Keep the previous result so it can be released only after the new one is in place and
		// delivered.
		SparseArray<D> oldData = data;
		data = _data;

		if (isStarted()) {
			// If the Loader is in a started state, have the superclass deliver the
			// results to the client.
			super.deliverResult(data);
		}

		// Invalidate the old data as we don't need it any more.
		if (oldData != null && oldData != _data) {
			// The identity check stops a redelivery of the same array from clearing the data the
			// client has just received.
			onReleaseResource(oldData);
		}
	}

	/**
	 * Init the background work
	 */
	@Override
	protected void onStartLoading() {

		// A restarted loader hands back its cached result at once rather than waiting for a new
		// background load.
		if (data != null) {
			// Deliver any previously loaded data immediately.
			deliverResult(data);
		}

		// Make sure to register a ContentObserver if we don't have one already
		if (mObserver == null && observerUri != null) {
			// The observer is created lazily and only when a URI was set, so a loader without a
			// URI never watches for changes.
			mObserver = new CustomContentObserver(new Handler());
			getContext().getContentResolver().registerContentObserver(observerUri, true, mObserver);
		}

		// takeContentChanged also clears the pending flag, so a change seen while stopped causes
		// exactly one reload here.
		if (takeContentChanged() || data == null) {
			// Something has changed or we have no data,
			// so kick off loading it
			forceLoad();
		}
	}

	/**
	 * Stops the loader and cancels the current load
	 */
	@Override
	protected void onStopLoading() {
		// Attempt to cancel the current load task if possible.
		super.onStopLoading();
		cancelLoad();
	}

	/**
	 * Reset the loader
	 */
	@Override
	public void onReset() {
		super.onReset();

		// Ensure the loader is stopped
		onStopLoading();
		// At this point we can release the resources associated with the data
		// if needed.
		// Releasing clears the SparseArray in place, so any client still holding that array
		// sees it empty afterwards.
		onReleaseResource(data);
		data = null;

		// The Loader is being reset, so we should stop monitoring for changes
		if (mObserver != null) {
			// Unregistering and nulling the observer lets a later start register a fresh one.
			getContext().getContentResolver().unregisterContentObserver(mObserver);
			mObserver = null;
		}
	}

	/**
	 * Cancels the loading of data
	 * @param data SparseArray<D> container we are using for the loader
	 */
	@Override
	public void onCanceled(SparseArray<D> data) {
		super.onCanceled(data);

		// At this point we can release the resources associated with the data
		// if needed.
		onReleaseResource(data);
	}

	/**
	 * Removes all the members form the specified SparseArray<D>
	 * @param data SparseArray<D> the container
	 */
	public void onReleaseResource(SparseArray<D> data) {
		if (data != null) {
			// Clearing empties the array without discarding it; a null array is ignored.
			data.clear();
		}
	}
	

	/**
	 * Defines a subclass for implementing custom onChange(). Create
	 * an instantiation of CustomContentObserver from the Loader's subclass of
	 * {@link AsyncTaskLoader}
	 */
	public class CustomContentObserver extends ContentObserver {

		/**
		 * Initialize a new CustomContentObserver
		 * @param h Handler the handler where we dispatch the messages
		 */
		public CustomContentObserver(Handler h) {
			super(h);
		}
		
		/**
		 * Invoked on the handler's thread. Method which notifies the containing loader of the change
		 * @param selfChange assume value true if the observer was the one who handled it.
		 */
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// Marks content as changed; if the loader is stopped the flag waits until the next
			// start.
			AbstractSparseDataLoader.this.onContentChanged();//tell the loader
		}
	}

	public void setObserverUri(Uri observerUri) {
		this.observerUri = observerUri;
	}

	public Uri getObserverUri() {
		return observerUri;
	}
	public void setObserver(CustomContentObserver mObserver) {
		this.mObserver = mObserver;
	}

	public CustomContentObserver getObserver() {
		return mObserver;
	}
}
