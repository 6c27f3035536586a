package dk.alririo.common.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Window;

import dk.alririo.tripadvisor.R;

import dk.alririo.common.fragments.ActionTaker;
import dk.alririo.tripadvisor.Controller;

import java.util.ArrayList;

/**
 * This class should be used as base class for all dialog fragment classes used in this app.
 */
public class AbstractDialogFragment extends DialogFragment implements ActionTaker {

    private Controller activityController;

    //Attach the activity and add this fragment to the controller's action taker list so it
    //receives actions
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only a host that implements Controller is registered; otherwise the controller stays
        // null and no actions are delivered.
        if(activity instanceof Controller) {
            setActivityController((Controller)activity);
            getActivityController().registerActionTaker(this);
        }
    }


    protected Controller getActivityController() {
        return activityController;
    }

    private void setActivityController(Controller activityController) {
        this.activityController = activityController;
    }

    //Clean up fragment stuff
    @Override
    public void onDetach() {
        super.onDetach();
        // Unregistering before clearing the reference stops the controller from calling into a
        // fragment that is no longer attached.
        if(getActivityController() != null) {
            getActivityController().unregisterActionTaker(this);
        }
        setActivityController(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the style must happen in onCreate, before the dialog is created, for it to take
        // effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_AppCompat_Light);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Requesting no title on the window as well covers devices where the style alone still
        // leaves a title bar.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }



    /**
     * These empty handlers let subclasses override only the action overloads they need.
     */
    @Override
    public void performAction(int actionId, Bundle actionObject) {
        //Override to do something in the subclass when receiving an action
    }

    @Override
    public void performAction(int actionId, Parcelable actionObject) {
        //Override to do something in the subclass when receiving an action
    }

    @Override
    public void performAction(int actionId, ArrayList<?> actionObject) {
        //Override to do something in the subclass when receiving an action
    }

    @Override
    public void performAction(int actionId) {
        //Override to do something in the subclass when receiving an action
    }
}
