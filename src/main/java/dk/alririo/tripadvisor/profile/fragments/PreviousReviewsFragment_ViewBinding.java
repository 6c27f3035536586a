/*
 * Attaches the fragment's RecyclerView field to the view with id myPastBookings when constructed,
 * and sets it back to null on unbind. Clearing the target makes a second unbind throw.
 */
package dk.alririo.tripadvisor.profile.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dk.alririo.tripadvisor.R;

public class PreviousReviewsFragment_ViewBinding implements Unbinder {
  private PreviousReviewsFragment target;

  @UiThread
  public PreviousReviewsFragment_ViewBinding(PreviousReviewsFragment target, View source) {
    this.target = target;

    // Throws if the view is missing or is not a RecyclerView, rather than leaving the field null.
    target.bookingRecyclerView = Utils.findRequiredViewAsType(source, R.id.myPastBookings, "field 'bookingRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviousReviewsFragment target = this.target;
    // Bindings are already cleared if a previous unbind set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bookingRecyclerView = null;
  }
}
