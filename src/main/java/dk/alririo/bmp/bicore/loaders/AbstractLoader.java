package dk.alririo.bmp.bicore.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.util.ArrayList;

/**
 * Loads a list in the background; descendants implement loadInBackground. The last result is kept
 * and handed back at once when the loader starts again.
 */
public abstract class AbstractLoader<D> extends AsyncTaskLoader<ArrayList<D>> {

	private ArrayList<D> data;

	public AbstractLoader(Context c) {
		super(c);
	}

	@Override
	public void deliverResult(ArrayList<D> _data) {
		data = _data;
		if (isStarted()) {
			super.deliverResult(_data);
		}
	}

	@Override
	protected void onStartLoading() {
		if (data != null) {
			deliverResult(data);
		}
		if (takeContentChanged() || data == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	protected void onReset() {
		super.onReset();
		onStopLoading();
		data = null;
	}
}
