/*
 * Stand-in for the directory sign-in library's AuthenticationContext. It signs the hinted user in
 * without any UI and issues a readable access token "user:<email>;resource:<resource>", which
 * the stand-in server reads to tell who calls. Tokens are kept in the DefaultTokenCacheStore.
 */
package com.microsoft.aad.adal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.UUID;

public class AuthenticationContext {

    private final DefaultTokenCacheStore mTokenCacheStore;

    public AuthenticationContext(Context context, String authority, boolean validateAuthority,
                                 DefaultTokenCacheStore tokenCacheStore) {
        mTokenCacheStore = tokenCacheStore;
    }

    public void setRequestCorrelationId(UUID correlationId) {
    }

    /**
     * Answers on the main thread after this call returns, as a sign-in would.
     */
    public void acquireToken(Activity activity, final String resource, String clientId, String redirectUri,
                             final String loginHint, String extraQueryParameters,
                             final AuthenticationCallback<AuthenticationResult> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(loginHint)) {
                    callback.onError(new AuthenticationException("No user to sign in"));
                    return;
                }
                AuthenticationResult result = new AuthenticationResult(
                        "user:" + loginHint + ";resource:" + resource, new UserInfo(loginHint));
                mTokenCacheStore.put(resource, result);
                callback.onSuccess(result);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No sign-in screen is ever started, so no result comes back.
    }

    public AuthenticationResult acquireTokenSilentSync(String resource, String clientId, String userId)
            throws AuthenticationException, InterruptedException {
        AuthenticationResult result = mTokenCacheStore.get(resource, userId);
        if (result == null) {
            throw new AuthenticationException("No token for " + userId + " and " + resource);
        }
        return result;
    }
}
