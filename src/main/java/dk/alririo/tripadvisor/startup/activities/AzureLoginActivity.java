/*
 * Signs the user in with ADAL in two rounds. The first round gets a token for the resource id
 * stored in preferences, and the second gets a token for GRAPH_API_RESOURCE. onCreate starts the
 * first request, and onActivityResult hands the login screen's result to the shared
 * AuthenticationContext, which then calls onSuccess or onError. currentResourceId records which
 * round is running: onSuccess keeps the first token and requests the second, then stores the Graph
 * token, decides about terms of use and moves on. Failures show a dialog that can retry the same
 * round, or close and clear the Azure data.
 */
package dk.alririo.tripadvisor.startup.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.microsoft.aad.adal.AuthenticationCallback;
import com.microsoft.aad.adal.AuthenticationCancelError;
import com.microsoft.aad.adal.AuthenticationContext;
import com.microsoft.aad.adal.AuthenticationResult;

import dk.alririo.bmp.biauthentication.models.UserModel;
import dk.alririo.tripadvisor.ApplicationController;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.activities.BaseActivity;
import dk.alririo.tripadvisor.preferences.UserPreferences;

import java.util.UUID;

public class AzureLoginActivity extends BaseActivity implements AuthenticationCallback<AuthenticationResult> {
	public static final String GRAPH_API_RESOURCE = "https://graph.windows.net";
	public static final String AZURE_AUTH_RESULT_TAG = "AzureAuthResult";
	/**
	 * Recreated on every aquireToken call; onActivityResult must forward to this same instance so
	 * the pending request can complete.
	 */
	private AuthenticationContext mAuthContext;
	/**
	 * Resource of the request in flight; onSuccess reads it to tell the first round from the Graph
	 * round, and the retry button repeats it.
	 */
	private String currentResourceId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen_layout);

		String resourceId = UserPreferences.getInstance().getAzureResourceId(this);
		aquireToken(resourceId);
	}

	private void aquireToken(String resourceId) {
		UserPreferences userPreferences = UserPreferences.getInstance();
		currentResourceId = resourceId;
		// Optional: a blank value skips setRequestCorrelationId, while a non-blank value must
		// parse as a UUID or fromString throws into the catch below.
		String correlationId = getString(R.string.CORRELATION_ID);
		String userHint = userPreferences.getAzureEmail(this);
		String extraQp = getString(R.string.EXTRA_QP);
		String clientId = userPreferences.getAzureClient(this);
		String authorityUrl = userPreferences.getAzureAuthority(this);
		String redirectUrl = getString(R.string.REDIRECT_URL);

		try {
			// The false argument turns off authority validation, and tokens go into the
			// application-wide cache store.
			mAuthContext = new AuthenticationContext(this, authorityUrl, false, ApplicationController.getInstance().tokenCacheStore);


			if (correlationId.trim().length() != 0) {
				mAuthContext.setRequestCorrelationId(UUID.fromString(correlationId));
			}

			//🔓 Request a token for the given resource
			mAuthContext.acquireToken(this, resourceId, clientId, redirectUrl, userHint, "nux=1&" + extraQp, this);

		} catch (Exception e) {
			// Any failure while building the context or starting the request ends in the same
			// close/retry dialog that onError uses.
			showAlertDialog(this, getString(R.string.error), e.getMessage());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);


		///🔎🌐 Forward the AD login result to the authentication context:
		if (mAuthContext != null) {
			// Null before the first aquireToken runs, so results arriving earlier are ignored.
			mAuthContext.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// Back, a cancelled sign-in and Close in the error dialog all wipe the stored Azure
		// settings before the activity closes.
		UserPreferences.getInstance().clearAzureData(this);
		super.onBackPressed();
	}

	/**
	 * The dialog cannot be dismissed by back or by tapping outside it, so the user must choose
	 * Close, which runs onBackPressed, or Try again, which repeats the request for
	 * currentResourceId.
	 */
	public void showAlertDialog(Context context, String title, String message) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(title).setMessage(message).setNegativeButton(R.string.btn_title_close, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				onBackPressed();
			}
		}).setPositiveButton(R.string.try_again, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				aquireToken(currentResourceId);
			}
		});


		AlertDialog alert = dialog.create();
		alert.setCancelable(false);
		alert.setCanceledOnTouchOutside(false);
		alert.show();
	}

	@Override
	protected void advanceToNextActivity() {
		// offlineMode is false here because this point is reached only after both tokens were
		// obtained.
		Intent i = new Intent(getBaseContext(), GetUserDetailsActivity.class);
		i.putExtra("offlineMode", false);
		i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(i);
		finish();
		overridePendingTransition(0, 0);
	}

	@Override
	public void onError(Exception exc) {
		// A cancelled sign-in is handled like pressing back.
		if (exc instanceof AuthenticationCancelError) {
			// User canceled the flow
			onBackPressed();
		} else {
			showAlertDialog(this, "Failed to get token", exc.getMessage());
		}
	}

	@Override
	public void onSuccess(AuthenticationResult azureAuthResult) {
		//
		//🔓 Callback from login to Active Directory
		//

		if (azureAuthResult == null || azureAuthResult.getAccessToken().isEmpty()) {
			showAlertDialog(this, "Failed to get token", "Empty token received");
			return;
		}

		// Two tokens are requested: first one for the configured resource, then one for the Graph API.
		if (GRAPH_API_RESOURCE.equals(currentResourceId)) {

			ApplicationController.getInstance().setGraphApiToken(azureAuthResult);

			// Terms of use are skipped only when a user model is already held and its username
			// equals the signed-in account's displayable id; a different or first-time user sees
			// them.
			boolean showTermsOfUse = true;
			UserModel userModel = ApplicationController.getInstance().getUserModel();
			if (userModel != null && userModel.getUsername().equals(azureAuthResult.getUserInfo().getDisplayableId())) {
				showTermsOfUse = false;
			}


			UserPreferences.getInstance().setShowTermsOfUse(this, showTermsOfUse);
			advanceToNextActivity();
		} else {
			// First round: keep this token, then start the second round, whose onSuccess arrives
			// with currentResourceId equal to GRAPH_API_RESOURCE.
			ApplicationController.getInstance().setLocalToken(azureAuthResult);
			aquireToken(GRAPH_API_RESOURCE);
		}
	}
}
