/*
 * Wires each screen to a background worker thread and a UI handler, and turns integer operation
 * codes into UI actions. Replies from the worker arrive on dbHandler through a Messenger. An error
 * reply hides the wait dialog and shows a server error dialog, and other codes go to
 * processUntreatedMessage. The acceptOperation overloads post message codes to uiHandler, whose
 * ActivityUIHandler calls back into processUIHandlerMessage. Lifecycle callbacks keep a background
 * flag, a static start count and isSafeToCommitFragment, and the typed showDialog path shows
 * nothing unless that flag is set.
 */
package dk.alririo.tripadvisor.activities;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.GoogleApiAvailability;

import dk.alririo.bmp.bicore.AbstractActivity;
import dk.alririo.bmp.bicore.BIActionTaker;
import dk.alririo.bmp.bicore.BmpConstants;
import dk.alririo.bmp.bicore.dialogs.ConfirmationDialog;
import dk.alririo.bmp.bicore.dialogs.InfoDialog;
import dk.alririo.bmp.bicore.dialogs.WaitDialog;
import dk.alririo.common.handlers.DbHandler;
import dk.alririo.bmp.bicore.handlers.UIHandler;
import dk.alririo.tripadvisor.ApplicationController;
import dk.alririo.tripadvisor.Constants;
import dk.alririo.tripadvisor.Controller;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.startup.activities.AzureLoginActivity;
import dk.alririo.tripadvisor.threads.ApplicationWorkerThread;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressLint({"Registered"})
public class BaseActivity extends AbstractActivity implements Controller, FragmentManager.OnBackStackChangedListener {


    public static final String ACTION_TYPE_CREATE = "create";
    public static final String ACTION_TYPE_EDIT = "edit";

    protected static final String OFFLINE_MODE = "offlineMode";
    public static int SCREEN_WIDTH = 0;
    public static int SCREEN_HEIGHT = 0;
    // Static, so it counts started BaseActivity instances across the whole app: each onStart adds
    // one and each onStop removes one, never going below zero.
    private static int sessionDepth = 0;
    protected boolean offlineMode = false;
    protected ApplicationWorkerThread dbWorkerThread;    // The worker thread everything is handled inside
    protected View progressBar;
    protected View backButton;
    // True only between onPostResume and the next onPause or onStop; every other lifecycle
    // callback resets it, so dialogs and fragment commits are limited to the fully resumed window.
    boolean isSafeToCommitFragment = false;
    // Set to true in the constructor and never changed in this class.
    private final boolean mIsLargeLayout;

    protected static final String WAIT = "WAIT";
    protected static final String CONFIRMATION = "CONFIRMATION";
    private static final String INFO = "INFO";
    private static final String INFO_ERROR = "INFO_ERROR";
    // An AtomicBoolean, so isInBackground() reads the latest value from any thread; set in
    // onStart, onResume, onPause and onStop.
    private final AtomicBoolean isInBackground = new AtomicBoolean(false);   // False as default
    // The last toast shown, kept so the next showToast call can cancel it and only one toast is
    // ever queued from here.
    private Toast toast;


    // Built at construction, before onCreate, so acceptOperation can post to it at any point in
    // the lifecycle.
    protected final UIHandler uiHandler = new ActivityUIHandler(this);
    private DbHandler dbHandler;

    // The constructor only fixes mIsLargeLayout and builds dbHandler; the worker thread that feeds
    // dbHandler is created later, in onCreate.
    public BaseActivity()
    {
        mIsLargeLayout = true;
        // Messages from the worker thread arrive here through a Messenger; ACTION_ERROR is a
        // request error that both notifies the UI handler and shows the server error dialog.
        dbHandler = new DbHandler() {

            // Returns true for every message, whatever its code.
            @Override
            protected boolean storeMessage(Message message) {
                return true;
            }

            @Override
            protected void processMessage(Message message) {

                // The superclass handles the message first; the switch below then adds this
                // activity's own reaction.
                super.processMessage(message);

                switch (message.what) {
                    case ApplicationWorkerThread.ACTION_ERROR:
                        // Forwards the request error to the UI handler:
                        uiHandler.sendMessage(Message.obtain(null, UIHandler.HIDE_WAIT_DIALOG));
                        // Shows the server error dialog:
                        showDialog(INFO_ERROR, R.string.server_error, R.string.server_error_message);
                        break;
                    default:
                        // Every reply other than ACTION_ERROR is passed on for subclasses to
                        // handle.
                        processUntreatedMessage(message);
                        break;
                }
            }
        };
    }

    // Empty hook for subclasses; the listener is registered in onCreate and removed in onDestroy.
    @Override
    public void onBackStackChanged() {
        // OVERRIDE
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getSupportFragmentManager().addOnBackStackChangedListener(this);


        // Built with the application context, so the thread itself holds no reference to this
        // activity.
        dbWorkerThread = new ApplicationWorkerThread(getApplicationContext());
        // The callback must be set before init(), so that replies from the running thread reach
        // dbHandler from the start.
        dbWorkerThread.setCallback(new Messenger(dbHandler));
        // Now start the worker thread:
        dbWorkerThread.init();

        // Status and navigation bar colours can only be set from API 21 onward; older devices keep
        // the default bars.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.mainDarkColor));
            window.setNavigationBarColor(getResources().getColor(R.color.mainDarkColor));

        }

        // Google Play services shows its own prompt when the services are missing or out of date
        // on the device.
        GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Looked up here rather than in onCreate, because subclasses set their layout in onCreate;
        // either view stays null when the layout lacks it.
        progressBar = findViewById(R.id.progressBar);
        initBackToolbarButton();
    }


    // Operation 28 in acceptOperation calls onBackPressed, so the toolbar button behaves like the
    // system back key; nothing is wired when the layout has no leftButton.
    protected void initBackToolbarButton() {

        backButton = findViewById(R.id.leftButton);
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Go back
                    acceptOperation(28);
                }
            });
        }
    }

    // Returns the runtime subclass name, so an activity class named SettingsActivity yields
    // "SettingsActivity".
    protected String getScreenName() {
        return getClass().getSimpleName();
    }

    @Override

    protected void onResume() {
        super.onResume();

        // Resumed before the flags are reset, so messages posted while paused can now be
        // processed.
        uiHandler.resume();
        isInBackground.set(false);
        // Still false here; it only turns true in onPostResume, after the fragment state has been
        // restored.
        isSafeToCommitFragment = false;
    }

    @Override

    protected void onPause() {
        super.onPause();
        isInBackground.set(true);
        // Paused after the background flag is set, so anything checking isInBackground() during
        // the pause already sees true.
        uiHandler.pause();

        isSafeToCommitFragment = false;
    }

    /**
     * Helper method for subclasses
     */

    protected void onStartFromBackground() {

    }

    @Override

    protected void onStart() {
        super.onStart();

        sessionDepth++;

        isSafeToCommitFragment = false;
        // This marks when we are back in the foreground.
        isInBackground.set(false);

        // The flag lives on ApplicationController and is reset right after the callback, so
        // onStartFromBackground runs in only one activity per return from the background.
        if (ApplicationController.getInstance().wasInBackground) {
            onStartFromBackground();
            ApplicationController.getInstance().wasInBackground = false;
        }
    }


    @Override
    protected void onStop() {

        super.onStop();
        isSafeToCommitFragment = false;
        // Keeps the count from going negative if onStop arrives without a matching onStart on this
        // class.
        if (sessionDepth > 0) {
            sessionDepth--;
        }

        // Only when the last started activity stops is this activity marked as being in the
        // background; while another is still started, the flag keeps its value.
        if (sessionDepth == 0) {
            isInBackground.set(true);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        //Fragment transactions are safe:
        isSafeToCommitFragment = true;
    }

    @Override

    protected void onDestroy() {

        super.onDestroy();
        getSupportFragmentManager().removeOnBackStackChangedListener(this);

        // A null token removes every pending message and runnable, so no UI work runs against the
        // destroyed activity.
        uiHandler.removeCallbacksAndMessages(null);

        // Quitting stops the worker, so no more replies are sent to dbHandler.
        if (dbWorkerThread != null) {
            dbWorkerThread.quit();
        }

        dbWorkerThread = null;


        // Dropping the handler releases the anonymous class and its implicit reference to this
        // activity.
        dbHandler = null;

        isSafeToCommitFragment = false;
    }


    @Override

    public void setTitle(final CharSequence title) {

        // Posted to uiHandler so the views are touched on the handler's thread, after any messages
        // already queued.
        uiHandler.post(new Runnable() {

            @Override
            public void run() {

                // Layouts with their own titleField get the text there; the action bar is updated
                // too when one exists, so both can show it.
                if (findViewById(R.id.titleField) != null)
                {
                    ((TextView) findViewById(R.id.titleField)).setText(title);
                }

                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null)
                {
                    actionBar.setTitle(title);
                }
            }

        });

    }


    @Override

    public void setTitle(@StringRes int titleId) {
        // Resolves the string resource and goes through the posting overload above.
        setTitle(getString(titleId));
    }

    @SuppressLint("NewApi")
    void goBackWithAnimation(Class<?> activityClass) {
        Intent i = new Intent(this, activityClass);
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target and removes every
        // activity above it, instead of stacking a new copy.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
        finish();
        // Called after startActivity and finish so that this transition replaces the default
        // animation, sliding the screen back to the left.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    // Codes with no case here fall through to the superclass. For example, operation 31 sends
    // SHOW_ACTIVITY_PROGRESS, which processUIHandlerMessage turns into a visible progressBar.
    @Override

    public void acceptOperation(int operation) {

        // Operations are forwarded to the UI handler as message codes:
        switch (operation) {
            case 15:
                uiHandler.sendMessage(Message.obtain(null, UIHandler.HIDE_WAIT_DIALOG));
                break;

            case 28:
                onBackPressed();
                break;

            case 29:
                uiHandler.sendMessage(Message.obtain(null, UIHandler.REFRESH_ACTION_TAKER_UI));
                break;

            case 31:
                uiHandler.sendMessage(Message.obtain(null, UIHandler.SHOW_ACTIVITY_PROGRESS));
                break;

            case 32:
                uiHandler.sendMessage(Message.obtain(null, UIHandler.HIDE_ACTIVITY_PROGRESS));
                break;

            case 42:
                uiHandler.sendMessage(Message.obtain(null, UIHandler.SESSION_EXPIRED));
                break;

            // Message code 101 is handled in processUIHandlerMessage by hiding the soft keyboard.
            case 44:
                uiHandler.sendMessage(Message.obtain(null, 101));
                break;

            default:
                super.acceptOperation(operation);
                break;
        }
    }

    @Override
    public void acceptOperation(int operation, BIActionTaker actionTaker) {

        switch (operation) {
            // The action taker travels as the message object, so the handler can refresh that one
            // view.
            case 29:
                uiHandler.sendMessage(Message.obtain(null, UIHandler.REFRESH_ACTION_TAKER_UI, actionTaker));
                break;
            default:
                super.acceptOperation(operation, actionTaker);
                break;
        }
    }

    // Operations 14, 27 and 30 need at least two values, sent as arg1 and arg2. For example,
    // acceptOperation(30, titleRes, messageRes) posts SHOW_ERROR_DIALOG with arg1 = titleRes and
    // arg2 = messageRes. With fewer values these operations throw a RuntimeException.
    @Override
    public void acceptOperation(int operation, int... value) {

        switch (operation) {

            case 14:
                if (value.length > 1) {
                    uiHandler.sendMessage(Message.obtain(null, UIHandler.SHOW_WAIT_DIALOG, value[0], value[1]));
                } else {
                    throw new RuntimeException("You must specificy the errorTitle resource ID and errorMessage resource ID");
                }
                break;
            case 27:
                if (value.length > 1) {
                    // Code 103 has no case in processUIHandlerMessage here, so it reaches the
                    // superclass handler.
                    uiHandler.sendMessage(Message.obtain(null, 103, value[0], value[1]));
                } else {
                    throw new RuntimeException("You must specificy the errorTitle resource ID");
                }
                break;
            case 30:
                if (value.length > 1) {
                    uiHandler.sendMessage(Message.obtain(null, UIHandler.SHOW_ERROR_DIALOG, value[0], value[1]));
                } else {
                    throw new RuntimeException("You must specificy the errorTitle resource ID and errorMessage resource ID");
                }
                break;
            default:
                super.acceptOperation(operation, value);
                break;
        }

    }

    @Override
    public void acceptOperation(int operation, long... value) {
    }

    @Override
    public void acceptOperation(int operation, String... params) {

        // Only operation 30 is handled; any other code is ignored without reaching the superclass.
        switch (operation) {

            case 30:
                if (params.length > 1) {
                    // Both strings are packed into one MessageObject, because a Message can only
                    // carry a single object.
                    uiHandler.sendMessage(Message.obtain(null, UIHandler.SHOW_ERROR_DIALOG, new MessageObject(params[0], params[1])));
                } else {
                    throw new RuntimeException("You must specificy the errorTitle resource ID and errorMessage resource ID");
                }
                break;
        }

    }

    @Override
    public void acceptOperation(int operation, Parcelable model, String data) {
        // Override
    }

    @Override
    public void acceptOperation(int operation, ArrayList<Parcelable> data) {
        // Override
    }

    @Override
    public void acceptOperation(int operation, Fragment fragmentReference) {
        // Override
    }

    // Reads the AtomicBoolean kept by the lifecycle callbacks above.
    @Override
    public boolean isInBackground() {
        return isInBackground.get();
    }

    // Delegates to ApplicationController, which decides which activity counts as the current one.
    public boolean isCurrentActiveActivity() {
        return ApplicationController.getInstance().isCurrentActiveActivity(this);
    }

    public boolean isSafeToCommitFragment() {
        return isSafeToCommitFragment;
    }

    // Returns true for the codes handled here; any other code goes to the superclass, and its
    // answer is returned.
    @Override
    protected boolean processUIHandlerMessage(Message message) {
        boolean result;
        switch (message.what) {

            case UIHandler.SHOW_ACTIVITY_PROGRESS:
                // Show progress
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                result = true;
                break;
            case UIHandler.HIDE_ACTIVITY_PROGRESS:
                // Hide progress
                if (progressBar != null) {
                    // INVISIBLE rather than GONE, so the bar keeps its space in the layout and
                    // nothing shifts when it toggles.
                    progressBar.setVisibility(View.INVISIBLE);
                }
                result = true;
                break;

            // Goes back to the login screen, removing every activity above it and finishing this
            // one.
            case UIHandler.SESSION_EXPIRED:
                // Forwards to azure login page:
                goBackWithAnimation(AzureLoginActivity.class);

                result = true;
                break;

            // Reached through operation 44 in acceptOperation.
            case 101:
                hideSoftKeyboard();
                result = true;
                break;

            default:
                // Handle the untreated message:
                result = super.processUIHandlerMessage(message);
                break;
        }
        return result;
    }


    @Override
    public DialogFragment showDialog(BmpConstants.DialogType dialogType, int titleRessourceId, int messageRessourceId) throws Resources.NotFoundException
    {
        // Both lookups run first, so a missing resource id throws Resources.NotFoundException
        // before any dialog work starts.
        getResources().getString(titleRessourceId);
        getResources().getString(messageRessourceId);
        // Button labels default to the app's yes and no strings.
        return showDialog(dialogType, getString(titleRessourceId), getString(messageRessourceId), R.string.yes, R.string.no);
    }

    public DialogFragment showDialog(BmpConstants.DialogType type, String title, String message, int okTitle, int cancelTitle) {
        // An icon of 0 selects the default icon for the dialog type in the six-argument overload.
        return showDialog(type, 0, title, message, okTitle, cancelTitle);
    }

    public DialogFragment showDialog(BmpConstants.DialogType type, String title, String message) {
        return showDialog(type, 0, title, message, R.string.yes, R.string.no);
    }

    // Returns null without showing anything when fragment commits are not safe. CONFIRMATION uses
    // every argument, INFO_ERROR ignores the button titles, and WAIT and INFO also ignore the
    // icon.
    public DialogFragment showDialog(BmpConstants.DialogType type, int iconRes, String title, String message, int okTitle, int cancelTitle) {

        DialogFragment dialog = null;
        if (!isSafeToCommitFragment) {
            return dialog;
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Dialogs are tagged with the type name, so at most one dialog of each type is left
        // showing.
        Fragment prevDialogFragment = getSupportFragmentManager().findFragmentByTag(type.name());

        // Removing the old dialog in the same transaction that shows the new one swaps them in a
        // single commit.
        if (prevDialogFragment != null) {
            ft.remove(prevDialogFragment);
        }

        switch (type) {
            case CONFIRMATION:
                // With iconRes 0 the platform info icon is used; any other value is taken as the
                // icon resource.
                dialog = ConfirmationDialog.newInstance(title, message, iconRes == 0 ? android.R.drawable.ic_dialog_info : iconRes, okTitle, cancelTitle);
                dialog.show(ft, type.name());
                break;
            case WAIT:
                dialog = WaitDialog.newInstance(title, message);
                dialog.show(ft, type.name());
                break;
            case INFO_ERROR:
                // With iconRes 0 the platform alert icon is used instead.
                dialog = InfoDialog.newInstance(title, message, iconRes == 0 ? android.R.drawable.ic_dialog_alert : iconRes);
                dialog.show(ft, type.name());
                break;
            case INFO:
                dialog = InfoDialog.newInstance(title, message);
                dialog.show(ft, type.name());
                break;

        }
        if (isSafeToCommitFragment) {
            // Runs the commit made by show() at once, so the dialog is already in the fragment
            // manager when it is returned.
            getSupportFragmentManager().executePendingTransactions();
        }
        return dialog;
    }

    // Loops until no fragment with the tag remains, removing one per transaction and executing
    // each at once so the next lookup sees the result.
    private void hideDialog(String tag) {

        Fragment prevDialogFragment = getSupportFragmentManager().findFragmentByTag(tag);
        while (prevDialogFragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.remove(prevDialogFragment);
            ft.commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
            prevDialogFragment = getSupportFragmentManager().findFragmentByTag(tag);
        }
    }

    // Selects the transition used by switchToFragment and startActivityWithAnimation; NONE matches
    // no case in either switch.
    public enum AnimationType{
        SLIDE_IN_RIGHT, SLIDE_IN_LEFT, NONE
    }

    /**
     * Swaps fragments in the main content view
     */
    public void switchToFragment(Fragment toAdd, String transactionId, Boolean withAddToBackstack, AnimationType animationType)
    {

        // Read before the transaction starts, to choose between replace and add below.
        Fragment currentFragment = getCurrentFragment();

        // The Boolean argument is unboxed, so it must not be null. commit() throws
        // IllegalStateException once the activity state is saved, which isSafeToCommitFragment can
        // be used to check first.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // The four animations are enter, exit, pop enter and pop exit, so popping the back stack
        // plays the mirror image of the push.
        switch(animationType){
            case SLIDE_IN_RIGHT:
                ft.setCustomAnimations(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit,
                        R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit);
                break;
            case SLIDE_IN_LEFT:
                ft.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit,
                        R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit);
                break;
        }

        // Replace when the container already holds a fragment, otherwise add to the empty
        // container.
        if (currentFragment != null)
        {
            ft.replace(R.id.fragmentContainer, toAdd);
        } else
        {
            ft.add(R.id.fragmentContainer, toAdd);
        }

        // Add the transaction to the back stack if requested
        if (withAddToBackstack)
            ft.addToBackStack(transactionId);

        // Commit the transaction
        ft.commit();
    }


    /**
     * Gets the current fragment displayed in the main content view
     */

    @Override
    protected Fragment getCurrentFragment() {
        // The fragment currently in fragmentContainer, or null when the container is empty.
        return getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }


    // Pops up to and including the first back-stack entry, which empties the whole back stack
    // immediately; nothing happens when it is already empty.
    protected void clearBackstack() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry entry = getSupportFragmentManager().getBackStackEntryAt(0);
            if (entry != null) {
                int id = entry.getId();
                getSupportFragmentManager().popBackStackImmediate(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
    }


    /**
     * Starts an activity with a slide in animation in the given direction
     *
     * @param i, the activities intent
     */

    @SuppressLint("NewApi")
    protected void startActivityWithAnimation(Intent i, AnimationType animationType) {

        // On devices covered by Constants.SUPPORTS_JELLYBEAN the animation goes in
        // ActivityOptions; elsewhere it is applied with overridePendingTransition right after
        // startActivity.
        switch (animationType)
        {
            case SLIDE_IN_RIGHT:
                if (Constants.SUPPORTS_JELLYBEAN)
                {
                    ActivityOptions opts = ActivityOptions.makeCustomAnimation(BaseActivity.this, R.anim.slide_in_right, R.anim.slide_out_left);
                    BaseActivity.this.startActivity(i, opts.toBundle());
                } else
                {
                    BaseActivity.this.startActivity(i);
                    BaseActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                break;
            case SLIDE_IN_LEFT:
                if (Constants.SUPPORTS_JELLYBEAN)
                {
                    ActivityOptions opts = ActivityOptions.makeCustomAnimation(BaseActivity.this, R.anim.slide_in_left, R.anim.slide_out_right);
                    BaseActivity.this.startActivity(i, opts.toBundle());
                } else
                {
                    BaseActivity.this.startActivity(i);
                    BaseActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
                break;
        }
    }

    // Cancels the previous toast first so messages replace each other instead of queuing.
    protected void showToast(Context context, @StringRes int text, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, getString(text), duration);
        toast.show();

    }

    protected void showToast(Context context, String text, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, text, duration);
        toast.show();
    }

    /**
     * Shows the given dialog fragment.
     *
     * @param  dialogFragment
     */

    public void showDialog(DialogFragment dialogFragment) {

        // Shown with the fixed tag "dialog", outside the isSafeToCommitFragment check used by the
        // typed showDialog methods.
        FragmentManager fragmentManager = getSupportFragmentManager();
        dialogFragment.show(fragmentManager, "dialog");
    }

    public void hideSoftKeyboard(){

        // The window token comes from the focused view; with nothing focused there is no token,
        // and the call is skipped.
        if(getCurrentFocus()!=null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    public void showSoftKeyboard(View view){
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested first, since the input method attaches to the focused view.
        view.requestFocus();
        inputMethodManager.showSoftInput(view, 0);
    }

    // Lets other objects post message codes that end up in processUIHandlerMessage.
    public UIHandler getUiHandler(){
        return uiHandler;
    }

    /**
     * A handler that keeps a weak reference to an activity to avoid memory leaks.
     */

    private static class ActivityUIHandler extends UIHandler {

        /**
         * A Weak Reference to the activities of this handler.
         */

        private final WeakReference<BaseActivity> activityWeakReference;

        /**
         * Instantiates a new Activity handler.
         *
         * @param activity the activities this handler takes into account.
         */

        public ActivityUIHandler(BaseActivity activity) {
            // The handler holds the activity weakly, so queued messages do not keep it in memory.
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        protected boolean storeMessage(Message message) {
            // Returns true for every message, whatever its code.
            return true;
        }

        @Override
        protected void processMessage(Message message) {
            // Each message is passed to the activity's processUIHandlerMessage, which holds the
            // per-code handling.
            activityWeakReference.get().processUIHandlerMessage(message);
        }
    }
}
