/*
 * Shows a session-expired confirmation dialog over the splash layout as soon as the activity is
 * created. One button sends the user back to AzureLoginActivity at the top of a cleared task. The
 * negative button closes this task's activities through finishAffinity.
 */
package dk.alririo.tripadvisor.startup.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import dk.alririo.bmp.bicore.BmpConstants;
import dk.alririo.bmp.bicore.dialogs.ConfirmationDialog;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.activities.BaseActivity;

public class SessionExpiredActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen_layout);
		// A leftover dialog with the confirmation tag is removed in the same transaction, so
		// recreating the activity does not stack two dialogs.
		Fragment prev = getSupportFragmentManager().findFragmentByTag(BmpConstants.DialogType.CONFIRMATION.toString());
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (prev != null)
		{
			ft.remove(prev);
		}
		ConfirmationDialog confirmationDialog = ConfirmationDialog.newInstance(getString(R.string.session_expired_dialog_title),
																			   getString(R.string.session_expired_dialog_message),
																			   android.R.drawable.ic_dialog_info,
																			   R.string.try_again,
																			   R.string.btn_title_exit);

		confirmationDialog.show(ft, BmpConstants.DialogType.CONFIRMATION.toString());
		confirmationDialog.setOnClickListener(new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (which == DialogInterface.BUTTON_NEGATIVE)
				{
					finishAffinity();
				}
				else
				{
					advanceToNextActivity();
				}
			}
		});
	}

	@Override
	protected void advanceToNextActivity()
	{
		Intent intent = new Intent(getBaseContext(), AzureLoginActivity.class);
		// CLEAR_TOP together with NEW_TASK removes any activities above an existing login screen;
		// finish then closes this one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION
						| Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		overridePendingTransition(0, 0);
		finish();
	}
}
