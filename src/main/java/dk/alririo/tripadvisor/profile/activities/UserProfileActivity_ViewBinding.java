/*
 * Binds UserProfileActivity's six annotated view fields from a root view and nulls them again on
 * unbind, in the same shape as the settings binding. Every id must exist in the layout or
 * construction fails.
 */
package dk.alririo.tripadvisor.profile.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dk.alririo.common.widgets.CircularImageView;
import dk.alririo.common.widgets.CusFontTextView;
import dk.alririo.tripadvisor.R;

public class UserProfileActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second unbind call throws.
   */
  private UserProfileActivity target;

  @UiThread
  public UserProfileActivity_ViewBinding(UserProfileActivity target) {
    // Defaults the search root to the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserProfileActivity_ViewBinding(UserProfileActivity target, View source) {
    this.target = target;

    // The ids match the activity's @BindView annotations; a missing id or a view of another class
    // makes the lookup throw.
    target.settingsButton = Utils.findRequiredViewAsType(source, R.id.rightButton, "field 'settingsButton'", ImageButton.class);
    target.profileSwitchTabLayout = Utils.findRequiredViewAsType(source, R.id.profileSwitchTabLayout, "field 'profileSwitchTabLayout'", TabLayout.class);
    target.userProfileImageView = Utils.findRequiredViewAsType(source, R.id.userProfileImage, "field 'userProfileImageView'", CircularImageView.class);
    target.userNameTextView = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userNameTextView'", CusFontTextView.class);
    target.userFunctionTextView = Utils.findRequiredViewAsType(source, R.id.userFunction, "field 'userFunctionTextView'", CusFontTextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.profilePager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that repeated unbinding is caught by the check above.
    this.target = null;

    // After this the activity's view fields stay null until they are bound again.
    target.settingsButton = null;
    target.profileSwitchTabLayout = null;
    target.userProfileImageView = null;
    target.userNameTextView = null;
    target.userFunctionTextView = null;
    target.viewPager = null;
  }
}
