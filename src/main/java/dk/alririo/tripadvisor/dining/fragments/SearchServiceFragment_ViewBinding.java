/*
 * Copies the search fragment's text field and result list from its inflated layout into the
 * fragment's fields, and unbind sets both back to null. The binding keeps its fragment only until
 * unbind, and unbind may run just once.
 */
package dk.alririo.tripadvisor.dining.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dk.alririo.tripadvisor.R;

public class SearchServiceFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind. Null here is the "already cleared" state that
   * makes a second unbind throw.
   */
  private SearchServiceFragment target;

  @UiThread
  public SearchServiceFragment_ViewBinding(SearchServiceFragment target, View source) {
    this.target = target;

    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", EditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchServiceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchView = null;
    target.recyclerView = null;
  }
}
