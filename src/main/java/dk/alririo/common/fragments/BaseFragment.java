/*
 * Base for the app's fragments: on attach it registers with a host activity that implements
 * Controller so it can receive performAction calls, and it unregisters on detach. Visibility comes
 * from both the user-visible hint and the lifecycle (view creation, resume, pause, stop). Each of
 * these goes through one private method that sets the didCallBecomeVisible flag and calls the
 * overridable visible or invisible hook, and the flag keeps the visible hook from firing twice in
 * a row. It also wires a back button, shows dialogs, starts activities with slide animations and
 * keeps at most one of its own toasts on screen.
 */
package dk.alririo.common.fragments;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import dk.alririo.tripadvisor.R;

import dk.alririo.tripadvisor.Constants;
import dk.alririo.tripadvisor.Controller;
import dk.alririo.tripadvisor.activities.BaseActivity;

import java.util.ArrayList;

public class BaseFragment extends Fragment implements ActionTaker {


    /**
     * A view with this id inside the fragment's layout gets default margin padding in
     * onViewCreated.
     */
    private static final int INTERNAL_EMPTY_LIST_ID = 0x00ff0001;
    private final boolean mIsLargeLayout = true;
    /**
     * Set only when the host implements Controller; it is null before attach, after detach, or
     * with any other host.
     */
    private Controller activityController;
    /**
     * True after the visible hook last ran and false after the invisible one, so a later visible
     * report is skipped while it is already true.
     */
    private boolean didCallBecomeVisible;
    /**
     * Last toast shown by showToast, kept so the next call can cancel it.
     */
    private Toast toast;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a Controller leaves the controller null, so callers of
        // getActivityController must allow for null.
        if (context instanceof Controller) {
            setActivityController((Controller) context);
            getActivityController().registerActionTaker(this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int defaultMargin = getResources().getDimensionPixelSize(R.dimen.default_margin);
        int defaultMargin2 = getResources().getDimensionPixelSize(R.dimen.default_double_margin);
        View emptyView = view.findViewById(INTERNAL_EMPTY_LIST_ID);
        if (emptyView != null) {
            // Left and right get the single margin, top and bottom the double margin.
            emptyView.setPadding(defaultMargin, defaultMargin2, defaultMargin, defaultMargin2);
        }

        initBackToolbarButton(view);
        //the fragment may already be visible to the user before its view exists
        if (getUserVisibleHint() && !didCallBecomeVisible) {
            onVisibilityChange(true);
        }

    }

    //region BecomeVisible/Invisible logic
    @Override
    public void onDetach() {
        super.onDetach();
        if (getActivityController() != null) {
            // Unregistering before the field is cleared stops the controller from dispatching
            // actions to a fragment that no longer has a host.
            getActivityController().unregisterActionTaker(this);
        }
        setActivityController(null);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding always reports invisible, even if the fragment was already invisible; showing
        // reports visible only once a view exists, otherwise onViewCreated or onResume reports it
        // later.
        if (!isVisibleToUser) {
            onVisibilityChange(false);
        }
        if (isVisibleToUser && getView() != null && !didCallBecomeVisible) {
            onVisibilityChange(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A fragment still marked visible to the user stays visible through pause, and onStop then
        // reports it invisible in every case.
        if (!getUserVisibleHint()) {
            onVisibilityChange(false);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        onVisibilityChange(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports visible again on return, for example after onStop has cleared the flag.
        if (getUserVisibleHint() && !didCallBecomeVisible) {
            onVisibilityChange(true);
        }
    }

    private void onVisibilityChange(boolean donBecomeVisible) {
        didCallBecomeVisible = donBecomeVisible;
        if (didCallBecomeVisible) {
            onFragmentBecomeVisible();
        } else {
            onFragmentBecomeInvisible();
        }
    }


    /**
     * Empty by default; override to react when the fragment becomes visible to the user.
     */
    protected void onFragmentBecomeVisible() {

    }

    protected void onFragmentBecomeInvisible() {

    }

    //this must be called in onViewCreated
    protected void initBackToolbarButton(View rootView) {
        // Only layouts that contain a view with id leftButton get the handler; others are left
        // unchanged.
        View backButtonView = rootView.findViewById(R.id.leftButton);
        if (backButtonView != null) {
            backButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back tap is handed to the host controller as an operation code instead
                    // of being handled by the fragment.
                    getActivityController().acceptOperation(28);
                }
            });
        }
    }

    protected ActionBar getActionBar() {
        // Requires the host to be an AppCompatActivity; any other host makes the cast throw.
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }
    //endregion

    @Override
    public void performAction(int actionID) {
    }

    @Override
    public void performAction(int actionID, Bundle data) {

    }

    @Override
    public void performAction(int actionID, ArrayList<?> data) {
    }

    @Override
    public void performAction(int actionID, Parcelable data) {

    }

    protected Controller getActivityController() {
        return activityController;
    }

    private void setActivityController(Controller activityController) {
        this.activityController = activityController;
    }


    protected void showDialog(DialogFragment dialogFragment) {
        FragmentManager fm = getFragmentManager();
        // Every dialog uses the tag "dialog", so dialogs shown this way cannot be told apart by
        // tag.
        dialogFragment.show(fm, "dialog");
    }


    /**
     * The lint suppression covers the ActivityOptions call, which runs only behind the
     * SUPPORTS_JELLYBEAN check.
     */
    @SuppressLint("NewApi")
    protected void startActivityWithAnimation(Intent intent, BaseActivity.AnimationType animationType) {

        switch (animationType) {
            case SLIDE_IN_RIGHT:
                // On Jelly Bean and later the animation travels with the launch as
                // ActivityOptions; older versions start first and then override the pending
                // transition.
                if (Constants.SUPPORTS_JELLYBEAN) {
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(getContext(), R.anim.slide_in_right, R.anim.slide_out_left);
                    startActivity(intent, options.toBundle());
                } else {
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }

                break;
            case SLIDE_IN_LEFT:
                // Mirror of the right slide: the new screen enters from the left and the old one
                // leaves to the right.
                if (Constants.SUPPORTS_JELLYBEAN) {
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(getContext(), R.anim.slide_in_left, R.anim.slide_out_right);
                    startActivity(intent, options.toBundle());
                } else {
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
                break;
            default:
                //nothing to do
                break;
        }


    }


    protected void showToast(Context context, @StringRes int messageResId, int length) {

        // Cancelling the previous toast first means rapid calls replace the message instead of
        // queueing several.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, getString(messageResId), length);
        toast.show();
    }

    protected void showToast(Context context, String messsage, int length) {

        // Same replacement as above, for a message given as text.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, messsage, length);
        toast.show();
    }

}
