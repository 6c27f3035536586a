/*
 * Runs the step after login: it waits for the private catalog sync, then for the upcoming bookings
 * update, and then shows the legal terms or opens the home screen. catalogSynced holds the outcome
 * of the catalog step and survives recreation through the saved state. Sync callbacks pass through
 * checkStatusOfSyncs and checkIfCatalogSyncIsFinished. A failed sync shows a retry dialog, and a
 * success moves on. Operation 41 clears user data with ClearUserDataTask and, on success, returns
 * to AzureLoginActivity.
 */
package dk.alririo.tripadvisor.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import dk.alririo.bmp.bicatalog.database.BICatalogDbManager;
import dk.alririo.bmp.bicatalog.models.TagModel;
import dk.alririo.bmp.bicore.dialogs.ConfirmationDialog;
import dk.alririo.bmp.bicore.handlers.UIHandler;
import dk.alririo.bmp.bicore.log.LogsHandler;
import dk.alririo.common.rx.DefaultSingleSubscriber;
import dk.alririo.tasks.ClearUserDataTask;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.home.activities.HomeScreenActivity;
import dk.alririo.tripadvisor.models.CityModel;
import dk.alririo.tripadvisor.preferences.UserPreferences;
import dk.alririo.tripadvisor.startup.activities.AzureLoginActivity;
import dk.alririo.tripadvisor.startup.fragments.LegalTermsFragment;

import java.sql.SQLException;

// Activity displayed at login time when syncing catalog elements with server

public class SyncCitiesCatalogActivity extends AbstractSyncActivity {

    /**
     * Moves from SYNC_NOT_STARTED to SYNC_SUCCESSFUL or SYNC_ERROR. The dialog's continue button
     * also sets SYNC_SUCCESSFUL, while its retry button leaves SYNC_ERROR in place until the next
     * sync callback.
     */
    private int catalogSynced = SYNC_NOT_STARTED;
    private static final int SYNC_NOT_STARTED = 0;
    private static final int SYNC_SUCCESSFUL = 1;
    private static final int SYNC_ERROR = 2;

    private final String DB_SYNCED_KEY = "db_synced";
    private Bundle mSavedBundle;

    /**
     * Created by the first clearUserData call and reused after that; onDestroy unsubscribes it so
     * no result arrives once the activity is gone.
     */
    private ClearUserDataTask clearUserDataTask;

    /**
     * Set only by a successful bookings update and never written to the saved state, so a
     * recreated activity runs the update again before moving on.
     */
    private boolean upcomingBookingsSynced = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_screen_after_login_layout);

        // Kept until onResume's message REFRESH_UI clears it, so the saved state only affects the
        // first pass.
        mSavedBundle = savedInstanceState;
        // if sync was previously finished we can continue to next step (currently legal terms)
        if (mSavedBundle != null && mSavedBundle.containsKey(DB_SYNCED_KEY)) {
            catalogSynced = mSavedBundle.getInt(DB_SYNCED_KEY);
        }

        // Called at once so that a recreated activity whose restored state is SYNC_SUCCESSFUL
        // moves on without waiting for a sync callback; any other state makes it do nothing.
        checkIfCatalogSyncIsFinished();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ask the ui handler to drop the saved state
        if (mSavedBundle != null) {
            uiHandler.sendMessage(Message.obtain(null, UIHandler.REFRESH_UI));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(DB_SYNCED_KEY, catalogSynced);
    }

    /**
     * Empty, and super is never called, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (clearUserDataTask != null) {
            clearUserDataTask.unsubscribe();
        }
    }

    @Override
    public void acceptOperation(int operation) {
        // Only 41 and 212 are handled here; every other code, including the 31 and 32 sent around
        // clearing user data, goes to the parent class.
        switch (operation) {
            case 41:
                clearUserData();
                break;
            case 212:
                goToHomeScreen();
                break;
            default:
                super.acceptOperation(operation);
                break;
        }
    }

    private void goToNextScreen() {
        // will only display accepted terms if they have not already been accepted
        Boolean needsToAcceptCurrentTerms = UserPreferences.getInstance().showTermsOfUse(this);

        if (needsToAcceptCurrentTerms) {
            displayLegalAgreement();
        } else {
            goToHomeScreen();
        }
    }

    public void goToHomeScreen() {
        Intent i = new Intent(getBaseContext(), HomeScreenActivity.class);
        // NEW_TASK with CLEAR_TASK removes the activities already in the task, so the home screen
        // becomes its root and back cannot return here.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    private void displayLegalAgreement() {
        // HIDE_WAIT_DIALOG is sent before the fragment replaces the splash layout, matching what
        // checkIfCatalogSyncIsFinished does.
        uiHandler.sendMessage(Message.obtain(null, UIHandler.HIDE_WAIT_DIALOG));
        LegalTermsFragment legalTermsFragment = LegalTermsFragment.newInstance();
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.splash_layout, legalTermsFragment)
                .commit();
    }

    @Override
    protected boolean processUIHandlerMessage(Message message) {
        // The parent sees the message first; REFRESH_UI is handled here only when the parent left
        // it unhandled.
        boolean isHandled = super.processUIHandlerMessage(message);

        if (!isHandled) {
            switch (message.what) {
                case UIHandler.REFRESH_UI:
                    mSavedBundle = null;
                    break;
                default:
                    return false;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void mediaDownloadFinished() {
        super.mediaDownloadFinished();
        checkStatusOfSyncs();
    }

    @Override
    protected void dbSyncServiceConnected() {
        super.dbSyncServiceConnected();
        // The catalog sync starts only once the sync service is connected, and its result comes
        // back through catalogSyncFinished or catalogSyncError.
        startPrivateCatalogSync(true);
    }

    @Override
    protected void catalogSyncFinished() {
        super.catalogSyncFinished();
        // set catalog synced to true and then check if we are ready to go to the next screen
        catalogSynced = SYNC_SUCCESSFUL;

        // if the saved home city has no name, look it up in the catalog and save it
        UserPreferences userPreferences = UserPreferences.getInstance();
        CityModel homeCity = userPreferences.getDefaultHomeCity(this);
        // The lookup runs only for a saved city with a nonzero identifier and an empty name; a
        // city that already has a name is left unchanged.
        if (homeCity.getIdentifier() != 0L && TextUtils.isEmpty(homeCity.getName())) {
            try {
                // Finds the first tag whose element_key is CITY and whose server_id is the home
                // city's identifier; queryForFirst gives null when nothing matches.
                TagModel cityTag = BICatalogDbManager.getInstance()
                        .getBITagModelDao()
                        .queryBuilder()
                        .where()
                        .eq("element_key", "CITY")
                        .and()
                        .eq("server_id", homeCity.getIdentifier())
                        .queryForFirst();
                if (cityTag == null) {
                    //fall back to the default city if home city is missing after a catalog sync.
                    cityTag = BICatalogDbManager.getInstance()
                            .getBITagModelDao()
                            .queryBuilder()
                            .where()
                            .eq("element_key", "CITY")
                            .and()
                            .eq("server_id", 3L)
                            .queryForFirst();
                }
                if (cityTag != null) {
                    homeCity.setName(cityTag.getName());
                    userPreferences.setDefaultHomeCity(this, homeCity);//save the home city with name
                }
            } catch (SQLException e) {
                // A database error is only printed, so the flow still goes on to
                // mediaDownloadFinished below.
                e.printStackTrace();
            }
        }

        // With catalogSynced now SYNC_SUCCESSFUL, this goes through checkStatusOfSyncs into
        // checkIfCatalogSyncIsFinished.
        mediaDownloadFinished();
    }

    @Override
    protected void catalogSyncError() {
        super.catalogSyncError();
        // set catalog synced to false and then check if we can display the dialog box
        catalogSynced = SYNC_ERROR;
        checkStatusOfSyncs();
    }

    private void checkStatusOfSyncs() {
        // Nothing happens while the catalog has no outcome yet, so a media download that finishes
        // first does not move the screen on.
        if (catalogSynced != SYNC_NOT_STARTED) {
            if (catalogSynced == SYNC_ERROR) {
                displayErrorDialog();
            } else {
                checkIfCatalogSyncIsFinished();
            }
        }
    }

    private void displayErrorDialog() {
        UserPreferences.getInstance().showTermsOfUse(this);

        ConfirmationDialog dialog = ConfirmationDialog.newInstance("Sync failed", "Data sync has failed, do you want to try again or to continue?", android.R.drawable.ic_dialog_info, R.string.try_again, R.string.btn_title_continue);
        dialog.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A retry keeps SYNC_ERROR, so a second failure shows this dialog again, and a
                // success is recorded by catalogSyncFinished.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // try sync again
                    startPrivateCatalogSync(true);
                } else {
                    // else they just want to continue
                    catalogSynced = SYNC_SUCCESSFUL;
                    checkIfCatalogSyncIsFinished();
                }
            }
        });

        showDialog(dialog);
    }

    private void checkIfCatalogSyncIsFinished() {
        // only continue once the catalog sync has succeeded
        if (catalogSynced == SYNC_SUCCESSFUL) {
            // The wait dialog is hidden as soon as the catalog step counts as done, before the
            // bookings update starts or the next screen opens.
            uiHandler.sendMessage(Message.obtain(null, UIHandler.HIDE_WAIT_DIALOG));
            if (upcomingBookingsSynced) {
                goToNextScreen();
            } else {
                // The result comes back through onUpcomingBookingsUpdated or
                // onUpcomingBookingsUpdateError, and both go on to goToNextScreen.
                updateUpcomingBookings();
            }
        }
    }

    @Override
    protected void onUpcomingBookingsUpdated() {
        super.onUpcomingBookingsUpdated();
        upcomingBookingsSynced = true;
        goToNextScreen();
    }

    @Override
    protected void onUpcomingBookingsUpdateError() {
        super.onUpcomingBookingsUpdateError();
        // A failed bookings update does not hold the user here; it moves on without setting
        // upcomingBookingsSynced.
        goToNextScreen();
    }

    private void clearUserData() {
        acceptOperation(31);

        // A task left from an earlier call is unsubscribed and switched to logout before it runs
        // again; a new task is built with the same true flag.
        if (clearUserDataTask != null) {
            clearUserDataTask.unsubscribe();
            clearUserDataTask.setLogout(true);
        } else {
            clearUserDataTask = new ClearUserDataTask(this, true);
        }

        clearUserDataTask.execute(new ClearUserDataSubscriber());
    }

    private void onUserDataCleared(boolean userDataCleared) {
        acceptOperation(32);

        // True returns to AzureLoginActivity with CLEAR_TOP and NEW_TASK and closes this screen;
        // false sends operation 30 with the error and log-out error strings.
        if (userDataCleared) {
            Intent i = new Intent(this, AzureLoginActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        } else {
            acceptOperation(30, new int[]{R.string.error, R.string.log_out_error});
        }
    }

    /**
     * Hands the task's Boolean result to onUserDataCleared, so success and failure both end in the
     * same method.
     */
    private final class ClearUserDataSubscriber extends DefaultSingleSubscriber<Boolean> {
        @Override
        public void onError(@NonNull Throwable error) {
            // On error a log entry is written and the failure is passed to onUserDataCleared, so
            // operation 32 is still sent.
            LogsHandler.logErrorMessage(error.getMessage());
            onUserDataCleared(false);
        }

        @Override
        public void onSuccess(Boolean userDataCleared) {
            onUserDataCleared(userDataCleared);
        }
    }
}
