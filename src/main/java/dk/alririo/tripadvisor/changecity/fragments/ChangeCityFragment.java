/*
 * Shows a searchable list of cities and, on a tap, stores the chosen city as the current or the
 * home city. onActivityCreated reads the mode argument and the ids of cities with upcoming
 * bookings. onCreateView binds the views and records the home city id. onStart then starts an
 * asynchronous load, and a successful result is grouped and filtered by the search text into a new
 * adapter. Later typing re-filters the kept list in place. filter needs the home id and booked ids
 * to be set before any load result or keystroke arrives.
 */
package dk.alririo.tripadvisor.changecity.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import dk.alririo.bmp.bicore.log.LogsHandler;
import dk.alririo.common.fragments.BaseFragment;
import dk.alririo.common.listUtils.SimpleListItemClick;
import dk.alririo.common.rx.DefaultSingleSubscriber;
import dk.alririo.data.bookings.BookingsTableDbAdapter;
import dk.alririo.tasks.GetCitiesTask;
import dk.alririo.tripadvisor.ApplicationController;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.changecity.adapters.ListItem;
import dk.alririo.tripadvisor.changecity.adapters.MyCityRecyclerViewAdapter;
import dk.alririo.tripadvisor.models.CityModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A searchable list of cities for choosing the current or the home city.
 */
public class ChangeCityFragment extends BaseFragment implements SimpleListItemClick, TextWatcher {
    /**
     * Static, so every instance shares it. It is refreshed in each onCreateView and compared by
     * filter to put that city under its own header.
     */
    private static long homeCity;
    /**
     * A value above 1 makes onCreateView use a grid with that many columns instead of a
     * single-column list.
     */
    private int mColumnCount = 1;
    /**
     * Null until the first successful load, which is why afterTextChanged returns early before
     * then.
     */
    private MyCityRecyclerViewAdapter mAdapter;

    @BindView(R.id.list) RecyclerView recyclerView;
    @BindView(R.id.searchView) EditText searchView;

    private Unbinder unbinder;

    /** 1 changes the current city, any other value the home city. */
    private int changeCityType;
    /**
     * Unfiltered load result; every search filters this full list again rather than the previous
     * result.
     */
    private List<CityModel> citiesList;
    /**
     * Boxed ids, so filter's contains call matches by Long.equals on the autoboxed city
     * identifier.
     */
    private List<Long> futureBookedCities;

    /**
     * Created once and reused; each later load unsubscribes the previous run first.
     */
    private GetCitiesTask getCitiesTask;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ChangeCityFragment() {
    }

    /**
     * The mode travels in the arguments bundle, so it survives re-creation through the empty
     * constructor.
     */
    public static ChangeCityFragment newInstance(int changeCityType) {
        ChangeCityFragment fragment = new ChangeCityFragment();
        Bundle args = new Bundle();
        args.putInt("changeCityTypeExtra", changeCityType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A missing argument defaults to 1, the current-city mode.
        changeCityType = getArguments().getInt("changeCityTypeExtra", 1);
        BookingsTableDbAdapter bookingsTableDbAdapter = new BookingsTableDbAdapter(getContext());
        // filter calls contains on this list without a null check, so it must be filled before the
        // first load result arrives.
        futureBookedCities = bookingsTableDbAdapter.getUpcomingCities();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so returning to the screen reloads the cities and rebuilds the
        // adapter.
        loadCities();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_city_list, container, false);
        unbinder = ButterKnife.bind(this, view);

        searchView.addTextChangedListener(this);

        Context context = view.getContext();
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }
        // Captured once per view. A home city changed elsewhere shows up in the grouping only
        // after the view is recreated.
        homeCity = ApplicationController.getInstance().getHomeCity().getIdentifier();
        return view;
    }

    @Override
    public void onItemClick(int position, View view) {
        ListItem listItem = mAdapter.getItem(position);
        // Only rows of type 0 that hold a city react to taps; every other row is ignored.
        if (listItem.type == 0 && listItem.cityModel != null) {
            if (changeCityType == 1) {
                ApplicationController.getInstance().setCurrentCity(listItem.cityModel);
            } else {
                ApplicationController.getInstance().setHomeCity(listItem.cityModel);
            }
            getActivityController().acceptOperation(203);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the view fields, so the pending load is unsubscribed to keep its
        // callback away from the nulled views.
        unbinder.unbind();
        if (getCitiesTask != null) {
            getCitiesTask.unsubscribe();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Typing before the first load finishes is applied once the list is loaded.
        if (citiesList == null || mAdapter == null) {
            return;
        }
        List<ListItem> filteredModelList = filter(citiesList, editable.toString());
        mAdapter.setValues(filteredModelList);
        // Filtering can reorder and shrink the list, so the view jumps back to the top.
        recyclerView.scrollToPosition(0);
    }

    /**
     * Case-insensitive substring match in groups: the home city under "Home city", then booked
     * cities under "Up coming", then the rest under "All cities". A header is added only when its
     * group has a match. An empty query matches every city. Example: query "co" over Copenhagen
     * (home), Cologne (booked) and Tokyo gives [Home city, Copenhagen, Up coming, Cologne]. Tokyo
     * fails the match, so no "All cities" header appears.
     */
    private List<ListItem> filter(List<CityModel> models, String query) {
        query = query.toLowerCase();

        final List<ListItem> filteredModelList = new ArrayList<>();
        ArrayList<ListItem> upComingCities = new ArrayList<>();
        ArrayList<ListItem> allCities = new ArrayList<>();
        for (CityModel city : models) {
            final String text = city.getName().toLowerCase();
            if (text.contains(query)) {
                // The home check comes first, so a booked home city appears only under the home
                // header.
                if (city.getIdentifier() == homeCity) {
                    filteredModelList.add(new ListItem("Home city"));
                    filteredModelList.add(new ListItem(city));
                } else if (futureBookedCities.contains(city.getIdentifier())) {
                    upComingCities.add(new ListItem(city));
                } else {
                    allCities.add(new ListItem(city));
                }
            }
        }

        if (!upComingCities.isEmpty()) {
            filteredModelList.add(new ListItem("Up coming"));
            filteredModelList.addAll(upComingCities);
        }
        if (!allCities.isEmpty()) {
            filteredModelList.add(new ListItem("All cities"));
            filteredModelList.addAll(allCities);
        }
        return filteredModelList;
    }

    /**
     * Sends operation 31 before loading; both subscriber outcomes later send 32.
     */
    private void loadCities() {
        getActivityController().acceptOperation(31);
        if (getCitiesTask != null) {
            getCitiesTask.unsubscribe();
        } else {
            getCitiesTask = new GetCitiesTask(getContext());
        }
        // The fresh subscriber is the only one attached, because any earlier run was unsubscribed
        // above.
        getCitiesTask.execute(new GetCitiesSubscriber());
    }

    /**
     * Builds a new adapter filtered by the text already typed in the search field.
     */
    private void onCitiesLoaded(List<CityModel> value) {
        citiesList = value;
        List<ListItem> filteredModelList = filter(citiesList, searchView.getText().toString());
        mAdapter = new MyCityRecyclerViewAdapter(filteredModelList, this);
        recyclerView.setAdapter(mAdapter);
        // Also sent from onError, so the operation started in loadCities is closed on either
        // outcome.
        getActivityController().acceptOperation(32);
    }

    /**
     * On failure, only the error message is logged and no adapter is built. If no earlier load
     * succeeded, the list stays empty and typing is ignored.
     */
    private final class GetCitiesSubscriber extends DefaultSingleSubscriber<List<CityModel>> {

        @Override
        public void onError(@NonNull Throwable error) {
            LogsHandler.logErrorMessage(error.getMessage());
            getActivityController().acceptOperation(32);
        }

        @Override
        public void onSuccess(List<CityModel> value) {
            onCitiesLoaded(value);
        }
    }
}
