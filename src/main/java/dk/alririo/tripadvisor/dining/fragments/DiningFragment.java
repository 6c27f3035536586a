/*
 * The dining version of the generic service details fragment. It sets the dining title, entity
 * type and labels, and loads the other dinings in the current city. Without a current dining it
 * shows a text button that sends operation 163; with one, it shows an image button that sends a
 * web search for that dining. Loading the active service always reports null. The other dinings
 * come from GetCityDiningsTask, and its result goes to onOtherServicesLoaded.
 */
package dk.alririo.tripadvisor.dining.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dk.alririo.common.rx.DefaultSingleSubscriber;
import dk.alririo.common.widgets.CusFontTextView;
import dk.alririo.data.reviews.EntityType;
import dk.alririo.tasks.GetCityDiningsTask;
import dk.alririo.tripadvisor.ApplicationController;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.models.DiningModel;
import dk.alririo.tripadvisor.models.ServiceModel;
import dk.alririo.tripadvisor.service.fragments.AbstractServiceFragment;

import java.util.List;

public class DiningFragment extends AbstractServiceFragment<DiningModel>
{
	private GetCityDiningsTask getCityDiningsTask;

	public static DiningFragment newInstance()
	{
		DiningFragment fragment = new DiningFragment();

		Bundle args = new Bundle();
		fragment.setArguments(args);

		return fragment;
	}

	public static DiningFragment newInstance(final DiningModel dining, final boolean showOtherServices)
	{
		DiningFragment fragment = new DiningFragment();

		Bundle args = new Bundle();
		args.putParcelable("data", dining);
		args.putBoolean("SHOW_OTHER_SERVICES", showOtherServices);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		View view = super.onCreateView(inflater, container, savedInstanceState);

		CusFontTextView titleField = (CusFontTextView) view.findViewById(R.id.titleField);
		titleField.setText(R.string.dining_label);

		// The two right buttons exclude each other: the text button shows when no dining is
		// current, and the image button shows when one is.
		if (currentService == null)
		{
			view.findViewById(R.id.rightButton).setVisibility(View.VISIBLE);
			view.findViewById(R.id.rightButton).setOnClickListener(this);
		}
		else
		{
			view.findViewById(R.id.rightImageButton).setVisibility(View.VISIBLE);
			view.findViewById(R.id.rightImageButton).setOnClickListener(this);
		}

		return view;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		if (getCityDiningsTask != null)
			getCityDiningsTask.unsubscribe();
	}

	@Override
	public void onClick(final View view)
	{
		switch (view.getId())
		{
		case R.id.rightButton:
			getActivityController().acceptOperation(163);
			break;
		case R.id.rightImageButton:
			// The query joins the dining name, the word restaurant and the current city name. For
			// example, name Blue Cafe in city Aarhus gives Blue%20Cafe+restaurant+Aarhus.
			String searchUrl = String.format("https://www.google.ro/#q=%1$s+%2$s+%3$s", Uri.encode(currentService.getName()), "restaurant", Uri.encode(ApplicationController.getInstance().getCurrentCity().getName()));
			// The activity receives the search URL and the dining name as a two-element array.
			getActivityController().acceptOperation(167, new String[]{searchUrl, currentService.getName()});
			break;
		default:
			super.onClick(view);
			break;
		}
	}

	/**
	 * Performs the given action
	 *
	 * @param type .
	 */
	@Override
	public void performAction(final int type)
	{
		switch (type)
		{
		// Action 15 reloads the other dinings; every other action goes to the parent.
		case 15:
			loadOtherServices();
			break;
		default:
			super.performAction(type);
			break;
		}
	}

	@Override
	protected boolean canHaveBookings()
	{
		// Dinings never offer bookings.
		return false;
	}

	@Override
	protected EntityType getEntityType()
	{
		return EntityType.RESTAURANT;
	}

	@Override
	protected String getEntityName()
	{
		return getString(R.string.dining_details_title);
	}

	@Override
	protected String getOtherServicesLabel()
	{
		return getString(R.string.other_dinings);
	}

	@Override
	protected String getServiceLabel()
	{
		return getString(R.string.dining);
	}

	@Override
	protected void loadActiveService()
	{
		// No separate load is done for the active dining; null is reported straight away.
		onActiveServiceLoaded(null);
	}

	/**
	 * Load other services from the current city
	 */
	@Override
	protected void loadOtherServices()
	{
		getActivityController().acceptOperation(31);
		long cityId = ApplicationController.getInstance().getCurrentCityId();
		// Each load unsubscribes the previous run and creates a new task with the city id
		// current at that load.
		if (getCityDiningsTask != null)
			getCityDiningsTask.unsubscribe();
		getCityDiningsTask = new GetCityDiningsTask(getContext(), cityId);

		getCityDiningsTask.execute(new GetDiningSubscriber());
	}

	/**
	 * Subscriber for getting entity dining list task
	 */
	private final class GetDiningSubscriber extends DefaultSingleSubscriber<List<ServiceModel>>
	{

		@Override
		public void onError(final @NonNull Throwable error)
		{
			// On error only operation 32 is sent, and onOtherServicesLoaded is not called.
			super.onError(error);
			getActivityController().acceptOperation(32);
		}

		@Override
		public void onSuccess(final List<ServiceModel> value)
		{
			// The success path passes the list straight to the parent and sends no operation 32
			// here.
			onOtherServicesLoaded(value);
		}
	}
}
