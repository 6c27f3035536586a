/*
 * Collects an email address, saves it, and runs GetAzureInfoTask to fetch the Azure client id,
 * authority and resource id, which are stored in UserPreferences before moving on to
 * AzureLoginActivity. The continue button and the keyboard's Done action both lead into
 * getAzureInfo. The task reports back through GetAzureInfoSubscriber to onAzureInfoReceived or
 * onAzureInfoError. A stored non-empty authority makes onCreate skip straight to the login screen,
 * so the lookup normally has to succeed only once. One task instance is reused across attempts and
 * is unsubscribed in onDestroy.
 */
package dk.alririo.tripadvisor.startup.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import dk.alririo.bmp.bicore.log.LogsHandler;
import dk.alririo.common.rx.DefaultSingleSubscriber;
import dk.alririo.tasks.GetAzureInfoTask;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.activities.BaseActivity;
import dk.alririo.tripadvisor.models.AzureInfoModel;
import dk.alririo.tripadvisor.preferences.UserPreferences;

public class GetAzureInfoActivity extends BaseActivity implements View.OnClickListener
{
	@BindView(R.id.emailEditText)
	EditText emailEditText;

	@BindView(R.id.continueButton)
	View continueButton;

	/**
	 * ButterKnife unbinder
	 */
	private Unbinder unbinder;

	/**
	 * Created on the first lookup and reused after that; it stays null until then, which onDestroy
	 * checks for.
	 */
	private GetAzureInfoTask getAzureInfoTask;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_azure_info_layout);
		unbinder = ButterKnife.bind(this);
		continueButton.setOnClickListener(this);

		if (emailEditText != null)
		{
			emailEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
			{
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
				{
					boolean enterKey = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
					boolean handled = enterKey;
					// The Done action, or the down event of a hardware Enter key, triggers the lookup
					// once, and the event is then reported as handled.
					if (actionId == EditorInfo.IME_ACTION_DONE || (enterKey && event.getAction() == KeyEvent.ACTION_DOWN))
					{
						getAzureInfo();
						handled = true;
					}
					return handled;
				}
			});
		}
		
		// check if the azure info has already been retrieved
		String azureAuthority = UserPreferences.getInstance().getAzureAuthority(this);
		// An empty or missing authority means no successful lookup has been stored yet, so the
		// form stays on screen.
		if(!TextUtils.isEmpty(azureAuthority))
		{
			advanceToNextActivity();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		if (this.unbinder != null)
		{
			this.unbinder.unbind();
		}

		// Unsubscribes any pending lookup as the activity is destroyed; the field is still null if
		// no lookup was ever started.
		if(getAzureInfoTask != null)
		{
			getAzureInfoTask.unsubscribe();
		}
	}

	@Override
	protected void advanceToNextActivity()
	{
		Intent intent = new Intent(getBaseContext(), AzureLoginActivity.class);
		intent.putExtra("offlineMode", false);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
		overridePendingTransition(0, 0);
	}

	private void getAzureInfo()
	{
		// Surrounding whitespace is trimmed, so an input of only spaces counts as empty and shows
		// the mandatory-field error instead of starting a request.
		String email = emailEditText.getText().toString().trim();
		if(TextUtils.isEmpty(email))
		{
			emailEditText.setError(getString(R.string.field_mandatory));
		}
		else
		{
			acceptOperation(31);

			// A repeat attempt reuses the task: its current subscription is dropped first, then
			// the new email is set before the next execute.
			if (getAzureInfoTask != null)
			{
				getAzureInfoTask.unsubscribe();
				getAzureInfoTask.setEmail(email);
			}
			else
			{
				getAzureInfoTask = new GetAzureInfoTask(this, email);
			}
			
			// The email is saved before any result arrives, so it is stored even if the lookup
			// then fails.
			UserPreferences.getInstance().setAzureEmail(this, email);
			getAzureInfoTask.execute(new GetAzureInfoSubscriber());
		}
	}
	
	private void onAzureInfoReceived(AzureInfoModel azureInfoModel)
	{
		UserPreferences userPreferences = UserPreferences.getInstance();
		// All three values come from the response's azureDetails; the authority written here is
		// the value onCreate checks later to skip this screen.
		userPreferences.setAzureClient(this, azureInfoModel.azureDetails.androidClientId);
		userPreferences.setAzureAuthority(this, azureInfoModel.azureDetails.authority);
		userPreferences.setAzureResourceId(this, azureInfoModel.azureDetails.resourceId);
		
		// Called with the same code on both the success and error paths, pairing with the 31
		// issued when the request starts.
		acceptOperation(32);
		advanceToNextActivity();
	}
	
	/**
	 * On failure the screen stays open and the exception message is shown, so the user can edit
	 * the email and try again.
	 */
	private void onAzureInfoError(Throwable error)
	{
		acceptOperation(32);
		showToast(this, error.getMessage(), Toast.LENGTH_SHORT);
	}
	
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.continueButton:
				getAzureInfo();
				break;

				default:
		}
	}
	
	// INNER CLASSES
	
	private final class GetAzureInfoSubscriber extends DefaultSingleSubscriber<AzureInfoModel>
	{
		/**
		 * Logs the message, then hands the error to the enclosing activity's private handler.
		 */
		@Override
		public void onError(@NonNull Throwable error)
		{
			LogsHandler.logErrorMessage(error.getMessage());
			onAzureInfoError(error);
		}
		
		@Override
		public void onSuccess(AzureInfoModel azureInfoModel)
		{
			onAzureInfoReceived(azureInfoModel);
		}
	}
}
