/*
 * Hosts the flow for adding a dining place. It opens on a search fragment and moves to a
 * description fragment when a fragment sends operation 164 with the chosen service. On operation
 * 166 it opens the review screen with the saved result. When that screen returns, this activity
 * reports RESULT_OK to its caller and closes, whatever result code the review screen gave.
 */
package dk.alririo.tripadvisor.dining.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;

import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.activities.AbstractSyncActivity;
import dk.alririo.tripadvisor.dining.fragments.DescribeServiceLocationFragment;
import dk.alririo.tripadvisor.dining.fragments.SearchServiceFragment;
import dk.alririo.tripadvisor.models.ServiceModel;
import dk.alririo.tripadvisor.profile.activities.AddReviewActivity;

public class AddDiningActivity extends AbstractSyncActivity
{
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_layout);
		progressBar = findViewById(R.id.progressBar);
	}

	@Override
	protected void onPostCreate(final Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);

		// Done in onPostCreate, after onCreate has set the layout and progress bar, so the first
		// fragment has a container to go into.
		switchToFragment(SearchServiceFragment.newInstance(), null, false, false);
	}

	@SuppressLint("NewApi")
	@Override
	public void acceptOperation(int operation)
	{
		switch (operation)
		{
		case 28:
			onBackPressed();
			break;
		default:
			super.acceptOperation(operation);
			break;
		}
	}

	@Override
	public void acceptOperation(final int operation, final Parcelable data)
	{
		switch (operation)
		{
		case 164:
			switchToFragment(DescribeServiceLocationFragment.newInstance((ServiceModel) data), null, false, false);
			break;
		case 166:
			Intent settingsIntent = new Intent(this, AddReviewActivity.class);
			settingsIntent.putExtra("data", data);
			startActivityForResult(settingsIntent, 166);
			break;
		default:
			super.acceptOperation(operation, data);
			break;
		}
	}

	@Override
	protected void processUntreatedMessage(Message message)
	{
		switch (message.what)
		{
		case 0:
			// Message 0 is turned into operation 15 and goes through the same acceptOperation path
			// as fragment requests.
			acceptOperation(15);
			break;
		default:
			super.processUntreatedMessage(message);
			break;
		}
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
		case 166:
			// Request 166 is the review screen started above. resultCode is not checked, so a
			// cancelled review also finishes this activity with RESULT_OK.
			setResult(RESULT_OK);
			finish();
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}
}
