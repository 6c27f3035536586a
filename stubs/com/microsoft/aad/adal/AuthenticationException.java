/*
 * Stand-in for the directory sign-in library's failure of a token request.
 */
package com.microsoft.aad.adal;

public class AuthenticationException extends Exception {

    public AuthenticationException(String message) {
        super(message);
    }
}
