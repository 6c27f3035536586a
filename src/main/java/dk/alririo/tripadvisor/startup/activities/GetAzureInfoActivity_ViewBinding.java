/*
 * Looks up the activity's email field and continue button by id and stores them in its fields;
 * unbind nulls both and refuses a second call. A missing view, or an email view that is not an
 * EditText, throws with the field's name.
 */
package dk.alririo.tripadvisor.startup.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dk.alririo.tripadvisor.R;

public class GetAzureInfoActivity_ViewBinding implements Unbinder {
  private GetAzureInfoActivity target;

  @UiThread
  public GetAzureInfoActivity_ViewBinding(GetAzureInfoActivity target) {
    // Searches the window's decor view, so the activity's layout must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GetAzureInfoActivity_ViewBinding(GetAzureInfoActivity target, View source) {
    this.target = target;

    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.emailEditText, "field 'emailEditText'", EditText.class);
    target.continueButton = Utils.findRequiredView(source, R.id.continueButton, "field 'continueButton'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GetAzureInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailEditText = null;
    target.continueButton = null;
  }
}
