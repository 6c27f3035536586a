/*
 * Copies the travel policies fragment's web view from its layout into the fragment's field, and
 * unbind sets it back to null. The binding refers to the fragment only until unbind, and a second
 * unbind throws IllegalStateException.
 */
package dk.alririo.tripadvisor.profile.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dk.alririo.tripadvisor.R;

public class TravelPoliciesFragment_ViewBinding implements Unbinder {
  private TravelPoliciesFragment target;

  @UiThread
  public TravelPoliciesFragment_ViewBinding(TravelPoliciesFragment target, View source) {
    this.target = target;

    // Throws when the layout has no R.id.webView or that view is not a WebView.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TravelPoliciesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
  }
}
