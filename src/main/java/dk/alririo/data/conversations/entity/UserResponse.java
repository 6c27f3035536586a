package dk.alririo.data.conversations.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Colleague as listed by the server. Equality uses only the user id, so a temporary instance with
 * just an id can be looked up in a list.
 */
public class UserResponse {
    @SerializedName("userId")
    private long userId;

    @SerializedName("userName")
    private String userName;

    @SerializedName("userPhotoUrl")
    private String userPhotoUrl;

    public UserResponse() {
    }

    public UserResponse(long userId, String userName, String userPhotoUrl) {
        this.userId = userId;
        this.userName = userName;
        this.userPhotoUrl = userPhotoUrl;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhotoUrl() {
        return userPhotoUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserResponse that = (UserResponse) o;

        return userId == that.userId;
    }

    @Override
    public int hashCode() {
        return (int) (userId ^ (userId >>> 32));
    }
}
