/*
 * Stand-in for the directory sign-in library's token cache: the tokens per resource and user,
 * kept in SharedPreferences so they outlive the process.
 */
package com.microsoft.aad.adal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class DefaultTokenCacheStore {

    private final SharedPreferences mPrefs;

    public DefaultTokenCacheStore(Context context) {
        mPrefs = context.getSharedPreferences("adal_token_cache", Context.MODE_PRIVATE);
    }

    // A key is "<resource> <userId>": neither holds a space.
    void put(String resource, AuthenticationResult result) {
        mPrefs.edit().putString(resource + " " + result.getUserInfo().getUserId(), result.getAccessToken()).apply();
    }

    AuthenticationResult get(String resource, String userId) {
        String token = mPrefs.getString(resource + " " + userId, null);
        return token == null ? null : new AuthenticationResult(token, new UserInfo(userId));
    }

    public List<TokenCacheItem> getTokensForResource(String resource) {
        List<TokenCacheItem> items = new ArrayList<>();
        for (String key : mPrefs.getAll().keySet()) {
            if (key.startsWith(resource + " ")) {
                items.add(new TokenCacheItem(new UserInfo(key.substring(resource.length() + 1))));
            }
        }
        return items;
    }

    public void removeAll() {
        mPrefs.edit().clear().apply();
    }
}
