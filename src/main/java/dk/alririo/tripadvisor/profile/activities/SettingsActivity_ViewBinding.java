/*
 * Looks up the settings screen's views in a given root view and stores them in SettingsActivity's
 * fields, then clears those fields again on unbind. The constructor must run after the activity's
 * layout is set, because every lookup is required to succeed, and unbind may run only once.
 */
package dk.alririo.tripadvisor.profile.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dk.alririo.common.widgets.CusFontTextView;
import dk.alririo.tripadvisor.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  /**
   * Held so unbind can reach the fields; null marks the binding as already cleared.
   */
  private SettingsActivity target;

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    // With no root given, the window's decor view is searched, so the whole activity layout is
    // covered.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the root, and the quoted text names the field in
    // that error; the typed variant also casts the view to the field's class.
    target.homeCitySectionLayout = Utils.findRequiredView(source, R.id.homeCitySection, "field 'homeCitySectionLayout'");
    target.homeCityTitleTextView = Utils.findRequiredViewAsType(source, R.id.changeHomeCityTitle, "field 'homeCityTitleTextView'", CusFontTextView.class);
    target.homeCityValueTextView = Utils.findRequiredViewAsType(source, R.id.changeHomeCityValue, "field 'homeCityValueTextView'", CusFontTextView.class);
    target.accountSectionLayout = Utils.findRequiredView(source, R.id.accountSection, "field 'accountSectionLayout'");
    target.accountTitleTextView = Utils.findRequiredViewAsType(source, R.id.accountTitle, "field 'accountTitleTextView'", CusFontTextView.class);
    target.appVersionTextView = Utils.findRequiredViewAsType(source, R.id.appVersion, "field 'appVersionTextView'", CusFontTextView.class);
    target.updatedOnTextView = Utils.findRequiredViewAsType(source, R.id.updatedOn, "field 'updatedOnTextView'", CusFontTextView.class);
    target.activateChatSwitch = Utils.findRequiredViewAsType(source, R.id.chatStatusSwitch, "field 'activateChatSwitch'", SwitchCompat.class);
    target.activateNotificationSwitch = Utils.findRequiredViewAsType(source, R.id.messageNotificationStatusSwitch, "field 'activateNotificationSwitch'", SwitchCompat.class);
    target.accountsSpinner = Utils.findRequiredViewAsType(source, R.id.accountsSpinner, "field 'accountsSpinner'", AppCompatSpinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a second unbind hits the exception above instead of running
    // twice.
    this.target = null;

    // Nulling each field lets the activity drop its view references after unbinding.
    target.homeCitySectionLayout = null;
    target.homeCityTitleTextView = null;
    target.homeCityValueTextView = null;
    target.accountSectionLayout = null;
    target.accountTitleTextView = null;
    target.appVersionTextView = null;
    target.updatedOnTextView = null;
    target.activateChatSwitch = null;
    target.activateNotificationSwitch = null;
    target.accountsSpinner = null;
  }
}
