/*
 * Links the payment fragment's web view, no-data panel and message text to their ids, and nulls
 * them on unbind. The fragment is kept only for that unbind, which may run once.
 */
package dk.alririo.tripadvisor.currency.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dk.alririo.common.widgets.CusFontTextView;
import dk.alririo.tripadvisor.R;

public class PaymentInfoFragment_ViewBinding implements Unbinder {
  private PaymentInfoFragment target;

  @UiThread
  public PaymentInfoFragment_ViewBinding(PaymentInfoFragment target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.staticPaymentInfo, "field 'webView'", WebView.class);
    // Looked up as a plain View with no type check, since the fragment only toggles its
    // visibility.
    target.noDataRootView = Utils.findRequiredView(source, R.id.noDataRoot, "field 'noDataRootView'");
    target.noDataTextView = Utils.findRequiredViewAsType(source, R.id.noDataText, "field 'noDataTextView'", CusFontTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentInfoFragment target = this.target;
    // A second unbind throws, because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.noDataRootView = null;
    target.noDataTextView = null;
  }
}
