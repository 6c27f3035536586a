package dk.alririo.tripadvisor.changecity.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dk.alririo.tripadvisor.R;

/**
 * Binds the fragment's recyclerView and searchView fields to the views with ids list and
 * searchView, and unbind clears them again. findRequiredViewAsType throws when a view is missing
 * or of another type.
 */
public class ChangeCityFragment_ViewBinding implements Unbinder {
  private ChangeCityFragment target;

  @UiThread
  public ChangeCityFragment_ViewBinding(ChangeCityFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeCityFragment target = this.target;
    // target is set to null before the fields are cleared, so a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.searchView = null;
  }
}
