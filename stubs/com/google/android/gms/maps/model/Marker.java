/*
 * Stand-in for the maps library's marker on a map; changing its looks updates the map's view.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {

    private final GoogleMap mMap;
    private final String mTitle;
    private BitmapDescriptor mIcon;
    private float mZIndex;
    private Object mTag;

    /**
     * Takes only the title and icon from the options and drops the position, which a marker of the
     * maps library keeps.
     */
    public Marker(GoogleMap map, MarkerOptions options) {
        mMap = map;
        mTitle = options.mTitle;
        mIcon = options.mIcon;
    }

    public String getTitle() {
        return mTitle;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
        mMap.markersChanged();
    }

    public float getZIndex() {
        return mZIndex;
    }

    public void setZIndex(float zIndex) {
        mZIndex = zIndex;
        mMap.markersChanged();
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }
}
