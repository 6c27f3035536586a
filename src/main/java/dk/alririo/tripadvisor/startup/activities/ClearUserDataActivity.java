/*
 * Startup step that wipes stored user data when a preference flag asks for it, then passes control
 * on. onCreate reads offlineMode from the intent and either runs ClearUserDataTask with the inner
 * subscriber or skips straight ahead. The subscriber sends both success and error into
 * onUserDataCleared. That method resets the flag and advances only when clearing succeeded;
 * otherwise it shows an error and stays. The next screen is the home screen when offline and the
 * city catalog sync when online.
 */
package dk.alririo.tripadvisor.startup.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import dk.alririo.bmp.bicore.log.LogsHandler;
import dk.alririo.common.rx.DefaultSingleSubscriber;
import dk.alririo.tasks.ClearUserDataTask;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.activities.BaseActivity;
import dk.alririo.tripadvisor.activities.SyncCitiesCatalogActivity;
import dk.alririo.tripadvisor.home.activities.HomeScreenActivity;
import dk.alririo.tripadvisor.preferences.UserPreferences;

public class ClearUserDataActivity extends BaseActivity {

	/**
	 * Kept so onDestroy can unsubscribe and a repeated clear reuses the same task object.
	 */
	private ClearUserDataTask clearUserDataTask;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.splash_screen_layout);

        /*
		 * Read parameter passed in via intent
		 */
		Bundle b = getIntent().getExtras();
		if (b != null && b.containsKey("offlineMode")) {
			// offlineMode is inherited; without the extra it keeps its inherited value.
			offlineMode = b.getBoolean("offlineMode");
		}

		// The flag goes back to false only after a successful clear, so a failed or interrupted
		// clear runs again on the next start.
		if (UserPreferences.getInstance().clearUserData(this)) {
			clearUserData();
		} else {
			advanceToNextActivity();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

        /*
		Unsubscribe to the observable to avoid memory leaks
         */
		if (clearUserDataTask != null) {
			clearUserDataTask.unsubscribe();
		}
	}

	/**
	 * Start clearing the user data
	 */
	private void clearUserData() {
		/*
		 * Show dialog
		 */
		acceptOperation(31);

		// The earlier subscription is dropped before running again, so only the new subscriber
		// reaches onUserDataCleared.
		if (clearUserDataTask != null) {
			clearUserDataTask.unsubscribe();
			clearUserDataTask.setLogout(false);
		} else {
			clearUserDataTask = new ClearUserDataTask(this, false);
		}

        /*
		 * Clear user data and update flags
         */
		clearUserDataTask.execute(new ClearUserDataSubscriber());
	}

	/**
	 * Callback invoked once clearing user data finishes
	 */
	private void onUserDataCleared(boolean userDataCleared) {
		/*
		 * Hide dialog
		 */
		acceptOperation(32);

		if (userDataCleared) {
			UserPreferences.getInstance().setClearUserData(this, false);
			advanceToNextActivity();
		} else {
			// On failure the activity stays here with the error shown and the flag still true.
			acceptOperation(30, new int[]{R.string.error, R.string.log_out_error});
		}
	}

	@Override
	protected void advanceToNextActivity() {
		if (offlineMode) {
			/*
			 * Start home screen activity in offline mode
			 */
			Intent i = new Intent(getBaseContext(), HomeScreenActivity.class);
			// If a home screen is already in the task, CLEAR_TOP closes the activities above it.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(i);
			finish();
			overridePendingTransition(0, 0);
		} else {
            /*
             * Start SyncCitiesCatalogActivity in online mode
             */
			Intent i = new Intent(getBaseContext(), SyncCitiesCatalogActivity.class);
			// offlineMode is always false in this branch.
			i.putExtra("offlineMode", offlineMode);
			i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(i);
			overridePendingTransition(0, 0);
			finish();
		}
	}

	private final class ClearUserDataSubscriber extends DefaultSingleSubscriber<Boolean> {
		@Override
		public void onError(@NonNull Throwable error) {
			// A thrown error is logged and then treated exactly like a false result.
			LogsHandler.logErrorMessage(error.getMessage());
			onUserDataCleared(false);
		}

		@Override
		public void onSuccess(Boolean value) {
			onUserDataCleared(value);
		}
	}
}
