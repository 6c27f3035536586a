/*
 * Stand-in for the directory sign-in library's issued token and the user it names.
 */
package com.microsoft.aad.adal;

public class AuthenticationResult {

    private final String mAccessToken;
    private final UserInfo mUserInfo;

    AuthenticationResult(String accessToken, UserInfo userInfo) {
        mAccessToken = accessToken;
        mUserInfo = userInfo;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }
}
