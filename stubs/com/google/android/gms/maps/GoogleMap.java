/*
 * Stand-in for the maps library's map: it keeps its markers, camera and listeners, and its
 * MapView lists the markers.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    private final MapView mMapView;
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<>();
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnMapClickListener mOnMapClickListener;
    private LatLng mCameraTarget = new LatLng(0, 0);
    private float mZoom;

    GoogleMap(MapView mapView) {
        mMapView = mapView;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    /**
     * The stand-in draws no tiles to style.
     */
    public boolean setMapStyle(MapStyleOptions style) {
        // Always reports success, whereas the real map returns false when the style cannot be
        // parsed.
        return true;
    }

    /**
     * The stand-in draws no location dot.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        mMarkers.add(marker);
        markersChanged();
        return marker;
    }

    public void clear() {
        mMarkers.clear();
        markersChanged();
    }

    public void animateCamera(CameraUpdate update) {
        mCameraTarget = update.mTarget;
        if (update.mZoom >= 0) {
            mZoom = update.mZoom;
        }
        mMapView.showCamera(mCameraTarget, mZoom);
    }

    /**
     * Called by a marker whose looks changed.
     */
    public void markersChanged() {
        mMapView.showMarkers(mMarkers);
    }

    void clickMarker(Marker marker) {
        if (mOnMarkerClickListener != null) {
            mOnMarkerClickListener.onMarkerClick(marker);
        }
    }

    void clickMap() {
        if (mOnMapClickListener != null) {
            // Reports the camera target, not the tapped point the real map passes, since a tap
            // here has no coordinates.
            mOnMapClickListener.onMapClick(mCameraTarget);
        }
    }
}
