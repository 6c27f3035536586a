/*
 * Outgoing message payload serialized by Gson. The constructor fixes both fields, and the Java
 * field toUserId goes out on the wire under the key userId.
 */
package dk.alririo.data.conversations.entity;

import com.google.gson.annotations.SerializedName;

public class MessageRequest {
    @SerializedName("userId")
    private long toUserId;
    @SerializedName("message")
    private String messageBody;

    public MessageRequest(long toUserId, String messageBody) {
        this.toUserId = toUserId;
        this.messageBody = messageBody;
    }

    public long getToUserId() {
        return toUserId;
    }

    public String getMessageBody() {
        return messageBody;
    }
}
