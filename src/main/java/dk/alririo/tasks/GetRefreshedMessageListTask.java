/*
 * Loads the messages of one conversation from the local database and removes any message older
 * than one day. Expired messages are deleted from the message table, and only the remaining ones
 * are returned. Each execution therefore prunes storage as a side effect of reading.
 */
package dk.alririo.tasks;

import android.content.Context;
import android.util.Log;

import dk.alririo.common.rx.SingleUseCase;
import dk.alririo.common.utils.DateUtils;
import dk.alririo.data.conversations.ColleaguesTableDbAdapter;
import dk.alririo.data.conversations.models.MessageModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GetRefreshedMessageListTask extends SingleUseCase<List<MessageModel>> {

    private Context context;

    private long conversationId;

    private ColleaguesTableDbAdapter colleaguesTableDbAdapter;

    public GetRefreshedMessageListTask(Context context, long conversationId) {
        this.context = context;
        this.conversationId = conversationId;
        this.colleaguesTableDbAdapter = new ColleaguesTableDbAdapter(context);
    }

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    @Override
    protected List<MessageModel> executeTask() throws Exception {
        List<MessageModel> messageModels = colleaguesTableDbAdapter.getMessagesForConversation(conversationId);
        List<MessageModel> modelsToDelete = new ArrayList<>();
        // An explicit iterator is used so that expired messages can be removed from the list while
        // iterating over it. Removing them through the list itself would throw
        // ConcurrentModificationException.
        Iterator<MessageModel> it = messageModels.iterator();
        while (it.hasNext()) {
            MessageModel messageModel = it.next();
            // The gap is 1000 * 60 * 60 * 24 = 86,400,000 ms, one day. The long literal keeps the
            // product in long arithmetic.
            if (DateUtils.didTimeGapPassed(messageModel.getMessageTimestamp(), 1000L*60*60*24)) {
                modelsToDelete.add(messageModel);
                it.remove();
            }
        }
        // One batch delete for all expired messages; the returned count is only logged.
        int deletedCount = colleaguesTableDbAdapter.getMessageDao().delete(modelsToDelete);
        Log.d(getClass().getSimpleName(), "Deleted " + deletedCount + " messages for conversationId " + conversationId);
        return messageModels;
    }
}
