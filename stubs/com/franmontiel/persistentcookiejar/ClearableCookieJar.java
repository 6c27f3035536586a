/*
 * Stand-in for PersistentCookieJar's ClearableCookieJar (the library is not served by Maven
 * Central): an OkHttp cookie jar that can forget every cookie.
 */
package com.franmontiel.persistentcookiejar;

import okhttp3.CookieJar;

public interface ClearableCookieJar extends CookieJar {

    /**
     * Forgets every cookie, kept in memory or persisted.
     */
    void clear();
}
