/*
 * Looks up five views in a fragment's root view, stores them in fields of a
 * ColleaguesPageFragment, and sets those fields back to null on unbind. The constructor does every
 * lookup at once, so a missing id or a view of the wrong class fails there instead of on first
 * use. The held target reference is the only state, and unbind clears it.
 */
package dk.alririo.tripadvisor.home.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dk.alririo.common.widgets.CusFontTextView;
import dk.alririo.tripadvisor.R;

public class ColleaguesPageFragment_ViewBinding implements Unbinder {
  private ColleaguesPageFragment target;

  @UiThread
  public ColleaguesPageFragment_ViewBinding(ColleaguesPageFragment target, View source) {
    this.target = target;

    target.settingsButton = Utils.findRequiredViewAsType(source, R.id.rightButton, "field 'settingsButton'", ImageButton.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.titleField, "field 'toolbarTitle'", CusFontTextView.class);
    target.chatStatusInfoTextView = Utils.findRequiredViewAsType(source, R.id.chatStatusInfoText, "field 'chatStatusInfoTextView'", CusFontTextView.class);
    target.chatCurrentCityTextView = Utils.findRequiredViewAsType(source, R.id.chatCurrentCity, "field 'chatCurrentCityTextView'", CusFontTextView.class);
    target.conversationRecyclerView = Utils.findRequiredViewAsType(source, R.id.conversationList, "field 'conversationRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ColleaguesPageFragment target = this.target;
    // The target is cleared on the first call, so a second unbind throws here; each binding must
    // be paired with exactly one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point, any fragment code that reads these fields before the view is bound again
    // sees null.
    target.settingsButton = null;
    target.toolbarTitle = null;
    target.chatStatusInfoTextView = null;
    target.chatCurrentCityTextView = null;
    target.conversationRecyclerView = null;
  }
}
