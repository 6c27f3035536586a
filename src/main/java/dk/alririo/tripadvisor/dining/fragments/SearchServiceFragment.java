/*
 * Runs a search for services as the user types and lists the results. Each text change calls
 * loadCities, which sends operation 31, updates or creates a single SearchServicesTask with the
 * current keyword and city id, and executes it with a fresh subscriber. On success the results are
 * wrapped as ListItems in a new adapter and operation 32 is sent. Tapping a type 0 row sends its
 * model with operation 164. onDestroyView releases the bound views and cancels the task's
 * subscription.
 */
package dk.alririo.tripadvisor.dining.fragments;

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
import dk.alririo.tasks.SearchServicesTask;
import dk.alririo.tripadvisor.ApplicationController;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.dining.adapters.ListItem;
import dk.alririo.tripadvisor.dining.adapters.LocationRecyclerViewAdapter;
import dk.alririo.tripadvisor.models.ServiceModel;

import java.util.ArrayList;
import java.util.List;

public class SearchServiceFragment extends BaseFragment implements SimpleListItemClick, TextWatcher {

    /**
     * Bound by ButterKnife in onCreateView and cleared again by unbinder in onDestroyView.
     */
    @BindView(R.id.searchView)
    EditText searchView;

    /**
     * Stays at 1, so onCreateView always takes the linear branch.
     */
    private int mColumnCount = 1;
    private Unbinder unbinder;
    private LocationRecyclerViewAdapter mAdapter;
    @BindView(R.id.list)
    RecyclerView recyclerView;

    /**
     * The arguments bundle is empty; nothing reads it back.
     */
    public static SearchServiceFragment newInstance() {
        SearchServiceFragment fragment = new SearchServiceFragment();

        Bundle args = new Bundle();

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * One task is reused for every keystroke; it is created on the first text change, and later
     * changes only update its keyword, so the city id is fixed at that moment.
     */
    private SearchServicesTask searchServicesTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_location_list, container, false);

        // Binding must happen before searchView and recyclerView are used below; the returned
        // Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        searchView.setSelected(true);
        // The fragment is its own TextWatcher, and only afterTextChanged does any work.
        searchView.addTextChangedListener(this);

        Context context = view.getContext();

        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }

        return view;
    }

    @Override
    public void onItemClick(int position, View view) {
        // mAdapter is set by onCitiesLoaded before any row can exist, so a row tap always finds an
        // adapter.
        ListItem listItem = mAdapter.getItem(position);

        if (listItem.type == 0){
            getActivityController().acceptOperation(164, listItem.model);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // After unbind the bound views are null, and the task's current subscription is then
        // cancelled.
        unbinder.unbind();

        if (searchServicesTask != null){
            searchServicesTask.unsubscribe();
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit starts a new search, including one that clears the field and leaves an empty
        // keyword.
        loadCities();
    }

    /**
     * Nothing is removed: each model becomes one ListItem in the same order, and an empty result
     * gives an empty list.
     */
    private List<ListItem> filter(List<ServiceModel> models) {
        List<ListItem> filteredModelList = new ArrayList<>();

        for (ServiceModel model : models) {
            filteredModelList.add(new ListItem(model));
        }

        return filteredModelList;
    }

    private void loadCities(){
        // Operation 31 is sent before every search, and operation 32 when it answers or fails.
        getActivityController().acceptOperation(31);

        // The previous subscription is cancelled before the keyword changes, and the task then
        // runs again with a new subscriber.
        if (searchServicesTask != null){
            searchServicesTask.unsubscribe();
            searchServicesTask.setKeyword(searchView.getText().toString());
        }
        else {
            searchServicesTask = new SearchServicesTask(getContext(),
                    ApplicationController.getInstance().getCurrentCityId(), searchView.getText().toString());
        }

        searchServicesTask.execute(new SearchServicesSubscriber());
    }

    private void onCitiesLoaded(List<ServiceModel> citiesModels){
        List<ListItem> models = filter(citiesModels);

        // The adapter is replaced on each result instead of updated, and this fragment receives
        // the row clicks.
        mAdapter = new LocationRecyclerViewAdapter(models, this);

        recyclerView.setAdapter(mAdapter);

        getActivityController().acceptOperation(32);
    }

    private final class SearchServicesSubscriber extends DefaultSingleSubscriber<List<ServiceModel>>{

        @Override
        public void onError(@NonNull Throwable error) {
            // Errors are only logged; the list keeps its previous results.
            LogsHandler.logErrorMessage(error.getMessage());
            getActivityController().acceptOperation(32);
        }

        @Override
        public void onSuccess(List<ServiceModel> serviceModels) {
            onCitiesLoaded(serviceModels);
        }
    }
}
