/*
 * Serves as the first startup screen: it records the screen size, decides whether a user is
 * already stored, makes sure storage permissions are granted, and routes onward. A stored user
 * also triggers an internet check, whose dialog can switch to offline mode. advanceToNextActivity
 * goes to HomeScreenActivity when offline and to GetAzureInfoActivity otherwise, clearing the
 * task. A denied permission leads to a dialog that asks again, opens the app's settings page, or
 * closes the screen; returning from settings re-runs the same check through onActivityResult.
 */
package dk.alririo.tripadvisor.startup.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import dk.alririo.bmp.biauthentication.models.UserModel;
import dk.alririo.bmp.bicore.BIController;
import dk.alririo.bmp.bicore.BmpConstants;
import dk.alririo.bmp.bicore.dialogs.ConfirmationDialog;
import dk.alririo.tripadvisor.ApplicationController;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.activities.BaseActivity;
import dk.alririo.tripadvisor.home.activities.HomeScreenActivity;
import dk.alririo.tripadvisor.utils.Utils;

public class SplashScreenActivity extends BaseActivity implements BIController
{
	/**
	 * Set once in onCreate; it decides whether the internet check runs before moving on.
	 */
	protected boolean isUserLogged = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen_layout);

		// get the dimensions of the screen
		int[] screenDimensions = Utils.getScreenDimensions(this);
		// Index 0 of the returned array is taken as the width and index 1 as the height.
		SCREEN_WIDTH = screenDimensions[0];
		SCREEN_HEIGHT = screenDimensions[1];

		// the user counts as logged in when a stored user with a username exists
		UserModel userModel = ApplicationController.getInstance().getUserModel();
		isUserLogged = (userModel != null) && !TextUtils.isEmpty(userModel.getUsername());
		checkStoragePermissionAndAdvanceToNextActivity();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(requestCode == PERMISSION_SETTINGS_REQ_CODE)
		{
			checkStoragePermissionAndAdvanceToNextActivity();
		}
	}
	
	/**
	 * Request code for the runtime permission prompt, matched in onRequestPermissionsResult.
	 */
	private static final int MY_PERMISSIONS_REQUEST = 1;
	
	/**
	 * Request code for the settings page; any result with this code starts a fresh permission
	 * check, whatever the resultCode.
	 */
	private static final int PERMISSION_SETTINGS_REQ_CODE = 45;
	/**
	 * Checks for WRITE_EXTERNAL_STORAGE and READ_EXTERNAL_STORAGE permissions needed by the application
	 */
	private void checkStoragePermissionAndAdvanceToNextActivity()
	{
		// Runtime permissions exist from Android 6.0 (M); older versions grant them at install
		// time, so the check is skipped there.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M )
		{
			// first check if the permission is already granted
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
			{
				// Both permissions are requested even if only one is missing; the answer arrives
				// in onRequestPermissionsResult.
				requestPermissions( new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE },
									MY_PERMISSIONS_REQUEST);
			}
			else
			{
				if(isUserLogged)
				{
					checkInternetConnection();
				}
				else
				{
					advanceToNextActivity();
				}
			}
		}
		else
		{
			if(isUserLogged)
			{
				checkInternetConnection();
			}
			else
			{
				advanceToNextActivity();
			}
		}
	}
	
	private void checkInternetConnection()
	{
		// Reached only for a stored user; with no connection, the dialog offers the Wi-Fi settings
		// or offline mode.
		if(!dk.alririo.bmp.bicore.utils.Utils.getInstance().getInternetConnection(this))
		{
			Fragment prev = getSupportFragmentManager().findFragmentByTag(BmpConstants.DialogType.CONFIRMATION.toString());
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			if (prev != null)
			{
				ft.remove(prev);
			}
			ConfirmationDialog confirmationDialog = ConfirmationDialog.newInstance(getString(R.string.internet_connection_title), getString(R.string.no_internet_connection_dialog_message));
			confirmationDialog.show(ft, BmpConstants.DialogType.CONFIRMATION.toString());
			confirmationDialog.setOnClickListener(new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					if(which == DialogInterface.BUTTON_NEGATIVE)
					{
						Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						startActivityForResult(intent, PERMISSION_SETTINGS_REQ_CODE);
					}
					else
					{
						// Choosing offline sets offlineMode, so advanceToNextActivity picks
						// HomeScreenActivity.
						offlineMode = true;
						advanceToNextActivity();
					}
				}
			});
		}
		else
		{
			// With a connection, offlineMode keeps its current value, and that value decides the
			// target screen.
			advanceToNextActivity();
		}
	}
	
	@Override
	protected void advanceToNextActivity()
	{
		Intent intent;
		if (offlineMode)
		{
			intent = new Intent(getBaseContext(), HomeScreenActivity.class);
		}
		else
		{
			intent = new Intent(getBaseContext(), GetAzureInfoActivity.class);
		}
		intent.putExtra("offlineMode", offlineMode);
		// NEW_TASK with CLEAR_TASK makes the next screen the root of a fresh task, so back cannot
		// return to the splash screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode)
		{
			case MY_PERMISSIONS_REQUEST:
			{
				// An interrupted request delivers empty arrays, so the length check treats it as a
				// denial; both permissions must be granted, in the order they were requested.
				if(grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)
				{
					if(isUserLogged)
					{
						checkInternetConnection();
					}
					else
					{
						advanceToNextActivity();
					}
				}
				else
				{
					displayMandatoryStoragePermissionDialog();
				}
			}
			break;
			default:
				break;
		}
	}
	
	private void displayMandatoryStoragePermissionDialog()
	{
		Resources res = getResources();
		
		// After a denial, shouldShowRequestPermissionRationale returns false once the user has
		// chosen not to be asked again, and then only the settings page can grant the permission.
		// The value is captured before the dialog opens.
		final boolean permanentlyDeniedStoragePermission = !ActivityCompat.shouldShowRequestPermissionRationale(SplashScreenActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.general_error))
				.setMessage(getString(R.string.storage_permission_mandatory))
				.setIcon(res.getDrawable(android.R.drawable.ic_dialog_alert))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.btn_title_yes), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						if(permanentlyDeniedStoragePermission)
						{
							Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							Uri uri = Uri.fromParts("package", getPackageName(), null);
							intent.setData(uri);
							// The result is awaited under PERMISSION_SETTINGS_REQ_CODE, after
							// which onActivityResult checks the permissions again.
							startActivityForResult(intent, PERMISSION_SETTINGS_REQ_CODE);
						}
						else
						{
							checkStoragePermissionAndAdvanceToNextActivity();
						}
					}
				})
				.setNegativeButton(getString(R.string.btn_title_no), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialogInterface, int i)
					{
						// No closes the splash screen without moving on to any next screen.
						finish();
					}
				})
				.show();
	}
}
