/*
 * Base fragment for a swipeable details pager: it inflates a CustomViewPager, leaves the screen
 * when the pager reports a swipe out, and registers with the host activity as an action taker. The
 * host must implement Controller, since onActivityCreated casts it directly. A UI Handler created
 * there backs delayed closing, and onPause drops any pending post. onDestroyView and onDestroy
 * release the pager, its adapter data, the controller registration and the handler.
 */
package dk.alririo.common.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dk.alririo.tripadvisor.R;

import dk.alririo.common.widgets.CustomViewPager;
import dk.alririo.tripadvisor.Constants;
import dk.alririo.tripadvisor.Controller;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

@SuppressWarnings("ALL")
public abstract class AbstractViewPagerFragment extends BaseFragment implements ActionTaker, CustomViewPager.OnSwipeListener {

    protected Controller activityController;
    protected CustomViewPager pager;
    protected DetailsPagerAdapter pagerAdapter;
    private Handler uiHandler;

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.view_pager_fragment_layout, container, false);
        pager = (CustomViewPager) v.findViewById(R.id.viewPager);
        // A software layer is forced only when SUPPORTS_HONEYCOMB is set and SUPPORTS_JELLYBEAN is
        // not.
        if (!Constants.SUPPORTS_JELLYBEAN && Constants.SUPPORTS_HONEYCOMB) pager.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pager.setSwipeListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityController = (Controller) getActivity();
        activityController.registerActionTaker(this);
        // The handler is created once and survives later onActivityCreated calls until onDestroy
        // nulls it.
        if (uiHandler == null) uiHandler = new Handler();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (activityController != null) {
            activityController.unregisterActionTaker(this);
            activityController = null;
        }
        uiHandler = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pagerAdapter != null) pagerAdapter.clear();
        pagerAdapter = null;
        pager.setSwipeListener(null);
        pager = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing every callback also cancels a pending closeFragment pop, so a close posted just
        // before pausing never runs.
        if (uiHandler != null) uiHandler.removeCallbacksAndMessages(null);
    }

    protected void closeFragment() {
        // Pops the back stack immediately after 200 ms; it needs uiHandler, so it can only be
        // called between onActivityCreated and onDestroy.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getFragmentManager().popBackStackImmediate();
            }
        }, 200);
    }

    @Override
    public void onSwipeLeftOut() {
        // popBackStack is asynchronous, unlike the immediate pop in closeFragment.
        getFragmentManager().popBackStack();
    }

    protected static class DetailsPagerAdapter extends PagerAdapter {

        protected final LayoutInflater inflater;
        final WeakReference<ActionTaker> actionTakerReference;

        ArrayList data;

        public DetailsPagerAdapter(Context applicationContext, ActionTaker actionTaker) {
            inflater = LayoutInflater.from(applicationContext);
            actionTakerReference = new WeakReference<ActionTaker>(actionTaker);
        }

        /**
         * Copies the given items into the adapter's own list before notifying the pager.
         */
        public void setData(ArrayList toSet) {
            if (data == null) data = new ArrayList();
            data.clear();
            data.addAll(toSet);
            notifyDataSetChanged();
        }

        public Object getItemAtPosition(int i) {
            return data != null && data.size() > i ? data.get(i) : null;
        }

        @Override
        public int getCount() {
            return data != null ? data.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Pages are keyed by their own view, so instantiateItem must return the view it adds
            // to the container, and destroyItem removes that same object.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public void clear() {

            // Empties the items without notifying the pager.
            if(data != null) data.clear();
        }
    }
}
