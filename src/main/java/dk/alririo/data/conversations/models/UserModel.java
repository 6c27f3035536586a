/*
 * Stores a user record through OrmLite, built with a fluent Builder whose setters each return the
 * builder, so calls chain until build copies all four values. The caller supplies the user id,
 * which is the primary key and the only basis for equality and hashing.
 */
package dk.alririo.data.conversations.models;

import com.j256.ormlite.field.DatabaseField;

public class UserModel implements UserContract {
    /**
     * With id = true, this is a primary key the caller supplies rather than one the database
     * generates, so it must be set before the row is stored.
     */
    @DatabaseField(columnName = UserContract.USER_ID, id = true)
    private long userId;

    @DatabaseField(columnName = UserContract.USER_NAME)
    private String userName;

    @DatabaseField(columnName = UserContract.USER_EMAIL)
    private String userEmail;

    @DatabaseField(columnName = UserContract.USER_PHOTO_URL)
    private String userPhotoUrl;

    UserModel() {
        // Needed by ORMLite
    }

    private UserModel(Builder builder) {
        userId = builder.userId;
        userName = builder.userName;
        userEmail = builder.userEmail;
        userPhotoUrl = builder.userPhotoUrl;
    }


    public static Builder newBuilder() {
        return new Builder();
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserPhotoUrl() {
        return userPhotoUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserModel userModel = (UserModel) o;

        // Only the id is compared, so two models with the same id but different names, emails or
        // photos are equal.
        return userId == userModel.userId;

    }

    @Override
    public int hashCode() {
        // Folds the long id into an int by XORing its high 32 bits into the low ones; id 5 hashes
        // to 5.
        return (int) (userId ^ (userId >>> 32));
    }

    /**
     * Any value left unset keeps its default, so build() then yields userId 0 or null strings.
     */
    public static final class Builder {
        private long userId;
        private String userName;
        private String userEmail;
        private String userPhotoUrl;

        private Builder() {
        }


        public Builder userId(long val) {
            userId = val;
            return this;
        }

        public Builder userName(String val) {
            userName = val;
            return this;
        }

        public Builder userEmail(String val) {
            userEmail = val;
            return this;
        }

        public Builder userPhotoUrl(String val) {
            userPhotoUrl = val;
            return this;
        }

        public UserModel build() {
            return new UserModel(this);
        }
    }

}
