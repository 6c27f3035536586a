/*
 * Shows the details of one service as a single row in a RecyclerView and turns taps on parts of
 * that row into actions. The service travels from newInstance through the "data" argument into
 * onCreateView, which builds the layout manager and the click listener before calling
 * setCurrentService. setCurrentService stores the model and rebuilds the adapter through
 * refreshListAdapter, so it can also be called later to swap the displayed service. Taps are sent
 * to the activity controller as numeric operation codes, or open a browser tab or the dialer
 * directly.
 */
package dk.alririo.tripadvisor.dining.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.customtabs.CustomTabsIntent;
import android.util.Log;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import dk.alririo.common.fragments.BaseFragment;
import dk.alririo.common.listUtils.SimpleListItemClick;
import dk.alririo.common.widgets.CusFontTextView;
import dk.alririo.tripadvisor.ApplicationController;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.models.CityModel;
import dk.alririo.tripadvisor.models.ServiceModel;
import dk.alririo.tripadvisor.service.adapters.ListItem;
import dk.alririo.tripadvisor.service.adapters.ServiceRecyclerViewAdapter;

import java.util.ArrayList;

public class SearchServiceDetailsFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Values above 1 choose the grid branch in onCreateView; the span lookup returns 2 for
     * full-width rows, so it assumes exactly two columns.
     */
    private int mColumnCount = 2;
    private SimpleListItemClick mListener;
    private ServiceRecyclerViewAdapter mAdapter;
    private RecyclerView recyclerView;

    protected CityModel currentCity;
    protected ServiceModel currentService;

    /**
     * The model is stored under the "data" key, which onCreateView reads back only after the views
     * and listener exist; arguments survive fragment re-creation, unlike a field set from outside.
     */
    public static SearchServiceDetailsFragment newInstance(ServiceModel model) {
        SearchServiceDetailsFragment fragment = new SearchServiceDetailsFragment();

        Bundle args = new Bundle();
        args.putParcelable("data", model);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_list, container, false);

        // The city is re-read from the application controller every time the view is created.
        currentCity = ApplicationController.getInstance().getCurrentCity();

        Context context = view.getContext();
        recyclerView = view.findViewById(R.id.list);

        view.findViewById(R.id.leftButton).setOnClickListener(this);

        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, mColumnCount);

            // Comment items (type 6) take one column, everything else spans the full width
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With two columns, type 6 rows sit two per line and every other row takes
                    // both columns; when no adapter exists yet, every position is treated as full
                    // width.
                    return ((mAdapter != null) && (mAdapter.getItemViewType(position) == 6)) ? 1 : 2;
                }
            });

            recyclerView.setLayoutManager(gridLayoutManager);
        }

        // The listener must exist before setCurrentService runs further down, because
        // refreshListAdapter passes mListener into the new adapter; reading the arguments first
        // would give the adapter a null listener.
        mListener = new SimpleListItemClick() {
            @Override
            public void onItemClick(int position, View view) {
                int viewId = view.getId();

                ListItem listItem = mAdapter.getItem(position);

                // Only type 0, the row refreshListAdapter builds from currentService, and type 6
                // react to taps; taps on other rows do nothing.
                if (listItem.type == 0){
                    switch (viewId){
                        case R.id.bookingDetails:
                            Parcelable reservationDetails = mAdapter.getItem(position).serviceModel.getBookingDetails();
                            // Operation 162 is sent only when the service carries booking details,
                            // so a tap on that area of a service with no booking does nothing.
                            if (reservationDetails != null){
                                getActivityController().acceptOperation(162, reservationDetails);
                            }
                            break;
                        case R.id.addressText:
                            getActivityController().acceptOperation(160, mAdapter.getItem(position).serviceModel);
                            break;
                        case R.id.wwwText:
                            String website = mAdapter.getItem(position).serviceModel.getWebsite();
                            if (website != null) {
                                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                                builder.setToolbarColor(getResources().getColor(R.color.navigationBarColor));
                                CustomTabsIntent customTabsIntent = builder.build();

                                if (!website.startsWith("http")){
                                    website = "http://" + website;
                                }

                                // If parsing or launching the tab throws, the exception is caught,
                                // logged and reported to the user with a short message.
                                try {
                                    Uri uri = Uri.parse(website);
                                    customTabsIntent.launchUrl(context, uri);
                                } catch (Exception ex){
                                    Log.w("SearchServiceDetailsFragment", "Could not open website", ex);
                                    Toast.makeText(context, R.string.could_not_open_details, Toast.LENGTH_SHORT).show();
                                }
                            }
                            break;
                        case R.id.contactText:
                            String phoneNumber = mAdapter.getItem(position).serviceModel.getPhoneNumber();
                            if (phoneNumber != null){
                                try {
                                    // ACTION_DIAL only opens the dialer with the number filled in
                                    // and does not place the call.
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    intent.setData(Uri.parse("tel:" + phoneNumber));
                                    startActivity(intent);
                                } catch (Exception ex){}
                            }
                            break;
                    }
                }
                else if (listItem.type == 6){
                    getActivityController().acceptOperation(161, listItem.serviceModel);
                }
            }
        };

        ((CusFontTextView)view.findViewById(R.id.titleField)).setText(R.string.empty_message);
        TextView rightButton = view.findViewById(R.id.rightButton);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.btn_title_next);
        rightButton.setOnClickListener(this);

        // This comes last so that recyclerView and mListener are set before the adapter is built;
        // without arguments the list stays empty until setCurrentService is called.
        if (getArguments() != null){
            setCurrentService((ServiceModel) getArguments().getParcelable("data"));
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        // Both buttons were given this fragment as their listener in onCreateView; the left one
        // sends operation 28 and the right one 165.
        switch (v.getId()){
            case R.id.leftButton:
                getActivityController().acceptOperation(28);
                break;
            case R.id.rightButton:
                getActivityController().acceptOperation(165);
                break;
        }
    }

    /**
     * Builds a list of at most one item: one type 0 row for currentService, or an empty list when
     * it is null. A new adapter replaces the old one on every call.
     */
    private void refreshListAdapter(){
        ArrayList<ListItem> items = new ArrayList<>();

        if (currentService != null){
            ListItem item = new ListItem(0);
            item.serviceModel = currentService;

            items.add(item);
        }

        mAdapter = new ServiceRecyclerViewAdapter(items, mListener, false, false);

        // Before onCreateView has run there is no RecyclerView, so the adapter is only kept in
        // mAdapter.
        if ((recyclerView != null)){
            // The cast works for both layout managers because GridLayoutManager extends
            // LinearLayoutManager; the first fully visible position is saved so that swapping the
            // adapter does not jump back to the top.
            int currentVisiblePosition = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            recyclerView.setAdapter(mAdapter);

            recyclerView.getLayoutManager().scrollToPosition(currentVisiblePosition);
        }
    }

    /**
     * Public so a host can change the shown service after creation; every call rebuilds the
     * adapter.
     */
    public void setCurrentService(ServiceModel currentService) {
        this.currentService = currentService;

        refreshListAdapter();
    }
}
