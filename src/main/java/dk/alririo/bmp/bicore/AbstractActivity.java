package dk.alririo.bmp.bicore;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import dk.alririo.bmp.bicore.dialogs.ConfirmationDialog;
import dk.alririo.bmp.bicore.dialogs.DeterminateProgressDialog;
import dk.alririo.bmp.bicore.dialogs.IndeterminateProgressDialog;
import dk.alririo.bmp.bicore.dialogs.InfoDialog;
import dk.alririo.bmp.bicore.dialogs.NoInternetConnectionDialog;
import dk.alririo.bmp.bicore.dialogs.WaitDialog;
import dk.alririo.bmp.bicore.handlers.UIHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Base activity that turns operation codes into handler messages and handles the common dialogs on
 * the UI thread.
 */
public abstract class AbstractActivity extends AppCompatActivity implements BIController {

    /***********************************************
     * Variables
     ***********************************************/

    public static final String WAIT = "WAIT";
    public static final String INFO = "INFO";
    public static final String INFO_ERROR = "INFO_ERROR";
    public static final String CONFIRMATION = "CONFIRMATION";

    /**
     * Action takers are kept in registration order; duplicates are allowed and each copy is
     * called.
     */
    private List<BIActionTaker> mDelegate = new ArrayList<BIActionTaker>();

    protected boolean isInBackground = false;

    /***********************************************
     * UI Handler
     ***********************************************/

    protected final UIHandler uiHandler = new UIHandler() {

        @Override
        protected boolean storeMessage(Message message) {
            return true;
        }

        @Override
        protected void processMessage(Message message) {
            processUIHandlerMessage(message);
        }

    };

    /***********************************************
     * Overrides
     ***********************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        uiHandler.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the handler holds dialog work back until onResume, when fragment transactions
        // are allowed again.
        uiHandler.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages so nothing touches fragments after destruction.
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void acceptOperation(int operation,
                                ArrayList<Parcelable> parcelableList, String key) {
        switch (operation) {
            default:
                break;
        }
    }

    @Override
    public void acceptOperation(int operation, Bundle infoBundle) {
        switch (operation) {
            default:
                break;
        }
    }

    @Override
    public void acceptOperation(int operation, String... params) {
        switch (operation) {
            default:
                break;
        }
    }

    @Override
    public void acceptOperation(int operation,
                                ArrayList<Parcelable> parcelableList) {
        switch (operation) {
            default:
                break;
        }
    }

    @Override
    public void acceptOperation(int operation, BIActionTaker delegate) {
        switch (operation) {
            // The delegate travels in message obj, but handler case REFRESH_ACTION_TAKER_UI is not
            // handled here and falls to processUntreatedMessage.
            case 29:
                // Render the UI of base activity
                uiHandler
                        .sendMessage(Message.obtain(null,
                                UIHandler.REFRESH_ACTION_TAKER_UI, delegate));
                break;

            default:
                break;
        }
    }

    @Override
    public void acceptOperation(int operation, int... messages) {
        switch (operation) {
            case 14:
                // Needs at least two values: title resource ID first, message resource ID second.
                if (messages.length <= 1)
                    throw new RuntimeException(
                            "You must specificy the errorTitle resource ID and errorMessage resource ID");

                // Show the wait dialog
                uiHandler.sendMessage(Message.obtain(null,
                        UIHandler.SHOW_WAIT_DIALOG, messages[0],
                        messages[1]));
                break;

            case 15:
                // Hide the wait dialog
                uiHandler.sendMessage(Message.obtain(null,
                        UIHandler.HIDE_WAIT_DIALOG));
                break;

            case 27:
                // Despite the message text, two IDs are required, and messages[1] is read.
                if (messages.length <= 1)
                    throw new RuntimeException(
                            "You must specificy the errorTitle resource ID");

                // Show the information dialog
                uiHandler.sendMessage(Message.obtain(null,
                        UIHandler.SHOW_INFO_MESSAGE,
                        messages[0], messages[1]));
                break;

            case 30:
                if (messages.length <= 1)
                    throw new RuntimeException(
                            "You must specificy the errorTitle resource ID and errorMessage resource ID");

                // Show the error dialog
                uiHandler.sendMessage(Message.obtain(null,
                        UIHandler.SHOW_ERROR_DIALOG, messages[0],
                        messages[1]));
                break;

            default:
                break;
        }
    }

    @Override
    public void acceptOperation(int operation, Fragment fragmentReference) {
        switch (operation) {
            default:
                break;
        }
    }

    @Override
    public void acceptOperation(int operation, Parcelable parcelable) {
        switch (operation) {
            default:
                break;
        }
    }

    @Override
    public void acceptOperation(int operation, Parcelable... parcelables) {
        switch (operation) {
            default:
                break;
        }
    }

    @Override
    public void acceptOperation(int operation, Parcelable parcelable,
                                String key) {
        switch (operation) {
            default:
                break;
        }
    }

    @Override
    public void acceptOperation(int operation) {

        switch (operation) {
            case 15:
                // Hide the wait dialog
                uiHandler.sendMessage(Message.obtain(null,
                        UIHandler.HIDE_WAIT_DIALOG));
                break;

            case 29:
                // Render the UI of base activity
                uiHandler.sendMessage(Message.obtain(null,
                        UIHandler.REFRESH_ACTION_TAKER_UI));
                break;

            case 31:
                // Start the busy animation
                uiHandler.sendMessage(Message.obtain(null,
                        UIHandler.SHOW_ACTIVITY_PROGRESS));
                break;

            case 32:
                // Stop the busy animation
                uiHandler.sendMessage(Message.obtain(null,
                        UIHandler.HIDE_ACTIVITY_PROGRESS));
                break;

            default:
                break;
        }
    }

    @Override
    public void acceptOperation(int operation, int value) {
        switch (operation) {
            // The handler skips the toast when the resource ID is zero or negative.
            case 33:
                // Show a toast; the string resource ID travels in arg1
                uiHandler.sendMessage(Message.obtain(null,
                        UIHandler.SHOW_TOAST_MESSAGE, value, 0));
                break;
            default:
                break;
        }
    }

    @Override
    public void acceptOperationWithLongParams(int operation, long ... params) {

    }

    /***********************************************
     * Action Tracking
     ***********************************************/

    /**
     * Add the action taker and parse all actions taken and it updates the user
     * interface. The implemented delegates should implement the understanding
     * of action types.
     *
     * @param outputDelegate interaction delegate
     */
    @Override
    public void registerActionTaker(BIActionTaker outputDelegate) {
        mDelegate.add(outputDelegate);
    }

    /**
     * Remove a delegate reference to this object.
     *
     * @param outputDelegate interaction delegate to remove
     */
    @Override
    public void unregisterActionTaker(BIActionTaker outputDelegate) {
        mDelegate.remove(outputDelegate);
    }

    /**
     * Perform an action of the selected type.
     *
     * @param action action type
     */
    protected void takeAction(int action) {
        // Iterates the live list; registering or unregistering from inside performAction throws
        // ConcurrentModificationException.
        for (BIActionTaker actionTaker : mDelegate) {
            actionTaker.performAction(action);
        }
    }

    protected void takeAction(int action, ArrayList data) {
        for (BIActionTaker actionTaker : mDelegate) {
            actionTaker.performAction(action, data);
        }
    }

    protected void takeAction(int action, Bundle bundle) {
        for (BIActionTaker actionTaker : mDelegate) {
            actionTaker.performAction(action, bundle);
        }
    }

    protected void takeAction(int action, Parcelable parcelable) {
        for (BIActionTaker actionTaker : mDelegate) {
            actionTaker.performAction(action, parcelable);
        }
    }

    /**
     * Override this if you need to enable the UI. Default is a NOOP
     */
    protected void enableUI() {

    }

    /**
     * Override this if you need to disable the UI. Default is a NOOP
     */
    protected void disableUI() {

    }

    /**
     * Override this if you need to advance to the next activity. Default is a NOOP
     */
    protected void advanceToNextActivity() {

    }

    @Override
    public boolean isInBackground() {
        return this.isInBackground;
    }

    /**
     * Processing method called by the User Interface Handler. It treats any
     * message regarding showing dialogs and setting up user interface elements
     *
     * @param message The message received from outer threads
     * @return whether the message was treated here
     */
    protected boolean processUIHandlerMessage(Message message) {
        boolean messageTreated = false;

        switch (message.what) {
            case UIHandler.SHOW_WAIT_DIALOG:
                // Show the wait dialog
                showDialog(WAIT, message.arg1, message.arg2);
                messageTreated = true;
                break;
            case UIHandler.SHOW_INFO_MESSAGE:
                // Zero or negative IDs skip the dialog, but the message still counts as treated.
                if (message.arg1 > 0 && message.arg2 > 0)
                    showDialog(INFO, message.arg1, message.arg2);
                messageTreated = true;
                break;
            case UIHandler.SHOW_ERROR_DIALOG:
                if (message.arg1 > 0 && message.arg2 > 0) {
                    showDialog(INFO_ERROR, message.arg1, message.arg2);

                } else {
                    // The fallback uses the title and message strings from a MessageObject when no
                    // resource IDs are given.
                    if (message.obj != null && message.obj instanceof MessageObject) {
                        showDialog(INFO_ERROR, ((MessageObject) message.obj).title, ((MessageObject) message.obj).message);

                    }
                }
                messageTreated = true;
                break;
            case UIHandler.HIDE_WAIT_DIALOG:
                // Hide the wait dialog
                hideDialog(WAIT);
                messageTreated = true;
                break;

            case UIHandler.ADVANCE_TO_NEXT_ACTIVITY:
                // Advance to the next activity
                advanceToNextActivity();
                messageTreated = true;
                break;

            case UIHandler.SHOW_TOAST_MESSAGE:
                if (message.arg1 > 0) Toast.makeText(this.getBaseContext(), message.arg1, Toast.LENGTH_LONG).show();
                messageTreated = true;
                break;

            case UIHandler.SHOW_ACTIVITY_PROGRESS:
                setSupportProgressBarIndeterminateVisibility(true);
                messageTreated = true;
                break;

            case UIHandler.HIDE_ACTIVITY_PROGRESS:
                setSupportProgressBarIndeterminateVisibility(false);
                messageTreated = true;
                break;

            case UIHandler.ENABLE_UI:
                enableUI();
                messageTreated = true;
                break;

            case UIHandler.DIABLE_UI:
                disableUI();
                messageTreated = true;
                break;
            case UIHandler.POP_UP_BACKSTACK:
                // Operation 14 sends SHOW_WAIT_DIALOG, so this case is reached only by messages
                // posted with POP_UP_BACKSTACK directly.
                getSupportFragmentManager().popBackStack();
                messageTreated = true;
                break;
            case UIHandler.SHOW_TRANSPARENT_WAIT_DIALOG:
                if (message.arg1 > 0 && message.arg2 > 0)
                    showDialog(WAIT, message.arg1, message.arg2);
                messageTreated = true;
                break;
            // Other codes, including REFRESH_ACTION_TAKER_UI from the render operation, go to the
            // subclass hook and return false.
            default:
                processUntreatedMessage(message);
                break;
        }
        return messageTreated;
    }

    /**
     * If some functionality is needed for activities and is not handled by
     * this class, this method can be overridden and implemented
     *
     * @param message The untreated message
     */
    protected void processUntreatedMessage(Message message) {

    }

    /**
     * Show dialog.
     *
     * @param type  the type of the dialog
     * @param title the title
     * @param msg   the msg
     * @throws Resources.NotFoundException
     */
    protected DialogFragment showDialog(String type, int title, int msg)
            throws Resources.NotFoundException {
        DialogFragment dialog = null;

        try {
            // These lookups make a missing resource throw NotFoundException before any transaction
            // starts.
            getResources().getString(title);
            getResources().getString(msg);
            dialog = showDialog(type, getResources().getString(title),
                    getResources().getString(msg));
        } catch (Resources.NotFoundException e) {
            throw e;
        }
        return dialog;
    }

    /**
     * Show dialog.
     *
     * @param type  the type
     * @param title the title
     * @param msg   the msg
     * @throws Resources.NotFoundException the not found exception
     */
    protected DialogFragment showDialog(String type, String title, String msg)
            throws Resources.NotFoundException {
        DialogFragment dialog = null;

        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();

        Fragment prevDialogFragment = getSupportFragmentManager()
                .findFragmentByTag(type);

        // Removing the old fragment with the same tag keeps only one dialog of each type on
        // screen.
        if (prevDialogFragment != null) {
            ft.remove(prevDialogFragment);
        }

        // An unknown type leaves dialog null and shows nothing; the transaction holding the
        // removal is never committed.
        switch (type) {
            case WAIT:
                dialog = WaitDialog.newInstance(title, msg);
                dialog.show(ft, type);
                break;
            case INFO:
                dialog = InfoDialog.newInstance(title, msg);
                dialog.show(ft, type);
                break;
            case INFO_ERROR:
                dialog = InfoDialog.newInstance(title, msg,
                        android.R.drawable.ic_dialog_alert);
                dialog.show(ft, type);
                break;
            case CONFIRMATION:
                dialog = ConfirmationDialog.newInstance(title, msg,
                        android.R.drawable.ic_dialog_info);
                dialog.show(ft, type);
                break;
        }

        // Runs the show now, so the dialog can be found by tag on return.
        getSupportFragmentManager().executePendingTransactions();
        return dialog;
    }

    /**
     * Shows the dialog with the given type
     *
     * @param type     the type to show
     * @param titleId  the title identifier
     * @param contents the message id
     * @return the dialog
     * @throws Resources.NotFoundException the not found exception
     */
    public DialogFragment showDialog(BmpConstants.DialogType type, int titleId, int contents) throws Resources.NotFoundException {
        DialogFragment dialog = null;

        // Only checks that both IDs exist; the returned strings are discarded.
        getResources().getString(titleId);
        getResources().getString(contents);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        Fragment prevDialogFragment = getSupportFragmentManager().findFragmentByTag(type.toString());

        if (prevDialogFragment != null) {
            ft.remove(prevDialogFragment);
        }
        switch (type) {
            case WAIT:
                dialog = WaitDialog.newInstance(getString(titleId), getString(contents));
                dialog.show(ft, type.toString());
                break;

            case INFO:
                dialog = InfoDialog.newInstance(getString(titleId), getString(contents));
                dialog.show(ft, type.toString());
                break;

            case INFO_ERROR:
                dialog = InfoDialog.newInstance(getString(titleId), getString(contents), android.R.drawable.ic_dialog_alert);
                dialog.show(ft, type.toString());
                break;

            case CONFIRMATION:
                dialog = ConfirmationDialog.newInstance(getString(titleId), getString(contents), android.R.drawable.ic_dialog_info);
                dialog.show(ft, type.toString());
                break;

            case PROGRESS:
                // The progress, indeterminate and no-internet dialogs ignore the contents ID.
                dialog = DeterminateProgressDialog.newInstance(titleId);
                dialog.show(ft, type.toString());
                break;

            case INDETERMINATE:
                dialog = IndeterminateProgressDialog.newInstance(titleId);
                dialog.show(ft, type.toString());
                break;

            case NO_INTERNET:
                dialog = NoInternetConnectionDialog.newInstance();
                dialog.show(ft, type.toString());
                break;

            case MEDIA_VIEWER_NOT_FOUND:
                dialog = InfoDialog.newInstance(getString(titleId), getString(contents));
                dialog.show(ft, type.toString());
                break;

            default:
                break;
        }

        return dialog;
    }

    public void removeDialog (BmpConstants.DialogType dialogToRemove) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        Fragment prevDialogFragment =
                getSupportFragmentManager().findFragmentByTag(dialogToRemove.toString());

        if (prevDialogFragment != null) {
            ft.remove(prevDialogFragment);
        }

        // commit throws if called after state has been saved.
        ft.commit();
    }

    /**
     * Hide dialog.
     *
     * @param type the type
     */
    private void hideDialog(String type) {

        Fragment prevDialogFragment = getSupportFragmentManager()
                .findFragmentByTag(type);

        // Loops until no fragment with the tag is left, so stacked copies of the same dialog are
        // all removed.
        while (prevDialogFragment != null) {
            FragmentTransaction ft = getSupportFragmentManager()
                    .beginTransaction();
            ft.remove(prevDialogFragment);
            // Allows state loss because a hide may run once the activity state is saved.
            ft.commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
            prevDialogFragment = getSupportFragmentManager()
                    .findFragmentByTag(type);
        }
    }

    /**
     * Transactional routine to switch between fragments
     *
     * @param toAdd              The new fragment
     * @param transactionId      The transaction identifier
     * @param withAddToBackstack Add the transaction fragment to the backstack
     * @param withAnimation      Show the animation transition associated with transaction
     */
    public void switchToFragment(Fragment toAdd, String transactionId,
                                 Boolean withAddToBackstack, Boolean withAnimation) {
        Fragment currentFragment = getCurrentFragment();

        // Set the transitions
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();

        if (withAnimation) {
            ft.setCustomAnimations(R.anim.fragment_slide_left_enter,
                    R.anim.fragment_slide_left_exit,
                    R.anim.fragment_slide_right_enter,
                    R.anim.fragment_slide_right_exit);
        }

        // Replaces when the container holds a fragment, otherwise adds; the animations apply to
        // either.
        if (currentFragment != null)
            ft.replace(R.id.fragmentContainer, toAdd);
        else
            ft.add(R.id.fragmentContainer, toAdd);

        // Null Boolean arguments throw NullPointerException when unboxed.
        if (withAddToBackstack)
            ft.addToBackStack(transactionId);

        ft.commit();
    }

    protected Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /**
     * Carries literal title and message strings for the error dialog when no resource IDs are
     * used.
     */
    public static class MessageObject {
        private String title;
        private String message;

        public MessageObject(String title, String message) {
            this.title = title;
            this.message = message;
        }
    }

    public void setDrawerLockMode() {

    }
}
