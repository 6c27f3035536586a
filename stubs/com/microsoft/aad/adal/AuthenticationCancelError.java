/*
 * Stand-in for the directory sign-in library's error of a sign-in the user cancelled (the
 * stand-in signs in without UI, so there is nothing to cancel).
 */
package com.microsoft.aad.adal;

public class AuthenticationCancelError extends AuthenticationException {

    public AuthenticationCancelError(String message) {
        super(message);
    }
}
