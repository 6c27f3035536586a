/*
 * Connects a ServiceDetailsViewHolder to the child views of its inflated layout. The constructor
 * looks up each required view by id and stores it in the holder's fields. Taps on the address,
 * web, contact, image and booking views go to the holder's onClick through debouncing listeners.
 * Those five clickable views are also kept here, so unbind can remove their listeners after
 * clearing the holder's fields. unbind works once per binding; a second call throws.
 */
package dk.alririo.tripadvisor.service.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dk.alririo.common.widgets.CustomRatingBar;
import dk.alririo.tripadvisor.R;

public class ServiceDetailsViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as already cleared.
   */
  private ServiceDetailsViewHolder target;

  /**
   * These hold their own references to the clickable views, so unbind can still reach them after
   * it has nulled the matching fields on the holder.
   */
  private View addressTextClickView;
  private View wwwTextClickView;
  private View contactTextClickView;
  private View imageClickView;
  private View bookingDetailsClickView;

  @UiThread
  public ServiceDetailsViewHolder_ViewBinding(final ServiceDetailsViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if source has no view with this id or the view is not of the
    // given class. The description string only names the field in that error.
    target.nameText = Utils.findRequiredViewAsType(source, R.id.nameText, "field 'nameText'", TextView.class);
    target.descriptionText = Utils.findRequiredViewAsType(source, R.id.descriptionText, "field 'descriptionText'", TextView.class);
    // The view is looked up untyped first because it is used twice: cast to TextView for the
    // field, and used raw as the click source.
    View view = Utils.findRequiredView(source, R.id.addressText, "field 'addressText' and method 'onClick'");
    target.addressText = Utils.castView(view, R.id.addressText, "field 'addressText'", TextView.class);
    addressTextClickView = view;
    // ButterKnife's DebouncingOnClickListener drops clicks that arrive in quick succession, so a
    // fast double tap reaches doClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Every clickable view calls the same onClick, so the holder must tell them apart by the
        // clickedView it receives.
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.wwwText, "field 'wwwText' and method 'onClick'");
    target.wwwText = Utils.castView(view, R.id.wwwText, "field 'wwwText'", TextView.class);
    wwwTextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.contactText, "field 'contactText' and method 'onClick'");
    target.contactText = Utils.castView(view, R.id.contactText, "field 'contactText'", TextView.class);
    contactTextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageView, "field 'imageView' and method 'onClick'");
    target.imageView = Utils.castView(view, R.id.imageView, "field 'imageView'", ImageView.class);
    imageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.generalRatingBar = Utils.findRequiredViewAsType(source, R.id.generalRatingBar, "field 'generalRatingBar'", RatingBar.class);
    target.ratingBar1 = Utils.findRequiredViewAsType(source, R.id.ratingBar1, "field 'ratingBar1'", RatingBar.class);
    target.ratingBar2 = Utils.findRequiredViewAsType(source, R.id.ratingBar2, "field 'ratingBar2'", CustomRatingBar.class);
    target.aboutLabel = Utils.findRequiredViewAsType(source, R.id.aboutLabel, "field 'aboutLabel'", TextView.class);
    target.aboutText = Utils.findRequiredViewAsType(source, R.id.aboutText, "field 'aboutText'", TextView.class);
    // bookingDetails is stored as a plain View with no cast, so the layout may use any view class
    // for it.
    view = Utils.findRequiredView(source, R.id.bookingDetails, "field 'bookingDetails' and method 'onClick'");
    target.bookingDetails = view;
    bookingDetailsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.bookingTitle = Utils.findRequiredViewAsType(source, R.id.bookingTitle, "field 'bookingTitle'", TextView.class);
    target.bookingLine1Label = Utils.findRequiredViewAsType(source, R.id.bookingLine1Label, "field 'bookingLine1Label'", TextView.class);
    target.bookingLine1Text = Utils.findRequiredViewAsType(source, R.id.bookingLine1Text, "field 'bookingLine1Text'", TextView.class);
    target.bookingLine2Label = Utils.findRequiredViewAsType(source, R.id.bookingLine2Label, "field 'bookingLine2Label'", TextView.class);
    target.bookingLine2Text = Utils.findRequiredViewAsType(source, R.id.bookingLine2Text, "field 'bookingLine2Text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceDetailsViewHolder target = this.target;
    // Guards against a second unbind, which would otherwise call setOnClickListener on the already
    // nulled click views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so the binding counts as released even though the
    // local copy is still used below.
    this.target = null;

    target.nameText = null;
    target.descriptionText = null;
    target.addressText = null;
    target.wwwText = null;
    target.contactText = null;
    target.imageView = null;
    target.generalRatingBar = null;
    target.ratingBar1 = null;
    target.ratingBar2 = null;
    target.aboutLabel = null;
    target.aboutText = null;
    target.bookingDetails = null;
    target.bookingTitle = null;
    target.bookingLine1Label = null;
    target.bookingLine1Text = null;
    target.bookingLine2Label = null;
    target.bookingLine2Text = null;

    // Removing the listeners drops each anonymous listener's reference to the holder along with
    // the stored view.
    addressTextClickView.setOnClickListener(null);
    addressTextClickView = null;
    wwwTextClickView.setOnClickListener(null);
    wwwTextClickView = null;
    contactTextClickView.setOnClickListener(null);
    contactTextClickView = null;
    imageClickView.setOnClickListener(null);
    imageClickView = null;
    bookingDetailsClickView.setOnClickListener(null);
    bookingDetailsClickView = null;
  }
}
