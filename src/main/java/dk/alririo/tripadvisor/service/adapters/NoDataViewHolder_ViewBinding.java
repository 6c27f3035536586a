/*
 * Connects NoDataViewHolder's mLabelText field to the row's noDataText view, and clears that link
 * again on unbind.
 */
package dk.alririo.tripadvisor.service.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dk.alririo.tripadvisor.R;

public class NoDataViewHolder_ViewBinding implements Unbinder {
  private NoDataViewHolder target;

  @UiThread
  public NoDataViewHolder_ViewBinding(NoDataViewHolder target, View source) {
    this.target = target;

    // The lookup throws if the row has no noDataText view or if that view is not a TextView; the
    // message names mLabelText.
    target.mLabelText = Utils.findRequiredViewAsType(source, R.id.noDataText, "field 'mLabelText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoDataViewHolder target = this.target;
    // unbind works only once: the first call nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLabelText = null;
  }
}
