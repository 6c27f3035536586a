/*
 * Column names for the conversation table, read by the conversation model's OrmLite annotations so
 * the strings live in one place.
 */
package dk.alririo.data.conversations.models;

interface ConversationContract {
    String ID = "id";
    String USER_ID = "userId";
    String LAST_MESSAGE_BODY = "lastMessageBody";
    String LAST_MESSAGE_TIMESTAMP = "lastMessageTimestamp";
    String IS_READ_ONLY = "isReadOnly";
}
