/*
 * Binds the widget's icon, two texts, two rating bars and image view by id, and nulls all six on
 * unbind, which throws if repeated. ratingBar1 must be a CustomRatingBar, while ratingBar2 accepts
 * any RatingBar.
 */
package dk.alririo.tripadvisor.widgets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dk.alririo.common.widgets.CustomRatingBar;
import dk.alririo.tripadvisor.R;

public class ServiceWidget_ViewBinding implements Unbinder {
  private ServiceWidget target;

  @UiThread
  public ServiceWidget_ViewBinding(ServiceWidget target) {
    // The widget is itself the source view, so its child views must already be inflated into it
    // when this runs.
    this(target, target);
  }

  @UiThread
  public ServiceWidget_ViewBinding(ServiceWidget target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.textView1 = Utils.findRequiredViewAsType(source, R.id.text1, "field 'textView1'", TextView.class);
    target.textView2 = Utils.findRequiredViewAsType(source, R.id.text2, "field 'textView2'", TextView.class);
    target.ratingBar1 = Utils.findRequiredViewAsType(source, R.id.ratingBar1, "field 'ratingBar1'", CustomRatingBar.class);
    target.ratingBar2 = Utils.findRequiredViewAsType(source, R.id.ratingBar2, "field 'ratingBar2'", RatingBar.class);
    // Both icon and imageView are ImageViews, taken from the ids icon and imageView respectively.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceWidget target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.textView1 = null;
    target.textView2 = null;
    target.ratingBar1 = null;
    target.ratingBar2 = null;
    target.imageView = null;
  }
}
