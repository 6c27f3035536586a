/*
 * Generic list fragment that loads an ArrayList of items through loader 0 into an
 * AbstractListAdapter and lets the user reorder rows by dragging or swapping. onCreateView binds
 * the list, progress bar and empty text view and wires the list's drag, drop, remove or swap
 * callbacks, and onDestroyView and onDestroy undo that wiring and release the adapter. A
 * DataSetObserver kept on the current adapter switches between the list and the empty view after
 * every data change, while setListShown switches the list against the progress bar. Drag, drop and
 * swap callbacks map row positions back to data items and only pair items of the same runtime
 * class.
 */
package dk.alririo.common.fragments;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import dk.alririo.tripadvisor.R;

import dk.alririo.bmp.bicore.BmpConstants;
import dk.alririo.bmp.bicore.widgets.list.AbstractDynamicListView;
import dk.alririo.bmp.bicore.widgets.list.TouchListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public abstract class AbstractDraggingListFragment<D> extends AbstractDataListFragment implements
        LoaderManager.LoaderCallbacks<ArrayList<D>>, TouchListView.DragListener, TouchListView.RemoveListener,
        TouchListView.DropListener, AbstractDynamicListView.OnSwapListener {

    private static final int ELEMENTS_DATA_LOADER = 0;

    public static final int HEADER_ELEMENT_TYPE = 0;
    private AbstractListAdapter<D> listAdapter;
    private static final int DEFAULT_ELEMENT_TYPE = 1;
    protected int layoutResource = R.layout.draggable_list_layout;
    private ListView listView;

    private boolean dataSetObserverRegistered;
    private boolean mListShown;
    private TextView emptyView;
    private ProgressBar progressBar;

    /**
     * Runs on every notifyDataSetChanged of the adapter it is registered with: a null or empty
     * data list shows the empty view, anything else shows the list. It is registered only after
     * listAdapter is assigned and unregistered before listAdapter is nulled, so listAdapter is set
     * whenever it fires.
     */
    private final DataSetObserver adapterDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            if (listAdapter.getData() != null) {
                if (listAdapter.getData().size() == 0) showEmptyListView();
                else hideEmptyListView();
            } else showEmptyListView();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(layoutResource, container, false);
        // The layout must supply a ListView with the android.R.id.list id, because initListView
        // uses it right away.
        listView = (ListView) v.findViewById(android.R.id.list);
        initListView();
        progressBar = (ProgressBar) v.findViewById(android.R.id.progress);
        emptyView = (TextView) v.findViewById(android.R.id.empty);
        return v;
    }

    /**
     * A TouchListView reports drag, drop and remove to this fragment, and an
     * AbstractDynamicListView reports cell swaps; any other ListView only gets single-choice mode.
     */
    private void initListView() {
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        if (listView instanceof TouchListView) {
            ((TouchListView) listView).setDragListener(this);
            ((TouchListView) listView).setDropListener(this);
            ((TouchListView) listView).setRemoveListener(this);
        } else if (listView instanceof AbstractDynamicListView) {
            ((AbstractDynamicListView) listView).setSwapListener(this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mListShown starts false, so this first call returns early in setListShown and leaves
        // visibility as the layout set it.
        setListShown(false);
        getListView().setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_INSET);
        initListeners();
    }

    @Override
    public Loader<ArrayList<D>> onCreateLoader(int id, Bundle args) {
        return null; //default implementation loads no data
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<D>> loader) {
        // Clears the adapter's items and id map; the resulting notify shows the empty view through
        // the observer.
        if(listAdapter != null) listAdapter.clearData();
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<D>> loader, ArrayList<D> data) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final int horizontalPadding = getResources().getDimensionPixelSize(R.dimen.default_margin);
        final int verticalPadding = getResources().getDimensionPixelSize(R.dimen.default_double_margin);
        final View emptyView = view.findViewById(INTERNAL_EMPTY_LIST_ID);
        if (emptyView != null) emptyView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the same listeners initListView attached, so the list no longer calls back into
        // this fragment once its view is gone.
        if (listView instanceof TouchListView) {
            ((TouchListView) listView).setDragListener(null);
            ((TouchListView) listView).setDropListener(null);
            ((TouchListView) listView).setRemoveListener(null);
        } else if (listView instanceof AbstractDynamicListView) {
            ((AbstractDynamicListView) listView).setSwapListener(null);
        }
        listView = null;
        progressBar = null;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The observer is unregistered before clearData, so clearData's notification no longer
        // reaches this fragment; the flag is reset so a later setListAdapter registers again.
        if (listAdapter != null) {
            if (dataSetObserverRegistered) listAdapter.unregisterDataSetObserver(adapterDataSetObserver);
            dataSetObserverRegistered = false;
            listAdapter.clearData();
            listAdapter = null;
        }

    }

    private void initListeners() {
    }

    private void onSwapElements(D indexOne, D indexTwo) {

    }

    @Override
    public void onSwapEnded() {
        // implement this method to get notifications when BMP is finished swapping elements
    }

    @Override
    public void drag(int from, int to) {
    }

    @Override
    public void onSwapCells(int from, int to) {
        // Both positions must be below the data size; for example, with 3 items onSwapCells(1, 3)
        // is ignored while onSwapCells(0, 2) compares items 0 and 2.
        if (listAdapter.getData().size() > from && listAdapter.getData().size() > to) {
            final D fromObject = listAdapter.getData().get(from);
            final D toObject = listAdapter.getData().get(to);
            // Only items of the same runtime class are handed on, so a row of one item class is
            // never paired with a row of another.
            if (fromObject.getClass().equals(toObject.getClass()))
                onSwapElements(fromObject, toObject);
        }
    }

    @Override
    public void drop(int from, int to) {
        if (listAdapter.getData().size() > from && listAdapter.getData().size() > to) {
            final D fromObject = listAdapter.getData().get(from);
            final D toObject = listAdapter.getData().get(to);
            if (fromObject.getClass().equals(toObject.getClass()))
                onSwapElements(fromObject, toObject);
        }
    }

    @Override
    public void remove(int which) {
    }

    public void setEmptyText(String text) {
        if (emptyView != null) emptyView.setText(text);
    }

    private void showEmptyListView() {
        // Both views must still be bound, so after onDestroyView nulls listView the call does
        // nothing. The list goes INVISIBLE rather than GONE here, so it keeps its layout space.
        if (emptyView != null && listView != null) {
            listView.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void hideEmptyListView() {
        if (emptyView != null && listView != null) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A replacement list view gets its drag, drop or swap listeners wired to this fragment; the
     * previous list keeps the listeners it had.
     */
    public void setListView(ListView listView) {
        this.listView = listView;
        initListView();
    }

    /**
     * A null adapter leaves the previous adapter and observer in place but still clears the list
     * view's adapter. The observer moves from the previous adapter to a new one.
     */
    protected void setListAdapter(AbstractListAdapter<D> adapter) {
        if (adapter != null) {
            // For example, with the observer on adapter A, passing B unregisters it from A and
            // registers it on B, while passing A again keeps the single registration, so the
            // observer never sits on two adapters or twice on one.
            if (dataSetObserverRegistered && listAdapter != adapter) {
                listAdapter.unregisterDataSetObserver(adapterDataSetObserver);
                dataSetObserverRegistered = false;
            }
            this.listAdapter = adapter;
            if (!dataSetObserverRegistered) {
                listAdapter.registerDataSetObserver(adapterDataSetObserver);
                dataSetObserverRegistered = true;
            }
        }
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    public void setListShown(boolean shown) {
        setListShown(shown, true);
    }

    public void setListShownNoAnimation(boolean shown) {
        setListShown(shown, false);
    }

    public void refreshData() {
        // An existing loader 0 is restarted so onCreateLoader builds a fresh one, while the first
        // call creates it; both use this fragment as the callbacks.
        final Loader<ArrayList<D>> loader = getLoaderManager().getLoader(ELEMENTS_DATA_LOADER);
        if (loader != null) {
            getLoaderManager().restartLoader(ELEMENTS_DATA_LOADER, null, this);
        } else {
            getLoaderManager().initLoader(ELEMENTS_DATA_LOADER, null, this);
        }
    }

    private void setListShown(boolean shown, boolean animate) {
        if (listView == null && progressBar == null) {
            throw new RuntimeException("List container or progressBar view can not be null");
        }
        // Repeated calls with the current state return without restarting animations.
        if (mListShown == shown) return;
        mListShown = shown;
        if (shown) {
            // When animated, the incoming view fades in while the outgoing one fades out;
            // otherwise any running animation is cleared. Visibility is set in both cases, and the
            // hidden view goes GONE.
            if (animate) {
                listView.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
                progressBar.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
            } else {
                listView.clearAnimation();
                progressBar.clearAnimation();
            }
            progressBar.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            if (animate) {
                progressBar.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
                listView.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
            } else {
                progressBar.clearAnimation();
                listView.clearAnimation();
            }
            progressBar.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public ListView getListView() {
        return listView;
    }

    /**
     * Caching loader: the last delivered list is kept, so a restart redelivers it instead of
     * loading again; loadInBackground yields null unless overridden.
     */
    static abstract class AbstractDataLoader<D> extends AsyncTaskLoader<ArrayList<D>> {

        private ArrayList<D> data;

        public AbstractDataLoader(Context c) {
            super(c);
        }

        @Override
        public ArrayList<D> loadInBackground() {
            return null;
        }

        @Override
        public void deliverResult(ArrayList<D> data) {
            // Results are cached in every case and reach the callbacks only while the loader is
            // started.
            if (isReset()) {
                // The loader was reset, so the incoming data is released
                onReleaseResource(data);
            }
            this.data = data;
            if (isStarted()) super.deliverResult(data);
        }

        @Override
        protected void onStartLoading() {
            // A cached list is redelivered at once; without one, a background load is forced.
            if (data != null) {
                deliverResult(data);
            } else forceLoad();
        }

        @Override
        public void onReset() {
            // Make sure that loading is stopped
            super.onReset();
            onStopLoading();
            // After reset the cached list is cleared in place; an adapter filled from it is
            // unaffected because AbstractListAdapter.setData copies the items into its own list.
            if (isReset()) onReleaseResource(data);
        }

        @Override
        public void onCanceled(ArrayList<D> data) {
            super.onCanceled(data);
            onReleaseResource(data);
        }

        public void onReleaseResource(ArrayList<D> data) {
            if (data != null) data.clear();
        }
    }

    /**
     * Adapter holding its own copy of the items plus a map from each item to the index it had when
     * setData ran. That map supplies the row ids, so ids follow items when rows are swapped.
     */
    public static abstract class AbstractListAdapter<D> extends BaseAdapter implements AbstractDynamicListView.DraggingListAdapter {

        final int INVALID_ID = -1;

        final HashMap<D, Integer> mIdMap = new HashMap<>();
        ArrayList<D> data;
        /**
         * Held weakly so the adapter by itself does not keep the activity reachable.
         */
        final WeakReference<FragmentActivity> activityReference;

        protected AbstractListAdapter(FragmentActivity activity) {
            activityReference = new WeakReference<>(activity);
        }

        @Override
        public void swapElements(int indexOne, int indexTwo) {
            // Positions equal to INVALID_ID (-1) are ignored; otherwise the two items trade places
            // and the notify reaches the fragment's observer.
            if (indexOne == INVALID_ID || indexTwo == INVALID_ID) return;
            Collections.swap(data, indexOne, indexTwo);
            notifyDataSetChanged();
        }

        public void clearData() {
            if(data != null) data.clear();
            if(mIdMap != null) mIdMap.clear();
            notifyDataSetChanged();
        }

        public void setData(ArrayList<D> newData) {
            // The list is created on first use and reused afterwards. A null newData only empties
            // it and leaves the id map as it was; otherwise the map is rebuilt from newData's
            // order, and equal items keep the index of their last occurrence.
            if (data == null) data = new ArrayList<>();
            data.clear();
            if (newData != null) {
                mIdMap.clear();
                for (int i = 0; i < newData.size(); ++i) {
                    mIdMap.put(newData.get(i), i);
                }
                data.addAll(newData);
            }
            notifyDataSetChanged();
        }


        @Override
        public boolean isCellMobile(int pos, long id) {
            return true;
        }

        @Override
        public int getCount() {
            return (data != null) ? data.size() : 0;
        }

        @Override
        public D getItem(int i) {
            return (data != null) ? data.get(i) : null;
        }

        @Override
        public long getItemId(int position) {
            long itemId;
            // Example: after setData([a, b, c]) and swapElements(0, 2) the data is [c, b, a], so
            // getItemId(0) returns 2, the id c got from setData. Out-of-range positions give
            // INVALID_ID, and when SUPPORTS_GINGERBREAD is false the position itself is the id.
            if (BmpConstants.SUPPORTS_GINGERBREAD) {
                if (position < 0 || position >= getCount()) itemId = INVALID_ID;
                else {
                    final D item = getItem(position);
                    itemId = mIdMap.get(item);
                }
            } else itemId = position;
            return itemId;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are reported stable only when SUPPORTS_HONEYCOMB is set.
            return BmpConstants.SUPPORTS_HONEYCOMB;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Returns the recycled view unchanged, possibly null, so building rows is left to
            // subclasses.
            return view;
        }

        @Override
        public int getViewTypeCount() {
            // The two view types match HEADER_ELEMENT_TYPE and DEFAULT_ELEMENT_TYPE.
            return 2;
        }

        public ArrayList<D> getData() {
            return data;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Returning false makes the ListView ask isEnabled for each row, where only
            // default-type rows are clickable; a subclass returning HEADER_ELEMENT_TYPE gets
            // non-clickable header rows.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return getItemViewType(position) == DEFAULT_ELEMENT_TYPE;
        }

        @Override
        public int getItemViewType(int position) {
            return DEFAULT_ELEMENT_TYPE;
        }

        public static class ItemHolder {
            public TextView nameField;
        }
    }

    public enum Modes {
        TRAININGS,
        EDIT,
        DEFAULT,
        ROOT, DEFAULT_NO_HEADER, EDIT_NO_HEADER
    }
}
