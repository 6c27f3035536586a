/*
 * Binds the fragment's continue button, web view and acceptance checkbox from the given view by
 * id, casting each to its widget type, and nulls all three on unbind. The source view must hold
 * every id, or binding throws naming the missing field.
 */
package dk.alririo.tripadvisor.startup.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dk.alririo.tripadvisor.R;

public class LegalTermsFragment_ViewBinding implements Unbinder {
  private LegalTermsFragment target;

  @UiThread
  public LegalTermsFragment_ViewBinding(LegalTermsFragment target, View source) {
    this.target = target;

    target.continueButton = Utils.findRequiredViewAsType(source, R.id.continueButton, "field 'continueButton'", Button.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.acceptLegalTermsCheck = Utils.findRequiredViewAsType(source, R.id.acceptLegalTermsCheck, "field 'acceptLegalTermsCheck'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LegalTermsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail instead of nulling the fields twice.
    this.target = null;

    target.continueButton = null;
    target.webView = null;
    target.acceptLegalTermsCheck = null;
  }
}
