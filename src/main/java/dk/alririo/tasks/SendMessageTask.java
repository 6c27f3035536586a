/*
 * Sends a chat message through SyncColleaguesManager and, when the send succeeds, records it
 * locally as an outgoing message that becomes the result.
 */
package dk.alririo.tasks;

import android.content.Context;

import dk.alririo.common.rx.SingleUseCase;
import dk.alririo.data.conversations.ColleaguesTableDbAdapter;
import dk.alririo.data.conversations.SyncColleaguesManager;
import dk.alririo.data.conversations.entity.MessageRequest;
import dk.alririo.data.conversations.models.MessageModel;
import dk.alririo.tripadvisor.ApplicationController;

public class SendMessageTask extends SingleUseCase<MessageModel> {

    private Context context;
    private ColleaguesTableDbAdapter colleaguesTableDbAdapter;
    private MessageRequest messageRequest;
    private long currentUserId;

    public SendMessageTask(Context context, MessageRequest messageRequest) {
        this.context = context;
        this.messageRequest = messageRequest;
        colleaguesTableDbAdapter = new ColleaguesTableDbAdapter(context);
        // The user id is read once, when the task is built, so every run of this instance uses
        // that user.
        currentUserId = ApplicationController.getInstance().getUserModel().getUserId();
    }

    public void setMessageRequest(MessageRequest messageRequest) {
	    this.messageRequest = messageRequest;
    }

    protected MessageModel executeTask() throws Exception {
        // The local row is written only after a successful send and is stamped with the current
        // time. A failed send and a null insert both end in the same generic exception.
        if(SyncColleaguesManager.sendMessage(context, messageRequest)) {
            MessageModel mm = colleaguesTableDbAdapter.insertNewOutgoingMessage(messageRequest, currentUserId, System.currentTimeMillis());
            if (mm != null) {
                return mm;
            }
        }
        throw new Exception("Sending failed");
    }
    
}
