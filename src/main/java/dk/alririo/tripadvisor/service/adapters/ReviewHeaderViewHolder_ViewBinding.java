/*
 * Looks up the three views of ReviewHeaderViewHolder by id in the row view and stores them in the
 * holder's package-private fields. On unbind it nulls those fields and its own target, so the
 * holder no longer refers to the views.
 */
package dk.alririo.tripadvisor.service.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dk.alririo.tripadvisor.R;

public class ReviewHeaderViewHolder_ViewBinding implements Unbinder {
  private ReviewHeaderViewHolder target;

  @UiThread
  public ReviewHeaderViewHolder_ViewBinding(ReviewHeaderViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type. The message names the
    // field, so a layout mismatch shows up when the holder is created.
    target.mLabelText = Utils.findRequiredViewAsType(source, R.id.text1, "field 'mLabelText'", TextView.class);
    target.reviewButton = Utils.findRequiredViewAsType(source, R.id.reviewButton, "field 'reviewButton'", ImageView.class);
    target.mNoReviewsText = Utils.findRequiredViewAsType(source, R.id.text2, "field 'mNoReviewsText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReviewHeaderViewHolder target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLabelText = null;
    target.reviewButton = null;
    target.mNoReviewsText = null;
  }
}
