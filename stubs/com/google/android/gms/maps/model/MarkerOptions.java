/*
 * Stand-in for the maps library's description of a marker to add.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    String mTitle;
    BitmapDescriptor mIcon;
    LatLng mPosition;

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }
}
