/*
 * Copies four views from the fragment's layout into its fields: the offices pager, its circle
 * indicator, and the no-data root and text. unbind sets all four and the target reference back to
 * null, and a second unbind throws IllegalStateException.
 */
package dk.alririo.tripadvisor.home.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.viewpagerindicator.CirclePageIndicator;

import dk.alririo.common.widgets.CusFontTextView;
import dk.alririo.tripadvisor.R;

public class OfficesPageFragment_ViewBinding implements Unbinder {
  private OfficesPageFragment target;

  @UiThread
  public OfficesPageFragment_ViewBinding(OfficesPageFragment target, View source) {
    this.target = target;

    target.circlePagerIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'circlePagerIndicator'", CirclePageIndicator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    // Looked up as a plain View without a type check, so any kind of view can serve as the no-data
    // root.
    target.noDataRootView = Utils.findRequiredView(source, R.id.noDataRoot, "field 'noDataRootView'");
    target.noDataTextView = Utils.findRequiredViewAsType(source, R.id.noDataText, "field 'noDataTextView'", CusFontTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OfficesPageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later unbind fails at the guard above.
    this.target = null;

    target.circlePagerIndicator = null;
    target.viewPager = null;
    target.noDataRootView = null;
    target.noDataTextView = null;
  }
}
