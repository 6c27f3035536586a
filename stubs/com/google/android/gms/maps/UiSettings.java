/*
 * Stand-in for the maps library's map controls. The stand-in map shows its markers as a list and
 * has no zoom buttons, tilt gestures or location button, so these settings change nothing.
 */
package com.google.android.gms.maps;

public class UiSettings {

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setTiltGesturesEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
