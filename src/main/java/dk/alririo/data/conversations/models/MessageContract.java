/*
 * Column names for the message table, read by the message model's OrmLite annotations, including
 * the flag that marks a message as remote.
 */
package dk.alririo.data.conversations.models;

interface MessageContract {
    String ID = "id";
    String SENDER_ID = "senderId";
    String CONVERSATION_ID = "conversationId";
    String MESSAGE_BODY = "messageBody";
    String MESSAGE_TIMESTAMP = "messageTimestamp";
    String IS_REMOTE = "isRemote";
}
