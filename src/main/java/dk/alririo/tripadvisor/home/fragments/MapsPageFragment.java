/*
 * Shows the current city's places as markers on a Google map, with a slide-up panel for the tapped
 * marker that leads to the detail screen for that place type. View creation binds the views, reads
 * an optional preselected place and requests the map asynchronously; onMapReady sets up the map
 * and loads when the page is visible, and later visibility changes or operation 15 reload it. Each
 * load clears the map and reruns GetPlacesInCity, whose PlacesSubscriber adds markers per emission
 * and moves the camera on completion. openedMarker, preselectedModel and hasPreselectedPin are
 * shared by the open and close paths, which keep marker icons and the panel in step.
 */
package dk.alririo.tripadvisor.home.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import dk.alririo.bmp.bicore.log.LogsHandler;
import dk.alririo.common.fragments.BaseFragment;
import dk.alririo.common.rx.DefaultSubscriber;
import dk.alririo.common.widgets.CusFontTextView;
import dk.alririo.tasks.GetPlacesInCity;
import dk.alririo.tripadvisor.ApplicationController;
import dk.alririo.tripadvisor.Constants;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.activities.BaseActivity;
import dk.alririo.tripadvisor.dining.activities.DiningActivity;
import dk.alririo.tripadvisor.home.activities.OfficeActivity;
import dk.alririo.tripadvisor.hotels.activities.HotelsActivity;
import dk.alririo.tripadvisor.models.CityModel;
import dk.alririo.tripadvisor.models.MapPlaceModel;
import dk.alririo.tripadvisor.models.MapPlaceModel.MapPlaceType;
import dk.alririo.tripadvisor.transport.activities.TransportActivity;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MapsPageFragment extends BaseFragment implements OnMapReadyCallback,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener, View.OnClickListener {

    private static final String TAG = "MapsPageFragment";
    /**
     * The same key holds the preselected place in the fragment arguments and in the saved instance
     * state.
     */
    private static final String PRESELECTED_EXTRA = "preselectedExtra";

    @BindView(R.id.mapView) MapView mapView;
    @BindView(R.id.markerInfoLayout) View markerInfoLayout;
    @BindView(R.id.closeButton) ImageButton closeButton;
    @BindView(R.id.placeTitle) CusFontTextView placeTitleView;
    @BindView(R.id.placeAddress) CusFontTextView placeAddressView;

    private Unbinder unbinder;
    private GoogleMap googleMap;
    /**
     * Collects the position of every marker added since the last load; load replaces it so the
     * camera fallback only fits the places now on the map.
     */
    private LatLngBounds.Builder poiBoundsBuilder = new LatLngBounds.Builder();
    private GetPlacesInCity getPlacesInCity;
    /**
     * False until onMapReady runs; callers check it with googleMap before load, because load
     * dereferences googleMap directly.
     */
    private boolean isMapReady;
    private MapPlaceModel preselectedModel;
    /**
     * Marker whose info panel is open, or null; its tag is always the MapPlaceModel set in
     * addPlaceToMap.
     */
    private Marker openedMarker;
    /**
     * Kept equal to preselectedModel != null by setPreselectedMarker.
     */
    private boolean hasPreselectedPin = false;

    public static MapsPageFragment newInstance() {
        MapsPageFragment mapsPageFragment = new MapsPageFragment();
        Bundle bundle = new Bundle();
        mapsPageFragment.setArguments(bundle);
        // The instance is retained across configuration changes, so fields such as the reusable
        // GetPlacesInCity task survive while the view is rebuilt.
        mapsPageFragment.setRetainInstance(true);
        return mapsPageFragment;
    }

    /**
     * The place is stored under PRESELECTED_EXTRA and applied in onCreateView, so its marker opens
     * as soon as it is added after a load.
     */
    public static MapsPageFragment newInstance(MapPlaceModel preselectedModel) {
        MapsPageFragment mapsPageFragment = new MapsPageFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(PRESELECTED_EXTRA, preselectedModel);
        mapsPageFragment.setArguments(bundle);
        mapsPageFragment.setRetainInstance(true);
        return mapsPageFragment;
    }

    /**
     * Passing null clears the preselection; the flag is derived so the two fields cannot disagree.
     */
    public void setPreselectedMarker(MapPlaceModel preselectedModel) {
        this.preselectedModel = preselectedModel;
        hasPreselectedPin = preselectedModel != null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.map_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Arguments are read on every view creation, but onViewStateRestored runs afterwards and
        // replaces this value whenever saved state exists.
        Bundle args = getArguments();
        if(args != null) {
            if(args.containsKey(PRESELECTED_EXTRA)) {
                setPreselectedMarker(args.getParcelable(PRESELECTED_EXTRA));
            }
        }
        // The MapView needs onCreate before getMapAsync; isMapReady is reset because a rebuilt
        // view produces a new GoogleMap through onMapReady.
        mapView.onCreate(savedInstanceState);
        isMapReady = false;
        mapView.getMapAsync(this);

        markerInfoLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
        // May store null, which onViewStateRestored then applies as a cleared preselection.
        outState.putParcelable(PRESELECTED_EXTRA, preselectedModel);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Applied even when the saved value is null, so a marker closed before the state was saved
        // stays closed after restore.
        if(savedInstanceState != null) {
            setPreselectedMarker(savedInstanceState.getParcelable(PRESELECTED_EXTRA));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if(mapView != null) {
            mapView.onStart();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(mapView != null) {
            mapView.onStop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The MapView is destroyed here before the bindings are dropped, because this unbind
        // nulls the bound field and mapView.onDestroy in onDestroy is then skipped.
        if(mapView != null) {
            mapView.onDestroy();
        }
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    protected void onFragmentBecomeVisible() {
        super.onFragmentBecomeVisible();
        requestLocationPermission();
        if(isMapReady && googleMap != null){
            load();
        }
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
            informUserOfMyLocationPermission();
        }
    }

    @Override
    protected void onFragmentBecomeInvisible() {
        super.onFragmentBecomeInvisible();
        // The context check keeps this from failing when the fragment is no longer attached.
        if(getContext() != null &&
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
            disableMyLocation();
        }
    }

    @Override
    public void performAction(int operation) {
        super.performAction(operation);
        // Reloads only when this page is visible and the map exists, since load uses googleMap
        // directly.
        if(operation == 15 &&
                getUserVisibleHint() &&
                isMapReady && googleMap != null) {
            load();
        }
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // The map may become ready after the page turned visible, so this callback loads by itself
        // in that case; otherwise onFragmentBecomeVisible loads later.
        MapsPageFragment.this.googleMap = googleMap;
        isMapReady = true;

        UiSettings uiSettings = googleMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setMyLocationButtonEnabled(true);
        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getContext(), R.raw.map_style));
        googleMap.setOnMarkerClickListener(this);
        googleMap.setOnMapClickListener(this);

        if (getUserVisibleHint()) {
            if (ContextCompat.checkSelfPermission(getContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                enableMyLocation();
            }
            load();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        openNewMarker(marker);
        // Returning true consumes the click, so the map skips its default info window and camera
        // move and only the custom panel is shown.
        return true;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap on empty map also clears the preselection, so a later reload does not reopen the
        // marker.
        closeMarker(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.markerInfoLayout:
                // A panel tap with no open marker is only logged, because there is no tag to
                // navigate with.
                if(openedMarker == null) {
                    LogsHandler.logErrorMessage(TAG, "Cannot open place");
                    return;
                }
                goToDetails((MapPlaceModel)openedMarker.getTag());
                break;
            case R.id.closeButton:
                closeMarker(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            // Constants.LOCATION_PERMISSION_REQ is the request code passed by
            // requestLocationPermission.
            case Constants.LOCATION_PERMISSION_REQ:
                // Enables the layer only when the single requested permission came back granted.
                if(permissions.length == 1 &&
                        permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION) &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    enableMyLocation();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Below Android M permissions are granted at install, so the layer is enabled straight away;
     * enableMyLocation does nothing until the map exists, and onMapReady enables it then.
     */
    private void requestLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, Constants.LOCATION_PERMISSION_REQ);
        } else {
            enableMyLocation();
        }
    }

    public void informUserOfMyLocationPermission() {
        // The action opens the system app-details settings for this package so the user can grant
        // the permission there.
        Snackbar.make(mapView, "Enable location permission to show your location on the map",
                Snackbar.LENGTH_LONG)
                .setAction(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getActivity() != null) {
                            final Intent i = new Intent();
                            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
                            i.setData(uri);
                            startActivity(i);
                        }
                    }
                }).show();
    }

    @RequiresPermission(anyOf = {Manifest.permission.ACCESS_FINE_LOCATION})
    private void enableMyLocation() {
        if(googleMap != null) {
            googleMap.setMyLocationEnabled(true);
        }
    }

    @RequiresPermission(anyOf = {Manifest.permission.ACCESS_FINE_LOCATION})
    private void disableMyLocation() {
        if(googleMap != null) {
            googleMap.setMyLocationEnabled(false);
        }
    }

    /**
     * Called once per onNext emission, so markers from several batches accumulate before
     * onCompleted.
     */
    private void addPlacesToMap(List<MapPlaceModel> entities) {
        for(MapPlaceModel place : entities) {
            addPlaceToMap(place);
        }
    }

    @Nullable
    private Marker addPlaceToMap(MapPlaceModel entityModel) {
        // Places without a location get no marker and do not widen the camera bounds.
        LatLng latLng = entityModel.getLocation();
        if(latLng == null) {
            return null;
        }
        poiBoundsBuilder.include(latLng);

        Marker marker = googleMap.addMarker(new MarkerOptions()
                .title(entityModel.getTitle())
                .icon(BitmapDescriptorFactory.fromResource(getMarkerIcon(entityModel.getEntityType(), false, entityModel.hasReservation())))
                .position(latLng));
        // Office markers use z-index 20 so they draw above the other places at 5.
        marker.setZIndex((entityModel.getEntityType() == MapPlaceType.OFFICE) ? 20 : 5);
        marker.setTag(entityModel);

        // Reopens the preselected place when it reappears after a reload, matched by
        // MapPlaceModel.equals.
        if(hasPreselectedPin && entityModel.equals(preselectedModel)) {
            openNewMarker(marker);
        }
        return marker;
    }

    @DrawableRes
    private int getMarkerIcon(MapPlaceType entityType, boolean isSelected, boolean isBooked) {
        switch (entityType) {
            case HOTEL:
                if(isBooked) {
                    return isSelected ? R.drawable.my_hotel_big : R.drawable.my_hotel_small;
                }
                return isSelected ? R.drawable.hotel_big : R.drawable.hotel_small;
            case RESTAURANT:
                return isSelected ? R.drawable.dining_big : R.drawable.dining_small;
            case CAR_RENTAL:
                if(isBooked) {
                    return isSelected ? R.drawable.my_car_big : R.drawable.my_car_small;
                }
                return isSelected ? R.drawable.car_big : R.drawable.car_small;
            case OFFICE:
                return isSelected ? R.drawable.company_big : R.drawable.company_small;
            default:
                return isSelected ? R.drawable.hotel_big : R.drawable.hotel_small;
        }
    }

    /**
     * Restores the small icon of the open marker; load passes false so the preselection survives
     * the reload and the marker reopens when its place is added again.
     */
    private void closeMarker(boolean resetPreselected) {
        if(openedMarker != null) {
            closeInfoWindow();
            MapPlaceModel currentEntity = (MapPlaceModel) openedMarker.getTag();
            openedMarker.setIcon(BitmapDescriptorFactory.fromResource(getMarkerIcon(currentEntity.getEntityType(), false, currentEntity.hasReservation())));
            openedMarker = null;
        }
        if(resetPreselected) {
            setPreselectedMarker(null);
        }
    }

    private void openNewMarker(@NonNull Marker newOpenedMarker) {
        // Closing first restores the previous marker's icon; the preselection it clears is then
        // set to the new marker's place.
        closeMarker(true);
        openedMarker = newOpenedMarker;
        MapPlaceModel mapPlaceModel = ((MapPlaceModel) openedMarker.getTag());
        setPreselectedMarker(mapPlaceModel);
        openedMarker.setIcon(BitmapDescriptorFactory.fromResource(getMarkerIcon(mapPlaceModel.getEntityType(), true, mapPlaceModel.hasReservation())));
        openInfoWindow(mapPlaceModel);
    }

    /**
     * The panel slides to its resting position in 200 ms while its text is updated.
     */
    private void openInfoWindow(MapPlaceModel entity) {
        markerInfoLayout.animate()
                .translationY(0)
                .setDuration(200)
                .start();
        placeTitleView.setText(entity.getTitle());
        placeAddressView.setText(entity.getAddress());
    }

    private void closeInfoWindow()
    {
        // Slides the panel down by its own measured height over the same 200 ms.
        markerInfoLayout.animate()
                .translationY(markerInfoLayout.getMeasuredHeight())
                .setDuration(200)
                .start();
    }

    private void goToDetails(MapPlaceModel mapPlaceModel) {
        // A type without a case leaves the intent null, so nothing is started.
        Intent serviceDetailsIntent = null;
        switch (mapPlaceModel.getEntityType()) {
            case HOTEL:
                serviceDetailsIntent = new Intent(getContext(), HotelsActivity.class);
                break;
            case RESTAURANT:
                serviceDetailsIntent = new Intent(getContext(), DiningActivity.class);
                break;
            case CAR_RENTAL:
                serviceDetailsIntent = new Intent(getContext(), TransportActivity.class);
                break;
            case OFFICE:
                serviceDetailsIntent = new Intent(getContext(), OfficeActivity.class);
                break;
            default:
                break;
        }
        if(serviceDetailsIntent != null) {
            // The target activity receives the place's service model and is told not to show other
            // services.
            serviceDetailsIntent.putExtra("preselectedExtraModel", mapPlaceModel.getServiceModel());
            serviceDetailsIntent.putExtra("SHOW_OTHER_SERVICES", false);
            startActivityWithAnimation(serviceDetailsIntent, BaseActivity.AnimationType.SLIDE_IN_RIGHT);
        }
    }

    @Nullable
    private LatLng getCityLatLng() {
        // Returns null when no geocoder is available, the lookup throws IOException or finds
        // nothing; onLoadFinished then falls back to the marker bounds. Only the first match is
        // requested.
        if(!Geocoder.isPresent()) {
            return null;
        }

        LatLng latLng = null;
        CityModel city = ApplicationController.getInstance().getCurrentCity();
        Geocoder geocoder = new Geocoder(getContext(), Locale.US);

        try {
            List<Address> result = geocoder.getFromLocationName(city.getName(), 1);
            if(!result.isEmpty()) {
                Address address = result.get(0);
                latLng = new LatLng(address.getLatitude(), address.getLongitude());
            }
        } catch (IOException e) {
            //do nothing
        }
        return latLng;
    }

    private void onLoadFinished() {
        // Operation 32 is sent here and on error, pairing with operation 31 sent at the start of
        // load.
        getActivityController().acceptOperation(32);
        LatLng cityLocation = getCityLatLng();
        if(cityLocation != null) {
            // Centers on the geocoded city at zoom 12 instead of fitting the markers.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(cityLocation, 12));
        } else {
            try {
                // build throws IllegalStateException when no position was included, for example
                // when no place had a location, so the camera stays put; 48 is the padding in
                // pixels.
                googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(poiBoundsBuilder.build(), 48));
            } catch (IllegalStateException ex) {
                LogsHandler.logException(ex);
            }
        }
    }

    protected void load() {
        // Order matters: the panel and open marker are reset without dropping the preselection,
        // then the bounds and map are cleared before new markers arrive.
        getActivityController().acceptOperation(31);
        closeInfoWindow();
        closeMarker(false);
        poiBoundsBuilder = new LatLngBounds.Builder();
        googleMap.clear();

        // The task is created once and reused; a previous subscription is cancelled before
        // executing again so its emissions do not mix with the new load.
        if (getPlacesInCity != null) {
            getPlacesInCity.unsubscribe();
        } else {
            getPlacesInCity = new GetPlacesInCity(getContext());
        }
        getPlacesInCity.setCityId(ApplicationController.getInstance().getCurrentCityId());
        getPlacesInCity.execute(new PlacesSubscriber());
    }

    /**
     * onNext adds each batch to the map, onCompleted moves the camera, and onError only reports
     * operation 32 without moving it.
     */
    private class PlacesSubscriber extends DefaultSubscriber<List<MapPlaceModel>> {

        @Override
        public void onCompleted() {
            onLoadFinished();
        }

        @Override
        public void onNext(List<MapPlaceModel> serviceModels) {
            addPlacesToMap(serviceModels);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            getActivityController().acceptOperation(32);
        }
    }

}
