/*
 * Pairs an optional conversation with an optional user for display and exposes their fields
 * through getters. Each getter returns null, false or -1 when its source model is unset, instead
 * of throwing.
 */
package dk.alririo.tripadvisor.models;

import android.support.annotation.Nullable;

import dk.alririo.data.conversations.models.ConversationModel;
import dk.alririo.data.conversations.models.UserModel;

public class ConversationUIModel {

    private ConversationModel conversationModel;
    private UserModel userModel;

    public void setConversationModel(ConversationModel conversationModel) {
        this.conversationModel = conversationModel;
    }

    public void setUserModel(UserModel userModel) {
        this.userModel = userModel;
    }

    public @Nullable
    Long getConversationId() {
        // Boxed to Long so that a missing conversation can be returned as null.
        return conversationModel == null ? null : Long.valueOf(conversationModel.getId());
    }

    public boolean hasConversation(){
        return conversationModel != null;
    }

    public boolean isReadOnly(){
        // When there is no conversation, the view counts as not read-only.
        return hasConversation() ? conversationModel.isReadOnly() : false;
    }

    public @Nullable
    Long getUserId() {
        return userModel == null ? null : Long.valueOf(userModel.getUserId());
    }

    public @Nullable
    String getUserName() {
        return userModel == null ? null : userModel.getUserName();
    }

    public @Nullable
    String getUserEmail() {
        return userModel == null ? null : userModel.getUserEmail();
    }

    public @Nullable
    String getUserPhotoUrl() {
        return userModel == null ? null : userModel.getUserPhotoUrl();
    }

    public @Nullable String getLastMessageText() {
        return conversationModel == null ? null : conversationModel.getLastMessageBody();
    }

    public long getLastMessageTimePassedTime() {
        // Returns -1 as a marker when there is no conversation, since a long cannot be null.
        return conversationModel == null ? -1 :  conversationModel.getLastMessageTimestamp();
    }
}
