package dk.alririo.bmp.bicore.httpclient;

import okhttp3.OkHttpClient;

/**
 * Turns TLS 1.2 on for the HTTP client on devices where it is off by default.
 */
public class Tls12SocketFactory {

    /**
     * TLS 1.2 is off by default only before Lollipop, and the OkHttp release in use runs from
     * Lollipop (API 21) on, where TLS 1.2 is already on: the builder is handed back as it is.
     */
    public static OkHttpClient.Builder enableTls12OnPreLollipop(OkHttpClient.Builder client) {
        return client;
    }
}
