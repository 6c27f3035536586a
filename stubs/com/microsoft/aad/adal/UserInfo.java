/*
 * Stand-in for the directory sign-in library's signed-in user: the stand-in names a user by the
 * email it signed in with, as id and as displayable id.
 */
package com.microsoft.aad.adal;

public class UserInfo {

    private final String mEmail;

    UserInfo(String email) {
        mEmail = email;
    }

    public String getUserId() {
        return mEmail;
    }

    public String getDisplayableId() {
        return mEmail;
    }
}
