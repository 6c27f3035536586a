/*
 * Binds the fragment's ViewPager and TabLayout by id from the given view and nulls both on unbind,
 * which may run only once.
 */
package dk.alririo.tripadvisor.transport.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dk.alririo.tripadvisor.R;

public class TransportFragment_ViewBinding implements Unbinder {
  private TransportFragment target;

  @UiThread
  public TransportFragment_ViewBinding(TransportFragment target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    // The field profileSwitchTabLayout takes the view with id transportSwitchTabLayout, so
    // renaming either side means changing this line too.
    target.profileSwitchTabLayout = Utils.findRequiredViewAsType(source, R.id.transportSwitchTabLayout, "field 'profileSwitchTabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TransportFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.profileSwitchTabLayout = null;
  }
}
