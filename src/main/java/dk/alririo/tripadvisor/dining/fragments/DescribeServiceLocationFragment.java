/*
 * Lets the user write a description for a chosen service and save it as a dining in the current
 * city. The right button copies the text into the service model taken from the arguments and runs
 * SaveDiningTask. The subscriber then sends operation 32 and either passes the saved dining on as
 * operation 166 or reports the error as operation 30. Any running save is unsubscribed when the
 * view is destroyed.
 */
package dk.alririo.tripadvisor.dining.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import dk.alririo.common.fragments.BaseFragment;
import dk.alririo.common.rx.DefaultSingleSubscriber;
import dk.alririo.tasks.SaveDiningTask;
import dk.alririo.tripadvisor.ApplicationController;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.models.DiningModel;
import dk.alririo.tripadvisor.models.ServiceModel;

public class DescribeServiceLocationFragment extends BaseFragment implements View.OnClickListener
{
	private EditText editText;

	private SaveDiningTask saveDiningTask;

	private ServiceModel model;

	public static DescribeServiceLocationFragment newInstance(final ServiceModel model)
	{
		DescribeServiceLocationFragment fragment = new DescribeServiceLocationFragment();

		Bundle args = new Bundle();
		args.putParcelable("data", model);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_describe_service, container, false);

		editText = (EditText) view.findViewById(R.id.editText);
		TextView rightButton = (TextView) view.findViewById(R.id.rightButton);
		rightButton.setText(R.string.add_place);
		rightButton.setOnClickListener(this);
		rightButton.setVisibility(View.VISIBLE);

		if (getArguments() != null)
			model = getArguments().getParcelable("data");

		return view;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		if (saveDiningTask != null)
			saveDiningTask.unsubscribe();
	}

	@Override
	public void onClick(final View view)
	{
		switch (view.getId())
		{
		case R.id.rightButton:
			// The description is written into the same model object that is then saved.
			model.setDescription(editText.getText().toString());
			saveService(model);
			break;
		}
	}

	/**
	 * Saves the described service for the current city
	 *
	 * @param serviceModel .
	 */
	private void saveService(final ServiceModel serviceModel)
	{
		// Operation 31 is sent before every save, and both result paths send 32 afterwards.
		getActivityController().acceptOperation(31);
		// The task is built only once, with the city id and model from the first save. Later saves
		// unsubscribe the previous run and execute that same task again.
		if (saveDiningTask != null)
			saveDiningTask.unsubscribe();
		else
			saveDiningTask = new SaveDiningTask(getContext(), ApplicationController
					.getInstance().getCurrentCityId(), serviceModel);

		saveDiningTask.execute(new SaveDiningSubscriber());
	}

	private void onServiceSaved(final DiningModel value)
	{
		getActivityController().acceptOperation(32);
		getActivityController().acceptOperation(166, value);
	}

	private void onServiceSaveError(final @NonNull Throwable error)
	{
		getActivityController().acceptOperation(32);
		// The array holds the server error text followed by the exception's message, and that
		// message may be null.
		getActivityController().acceptOperation(30, new String[]{getString(R.string.server_error), error.getMessage()});
	}

	private final class SaveDiningSubscriber extends DefaultSingleSubscriber<DiningModel>
	{
		@Override
		public void onError(final @NonNull Throwable error)
		{
			onServiceSaveError(error);
		}

		@Override
		public void onSuccess(final DiningModel value)
		{
			onServiceSaved(value);
		}
	}
}
