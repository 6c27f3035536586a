/*
 * Fills six view fields of a HelpPageFragment from its root view and clears them on unbind. The
 * two container views are found with findRequiredView as plain Views. The others use
 * findRequiredViewAsType, which also checks the view's class. Either call throws during
 * construction if an id is missing. The target reference is the only state.
 */
package dk.alririo.tripadvisor.home.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dk.alririo.common.widgets.CusFontTextView;
import dk.alririo.tripadvisor.R;

public class HelpPageFragment_ViewBinding implements Unbinder {
  private HelpPageFragment target;

  @UiThread
  public HelpPageFragment_ViewBinding(HelpPageFragment target, View source) {
    this.target = target;

    target.helpListViewRoot = Utils.findRequiredView(source, R.id.helpViewListRoot, "field 'helpListViewRoot'");
    target.noDataRootView = Utils.findRequiredView(source, R.id.noDataRoot, "field 'noDataRootView'");
    target.noDataTextView = Utils.findRequiredViewAsType(source, R.id.noDataText, "field 'noDataTextView'", CusFontTextView.class);
    target.mainDescripion = Utils.findRequiredViewAsType(source, R.id.mainDescription, "field 'mainDescripion'", WebView.class);
    target.helpListRecyclerView = Utils.findRequiredViewAsType(source, R.id.helpList, "field 'helpListRecyclerView'", RecyclerView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.titleField, "field 'toolbarTitle'", CusFontTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpPageFragment target = this.target;
    // Unbind clears the target before nulling the fields, so a repeated call fails here and never
    // reaches the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once unbind has run, every one of these fields is null until the fragment binds a new view.
    target.helpListViewRoot = null;
    target.noDataRootView = null;
    target.noDataTextView = null;
    target.mainDescripion = null;
    target.helpListRecyclerView = null;
    target.toolbarTitle = null;
  }
}
