/*
 * Shows the current city's offices as swipeable pages with a dot indicator, or a single office
 * when built from one. When the fragment becomes visible, it either starts GetCityOfficesTask for
 * the current city id or wraps the preselected office in a one-item list. Both paths end in
 * onOtherServicesLoaded, which fills the adapter, switches the no-data view and may scroll to the
 * preselected office. onCreate reads the arguments, and onCreateView builds the adapter, before
 * any results are shown. Taps on a page open the address operation, the website in a custom tab or
 * the phone dialer.
 */
package dk.alririo.tripadvisor.home.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.viewpagerindicator.CirclePageIndicator;

import dk.alririo.common.fragments.BaseFragment;
import dk.alririo.common.listUtils.SimpleListItemClick;
import dk.alririo.common.rx.DefaultSingleSubscriber;
import dk.alririo.common.widgets.CusFontTextView;
import dk.alririo.tasks.GetCityOfficesTask;
import dk.alririo.tripadvisor.ApplicationController;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.home.adapters.OfficesPageAdapter;
import dk.alririo.tripadvisor.models.CityModel;
import dk.alririo.tripadvisor.models.OfficeModel;
import dk.alririo.tripadvisor.models.ServiceModel;

import java.util.ArrayList;
import java.util.List;

public class OfficesPageFragment extends BaseFragment {

    private static final String PRESELECTED_EXTRA = "preselectedExtra";
    private static final String LOAD_OTHER_OFFICES = "loadOtherOffices";
    private boolean hasPreselectedOffice = false;
    private OfficeModel preselectedModel;
    private OfficesPageAdapter transportPageAdapter;
    private GetCityOfficesTask getCityOfficesTask;
    private boolean loadOtherOffices = true;

    private Unbinder unbinder;

    @BindView(R.id.indicator)
    CirclePageIndicator circlePagerIndicator;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.noDataRoot)
    View noDataRootView;
    @BindView(R.id.noDataText)
    CusFontTextView noDataTextView;

    /**
     * Builds a fragment with an empty argument bundle, so onCreate falls back to loading other
     * offices (the default true). Retaining the instance keeps its fields and task across
     * configuration changes, while the view is rebuilt.
     */
    public static OfficesPageFragment newInstance() {
        OfficesPageFragment fragment = new OfficesPageFragment();
        Bundle extra = new Bundle();
        fragment.setArguments(extra);
        fragment.setRetainInstance(true);
        return fragment;

    }

    /**
     * The office goes under "data" and becomes the preselection in onCreate, and loading of other
     * offices is switched off, so only this office is shown.
     */
    public static OfficesPageFragment newInstance(OfficeModel officeModel) {
        OfficesPageFragment fragment = new OfficesPageFragment();
        Bundle extra = new Bundle();
        extra.putParcelable("data", officeModel);
        extra.putBoolean(LOAD_OTHER_OFFICES, false);
        fragment.setArguments(extra);
        fragment.setRetainInstance(true);
        return fragment;
    }

    /**
     * Marks the office the pager should scroll to once data arrives. It is cleared after the first
     * list that is not empty, unless other offices are not loaded.
     */
    public void setPreselectedOffice(OfficeModel preselected) {
        hasPreselectedOffice = true;
        preselectedModel = preselected;
    }

    /**
     * Empty public constructor, as the framework uses it to recreate the fragment; arguments go
     * through the newInstance factories.
     */
    public OfficesPageFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.offices_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        // The indicator's radius and fill colour are set in code, and its pages are bound later in
        // initPages.
        circlePagerIndicator.setRadius(12);
        circlePagerIndicator.setFillColor(getResources().getColor(R.color.mainDarkColor));

        View leftButton = view.findViewById(R.id.leftButton);
        // The left button may be absent from the inflated layout, so the listener is attached only
        // when it is found.
        if (leftButton != null) {
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivityController().acceptOperation(28);
                }
            });
        }
        // Needs the views bound just above, since initPages attaches the adapter to viewPager and
        // circlePagerIndicator.
        initPages();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Only the single-office factory stores "data". Without it no preselection is set
            // unless setPreselectedOffice is called from outside.
            if (args.containsKey("data"))
                setPreselectedOffice((OfficeModel) args.getParcelable("data"));
            loadOtherOffices = args.getBoolean(LOAD_OTHER_OFFICES, true);
        }
    }

    @Override
    protected void onFragmentBecomeVisible() {
        super.onFragmentBecomeVisible();
        // Loads the city's offices on every visibility. Otherwise it shows the stored office
        // alone, and does nothing when neither case applies.
        if (loadOtherOffices) {
            loadOffices();
        } else if (hasPreselectedOffice) {
            List<ServiceModel> models = new ArrayList<>();
            models.add(preselectedModel);
            // The preselection is not cleared on this path (loadOtherOffices is false), so each
            // visibility shows the same single office again.
            onOtherServicesLoaded(models);
        }
    }

    /**
     * Creates a new adapter on each view creation, because a retained instance outlives its views.
     * The click handler reads the model from this adapter by page position.
     */
    private void initPages() {
        transportPageAdapter = new OfficesPageAdapter(getContext());

        transportPageAdapter.setItemClickListener(new SimpleListItemClick() {
            @Override
            public void onItemClick(int position, View ownerView) {
                OfficeModel model = transportPageAdapter.getItem(position);
                // The tapped child view's id selects the action. Taps on other ids fall through
                // with nothing done.
                switch (ownerView.getId()) {
                    case R.id.addressText:
                        getActivityController().acceptOperation(160, model);
                        break;
                    case R.id.wwwText:
                        String website = model.getWebsite();
                        // Offices without a website ignore the tap.
                        if (website != null) {
                            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                            builder.setToolbarColor(getResources().getColor(R.color.navigationBarColor));
                            CustomTabsIntent customTabsIntent = builder.build();
                            if (!(website.startsWith("http"))) {
                                website = "http://" + website;
                            }
                            // Failures to parse or launch are logged and reported to the user
                            // with a short message.
                            try {
                                Uri uri = Uri.parse(website);
                                customTabsIntent.launchUrl(getContext(), uri);
                            } catch (Exception e) {
                                Log.w("OfficesPageFragment", "Could not open office website", e);
                                Toast.makeText(getContext(), R.string.could_not_open_details, Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    case R.id.contactText:
                        String phoneNumber = model.getPhoneNumber();
                        // ACTION_DIAL opens the dialer with the number filled in, without placing
                        // the call.
                        if (phoneNumber != null) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                intent.setData(Uri.parse("tel:" + phoneNumber));
                                startActivity(intent);
                            } catch (Exception e) {
                            }
                        }
                        break;
                }
            }
        });

        viewPager.setAdapter(transportPageAdapter);
        circlePagerIndicator.setViewPager(viewPager);


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the ButterKnife view fields. Unsubscribing stops a pending result from
        // reaching the view after it is gone.
        unbinder.unbind();
        if (getCityOfficesTask != null)
            getCityOfficesTask.unsubscribe();

        circlePagerIndicator = null;
    }

    private void loadOffices() {
        // Sends operation code 31 before the request. Both the success path and the error path
        // later send 32.
        getActivityController().acceptOperation(31);
        final long currentCityId = ApplicationController.getInstance().getCurrentCityId();
        // The task is reused. Its earlier subscription is cancelled and its city id refreshed, so
        // a city change since the last load is picked up.
        if (getCityOfficesTask != null) {
            getCityOfficesTask.unsubscribe();
            getCityOfficesTask.setCityId(currentCityId);
        } else {
            getCityOfficesTask = new GetCityOfficesTask(getContext(), currentCityId);
        }

        getCityOfficesTask.execute(new GetCityHotelsSubscriber());
    }

    /**
     * The adapter gets the value even when it is null or empty, and the no-data view is then shown
     * instead.
     */
    private void onOtherServicesLoaded(List<ServiceModel> value) {
        getActivityController().acceptOperation(32);
        transportPageAdapter.setData(value);
        if (value != null && !value.isEmpty()) {
            hideEmptyView();

            if (hasPreselectedOffice) {
                // indexOf matches with equals, giving -1 when the office is absent. Position 0
                // needs no scroll, so only positive results move the pager: with the office third
                // in a list of three, position 2 is selected.
                int position = value.indexOf(preselectedModel);
                if (position > 0) {
                    viewPager.setCurrentItem(position);
                }
                // When other offices are loaded, the preselection is used only once, so later
                // reloads do not jump back to it.
                if (loadOtherOffices) {
                    hasPreselectedOffice = false;
                    preselectedModel = null;
                }
            }
        } else {
            showEmptyView();
        }

    }

    private void showEmptyView() {
        // Requires a current city from ApplicationController, whose name and country fill the
        // no-data message.
        CityModel currentCity = ApplicationController.getInstance().getCurrentCity();
        noDataTextView.setText(getString(R.string.no_data_offices, currentCity.getName(), currentCity.getCountry()));
        noDataRootView.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        noDataRootView.setVisibility(View.GONE);
    }

    /**
     * Handles the results of the office task started in loadOffices.
     */
    private final class GetCityHotelsSubscriber extends DefaultSingleSubscriber<List<ServiceModel>> {
        @Override
        public void onError(@NonNull Throwable error) {
            // On failure it still sends operation code 32 and shows the no-data message, leaving
            // the adapter's earlier data in place.
            super.onError(error);
            getActivityController().acceptOperation(32);
            showEmptyView();
        }

        @Override
        public void onSuccess(List<ServiceModel> value) {
            onOtherServicesLoaded(value);
        }
    }


}
