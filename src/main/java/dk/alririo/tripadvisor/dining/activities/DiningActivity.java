/*
 * Supplies the dining-specific parts of the generic service activity. These are the fragment to
 * show, either without a dining or with a chosen dining and a flag for listing other services, and
 * the transaction id. When a fragment sends operation 220, it also opens the review screen.
 */
package dk.alririo.tripadvisor.dining.activities;

import android.content.Intent;
import android.os.Parcelable;

import dk.alririo.tripadvisor.dining.fragments.DiningFragment;
import dk.alririo.tripadvisor.models.DiningModel;
import dk.alririo.tripadvisor.profile.activities.AddReviewActivity;
import dk.alririo.tripadvisor.service.activities.AbstractServiceActivity;
import dk.alririo.tripadvisor.service.fragments.AbstractServiceFragment;

public class DiningActivity extends AbstractServiceActivity<DiningModel>
{
	@Override
	protected AbstractServiceFragment getServiceFragment()
	{
		return DiningFragment.newInstance();
	}

	@Override
	protected AbstractServiceFragment getServiceFragment(final DiningModel currentService, final boolean showOtherServices)
	{
		return DiningFragment.newInstance(currentService, showOtherServices);
	}

	@Override
	protected String getTransactionId()
	{
		return "DiningDetails";
	}

	@Override
	public void acceptOperation(int operation, final Parcelable data)
	{
		switch (operation)
		{
		case 220:
			Intent settingsIntent = new Intent(this, AddReviewActivity.class);
			settingsIntent.putExtra("data", data);
			// Uses request code 166, the same code AddDiningActivity uses for its review screen;
			// this class does not override onActivityResult.
			startActivityForResult(settingsIntent, 166);
			break;
		default:
			super.acceptOperation(operation, data);
			break;
		}
	}
}
