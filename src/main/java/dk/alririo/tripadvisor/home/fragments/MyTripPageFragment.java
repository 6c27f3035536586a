/*
 * Drives the trip home page. When the page becomes visible, or when performAction receives code 15
 * while the user can see it, it refreshes three things in order: the signed-in user's name and
 * picture, the current city with its weather, and the upcoming bookings. City and bookings come
 * from two reusable tasks whose results arrive through the inner GetCitySubscriber and
 * GetBookingsSubscriber and are written into views bound with ButterKnife. The bookings list is
 * shared state: visibleBookings is handed once to the adapter and then cleared and refilled in
 * place on each load. Clicks on the city, profile and feature buttons open other activities with
 * slide animations.
 */
package dk.alririo.tripadvisor.home.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import ca.barrenechea.widget.recyclerview.decoration.DoubleHeaderDecoration;

import dk.alririo.bmp.biauthentication.models.UserModel;
import dk.alririo.bmp.bicore.log.LogsHandler;
import dk.alririo.common.listUtils.VerticalSpaceItemDecoration;
import dk.alririo.common.rx.DefaultSingleSubscriber;
import dk.alririo.common.widgets.CircularImageView;
import dk.alririo.tasks.GetCityTask;
import dk.alririo.tasks.GetUpcomingBookingsTask;
import dk.alririo.tripadvisor.ApplicationController;
import dk.alririo.tripadvisor.Constants;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.activities.BaseActivity;
import dk.alririo.tripadvisor.changecity.activities.ChangeCityActivity;
import dk.alririo.tripadvisor.currency.activities.CurrencyInfoActivity;
import dk.alririo.tripadvisor.dining.activities.DiningActivity;
import dk.alririo.tripadvisor.home.activities.AllBookingsActivity;
import dk.alririo.tripadvisor.home.adapters.UpcomingBookingsAdapter;
import dk.alririo.tripadvisor.hotels.activities.HotelsActivity;
import dk.alririo.tripadvisor.models.BookingUIModel;
import dk.alririo.tripadvisor.models.CityModel;
import dk.alririo.tripadvisor.models.WeatherModel;
import dk.alririo.tripadvisor.profile.activities.UserProfileActivity;
import dk.alririo.tripadvisor.transport.activities.TransportActivity;
import dk.alririo.tripadvisor.utils.ImageLoadUtils;
import dk.alririo.tripadvisor.utils.WeatherIconPickerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the current city with its weather, the user's profile and the upcoming bookings.
 */
public class MyTripPageFragment extends AbstractBookingListFragment implements View.OnClickListener {

    public static final int MAX_VISIBLE_BOOKINGS = 2;
    private static final String TAG = "MyTripPageFragment";

    @BindView(R.id.changeCityAction)
    View changeCityView;

    @BindView(R.id.userProfileAction)
    View userProfileView;

    @BindView(R.id.myProfileIcon)
    CircularImageView myProfileImageView;

    @BindView(R.id.myProfileText)
    TextView myProfileTextView;

    @BindView(R.id.cityBackgroundImage)
    ImageView cityBackgroundImage;

    @BindView(R.id.weatherIcon)
    ImageView weatherIcon;

    @BindView(R.id.weatherDetailsText)
    TextView weatherDetailsTextView;

    @BindView(R.id.cityText)
    TextView cityNameTextView;

    @BindView(R.id.countryText)
    TextView countryNameTextView;

    @BindView(R.id.dinningButton)
    Button dinningButton;

    @BindView(R.id.currencyButton)
    Button currencyButton;

    @BindView(R.id.hotelButton)
    Button hotelButton;

    @BindView(R.id.transportButton)
    Button transportButton;

    @BindView(R.id.nestedTripScrollView)
    NestedScrollView nestedTripScrollView;

    @BindView(R.id.upcomingEventsRoot)
    View upcomingEventsRoot;

    @BindView(R.id.no_plans_layout)
    View noPlansLayout;

    @BindView(R.id.bookingsList)
    RecyclerView bookingRecyclerView;

    @BindView(R.id.viewAllButton)
    Button viewAllButton;

    /**
     * Filled in place by onBookingsLoaded. The adapter holds this same list instance, so it must
     * be mutated and never reassigned, or the adapter would keep showing the old list.
     */
    List<BookingUIModel> visibleBookings = new ArrayList<>();
    /**
     * Both tasks are kept across loads so that a new request can first unsubscribe the previous
     * one and then reuse the task with new parameters. They are also unsubscribed in
     * onDestroyView.
     */
    private GetCityTask getCityTask;
    private GetUpcomingBookingsTask getUpcomingBookingsTask;
    private UpcomingBookingsAdapter bookingsAdapter;
    private DoubleHeaderDecoration headerDecoration;
    private Unbinder unbinder;


    /**
     * Sets an empty argument bundle and retains the instance, so the object and its fields,
     * including both tasks and visibleBookings, survive configuration changes while its views are
     * rebuilt.
     */
    public static MyTripPageFragment newInstance() {
        MyTripPageFragment fragment = new MyTripPageFragment();
        Bundle extra = new Bundle();
        fragment.setArguments(extra);
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_trip_fragment, container, false);
        // Binding must come before initList, which uses bookingRecyclerView. The returned Unbinder
        // is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        initList();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every click target is routed to the single onClick below.
        initListeners();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the view fields are null. Both tasks are then unsubscribed so their
        // subscribers stop receiving results that would write to those views.
        unbinder.unbind();

        if (getCityTask != null) {
            getCityTask.unsubscribe();
        }

        if (getUpcomingBookingsTask != null) {
            getUpcomingBookingsTask.unsubscribe();
        }
    }

    @Override
    protected void onFragmentBecomeVisible() {
        super.onFragmentBecomeVisible();
        // The profile is filled synchronously from the application controller, while city and
        // bookings start asynchronous loads.
        loadUserProfile();
        loadCity();
        loadBookings();
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id, and ids not listed do nothing. Only the city screen receives
        // changeCityTypeExtra, set to 1, and only it slides in from the left.
        switch (view.getId()) {
            case R.id.changeCityAction:
                Intent intent = new Intent(getContext(), ChangeCityActivity.class);
                intent.putExtra("changeCityTypeExtra", 1);
                startActivityWithAnimation(intent, BaseActivity.AnimationType.SLIDE_IN_LEFT);
                break;
            case R.id.dinningButton:
                final Intent restaurantsActivity = new Intent(getContext(), DiningActivity.class);
                startActivityWithAnimation(restaurantsActivity, BaseActivity.AnimationType.SLIDE_IN_RIGHT);
                break;
            case R.id.currencyButton:
                final Intent currencyActivity = new Intent(getContext(), CurrencyInfoActivity.class);
                startActivityWithAnimation(currencyActivity, BaseActivity.AnimationType.SLIDE_IN_RIGHT);
                break;
            case R.id.hotelButton:
                final Intent hotelsActivity = new Intent(getContext(), HotelsActivity.class);
                startActivityWithAnimation(hotelsActivity, BaseActivity.AnimationType.SLIDE_IN_RIGHT);
                break;
            case R.id.transportButton:
                final Intent transportActivity = new Intent(getContext(), TransportActivity.class);
                startActivityWithAnimation(transportActivity, BaseActivity.AnimationType.SLIDE_IN_RIGHT);
                break;
            case R.id.viewAllButton:
                final Intent allBookings = new Intent(getContext(), AllBookingsActivity.class);
                startActivityWithAnimation(allBookings, BaseActivity.AnimationType.SLIDE_IN_RIGHT);
                break;

            case R.id.userProfileAction:
                final Intent userProfile = new Intent(getContext(), UserProfileActivity.class);
                startActivityWithAnimation(userProfile, BaseActivity.AnimationType.SLIDE_IN_RIGHT);
                break;
        }
    }

    @Override
    public void performAction(int number) {
        super.performAction(number);
        // Code 15 reloads the same three parts as onFragmentBecomeVisible, but only while the
        // fragment is marked visible to the user. Any other code is handled by the superclass call
        // alone.
        if (number == 15 && getUserVisibleHint()) {
            loadUserProfile();
            loadCity();
            loadBookings();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A result for request code Constants.CALENDAR_PERMISSION_REQ retries the bookings load;
        // the grant results are not checked here.
        switch (requestCode) {
            case Constants.CALENDAR_PERMISSION_REQ:
                loadBookings();
                break;
        }
    }

    private void initListeners() {
        changeCityView.setOnClickListener(this);
        userProfileView.setOnClickListener(this);
        dinningButton.setOnClickListener(this);
        currencyButton.setOnClickListener(this);
        hotelButton.setOnClickListener(this);
        transportButton.setOnClickListener(this);
        viewAllButton.setOnClickListener(this);
    }

    private void initList() {
        // The adapter receives visibleBookings by reference, which is why later loads change that
        // list in place.
        bookingsAdapter = new UpcomingBookingsAdapter(this, visibleBookings, R.color.app_black_transparent_color80);
        // The decoration caches header state derived from the adapter, so onBookingsLoaded clears
        // that cache whenever the list contents change.
        headerDecoration = new DoubleHeaderDecoration(bookingsAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Auto-measure together with setHasFixedSize(false) lets the list's size follow its row
        // count as loads add or remove rows.
        layoutManager.setAutoMeasureEnabled(true);
        bookingRecyclerView.setLayoutManager(layoutManager);
        bookingRecyclerView.setAdapter(bookingsAdapter);
        bookingRecyclerView.addItemDecoration(headerDecoration);
        bookingRecyclerView.addItemDecoration(new VerticalSpaceItemDecoration(2, false));
        bookingRecyclerView.setHasFixedSize(false);
    }

    private void loadUserProfile() {
        // With no user model, the profile views keep whatever they showed before.
        UserModel currentUser = ApplicationController.getInstance().getUserModel();
        if (currentUser != null) {
            myProfileTextView.setText(currentUser.getName());
            ImageLoadUtils.loadImageToImageView(myProfileImageView, currentUser.getProfileImageUrl(), -1, R.drawable.ic_action_profile);
        }
    }

    private void loadCity() {
        // The id is read fresh on each call, so a city change made elsewhere is picked up on the
        // next refresh.
        long currentCityId = ApplicationController.getInstance().getCurrentCityId();
        // Reuse path: the previous request is cancelled before the city id is changed, so a result
        // for the old city is no longer delivered. The feature id from resources is fixed when the
        // task is created and is not updated here.
        if (getCityTask != null) {
            getCityTask.unsubscribe();
            getCityTask.setCityId(currentCityId);
        } else {
            getCityTask = new GetCityTask(getResources().getInteger(R.integer.privateCatalogFeatureId), currentCityId);
        }

        getCityTask.execute(new GetCitySubscriber());
    }

    private void loadBookings() {
        Long currentCityId = null;
        String currentCityName = null;
        CityModel currentCity = ApplicationController.getInstance().getCurrentCity();
        CityModel homeCity = ApplicationController.getInstance().getHomeCity();
        // Bookings are narrowed to a city only when a current city exists and differs from the
        // home city. For example, if the current city equals the home city, the task receives a
        // null id and a null name.
        if (currentCity != null && !currentCity.equals(homeCity)) {
            currentCityId = currentCity.getIdentifier();
            currentCityName = currentCity.getName();
        }

        // The start time is "now" at each load, and it is pushed into a reused task together with
        // the new city fields.
        long currentTime = System.currentTimeMillis();
        if (getUpcomingBookingsTask != null) {
            getUpcomingBookingsTask.unsubscribe();
            getUpcomingBookingsTask.setStartTimeInMillis(currentTime);
            getUpcomingBookingsTask.setCityId(currentCityId);
            getUpcomingBookingsTask.setCityName(currentCityName);
        } else {
            getUpcomingBookingsTask = new GetUpcomingBookingsTask(getContext(), currentTime, currentCityId, currentCityName, true);
        }

        getUpcomingBookingsTask.execute(new GetBookingsSubscriber());
    }

    private void onCityLoaded(CityModel cityModel) {
        // default_city_background is passed for both drawable arguments, so the same image appears
        // whether the URL is missing or still loading.
        ImageLoadUtils.loadImageToImageView(cityBackgroundImage, cityModel.getBackgroundImageURL(), R
                .drawable.default_city_background, R.drawable.default_city_background);

        WeatherModel cityWeather = cityModel.getWeatherInformation();
        ImageLoadUtils.loadImageToImageView(weatherIcon, WeatherIconPickerUtil.getWeatherIconId(cityWeather), -1);
        // An empty main weather text shows the fixed empty-weather string. Otherwise the format
        // string is filled with the main text and the temperature.
        if (TextUtils.isEmpty(cityWeather.getMainInformation())) {
            weatherDetailsTextView.setText(R.string.empty_city_weather_information);
        } else {
            weatherDetailsTextView.setText(getString(R.string.city_weather_information, cityWeather.getMainInformation(), cityWeather.getTemperature()));
        }
        cityNameTextView.setText(cityModel.getName());
        countryNameTextView.setText(cityModel.getCountry());
    }

    private void onBookingsLoaded(List<BookingUIModel> bookings) {
        // The list and the header cache are cleared before branching, so even an empty result
        // drops the earlier rows. In that case the list section is hidden instead of redrawn.
        visibleBookings.clear();
        headerDecoration.clearDoubleHeaderCache();
        if (bookings == null || bookings.isEmpty()) {
            displayEmptyBookingsView();
        } else {
            visibleBookings.addAll(bookings);
            bookingsAdapter.notifyDataSetChanged();
            displayBookingsView();
            // Operation 32 is reported to the activity controller only after a non-empty result
            // has been shown.
            getActivityController().acceptOperation(32);
        }
    }

    private void displayBookingsView() {
        upcomingEventsRoot.setVisibility(View.VISIBLE);
        noPlansLayout.setVisibility(View.GONE);
    }

    private void displayEmptyBookingsView() {
        upcomingEventsRoot.setVisibility(View.GONE);
        noPlansLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A failure is treated like an empty result: the message is logged and the no-plans view is
     * shown, while visibleBookings keeps its previous contents.
     */
    private final class GetBookingsSubscriber extends DefaultSingleSubscriber<List<BookingUIModel>> {
        @Override
        public void onError(@NonNull Throwable error) {
            LogsHandler.logErrorMessage(error.getMessage());
            displayEmptyBookingsView();
        }

        @Override
        public void onSuccess(List<BookingUIModel> value) {
            onBookingsLoaded(value);
        }
    }

    /**
     * A city failure is only logged, so the city, weather and background views keep their previous
     * content.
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
}
