/*
 * Fills ReviewViewHolder's four package-private view fields by looking up their ids in the row
 * view. unbind nulls them again and detaches the holder, so a bound row's views can be released.
 */
package dk.alririo.tripadvisor.service.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dk.alririo.tripadvisor.R;

public class ReviewViewHolder_ViewBinding implements Unbinder {
  private ReviewViewHolder target;

  @UiThread
  public ReviewViewHolder_ViewBinding(ReviewViewHolder target, View source) {
    this.target = target;

    // text1 and text2 hold the user name and review text; the same ids are used with other
    // meanings in the header holder.
    target.mUserText = Utils.findRequiredViewAsType(source, R.id.text1, "field 'mUserText'", TextView.class);
    target.mReviewText = Utils.findRequiredViewAsType(source, R.id.text2, "field 'mReviewText'", TextView.class);
    target.mUserImage = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'mUserImage'", ImageView.class);
    target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'mRatingBar'", RatingBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReviewViewHolder target = this.target;
    // unbind may run only once; after the first call target is null and any later call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserText = null;
    target.mReviewText = null;
    target.mUserImage = null;
    target.mRatingBar = null;
  }
}
