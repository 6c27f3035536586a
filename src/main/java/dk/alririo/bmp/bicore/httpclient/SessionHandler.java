/*
 * Session callbacks used by the authenticator: refresh attempt and expiry notice.
 */
package dk.alririo.bmp.bicore.httpclient;

import java.net.URL;

public interface SessionHandler {
    boolean refreshSession();

    void onSessionExpired(URL url, String responseMessage);
}
