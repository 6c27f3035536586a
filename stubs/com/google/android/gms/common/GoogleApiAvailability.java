/*
 * Stand-in for Google Play services' availability check: the stand-in services are always
 * there, so there is nothing to make available.
 */
package com.google.android.gms.common;

import android.app.Activity;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability sInstance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return sInstance;
    }

    public void makeGooglePlayServicesAvailable(Activity activity) {
    }
}
