/*
 * Column names for the user table, read by the user model's OrmLite annotations.
 */
package dk.alririo.data.conversations.models;

interface UserContract {
    String USER_ID = "userId";
    String USER_NAME = "userName";
    String USER_EMAIL = "userEmail";
    String USER_PHOTO_URL = "userPhotoUrl";
}
