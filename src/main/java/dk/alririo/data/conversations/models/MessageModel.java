/*
 * Stores a chat message through OrmLite and passes it between Android components as a Parcelable.
 * The database generates the id; the public constructor sets conversation, sender, body and
 * timestamp, and the conversation id and remote flag can change later. Equality and hashing use
 * only id, timestamp and body.
 */
package dk.alririo.data.conversations.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.j256.ormlite.field.DatabaseField;

public class MessageModel implements MessageContract, Parcelable {
    @DatabaseField(columnName = MessageContract.ID, generatedId = true)
    private long id;

    @DatabaseField(columnName = MessageContract.SENDER_ID)
    private long senderId;

    @DatabaseField(columnName = MessageContract.MESSAGE_BODY)
    @NonNull
    private String messageBody;

    @DatabaseField(columnName = MessageContract.MESSAGE_TIMESTAMP)
    private long messageTimestamp;

    @DatabaseField(columnName = MessageContract.CONVERSATION_ID)
    private long conversationId;

    @DatabaseField(columnName = MessageContract.IS_REMOTE, defaultValue = "false")
    private boolean isRemote;

    MessageModel() {
        // Needed by ORMLite
    }

    public MessageModel(long conversationId, long senderId, @NonNull String messageBody, long messageTimestamp) {
        this.conversationId = conversationId;
        this.senderId = senderId;
        this.messageBody = messageBody;
        this.messageTimestamp = messageTimestamp;
    }

    public long getId() {
        return id;
    }

    public long getSenderId() {
        return senderId;
    }

    @NonNull
    public String getMessageBody() {
        return messageBody;
    }

    public long getMessageTimestamp() {
        return messageTimestamp;
    }

    public long getConversationId() {
        return conversationId;
    }

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    public boolean isRemote() {
        return isRemote;
    }

    public void setRemote(boolean remote) {
        isRemote = remote;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MessageModel that = (MessageModel) o;

        // Sender, conversation and remote flag are ignored, so two unsaved messages with id 0, the
        // same body and the same timestamp compare equal even if different users sent them.
        return id == that.id && messageTimestamp == that.messageTimestamp && messageBody.equals(that.messageBody);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XORing its high half into its low half; id
        // 4294967297 (2^32 + 1) gives 4294967296, whose int cast is 0.
        int result = (int) (id ^ (id >>> 32));
        // Mixes in the same three fields that equals compares, so equal messages always hash
        // alike.
        result = 31 * result + messageBody.hashCode();
        result = 31 * result + (int) (messageTimestamp ^ (messageTimestamp >>> 32));
        return result;
    }

    // Parcelable members
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the parcel format: the parcel constructor reads id, body, timestamp,
        // sender, conversation and flag in exactly this order, and reordering one side alone
        // scrambles the values.
        dest.writeLong(this.id);
        dest.writeString(this.messageBody);
        dest.writeLong(this.messageTimestamp);
        dest.writeLong(this.senderId);
        dest.writeLong(this.conversationId);
        dest.writeByte(this.isRemote ? (byte) 1 : (byte) 0);
    }

    /**
     * Android looks up this static field named CREATOR to rebuild messages from a parcel and to
     * allocate typed arrays of them.
     */
    public static final Parcelable.Creator<MessageModel> CREATOR = new Parcelable.Creator<MessageModel>() {
        @Override
        public MessageModel createFromParcel(Parcel source) {
            return new MessageModel(source);
        }

        @Override
        public MessageModel[] newArray(int size) {
            return new MessageModel[size];
        }
    };

    protected MessageModel(Parcel in) {
        this.id = in.readLong();
        this.messageBody = in.readString();
        this.messageTimestamp = in.readLong();
        this.senderId = in.readLong();
        this.conversationId = in.readLong();
        this.isRemote = in.readByte() != 0;
    }
}
