/*
 * Gives chat features one object for reading and writing colleagues, conversations and messages.
 * It works through the RuntimeExceptionDao instances taken from the ColleaguesDbManager singleton
 * at construction. Each conversation is keyed by the other user's id. Storing a message in either
 * direction first finds or creates that conversation, then writes the message and copies its body
 * and timestamp onto the conversation as its latest message. Reads return empty lists or null on
 * SQL errors, and the cleanup methods delete data past a one-day gap.
 */
package dk.alririo.data.conversations;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import dk.alririo.common.utils.DateUtils;
import dk.alririo.data.conversations.entity.MessageRequest;
import dk.alririo.data.conversations.entity.MessageResponse;
import dk.alririo.data.conversations.models.ConversationModel;
import dk.alririo.data.conversations.models.MessageModel;
import dk.alririo.data.conversations.models.UserModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ColleaguesTableDbAdapter {
    private static final String TAG = "ColleaguesTableAdapter";

    private Context context;
    private ColleaguesDbManager colleaguesDbManager;
    private RuntimeExceptionDao<ConversationModel, Long> conversationDao;
    private RuntimeExceptionDao<UserModel, Long> userDao;
    private RuntimeExceptionDao<MessageModel, Long> messageDao;

    /**
     * The DAO references are copied here, so a later ColleaguesDbManager.close leaves this adapter
     * holding the objects it already received.
     */
    public ColleaguesTableDbAdapter(Context context) {
        this.context = context;
        colleaguesDbManager = ColleaguesDbManager.getInstance();
        conversationDao = colleaguesDbManager.getConversationModelRuntimeDao();
        userDao = colleaguesDbManager.getUserModelRuntimeDao();
        messageDao = colleaguesDbManager.getMessageModelRuntimeDao();
    }

    public ColleaguesDbManager getColleaguesDbManager() {
        return colleaguesDbManager;
    }

    public RuntimeExceptionDao<ConversationModel, Long> getConversationDao() {
        return conversationDao;
    }

    public RuntimeExceptionDao<UserModel, Long> getUserDao() {
        return userDao;
    }

    public RuntimeExceptionDao<MessageModel, Long> getMessageDao() {
        return messageDao;
    }

    /**
     * Synchronized on this adapter, so two inserts through it cannot interleave the conversation
     * lookup and update. The sender id is both the conversation key and the message author.
     * Returns null when the message create or the conversation update reports zero changed rows;
     * the message may still be stored in that case.
     */
    public synchronized MessageModel insertNewIncommingMessage(MessageResponse messageResponse) {
        ConversationModel conversation = getOrCreateConversationForUser(messageResponse.getFromUserId());
        MessageModel messageModel = new MessageModel(conversation.getId(), messageResponse.getFromUserId(),
                messageResponse.getMessageBody(), messageResponse.getTimestamp());
        // Marks the message as received from the other user; outgoing messages use false.
        messageModel.setRemote(true);
        boolean messageInserted = messageDao.create(messageModel) > 0;
        boolean conversationUpdated = false;
        if (messageInserted) {
            conversation.setLastMessageBody(messageModel.getMessageBody());
            conversation.setLastMessageTimestamp(messageModel.getMessageTimestamp());
            conversationUpdated = conversationDao.update(conversation) > 0;
        }
        if (!messageInserted || !conversationUpdated) {
            messageModel = null;
        }
        return messageModel;
    }

    /**
     * Mirrors the incoming case, except the conversation is keyed by the recipient. The author is
     * the caller's userId, and the timestamp is supplied by the caller.
     */
    public synchronized MessageModel insertNewOutgoingMessage(MessageRequest messageRequest, long userId, long timeStamp) {
        ConversationModel conversation = getOrCreateConversationForUser(messageRequest.getToUserId());
        MessageModel messageModel = new MessageModel(conversation.getId(), userId,
                messageRequest.getMessageBody(), timeStamp);
        messageModel.setRemote(false);
        boolean messageInserted = messageDao.create(messageModel) > 0;
        boolean conversationUpdated = false;
        if (messageInserted) {
            conversation.setLastMessageBody(messageModel.getMessageBody());
            conversation.setLastMessageTimestamp(messageModel.getMessageTimestamp());
            conversationUpdated = conversationDao.update(conversation) > 0;
        }
        if (!messageInserted || !conversationUpdated) {
            messageModel = null;
        }
        return messageModel;
    }

    /**
     * Returns the first conversation stored for this user, or creates and stores a new one. A
     * query failure is logged and treated like no match, so it also leads to a new conversation.
     */
    @NonNull
    protected ConversationModel getOrCreateConversationForUser(long userId) {
        ConversationModel result = null;
        try {
            result = conversationDao.queryBuilder().where()
                    .eq("userId", userId)
                    .queryForFirst();
        } catch (SQLException e) {
            Log.e(TAG, "Failed to retrieve conversation", e);
        }
        if (result == null) {
            result = new ConversationModel(userId);
            conversationDao.create(result);
        }
        return result;
    }

    public List<ConversationModel> getAllConversations() {
        return conversationDao.queryForAll();
    }

    /**
     * Returns messages oldest first. An SQL error yields an empty list rather than an exception.
     */
    @NonNull
    public List<MessageModel> getMessagesForConversation(long conversationId) {
        List<MessageModel> result = new ArrayList<>();
        try {
            result.addAll(messageDao.queryBuilder()
                    .orderBy("messageTimestamp", true)
                    .where()
                    .eq("conversationId", conversationId)
                    .query());
        } catch (SQLException e) {
            Log.e(TAG, "Failed to retrieve conversation messages", e);
        }
        return result;
    }

    /**
     * Returns up to five message bodies from the last ten minutes, newest first. Example: at a
     * current time of 1,000,000 ms the cutoff is 1,000,000 - 600,000 = 400,000, so messages at
     * 400,000 or later qualify.
     */
    @NonNull
    public List<String> getLastMessagesForConversation(long conversationId) {
        List<String> result = new ArrayList<>();
        try {
            QueryBuilder<MessageModel, Long> queryBuilder = messageDao.queryBuilder()
                    .selectColumns("messageBody")
                    .orderBy("messageTimestamp", false)
                    .limit(5L);
            queryBuilder.where().eq("conversationId", conversationId)
                    .and().ge("messageTimestamp", System.currentTimeMillis() - (1000 * 60 * 10));
            // A raw query is used because only the body column is selected. The mapper returns the
            // first value of each row, which is that body.
            result.addAll(messageDao.queryRaw(queryBuilder.prepareStatementString(),
                    new RawRowMapper<String>() {
                        @Override
                        public String mapRow(String[] strings, String[] resultColumns) {
                            return resultColumns[0];
                        }
                    }).getResults()
            );
        } catch (SQLException e) {
            Log.e(TAG, "Failed to retrieve conversation messages", e);
        }
        return result;
    }

    /**
     * Deletes this conversation's messages whose timestamps pass DateUtils.didTimeGapPassed with
     * 86,400,000 ms, which is 24 hours.
     */
    public void runMessagesCleanup(long conversationId) {
        //run db cleanup for messages that belong to this conversation that are older than 1 day:
        List<MessageModel> messageModels = getMessagesForConversation(conversationId);
        List<MessageModel> modelsToDelete = new ArrayList<>();
        for (MessageModel messageModel : messageModels) {
            if (DateUtils.didTimeGapPassed(messageModel.getMessageTimestamp(), 86400000L)) {
                modelsToDelete.add(messageModel);
            }
        }
        // All matching messages are removed in one delete call, and the logged count is what the
        // DAO reports.
        int deletedCount = getMessageDao().delete(modelsToDelete);
        Log.d(getClass().getSimpleName(), "Deleted " + deletedCount + " messages");
    }

    public void runConversationCleanup() {
        //run db cleanup of conversations that are older than 1 day
        List<ConversationModel> conversationModels = getAllConversations();
        List<ConversationModel> conversationsToDelete = new ArrayList<>();
        // A conversation is judged by its last message timestamp. Its old messages are deleted
        // inside the loop, and the conversation rows are deleted together afterwards.
        for (ConversationModel conversationModel : conversationModels) {
            if (DateUtils.didTimeGapPassed(conversationModel.getLastMessageTimestamp(), 86400000L)) {
                conversationsToDelete.add(conversationModel);
                runMessagesCleanup(conversationModel.getId());
            }
        }
        int deletedCount = getConversationDao().delete(conversationsToDelete);
        Log.d(getClass().getSimpleName(), "Deleted " + deletedCount + " conversations");
    }

    /**
     * Any exception, including unchecked ones from the runtime DAO, is logged and turned into
     * null.
     */
    @Nullable
    public UserModel getUser(long userId) {
        UserModel user = null;
        try {
            user = userDao.queryForId(userId);
        } catch (Exception ex) {
            Log.e(TAG, "Failed to retrieve user", ex);
        }
        return user;
    }

    public List<UserModel> getAllUsers() {
        return userDao.queryForAll();
    }

    /**
     * Runs every createOrUpdate inside one callBatchTasks call. The returned count is the number
     * of users processed, not rows actually inserted or changed, so it equals the list size unless
     * an exception ends the batch.
     */
    public int createOrUpdateUsers(final List<UserModel> users) {
        return userDao.callBatchTasks(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                int inserts = 0;
                for (UserModel user : users) {
                    userDao.createOrUpdate(user);
                    inserts++;
                }
                return inserts;
            }
        });
    }

}
