/*
 * Connects MessagesActivity's annotated view fields to the views with the matching ids, and clears
 * those fields again. The one-argument constructor searches the activity window's decor view,
 * while the two-argument one searches any given root view. Each lookup uses findRequiredViewAsType
 * with the field's description and expected class. unbind nulls every bound field once.
 */
package dk.alririo.tripadvisor.home.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.widgets.CustomEditText;

public class MessagesActivity_ViewBinding implements Unbinder {
  private MessagesActivity target;

  @UiThread
  public MessagesActivity_ViewBinding(MessagesActivity target) {
    // Delegates to the root-view constructor using the whole window hierarchy as the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessagesActivity_ViewBinding(MessagesActivity target, View source) {
    this.target = target;

    target.settingsButton = Utils.findRequiredViewAsType(source, R.id.rightButton, "field 'settingsButton'", ImageButton.class);
    target.userProfileImageView = Utils.findRequiredViewAsType(source, R.id.userProfileIcon, "field 'userProfileImageView'", ImageView.class);
    target.userNameTextView = Utils.findRequiredViewAsType(source, R.id.conversationUserName, "field 'userNameTextView'", TextView.class);
    target.userEmailTextView = Utils.findRequiredViewAsType(source, R.id.conversationUserEmail, "field 'userEmailTextView'", TextView.class);
    target.conversationStatus = Utils.findRequiredViewAsType(source, R.id.conversationUserStatus, "field 'conversationStatus'", TextView.class);
    target.messagesRecyclerView = Utils.findRequiredViewAsType(source, R.id.messageList, "field 'messagesRecyclerView'", RecyclerView.class);
    target.newMessageEditText = Utils.findRequiredViewAsType(source, R.id.writeMessageField, "field 'newMessageEditText'", CustomEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessagesActivity target = this.target;
    // The target reference doubles as the bound flag: it is cleared before the fields, so a second
    // unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settingsButton = null;
    target.userProfileImageView = null;
    target.userNameTextView = null;
    target.userEmailTextView = null;
    target.conversationStatus = null;
    target.messagesRecyclerView = null;
    target.newMessageEditText = null;
  }
}
