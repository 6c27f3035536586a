package dk.alririo.bmp.bicore.loaders;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * Base class for implementing a database loader async task with cursort to the database
 * in the background thread. Holds only a weak reference to the activity, to avoid
 * leak of resources
 */
public class LoaderAsyncTask<D, Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	protected WeakReference<D> activityReference;
	
	public LoaderAsyncTask(D activity) {
		// Only a weak reference is kept, so subclasses must check for null before using the
		// target.
		activityReference = new WeakReference<D>(activity);
	}
	
	@Override
	protected Result doInBackground(Params... params) {
		return null;//implemented by the descendants
	}
}
