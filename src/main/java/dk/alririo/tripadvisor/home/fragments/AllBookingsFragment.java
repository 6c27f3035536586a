/*
 * Lists the user's upcoming bookings with headers, over a background image of the current city.
 * Every onStart, and action 15 through performAction, reloads both the city and the bookings. Each
 * task is kept in a field and reused: its previous subscription is dropped, its parameters are
 * updated, and it runs again. Booking results are copied into visibleBookings, the list the
 * adapter reads, which is then notified. Row clicks go to the inherited handler, because the
 * adapter receives this fragment.
 */
package dk.alririo.tripadvisor.home.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import ca.barrenechea.widget.recyclerview.decoration.DoubleHeaderDecoration;

import dk.alririo.bmp.bicore.log.LogsHandler;
import dk.alririo.common.listUtils.VerticalSpaceItemDecoration;
import dk.alririo.common.rx.DefaultSingleSubscriber;
import dk.alririo.common.widgets.CusFontTextView;
import dk.alririo.tasks.GetCityTask;
import dk.alririo.tasks.GetUpcomingBookingsTask;
import dk.alririo.tripadvisor.ApplicationController;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.home.adapters.UpcomingBookingsAdapter;
import dk.alririo.tripadvisor.models.BookingUIModel;
import dk.alririo.tripadvisor.models.CityModel;
import dk.alririo.tripadvisor.utils.ImageLoadUtils;

import java.util.ArrayList;
import java.util.List;

public class AllBookingsFragment extends AbstractBookingListFragment  {

    /**
     * Shared by reference with the adapter. It must be changed in place, never reassigned, or the
     * adapter would keep showing the old list.
     */
    private List<BookingUIModel> visibleBookings = new ArrayList<>();

    @BindView(R.id.titleField)
    CusFontTextView toolbarTitle;
    @BindView(R.id.bookingsList)
    RecyclerView bookingRecyclerView;
    @BindView(R.id.cityBackgroundImage)
    ImageView cityBackgroundImage;

    /**
     * Kept in a field so a reload can drop the previous run's subscription and reuse the task;
     * onDestroyView unsubscribes it.
     */
    private GetUpcomingBookingsTask getUpcomingBookingsTask;

    private UpcomingBookingsAdapter bookingsAdapter;
    private Unbinder unbinder;
    private GetCityTask getCityTask;

    public static AllBookingsFragment newInstance() {
        AllBookingsFragment fragment = new AllBookingsFragment();

        Bundle extra = new Bundle();
        fragment.setArguments(extra);

        // With a retained instance, the fragment object and its fields (tasks, booking list)
        // survive a configuration change, while onCreateView rebuilds the views and a new adapter
        // over the same list.
        fragment.setRetainInstance(true);

        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.all_bookings_fragment, container, false);
        // The returned Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        toolbarTitle.setText(R.string.all_bookings);

        initList();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so returning to the screen refreshes both the city image and the
        // bookings.
        loadCity();
        loadBookings();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the view fields are null. Pending tasks are unsubscribed as well, because
        // their result handlers write to those views.
        unbinder.unbind();
        if (getCityTask != null) {
            getCityTask.unsubscribe();
        }
        if (getUpcomingBookingsTask != null) {
            getUpcomingBookingsTask.unsubscribe();
        }
    }

    @Override
    public void performAction(int number) {
        super.performAction(number);

        switch (number){
            case 15:
                loadCity();
                loadBookings();
                break;
        }
    }

    private void initList(){
        DoubleHeaderDecoration decor;

        // The adapter receives this fragment as its click handler, along with the shared list; the
        // header decoration reads its headers from the same adapter.
        bookingsAdapter = new UpcomingBookingsAdapter(this, visibleBookings, R.color.mainColor);
        decor = new DoubleHeaderDecoration(bookingsAdapter);

        bookingRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bookingRecyclerView.setAdapter(bookingsAdapter);
        bookingRecyclerView.addItemDecoration(decor);
        bookingRecyclerView.addItemDecoration(new VerticalSpaceItemDecoration(2, false));
    }

    private void loadCity() {
        // The first call creates the task with the catalogue feature id from resources. Later
        // calls unsubscribe the earlier run and only change the city id before executing again.
        long currentCityId = ApplicationController.getInstance().getCurrentCityId();
        if (getCityTask != null) {
            getCityTask.unsubscribe();
            getCityTask.setCityId(currentCityId);
        } else {
            getCityTask = new GetCityTask(getResources().getInteger(R.integer.privateCatalogFeatureId), currentCityId);
        }
        getCityTask.execute(new GetCitySubscriber());
    }

    private void loadBookings() {
        CityModel currentCity = ApplicationController.getInstance().getCurrentCity();
        CityModel homeCity = ApplicationController.getInstance().getHomeCity();
        Long currentCityId = null;
        String currentCityName = null;
        // A city is passed only when away from home. If the current city equals the home city, or
        // there is no current city, the id and name stay null and the task receives nulls.
        if(currentCity != null && !currentCity.equals(homeCity)) {
            //not at home city
            currentCityId = currentCity.getIdentifier();
            currentCityName = currentCity.getName();
        }
        // The current time is the start time, so each reload asks for bookings from the moment of
        // loading.
        long currentTime = System.currentTimeMillis();
        if (getUpcomingBookingsTask != null) {
            getUpcomingBookingsTask.unsubscribe();
            getUpcomingBookingsTask.setStartTimeInMillis(currentTime);
            getUpcomingBookingsTask.setCityId(currentCityId);
            getUpcomingBookingsTask.setCityName(currentCityName);
        } else {
            getUpcomingBookingsTask = new GetUpcomingBookingsTask(getContext(), currentTime, currentCityId, currentCityName, false);
        }
        getUpcomingBookingsTask.execute(new GetBookingsSubscriber());
    }

    private void onCityLoaded(CityModel cityModel) {
        // The default city background is given for both fallback drawables.
        ImageLoadUtils.loadImageToImageView(cityBackgroundImage, cityModel.getBackgroundImageURL(), R.drawable.default_city_background, R.drawable.default_city_background);
    }

    private void onBookingsLoaded(List<BookingUIModel> bookings) {
        // The list is cleared even when the result is null or empty, so the screen then shows no
        // bookings.
        visibleBookings.clear();
        if (bookings != null && !bookings.isEmpty()) {
            visibleBookings.addAll(bookings);
        }
        bookingsAdapter.notifyDataSetChanged();
    }

    /**
     * Errors are only logged, so the previous background image stays.
     */
    private final class GetCitySubscriber extends DefaultSingleSubscriber<CityModel> {
        @Override
        public void onError(@NonNull Throwable error) {
            LogsHandler.logErrorMessage(error.getMessage());
        }

        @Override
        public void onSuccess(CityModel value) {
            onCityLoaded(value);
        }
    }

    /**
     * Errors are only logged, so the previously shown bookings stay visible.
     */
    private final class GetBookingsSubscriber extends DefaultSingleSubscriber<List<BookingUIModel>> {
        @Override
        public void onError(@NonNull Throwable error) {
            LogsHandler.logErrorMessage(error.getMessage());
        }

        @Override
        public void onSuccess(List<BookingUIModel> value) {
            onBookingsLoaded(value);
        }
    }

}
