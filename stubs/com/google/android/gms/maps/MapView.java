/*
 * Stand-in for the maps library's MapView. It draws no tiles: it shows where its camera looks and
 * lists its markers (icon and title, higher z-index first), so a screenshot shows what the map
 * holds. A marker row is a tap on that marker; a tap elsewhere is a tap on the map.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class MapView extends LinearLayout {

    private final GoogleMap mMap = new GoogleMap(this);
    private final TextView mCameraView;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mCameraView = new TextView(context);
        addView(mCameraView);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMap.clickMap();
            }
        });
    }

    /**
     * Hands the map over on the main thread after this call returns, as the real view does.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(mMap);
            }
        });
    }

    void showCamera(LatLng target, float zoom) {
        mCameraView.setText(String.format(Locale.US, "%.4f, %.4f (zoom %.0f)", target.latitude, target.longitude, zoom));
    }

    void showMarkers(List<Marker> markers) {
        removeViews(1, getChildCount() - 1);
        List<Marker> sorted = new ArrayList<>(markers);
        Collections.sort(sorted, new Comparator<Marker>() {
            @Override
            public int compare(Marker a, Marker b) {
                return Float.compare(b.getZIndex(), a.getZIndex());
            }
        });
        for (final Marker marker : sorted) {
            TextView row = new TextView(getContext());
            row.setText(marker.getTitle());
            if (marker.getIcon() != null) {
                row.setCompoundDrawablesWithIntrinsicBounds(marker.getIcon().getResourceId(), 0, 0, 0);
            }
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMap.clickMarker(marker);
                }
            });
            addView(row);
        }
    }

    // The stand-in keeps no state outside the map and runs nothing in the background, so the
    // lifecycle calls the host forwards have nothing to do.

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
