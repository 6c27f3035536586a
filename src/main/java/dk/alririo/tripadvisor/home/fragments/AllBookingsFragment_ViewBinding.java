/*
 * Connects the three view fields of AllBookingsFragment to views found by id in its inflated
 * layout, and clears them again on unbind. The fragment holds it as the Unbinder it gets from
 * ButterKnife.
 */
package dk.alririo.tripadvisor.home.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dk.alririo.common.widgets.CusFontTextView;
import dk.alririo.tripadvisor.R;

public class AllBookingsFragment_ViewBinding implements Unbinder {
  private AllBookingsFragment target;

  @UiThread
  public AllBookingsFragment_ViewBinding(AllBookingsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view has another type; the quoted
    // field name goes into that error.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.titleField, "field 'toolbarTitle'", CusFontTextView.class);
    target.bookingRecyclerView = Utils.findRequiredViewAsType(source, R.id.bookingsList, "field 'bookingRecyclerView'", RecyclerView.class);
    target.cityBackgroundImage = Utils.findRequiredViewAsType(source, R.id.cityBackgroundImage, "field 'cityBackgroundImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllBookingsFragment target = this.target;
    // The target is cleared on the first call, so a second unbind throws; each binding is unbound
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.bookingRecyclerView = null;
    target.cityBackgroundImage = null;
  }
}
