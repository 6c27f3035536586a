/*
 * Incoming message that Gson reads from the keys fromUserId, message and timestamp; since the
 * class has no setters or constructor, a key missing from the JSON leaves 0 or null.
 */
package dk.alririo.data.conversations.entity;

import com.google.gson.annotations.SerializedName;

public class MessageResponse {
    @SerializedName("fromUserId")
    private long fromUserId;
    @SerializedName("message")
    private String messageBody;
    @SerializedName("timestamp")
    private long timestamp;

    public long getFromUserId() {
        return fromUserId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getMessageBody() {
        return messageBody;
    }
}
