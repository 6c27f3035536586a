/*
 * Stand-in for the directory sign-in library's cached token entry.
 */
package com.microsoft.aad.adal;

public class TokenCacheItem {

    private final UserInfo mUserInfo;

    TokenCacheItem(UserInfo userInfo) {
        mUserInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }
}
