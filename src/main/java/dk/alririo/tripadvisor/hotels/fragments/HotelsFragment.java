/*
 * Hotel version of the generic service fragment, which supplies the hotel title, labels and entity
 * type and loads its two data sets. loadActiveService fetches the active hotel for the current
 * city, and loadOtherServices fetches the city's hotel list. Their subscribers pass results to
 * onActiveServiceLoaded and onOtherServicesLoaded in the base class. Each load sends operation
 * code 31 first and 32 on failure, and onDestroyView cancels both tasks.
 */
package dk.alririo.tripadvisor.hotels.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dk.alririo.common.rx.DefaultSingleSubscriber;
import dk.alririo.common.widgets.CusFontTextView;
import dk.alririo.data.reviews.EntityType;
import dk.alririo.tasks.GetActiveHotelTask;
import dk.alririo.tasks.GetCityHotelsTask;
import dk.alririo.tripadvisor.ApplicationController;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.models.HotelModel;
import dk.alririo.tripadvisor.models.ServiceModel;
import dk.alririo.tripadvisor.service.fragments.AbstractServiceFragment;

import java.util.List;

public class HotelsFragment extends AbstractServiceFragment {


    private GetCityHotelsTask getCityHotelsTask;
    private GetActiveHotelTask getHotelTask;

    /**
     * Builds a fragment with an empty argument bundle and no preselected hotel.
     */
    public static HotelsFragment newInstance() {
        HotelsFragment fragment = new HotelsFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the hotel under "data" and the flag under "SHOW_OTHER_SERVICES".
     */
    public static HotelsFragment newInstance(HotelModel hotelModel, boolean showOtherServices) {
        HotelsFragment fragment = new HotelsFragment();

        Bundle args = new Bundle();
        args.putParcelable("data", hotelModel);
        args.putBoolean("SHOW_OTHER_SERVICES", showOtherServices);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The base layout must hold a CusFontTextView with id titleField, or this cast or call
        // fails.
        CusFontTextView textView = (CusFontTextView) view.findViewById(R.id.titleField);
        textView.setText(R.string.hotel_label);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Both tasks may still be running, so each is cancelled only if it was ever created.
        super.onDestroyView();
        if (getHotelTask != null) {
            getHotelTask.unsubscribe();
        }

        if (getCityHotelsTask != null) {
            getCityHotelsTask.unsubscribe();
        }
    }

    @Override
    protected EntityType getEntityType() {
        return EntityType.HOTEL;
    }

    @Override
    protected String getEntityName() {
        return getString(R.string.hotel_details_title);
    }

    @Override
    protected String getOtherServicesLabel() {
        return getString(R.string.other_hotels);
    }

    @Override
    protected String getServiceLabel() {
        return getString(R.string.hotel);
    }

    @Override
    protected void loadActiveService() {
        getActivityController().acceptOperation(31);
        // A new task is built on each load with the current city. An earlier task's subscription
        // is cancelled first.
        if (getHotelTask != null) {
            getHotelTask.unsubscribe();
        }
        // The city id comes from the currentCity field, with -1 when it is null. The feature id
        // comes from an integer resource.
        getHotelTask = new GetActiveHotelTask(getContext(),
                getResources().getInteger(R.integer.privateCatalogFeatureId),
                currentCity != null ? currentCity.getIdentifier() : -1L);

        getHotelTask.execute(new GetActiveHotelSubscriber());
    }

    @Override
    protected void loadOtherServices() {
        getActivityController().acceptOperation(31);
        // Unlike the active-hotel load, this one reads the city id straight from
        // ApplicationController.
        final long currentCityId = ApplicationController.getInstance().getCurrentCityId();
        // A new task is built on each load with the current city id.
        if (getCityHotelsTask != null) {
            getCityHotelsTask.unsubscribe();
        }
        getCityHotelsTask = new GetCityHotelsTask(getContext(), currentCityId);

        getCityHotelsTask.execute(new GetCityHotelsSubscriber());
    }

    /**
     * On error it only sends operation code 32, so the hotel list keeps whatever it held before.
     */
    private final class GetCityHotelsSubscriber extends DefaultSingleSubscriber<List<ServiceModel>> {
        @Override
        public void onError(@NonNull Throwable error) {
            super.onError(error);
            getActivityController().acceptOperation(32);
        }

        @Override
        public void onSuccess(List<ServiceModel> value) {
            onOtherServicesLoaded(value);
        }
    }

    /**
     * Passes the active hotel to the base class, and on error only sends operation code 32.
     */
    private final class GetActiveHotelSubscriber extends DefaultSingleSubscriber<ServiceModel> {

        @Override
        public void onError(@NonNull Throwable error) {
            super.onError(error);
            getActivityController().acceptOperation(32);
        }

        @Override
        public void onSuccess(ServiceModel value) {
            onActiveServiceLoaded(value);
        }
    }
}
