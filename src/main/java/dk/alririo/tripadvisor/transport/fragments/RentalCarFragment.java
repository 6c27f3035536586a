/*
 * Rental car page built on AbstractServiceFragment, used both as a tab without its toolbar and as
 * a standalone detail page. The factories store the toolbar flag under "mode_key", and onCreate
 * reads it before onCreateView either hides the toolbar or sets its title. Two tasks fetch data
 * for the base class: the active rental for the current city, and the list of other rentals for
 * the city id from ApplicationController. They report back through onActiveServiceLoaded and
 * onOtherServicesLoaded. Each load calls acceptOperation(31) first, errors call
 * acceptOperation(32) directly, and both tasks are unsubscribed when the view is destroyed.
 */
package dk.alririo.tripadvisor.transport.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dk.alririo.common.rx.DefaultSingleSubscriber;
import dk.alririo.common.widgets.CusFontTextView;
import dk.alririo.data.reviews.EntityType;
import dk.alririo.tasks.GetActiveCarRentalTask;
import dk.alririo.tasks.GetCityCarRentalsTask;
import dk.alririo.tripadvisor.ApplicationController;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.models.CarRentalModel;
import dk.alririo.tripadvisor.models.ServiceModel;
import dk.alririo.tripadvisor.service.fragments.AbstractServiceFragment;

import java.util.List;

/**
 * {@link AbstractServiceFragment} implementation for RentalCar
 * <p/>
 * Please use {@link #newInstance(boolean)}, {@link #newInstance(boolean, CarRentalModel, boolean)}
 * to start this fragment
 */
public class RentalCarFragment extends AbstractServiceFragment {

    private boolean hideToolbar = false;

    private GetActiveCarRentalTask getRentalCarTask;

    private GetCityCarRentalsTask getCityRentalCarsTask;

    public static RentalCarFragment newInstance(boolean hideToolbar) {
        RentalCarFragment fragment = new RentalCarFragment();
        Bundle args = new Bundle();
        // This factory leaves out the "data" and "SHOW_OTHER_SERVICES" arguments that the other
        // factory sets.
        args.putBoolean("mode_key", hideToolbar);
        fragment.setArguments(args);
        return fragment;
    }

    public static RentalCarFragment newInstance(boolean hideToolbar, CarRentalModel carRentalModel,
                                                boolean showOtherServices) {
        RentalCarFragment fragment = new RentalCarFragment();
        Bundle args = new Bundle();
        // The model is stored as a Parcelable, so it travels with the fragment arguments.
        args.putParcelable("data", carRentalModel);
        args.putBoolean("mode_key", hideToolbar);
        args.putBoolean("SHOW_OTHER_SERVICES", showOtherServices);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Read here so the flag is ready before onCreateView; without arguments it stays false
            // and the toolbar is shown.
            hideToolbar = getArguments().getBoolean("mode_key");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Relies on the layout inflated by the base class containing both the toolbar and
        // titleField views.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (hideToolbar) {
            view.findViewById(R.id.toolbar).setVisibility(View.GONE);
        } else {
            CusFontTextView titleField = (CusFontTextView) view.findViewById(R.id.titleField);
            titleField.setText(R.string.transport_label);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Either task may still be null if its load never ran.
        if (getRentalCarTask != null) {
            getRentalCarTask.unsubscribe();
        }

        if (getCityRentalCarsTask != null) {
            getCityRentalCarsTask.unsubscribe();
        }
    }

    @Override
    protected EntityType getEntityType() {
        return EntityType.CAR_RENTAL;
    }

    @Override
    protected String getEntityName() {
        return getString(R.string.car_rental_details_title);
    }

    @Override
    protected String getOtherServicesLabel() {
        return getString(R.string.other_rentals);
    }

    @Override
    protected String getServiceLabel() {
        return getString(R.string.car_rental);
    }

    @Override
    protected void loadActiveService() {
        // Success hands the model to onActiveServiceLoaded; on error, this fragment itself calls
        // acceptOperation(32).
        getActivityController().acceptOperation(31);

        // The task is created on each load with the current city; any earlier subscription is
        // dropped before running again.
        if (getRentalCarTask != null) {
            getRentalCarTask.unsubscribe();
        }
        getRentalCarTask = new GetActiveCarRentalTask(getContext(),
                getResources().getInteger(R.integer.privateCatalogFeatureId),
                currentCity != null ? currentCity.getIdentifier() : -1);
        getRentalCarTask.execute(new GetActiveRentalCarSubscriber());
    }

    @Override
    protected void loadOtherServices() {
        getActivityController().acceptOperation(31);

        // Unlike loadActiveService, this takes the city id from ApplicationController rather than
        // from the currentCity field.
        long currentCityId = ApplicationController.getInstance().getCurrentCityId();
        if (getCityRentalCarsTask != null) {
            // Dropping the previous subscription keeps an earlier list from arriving after a newer
            // request.
            getCityRentalCarsTask.unsubscribe();
        }
        getCityRentalCarsTask = new GetCityCarRentalsTask(getContext(), currentCityId);
        getCityRentalCarsTask.execute(new GetCityRentalCarsSubscriber());
    }

    /**
     * {@link DefaultSingleSubscriber} implementation to receive {@link List} of {@link ServiceModel}
     */
    private final class GetCityRentalCarsSubscriber
            extends DefaultSingleSubscriber<List<ServiceModel>> {

        @Override
        public void onError(@NonNull Throwable error) {
            super.onError(error);

            // Only the closing operation is issued on error; onOtherServicesLoaded is not called,
            // so the base class receives no list.
            getActivityController().acceptOperation(32);
        }

        @Override
        public void onSuccess(List<ServiceModel> value) {
            onOtherServicesLoaded(value);
        }
    }

    /**
     * {@link DefaultSingleSubscriber} implementation to receive {@link ServiceModel}
     */
    private final class GetActiveRentalCarSubscriber extends DefaultSingleSubscriber<ServiceModel> {
        @Override
        public void onError(@NonNull Throwable error) {
            super.onError(error);

            // As with the list subscriber, an error skips onActiveServiceLoaded and only calls
            // acceptOperation(32).
            getActivityController().acceptOperation(32);
        }

        @Override
        public void onSuccess(ServiceModel value) {
            onActiveServiceLoaded(value);
        }
    }
}
