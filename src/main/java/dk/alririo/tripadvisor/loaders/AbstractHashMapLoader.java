package dk.alririo.tripadvisor.loaders;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.AsyncTaskLoader;

import java.util.HashMap;

@SuppressWarnings({"unused"})
public class AbstractHashMapLoader<K, V> extends AsyncTaskLoader<HashMap<K, V>> {
    private HashMap<K, V> data;

    public AbstractHashMapLoader(Context context) {
        super(context);
    }

    @Override
    public HashMap<K, V> loadInBackground() {
        // Returns null unless overridden, so a plain instance always delivers null and
        // onStartLoading forces a new load on every start.
        return null;
    }

    @Override
    public void deliverResult(HashMap<K, V> _data) {
        if (isReset()) {
            // The loader has been reset, so the currently held data
            // is no longer needed.
            onReleaseResource(data);
        }
        // The previous map is kept so it can be cleared only after the new one has been handed on.
        HashMap<K, V> oldData = data;
        data = _data;

        if (isStarted()) {
            // If the Loader is currently started, we can immediately
            // deliver its results.
            super.deliverResult(data);
        }

        // At this point we can release the resources associated with
        // the old data if needed; now that the new result is delivered we
        // know that it is no longer in use.
        if (oldData != null && oldData != _data) {
            // Skipped when the same map is delivered again, otherwise onStartLoading's redelivery
            // would clear the data it just delivered.
            onReleaseResource(oldData);
        }
    }

    @Override
    protected void onStartLoading() {
        if (data != null) {
            // Deliver any previously loaded data immediately.
            deliverResult(data);
        }

        // Start watching for changes at the observer URI.
        if (mObserver == null && observerUri != null) {
            // Registered at most once, and only if an observer URI was set before loading started.
            // A URI set later is not watched until the next reset.
            mObserver = new CustomContentObserver(new Handler());
            getContext().getContentResolver().registerContentObserver(observerUri, true, mObserver);
        }

        // Loads when a change arrived while the loader was stopped, or when nothing has been
        // loaded yet.
        if (takeContentChanged() || data == null) {
            forceLoad();
        }
    }

    /**
     * Handles a request to stop the Loader.
     */
    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        super.onStopLoading();
        // A running load that gets cancelled ends in onCanceled, which clears its map.
        cancelLoad();
    }

    /**
     * Handles a request to completely reset the Loader.
     */
    @Override
    public void onReset() {
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();

        // At this point we can release the resources associated with the
        // current data if needed.
        // Clears the held map in place, so any consumer still holding this reference sees it
        // empty. Not guarded by isReset(): Loader.reset sets that flag only after onReset.
        onReleaseResource(data);
        data = null;

        // The Loader is being reset, so we should stop monitoring for changes.
        if (mObserver != null) {
            getContext().getContentResolver().unregisterContentObserver(mObserver);
            mObserver = null;
        }
    }

    @Override
    public void onCanceled(HashMap<K, V> data) {
        super.onCanceled(data);
        // At this point we can release the resources associated with the
        // canceled data.
        onReleaseResource(data);
    }

    // Releasing means clearing the map's contents. The map object itself stays referenced.
    private void onReleaseResource(HashMap<K, V> data) {
        if (data != null) {
            data.clear();
        }
    }

    private Uri observerUri;

    public void setObserverUri(Uri observerUri) {
        this.observerUri = observerUri;
    }

    public Uri getObserverUri() {
        return observerUri;
    }

    //====================================
    // OBSERVER CLASS
    //====================================

    private CustomContentObserver mObserver;

    // Replaces the observer without registering it. onReset unregisters whatever observer is set
    // at that point.
    public void setObserver(CustomContentObserver mObserver) {
        this.mObserver = mObserver;
    }

    public CustomContentObserver getObserver() {
        return mObserver;
    }

    public class CustomContentObserver extends ContentObserver {
        public CustomContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Marks the content changed. If the loader is started this forces a reload, otherwise
            // the next start reloads.
            AbstractHashMapLoader.this.onContentChanged();
        }
    }
}
