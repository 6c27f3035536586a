/*
 * Stand-in for the directory sign-in library's callback of a token request.
 */
package com.microsoft.aad.adal;

public interface AuthenticationCallback<T> {

    void onSuccess(T result);

    void onError(Exception exc);
}
