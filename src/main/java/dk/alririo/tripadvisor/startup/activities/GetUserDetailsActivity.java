/*
 * Runs the login step of startup. Online, it asks UserService for authentication details; offline,
 * it checks the stored user from ApplicationController and the stored password. Results and
 * failures reach the activity as uiHandler messages, and processUntreatedMessage acts on message
 * 104 by copying the user's key values into UserPreferences and moving on to ClientUpdateActivity.
 * Server failures open a dialog that lets the user retry online or continue offline, and either
 * choice runs loginUser again. onResume rebuilds the service and starts a login on every resume,
 * while askForOfflineMode carries a dialog that could not be shown over to the next resume.
 */
package dk.alririo.tripadvisor.startup.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;

import dk.alririo.bmp.biauthentication.models.UserModel;
import dk.alririo.bmp.biauthentication.preferences.BIAuthentificationUserPreferences;
import dk.alririo.bmp.biauthentication.services.UserServiceResponse;
import dk.alririo.bmp.bicore.BmpConstants;
import dk.alririo.bmp.bicore.dialogs.ConfirmationDialog;
import dk.alririo.bmp.bicore.handlers.UIHandler;
import dk.alririo.tripadvisor.ApplicationController;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.activities.BaseActivity;
import dk.alririo.tripadvisor.models.CityModel;
import dk.alririo.tripadvisor.models.UserKeyValues;
import dk.alririo.tripadvisor.preferences.UserPreferences;
import dk.alririo.tripadvisor.services.UserService;

import java.util.Locale;

public class GetUserDetailsActivity extends BaseActivity 
{
	/**
	 * A service object which will provide all the user details
	 */
	private UserService userServices;
	
	/**
	 * A text view where application version and debug information will be displayed
	 */
	private TextView appInfoField;
	
	/**
	 * Used to display the Offline mode dialog when the mobile device is not able to connect to the server
	 */
	private boolean askForOfflineMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login_layout);
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		// Keeps the screen on while login runs; the flag is OR-ed in so that flags already set on
		// the window are kept.
		layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		getWindow().setAttributes(layoutParams);

		Bundle bundle = this.getIntent().getExtras();
		// Without this extra, offlineMode keeps whatever value it already had.
		if (bundle != null && bundle.containsKey("offlineMode"))
		{
			offlineMode = bundle.getBoolean("offlineMode");
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Looked up only after the content view is set; refreshFields leaves the text alone while
		// this is null.
		appInfoField = (TextView) this.findViewById(R.id.text3);
	}

	@Override
	protected void onResume() 
	{
		super.onResume();

		// init must run before loginUser so that a fresh UserService exists for getAuthDetails.
		init();
		refreshFields();
		// A dialog that could not be shown earlier is shown now instead of logging in; otherwise
		// every resume starts a new login attempt.
		if(askForOfflineMode)
		{
			askForOfflineModeWhenServerIsDown();
		}
		else
		{
			loginUser();
		}
	}

	@Override
	protected void advanceToNextActivity() 
	{
		Intent intent = new Intent(getBaseContext(), ClientUpdateActivity.class);
		intent.putExtra("offlineMode", this.offlineMode);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
		overridePendingTransition(0, 0);
		// Finishing removes this screen, so pressing back on the next screen does not return here.
		finish();
	}
	
	private void refreshFields() 
	{
		PackageInfo pInfo =  null;

		try 
		{
			if(appInfoField != null)
			{
				pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_META_DATA);

				// Fills the app_version_text format with the version name and version code, using
				// the device locale.
				String appInfoData = String.format(Locale.getDefault(), getString(R.string.app_version_text),
						pInfo.versionName,
						pInfo.versionCode);
				if(BmpConstants.DEBUG_MODE)
				{
					appInfoData = appInfoData + "\n" + "(" + getString(R.string.running_instance) + ")";
				}
				appInfoField.setText(appInfoData);
			}
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			// If the app's own package can't be found, the field keeps its previous text.
			e.printStackTrace();
		}
	}

	/**
	 * Initializes the User Service
	 */
	private void init()
	{
		userServices = new UserService(getBaseContext(), uiHandler)
		{
			@Override
			public void onFailure()
			{
				// Failure with no response: HIDE_WAIT_DIALOG and ENABLE_UI go to uiHandler, then the
				// user is offered offline mode.
				GetUserDetailsActivity.this.uiHandler.sendMessage(Message.obtain(null, UIHandler.HIDE_WAIT_DIALOG));
				GetUserDetailsActivity.this.uiHandler.sendMessage(Message.obtain(null, UIHandler.ENABLE_UI));
				askForOfflineModeWhenServerIsDown();
			}

			@Override
			public void onFailure(UserServiceResponse errorCode) 
			{
				// Only server-side error types offer offline mode; every other type falls through
				// to UserService's own onFailure handling.
				switch (errorCode.getErrorType())
				{
					case SERVER_ERROR:
					case UNKNOWN_SERVER_ERROR:
					{
						GetUserDetailsActivity.this.uiHandler.sendMessage(Message.obtain(null, UIHandler.HIDE_WAIT_DIALOG));
						GetUserDetailsActivity.this.uiHandler.sendMessage(Message.obtain(null, UIHandler.ENABLE_UI));
						askForOfflineModeWhenServerIsDown();
					}
					break;

					default:
					{
						super.onFailure(errorCode);
					}
				}

			}
		};
	}

	private void loginUser() 
	{
		// Online, a wait dialog is shown and the result arrives later through uiHandler.
		if(!offlineMode)
		{
			this.showDialog("WAIT", R.string.login, R.string.please_wait);
			userServices.getAuthDetails();
		}
		else
		{
			// Offline, no request is made. If either stored value is null or the check fails,
			// SHOW_ERROR_DIALOG carries the error title and message string ids as arg1 and arg2.
			UserModel userModel = ApplicationController.getInstance().getUserModel();
			String userPassword = BIAuthentificationUserPreferences.getInstance().getUserPassword(getBaseContext());
			if(userModel != null && userPassword != null)
			{
				if(userModel.getUsername().equalsIgnoreCase("offline_user") && userPassword.equals("PASSWORD_PLACEHOLDER"))
				{
					// An arg1 of 0 is what processUntreatedMessage needs in order to proceed.
					uiHandler.sendMessage(Message.obtain(null, 104, 0, 0));
				}
				else
				{
					uiHandler.sendMessage(Message.obtain(null, UIHandler.SHOW_ERROR_DIALOG, R.string.general_error, R.string.get_user_details_view_service_error));
				}
			}
			else
			{
				uiHandler.sendMessage(Message.obtain(null, UIHandler.SHOW_ERROR_DIALOG, R.string.general_error, R.string.get_user_details_view_service_error));
			}
		}
	}

	@Override
	public void onBackPressed() 
	{
		// From API 16, finishAffinity also closes the activities below this one in the task; older
		// versions only finish this one.
		if(android.os.Build.VERSION.SDK_INT >= 16)
		{
			this.finishAffinity();
		}
		else
		{
			this.finish();
		}
	}

	@Override
	protected void processUntreatedMessage(Message msg) 
	{
		switch (msg.what) 
		{
			case 104:
			{
				// A 104 message whose arg1 is 1 is ignored here.
				if(msg.arg1 != 1)
				{
					UserModel userModel = ApplicationController.getInstance().getUserModel();
					Gson gson= new Gson();
					// The key values are held as a JSON string. If parsing gives null, the
					// preferences are left unchanged, but the flow still advances.
					UserKeyValues userKeyValues = gson.fromJson(userModel.getKeyvalues(), UserKeyValues.class);
					if(userKeyValues != null)
					{
						UserPreferences.getInstance().setConfigurationID(GetUserDetailsActivity.this, userKeyValues.businessUnitTagID);
						UserPreferences.getInstance().setGlobalChatStatus(GetUserDetailsActivity.this, userKeyValues.chatAlwaysEnabled);
						// Only the identifier is set on the default home city.
						UserPreferences.getInstance().setDefaultHomeCity(GetUserDetailsActivity.this, new CityModel.Builder().identifier(userKeyValues.homeCityID).build());
					}

					advanceToNextActivity();
				}
			}
			break;

			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			case CHANGE_PASSWORD:
			{
			}
			break;

			default:
				super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private final int CHANGE_PASSWORD = 1;
	
	private void askForOfflineModeWhenServerIsDown()
	{
		// When fragments can't be committed, the dialog is deferred by setting askForOfflineMode,
		// and onResume shows it later.
		if(!this.isSafeToCommitFragment())
		{
			this.askForOfflineMode = true;
		}
		else
		{
			this.askForOfflineMode = false;
			// An earlier confirmation dialog with the same tag is removed in the same transaction,
			// so only one is on screen.
			Fragment prev = this.getSupportFragmentManager().findFragmentByTag(BmpConstants.DialogType.CONFIRMATION.toString());
	        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
	        if (prev != null) 
	        {
	            ft.remove(prev);
	        }
	        ConfirmationDialog confirmationDialog = ConfirmationDialog.newInstance(getString(R.string.server_error),
					  getString(R.string.no_internet_connection_dialog_message),
					  android.R.drawable.ic_dialog_info,
					  R.string.yes,
					  R.string.try_again);

	        
	        
	        confirmationDialog.show(ft, BmpConstants.DialogType.CONFIRMATION.toString());
	        confirmationDialog.setOnClickListener(new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// The negative button retries online, and any other button switches to offline
					// mode; either way loginUser runs again.
					if(which == DialogInterface.BUTTON_NEGATIVE)
					{
						offlineMode = false;
					}
					else
					{
						offlineMode = true;
					}
					
					loginUser();
				}
			});
		}
	}
	
	
}
