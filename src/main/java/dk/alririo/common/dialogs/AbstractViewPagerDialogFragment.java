/*
 * Base for dialog fragments that page through content in a CustomViewPager. The view is inflated
 * with the pager, and this fragment becomes its swipe listener. Once the activity exists, it is
 * used as a Controller and this fragment is registered as an action taker. A Handler runs delayed
 * closing, and its pending work is dropped on pause. DetailsPagerAdapter holds page data for
 * subclasses.
 */
package dk.alririo.common.dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dk.alririo.tripadvisor.R;

import dk.alririo.common.fragments.ActionTaker;
import dk.alririo.common.widgets.CustomViewPager;
import dk.alririo.tripadvisor.Constants;
import dk.alririo.tripadvisor.Controller;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * This class should be used as base class for all view pager details fragment classes used in this app.
 */
public abstract class AbstractViewPagerDialogFragment extends DialogFragment implements ActionTaker, CustomViewPager
        .OnSwipeListener {
    private CustomViewPager pager;
    private DetailsPagerAdapter pagerAdapter;
    /**
     * Created in onActivityCreated and released in onDestroy, so closeFragment must only be called
     * between those two.
     */
    private Handler uiHandler;
    private Controller activityController;

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.view_pager_fragment_layout, container, false);
        pager = (CustomViewPager)v.findViewById(R.id.viewPager);
        // The pager is switched to a software layer only on versions that support Honeycomb but
        // not Jelly Bean.
        if (!Constants.SUPPORTS_JELLYBEAN && Constants.SUPPORTS_HONEYCOMB) {
            pager.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Makes onSwipeLeftOut fire on this fragment; onDestroyView sets the listener back to
        // null.
        pager.setSwipeListener(this);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Throws ClassCastException if the host activity does not implement Controller.
        activityController = (Controller) getActivity();
        activityController.registerActionTaker(this);
        if(uiHandler == null) {
            uiHandler = new Handler();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activityController.unregisterActionTaker(this);
        activityController = null;
        uiHandler = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(pagerAdapter != null) {
            //Clear stored objects
            pagerAdapter.clear();
        }
        pagerAdapter = null;
        pager.setSwipeListener(null);
        pager = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if(uiHandler != null) {
            // Passing null removes every pending callback, so a close posted by closeFragment less
            // than 200 ms before pausing is dropped.
            uiHandler.removeCallbacksAndMessages(null);
        }
    }
    protected void closeFragment() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getFragmentManager().popBackStackImmediate();
            }
        }, 200);
    }

    @Override
    public void onSwipeLeftOut() {
        // Unlike closeFragment, this pops at once with the asynchronous popBackStack and no delay.
        getFragmentManager().popBackStack();
    }

    @Override
    public void performAction(int actionId) {
        //Override to do something in the subclass when receiving an action
    }

    @Override
    public void performAction(int actionId, Bundle actionObject) {
        //Override to do something in the subclass when receiving an action
    }

    @Override
    public void performAction(int actionId, Parcelable actionObject) {
        //Override to do something in the subclass when receiving an action
    }


    /**
     * Pages are the View objects themselves; the action taker is held weakly so the adapter does
     * not keep it reachable.
     */
    protected static class DetailsPagerAdapter extends PagerAdapter {
        ArrayList data;
        final LayoutInflater inflater;
        final WeakReference<ActionTaker> actionTakerReference;

        public DetailsPagerAdapter(Context c, ActionTaker aTaker) {
            inflater = LayoutInflater.from(c);
            actionTakerReference = new WeakReference<ActionTaker>(aTaker);
        }

        /**
         * Replaces the contents with a copy of toSet and notifies the pager; the list is created
         * on first use.
         */
        public void setData(ArrayList toSet) {
            if (data == null) {
                data = new ArrayList();
            }
            data.clear();
            data.addAll(toSet);
            notifyDataSetChanged();
        }

        public Object getItemAtPosition(int position) {
            // Returns null when no data is set or position is at or past the end, e.g. position 3
            // with 3 items.
            return data != null && data.size() > position ? data.get(position) : null;
        }

        @Override
        public int getCount() {
            return data != null ? data.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }



        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page object must be a View added to this container, matching the identity check
            // in isViewFromObject.
            container.removeView((View) object);
        }

        /**
         * Empties the list but leaves it allocated; does nothing when setData was never called.
         */
        public void clear() {
            if (data != null) {
                data.clear();
            }
        }

    }
}
