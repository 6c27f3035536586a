/*
 * Binds the WebView and toolbar title of a HelpDetailsFragment from its root view and nulls both
 * fields on unbind. A missing id or a wrong view class throws during construction. Because unbind
 * clears the target first, calling it twice throws.
 */
package dk.alririo.tripadvisor.home.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dk.alririo.common.widgets.CusFontTextView;
import dk.alririo.tripadvisor.R;

public class HelpDetailsFragment_ViewBinding implements Unbinder {
  private HelpDetailsFragment target;

  @UiThread
  public HelpDetailsFragment_ViewBinding(HelpDetailsFragment target, View source) {
    this.target = target;

    target.helpDetailsTextView = Utils.findRequiredViewAsType(source, R.id.helpDetailsText, "field 'helpDetailsTextView'", WebView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.titleField, "field 'toolbarTitle'", CusFontTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.helpDetailsTextView = null;
    target.toolbarTitle = null;
  }
}
