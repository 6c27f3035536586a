/*
 * Fills FlightDetailActivity's annotated view fields by looking up each id in a source view and
 * clears them again on unbind. The one-argument constructor searches the activity's decor view, so
 * the content view must be set first, as the activity's onCreate does. Each lookup is required, so
 * a layout missing any of these ids fails while binding, before any field is used. unbind nulls
 * every field and may run only once.
 */
package dk.alririo.tripadvisor.flight.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dk.alririo.common.widgets.CusFontTextView;
import dk.alririo.common.widgets.CustomRatingBar;
import dk.alririo.tripadvisor.R;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class FlightDetailActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null marks the bindings as cleared.
   */
  private FlightDetailActivity target;

  @UiThread
  public FlightDetailActivity_ViewBinding(FlightDetailActivity target) {
    // Uses the window's decor view as the search root, which covers the whole layout set by
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FlightDetailActivity_ViewBinding(FlightDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different class; the
    // quoted field name goes into that error message.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.bookingTitle = Utils.findRequiredViewAsType(source, R.id.bookingTitle, "field 'bookingTitle'", CusFontTextView.class);
    target.bookingLine1Label = Utils.findRequiredViewAsType(source, R.id.bookingLine1Label, "field 'bookingLine1Label'", CusFontTextView.class);
    target.bookingLine1Text = Utils.findRequiredViewAsType(source, R.id.bookingLine1Text, "field 'bookingLine1Text'", CusFontTextView.class);
    target.bookingLine2Label = Utils.findRequiredViewAsType(source, R.id.bookingLine2Label, "field 'bookingLine2Label'", CusFontTextView.class);
    target.bookingLine2Text = Utils.findRequiredViewAsType(source, R.id.bookingLine2Text, "field 'bookingLine2Text'", CusFontTextView.class);
    target.bookingDetails = Utils.findRequiredViewAsType(source, R.id.bookingDetails, "field 'bookingDetails'", GridLayout.class);
    target.generalRatingBar = Utils.findRequiredViewAsType(source, R.id.generalRatingBar, "field 'generalRatingBar'", MaterialRatingBar.class);
    target.nameText = Utils.findRequiredViewAsType(source, R.id.nameText, "field 'nameText'", CusFontTextView.class);
    target.descriptionText = Utils.findRequiredViewAsType(source, R.id.descriptionText, "field 'descriptionText'", CusFontTextView.class);
    target.ratingBar1 = Utils.findRequiredViewAsType(source, R.id.ratingBar1, "field 'ratingBar1'", MaterialRatingBar.class);
    target.ratingBar2 = Utils.findRequiredViewAsType(source, R.id.ratingBar2, "field 'ratingBar2'", CustomRatingBar.class);
    target.addressIcon = Utils.findRequiredViewAsType(source, R.id.addressIcon, "field 'addressIcon'", ImageView.class);
    target.addressText = Utils.findRequiredViewAsType(source, R.id.addressText, "field 'addressText'", CusFontTextView.class);
    target.wwwText = Utils.findRequiredViewAsType(source, R.id.wwwText, "field 'wwwText'", CusFontTextView.class);
    target.contactIcon = Utils.findRequiredViewAsType(source, R.id.contactIcon, "field 'contactIcon'", ImageView.class);
    target.contactText = Utils.findRequiredViewAsType(source, R.id.contactText, "field 'contactText'", CusFontTextView.class);
    target.locationDetails = Utils.findRequiredViewAsType(source, R.id.locationDetails, "field 'locationDetails'", GridLayout.class);
    target.aboutLabel = Utils.findRequiredViewAsType(source, R.id.aboutLabel, "field 'aboutLabel'", CusFontTextView.class);
    target.aboutText = Utils.findRequiredViewAsType(source, R.id.aboutText, "field 'aboutText'", CusFontTextView.class);
    // The separator is typed as a plain View, so only its presence is checked, not its class.
    target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FlightDetailActivity target = this.target;
    // A second unbind call throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the binding no longer holds the
    // activity.
    this.target = null;

    // Nulling every field drops the activity's references to its views.
    target.imageView = null;
    target.bookingTitle = null;
    target.bookingLine1Label = null;
    target.bookingLine1Text = null;
    target.bookingLine2Label = null;
    target.bookingLine2Text = null;
    target.bookingDetails = null;
    target.generalRatingBar = null;
    target.nameText = null;
    target.descriptionText = null;
    target.ratingBar1 = null;
    target.ratingBar2 = null;
    target.addressIcon = null;
    target.addressText = null;
    target.wwwText = null;
    target.contactIcon = null;
    target.contactText = null;
    target.locationDetails = null;
    target.aboutLabel = null;
    target.aboutText = null;
    target.separator = null;
  }
}
