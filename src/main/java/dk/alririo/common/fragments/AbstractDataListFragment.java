/*
 * Base list fragment that ties itself to a host activity implementing Controller. It registers as
 * an action taker on attach, then unregisters and forgets the controller on detach, so the
 * controller holds it only while it is attached. In between it pads the list's empty view, can
 * force loader 0 to reload, and offers helpers to reach the host's support action bar and to show
 * dialogs. All four performAction overloads do nothing here, so subclasses override the ones they
 * react to.
 */
package dk.alririo.common.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ListFragment;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.view.View;

import dk.alririo.tripadvisor.R;

import dk.alririo.tripadvisor.Controller;
import dk.alririo.tripadvisor.activities.BaseActivity;

import java.util.ArrayList;

public abstract class AbstractDataListFragment extends ListFragment implements ActionTaker {

    private Controller activityController;
    private final boolean mIsLargeLayout = true;

    static final int INTERNAL_EMPTY_LIST_ID = 0x00ff0001;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Hosts that do not implement Controller leave the controller null, and onDetach then
        // skips unregistering.
        if (activity instanceof Controller) {
            setActivityController((Controller) activity);
            getActivityController().registerActionTaker(this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final int horizontalPadding = getResources().getDimensionPixelSize(R.dimen.default_margin);
        final int verticalPadding = getResources().getDimensionPixelSize(R.dimen.default_double_margin);
        // The empty view is found by its fixed id; when the layout lacks it, no padding is
        // applied.
        final View emptyView = view.findViewById(INTERNAL_EMPTY_LIST_ID);
        if (emptyView != null) emptyView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (getActivityController() != null) getActivityController().unregisterActionTaker(this);
        setActivityController(null);
    }

    protected void refreshData() {
        // forceLoad reloads the existing loader with id 0; when no loader was created yet, nothing
        // happens.
        final Loader loader = getLoaderManager().getLoader(0);
        if (loader != null) loader.forceLoad();
    }

    @Override
    public void performAction(int action) {

    }

    @Override
    public void performAction(int action, Bundle bundle) {

    }

    @Override
    public void performAction(int action, ArrayList<?> array) {

    }

    public Controller getActivityController() {
        return activityController;
    }

    private void setActivityController(Controller activityController) {
        this.activityController = activityController;
    }

    /**
     * Assumes the host activity is a BaseActivity; any other host makes the cast fail with
     * ClassCastException.
     */
    protected ActionBar getActionBar() {
        //noinspection ConstantConditions
        return ((BaseActivity) getActivity()).getSupportActionBar();
    }

    protected void showDialog(DialogFragment d) {
        final FragmentManager fm = getFragmentManager();
        d.show(fm, "dialog");
    }

    @Override
    public void performAction(int action, Parcelable p) {

    }
}
