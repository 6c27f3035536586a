/*
 * Wires MyTripPageFragment's view fields to the views of an inflated layout, then releases them
 * again. The constructor looks up each id under the source view and assigns it to the matching
 * field. The fragment keeps the returned binding as its Unbinder and calls unbind in
 * onDestroyView, which sets every bound field back to null. Unbind works once per binding; a
 * second call throws.
 */
package dk.alririo.tripadvisor.home.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dk.alririo.common.widgets.CircularImageView;
import dk.alririo.tripadvisor.R;

public class MyTripPageFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, where null marks the bindings as released.
   */
  private MyTripPageFragment target;

  @UiThread
  public MyTripPageFragment_ViewBinding(MyTripPageFragment target, View source) {
    this.target = target;

    // findRequiredView fails with the quoted field description when the id is absent from the
    // layout. The AsType variants also check the view against the given class.
    target.changeCityView = Utils.findRequiredView(source, R.id.changeCityAction, "field 'changeCityView'");
    target.userProfileView = Utils.findRequiredView(source, R.id.userProfileAction, "field 'userProfileView'");
    target.myProfileImageView = Utils.findRequiredViewAsType(source, R.id.myProfileIcon, "field 'myProfileImageView'", CircularImageView.class);
    target.myProfileTextView = Utils.findRequiredViewAsType(source, R.id.myProfileText, "field 'myProfileTextView'", TextView.class);
    target.cityBackgroundImage = Utils.findRequiredViewAsType(source, R.id.cityBackgroundImage, "field 'cityBackgroundImage'", ImageView.class);
    target.weatherIcon = Utils.findRequiredViewAsType(source, R.id.weatherIcon, "field 'weatherIcon'", ImageView.class);
    target.weatherDetailsTextView = Utils.findRequiredViewAsType(source, R.id.weatherDetailsText, "field 'weatherDetailsTextView'", TextView.class);
    target.cityNameTextView = Utils.findRequiredViewAsType(source, R.id.cityText, "field 'cityNameTextView'", TextView.class);
    target.countryNameTextView = Utils.findRequiredViewAsType(source, R.id.countryText, "field 'countryNameTextView'", TextView.class);
    target.dinningButton = Utils.findRequiredViewAsType(source, R.id.dinningButton, "field 'dinningButton'", Button.class);
    target.currencyButton = Utils.findRequiredViewAsType(source, R.id.currencyButton, "field 'currencyButton'", Button.class);
    target.hotelButton = Utils.findRequiredViewAsType(source, R.id.hotelButton, "field 'hotelButton'", Button.class);
    target.transportButton = Utils.findRequiredViewAsType(source, R.id.transportButton, "field 'transportButton'", Button.class);
    target.nestedTripScrollView = Utils.findRequiredViewAsType(source, R.id.nestedTripScrollView, "field 'nestedTripScrollView'", NestedScrollView.class);
    target.upcomingEventsRoot = Utils.findRequiredView(source, R.id.upcomingEventsRoot, "field 'upcomingEventsRoot'");
    target.noPlansLayout = Utils.findRequiredView(source, R.id.no_plans_layout, "field 'noPlansLayout'");
    target.bookingRecyclerView = Utils.findRequiredViewAsType(source, R.id.bookingsList, "field 'bookingRecyclerView'", RecyclerView.class);
    target.viewAllButton = Utils.findRequiredViewAsType(source, R.id.viewAllButton, "field 'viewAllButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyTripPageFragment target = this.target;
    // A second unbind is rejected with an exception instead of being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding's own reference is dropped before the fields are cleared, so afterwards it holds
    // nothing of the fragment.
    this.target = null;

    target.changeCityView = null;
    target.userProfileView = null;
    target.myProfileImageView = null;
    target.myProfileTextView = null;
    target.cityBackgroundImage = null;
    target.weatherIcon = null;
    target.weatherDetailsTextView = null;
    target.cityNameTextView = null;
    target.countryNameTextView = null;
    target.dinningButton = null;
    target.currencyButton = null;
    target.hotelButton = null;
    target.transportButton = null;
    target.nestedTripScrollView = null;
    target.upcomingEventsRoot = null;
    target.noPlansLayout = null;
    target.bookingRecyclerView = null;
    target.viewAllButton = null;
  }
}
