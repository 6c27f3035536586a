/*
 * Stores a conversation with one other user through OrmLite, keeping a preview of the latest
 * message and a read-only flag. The database assigns the id on insert. The other columns are plain
 * values that callers change through the setters before saving.
 */
package dk.alririo.data.conversations.models;

import com.j256.ormlite.field.DatabaseField;

public class ConversationModel implements ConversationContract {
    /**
     * With generatedId, the database assigns this value on insert and OrmLite writes it back into
     * the object, so it stays 0 until the row is created.
     */
    @DatabaseField(columnName = ConversationContract.ID, generatedId = true)
    private long id;

    @DatabaseField(columnName = ConversationContract.USER_ID)
    private long userId;

    @DatabaseField(columnName = ConversationContract.LAST_MESSAGE_BODY, defaultValue = "")
    private String lastMessageBody;

    @DatabaseField(columnName = ConversationContract.IS_READ_ONLY)
    private boolean isReadOnly;

    @DatabaseField(columnName = ConversationContract.LAST_MESSAGE_TIMESTAMP)
    private long lastMessageTimestamp;

    ConversationModel() {
        // Needed by OrmLite
    }

    /**
     * Only the partner user is set here; the body stays null, the timestamp 0 and read-only false
     * until the setters run.
     */
    public ConversationModel(long userId) {
        this.userId = userId;
    }

    public long getId() {
        return id;
    }

    public void setLastMessageBody(String lastMessageBody) {
        this.lastMessageBody = lastMessageBody;
    }

    public String getLastMessageBody() {
        return lastMessageBody;
    }

    public void setLastMessageTimestamp(long lastMessageTimestamp) {
        this.lastMessageTimestamp = lastMessageTimestamp;
    }

    public long getLastMessageTimestamp() {
        return lastMessageTimestamp;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isReadOnly() {
        return isReadOnly;
    }

    public void setReadOnly(boolean readOnly) {
        isReadOnly = readOnly;
    }
}
