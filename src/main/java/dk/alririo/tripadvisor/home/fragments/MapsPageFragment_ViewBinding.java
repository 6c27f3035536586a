/*
 * Binds the fragment's annotated view fields for ButterKnife: the constructor looks up each view
 * by id in the inflated layout and assigns it, failing when a view is missing or of the wrong
 * type. unbind nulls the same fields and can run once per binding.
 */
package dk.alririo.tripadvisor.home.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;

import dk.alririo.common.widgets.CusFontTextView;
import dk.alririo.tripadvisor.R;

public class MapsPageFragment_ViewBinding implements Unbinder {
  private MapsPageFragment target;

  @UiThread
  public MapsPageFragment_ViewBinding(MapsPageFragment target, View source) {
    this.target = target;

    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
    target.markerInfoLayout = Utils.findRequiredView(source, R.id.markerInfoLayout, "field 'markerInfoLayout'");
    target.closeButton = Utils.findRequiredViewAsType(source, R.id.closeButton, "field 'closeButton'", ImageButton.class);
    target.placeTitleView = Utils.findRequiredViewAsType(source, R.id.placeTitle, "field 'placeTitleView'", CusFontTextView.class);
    target.placeAddressView = Utils.findRequiredViewAsType(source, R.id.placeAddress, "field 'placeAddressView'", CusFontTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MapsPageFragment target = this.target;
    // A second unbind fails because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapView = null;
    target.markerInfoLayout = null;
    target.closeButton = null;
    target.placeTitleView = null;
    target.placeAddressView = null;
  }
}
