/*
 * Links the converter fragment's five view fields to the views with matching ids, and clears them
 * again on unbind. The fragment is kept only so unbind can reach it, and a second unbind is
 * rejected.
 */
package dk.alririo.tripadvisor.currency.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dk.alririo.common.widgets.CusFontTextView;
import dk.alririo.tripadvisor.R;

public class CurrencyConverterFragment_ViewBinding implements Unbinder {
  /**
   * Non-null exactly between construction and the first unbind.
   */
  private CurrencyConverterFragment target;

  @UiThread
  public CurrencyConverterFragment_ViewBinding(CurrencyConverterFragment target, View source) {
    this.target = target;

    // ButterKnife's required lookup fails when the id is absent or the view has another type. The
    // quoted field description is used in that failure message.
    target.homeCurrencySignTextView = Utils.findRequiredViewAsType(source, R.id.homeCurrencySign, "field 'homeCurrencySignTextView'", CusFontTextView.class);
    target.homeCurrencyValueEditText = Utils.findRequiredViewAsType(source, R.id.homeCurrencyValue, "field 'homeCurrencyValueEditText'", EditText.class);
    target.currentCurrencySignTextView = Utils.findRequiredViewAsType(source, R.id.currentCurrencySign, "field 'currentCurrencySignTextView'", CusFontTextView.class);
    target.currentCurrencyValueEditText = Utils.findRequiredViewAsType(source, R.id.currentCurrencyValue, "field 'currentCurrencyValueEditText'", EditText.class);
    target.exchangeRateDate = Utils.findRequiredViewAsType(source, R.id.exchangeRateDate, "field 'exchangeRateDate'", CusFontTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CurrencyConverterFragment target = this.target;
    // The cleared target marks the binding as used, so calling unbind twice throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the destroyed view hierarchy.
    target.homeCurrencySignTextView = null;
    target.homeCurrencyValueEditText = null;
    target.currentCurrencySignTextView = null;
    target.currentCurrencyValueEditText = null;
    target.exchangeRateDate = null;
  }
}
