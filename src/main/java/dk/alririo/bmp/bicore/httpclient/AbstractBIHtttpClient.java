/*
 * Keeps one OkHttp client together with a header map that subclasses copy onto each request. init
 * builds the client either plain or, when the application reports a certificate id, with a
 * certificate-based SSL socket factory passed through the pre-Lollipop TLS 1.2 helper; if that
 * build throws, the client is left null. reconfigure compares the wanted mode and certificate with
 * the current ones, rebuilding fully only when switching between plain and HTTPS, and otherwise
 * only swapping the socket factory. Timeout and authenticator changes derive a new client from the
 * current one via newBuilder, and resetHeaders refills the map from the application when security
 * is on.
 */
package dk.alririo.bmp.bicore.httpclient;

import android.content.Context;
import android.support.annotation.NonNull;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import dk.alririo.bmp.bicore.BmpApplication;
import dk.alririo.bmp.bicore.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Authenticator;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public abstract class AbstractBIHtttpClient {


    /**
     * Read and write timeout in seconds for every freshly built client; init copies it into
     * mTimeout, discarding any earlier setTimeout value.
     */
    public static int DEFAULT_TIMEOUT = 60;
    /**
     * Connect timeout in seconds; refreshHttpClientTimeout reapplies this value each time, so
     * setTimeout never changes the connect timeout.
     */
    public static int DEFAULT_CONNECT_TIMEOUT = 60;

    protected OkHttpClient mHttpClient;
    protected int mTimeout = DEFAULT_TIMEOUT;
    /**
     * Certificate id the current client was built with, -1 meaning none; reconfigure compares
     * against it to decide whether the socket factory must be replaced.
     */
    protected int mCertificate = -1;
    protected boolean mHttpsMode = false;
    protected boolean includeBmpSecurity = false;

    /**
     * Headers copied onto each request by loadRequestHeaders; setHeaders replaces all entries,
     * while addHeader overwrites only the value of an existing key.
     */
    private Map<String, String> headers = new HashMap<>();




    /**
     * Security off, or a certificate id of -1 from the application, gives a plain client; any
     * other id gives an HTTPS client, and a failure there leaves mHttpClient null so that
     * prepareAndRunRequest throws.
     */
    protected void init(Context context, boolean includeBmpSecurity) {
        this.includeBmpSecurity = includeBmpSecurity;
        int certificate = -1;
        if (includeBmpSecurity) {
            certificate = BmpApplication.getInstance().getCurrentCertificate();
        }
        // Set before the builder is made, because getOkHttpClientBuilder reads mTimeout for the
        // read and write timeouts.
        mTimeout = DEFAULT_TIMEOUT;
        if (certificate == -1) {
            mHttpClient = getOkHttpClientBuilder(context).build();
            mHttpsMode = false;

        } else {
            try {
                mHttpClient = Tls12SocketFactory.enableTls12OnPreLollipop(getOkHttpClientBuilder(context).sslSocketFactory(Utils.getCertifiedSSLSocketFactoryNew(context, certificate))).build();
                mCertificate = certificate;
                mHttpsMode = true;
            } catch (Exception e) {
                e.printStackTrace();
                mHttpClient = null;
            }
        }

        // Headers are refreshed after the client is built, so they follow the includeBmpSecurity
        // flag just stored.
        resetHeaders();
    }

    /**
     * Same build as the other init but with a socket factory supplied by the caller, null meaning
     * plain; mCertificate and the header map are left as they were.
     */
    protected void init(Context context, SSLSocketFactory sslSocketFactory) {
        mTimeout = DEFAULT_TIMEOUT;
        if (sslSocketFactory == null) {
            mHttpClient = getOkHttpClientBuilder(context).build();
            mHttpsMode = false;

        } else {
            try {
                mHttpClient = Tls12SocketFactory.enableTls12OnPreLollipop(getOkHttpClientBuilder(context).sslSocketFactory(sslSocketFactory)).build();

                mHttpsMode = true;
            } catch (Exception e) {
                e.printStackTrace();
                mHttpClient = null;
            }
        }


    }

    /**
     * Example: the client is plain and the application now reports certificate 5, so httpsMode
     * becomes true and differs from mHttpsMode, giving a full init; if the client is already HTTPS
     * with certificate 5 and 7 is reported, only the socket factory is swapped, keeping timeouts
     * and authenticator.
     */
    protected void reconfigure(Context context, boolean includeBmpSecurity) {
        this.includeBmpSecurity = includeBmpSecurity;
        int certificate = -1;
        if (includeBmpSecurity) {
            certificate = BmpApplication.getInstance().getCurrentCertificate();
        }
        boolean httpsMode = certificate != -1 ? true : false;

        // A change of mode needs a fresh builder, and init also resets the headers, so no
        // resetHeaders is needed on this branch.
        if (mHttpsMode != httpsMode) {
            init(context, includeBmpSecurity);
        } else {
            // If building the new factory throws, the old client and mCertificate stay in place.
            if (mCertificate != certificate) {
                try {
                    mHttpClient = mHttpClient.newBuilder()
                            .sslSocketFactory(Utils.getCertifiedSSLSocketFactoryNew(context, certificate)).build();
                    mCertificate = certificate;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            resetHeaders();
        }
    }



    /**
     * Requires mHttpClient to be non-null; the new authenticator replaces the default one set by
     * getOkHttpClientBuilder.
     */
    public void setAuthenticator(Authenticator authenticator) {
        mHttpClient = mHttpClient.newBuilder().authenticator(authenticator).build();
    }

    /**
     * Each call makes a new persistent cookie jar backed by the context's shared preferences, and
     * installs a DefaultAuthenticatorImpl that refreshes this client with the application acting
     * as SessionHandler.
     */
    @NonNull
    protected OkHttpClient.Builder getOkHttpClientBuilder(Context context) {
        ClearableCookieJar cookieJar =
                new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(context));
        return new OkHttpClient.Builder().cookieJar(cookieJar).connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(mTimeout, TimeUnit.SECONDS)
                .writeTimeout(mTimeout, TimeUnit.SECONDS)
                .authenticator(new DefaultAuthenticatorImpl(this, BmpApplication.getInstance()));
    }


    /**
     * Rebuilds only on change; e.g. setTimeout(30) while mTimeout is 60 derives a client with 30 s
     * read and write timeouts, which lasts until the next init.
     */
    public void setTimeout(int seconds) {
        if (mTimeout != seconds) {
            mTimeout = seconds;
            refreshHttpClientTimeout(mTimeout);
        }
    }

    /**
     * A null client is left null; newBuilder keeps the cookie jar, socket factory and
     * authenticator of the current client.
     */
    protected void refreshHttpClientTimeout(int timeout) {
        if (mHttpClient != null) {
            mHttpClient = mHttpClient.newBuilder()
                    .connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(timeout, TimeUnit.SECONDS)
                    .writeTimeout(timeout, TimeUnit.SECONDS)
                    .build();

        }
    }

    /**
     * Also called by DefaultAuthenticatorImpl after a session refresh, so retried requests carry
     * the application's new headers.
     */
    protected void resetHeaders() {
        if (includeBmpSecurity) {
            setHeaders(BmpApplication.getInstance().getHTTPHeaders());
        } else {
            clearHeaders();
        }
    }

    /**
     * A null map just clears all headers.
     */
    public void setHeaders(Map<String, String> headers) {
        this.headers.clear();
        if (headers != null) {
            this.headers.putAll(headers);
        }

    }

    public void addHeader(String headerKey, String headerValue) {
        headers.put(headerKey, headerValue);
    }

    public void removeHeader(String headerKey) {
        headers.remove(headerKey);
    }

    public void clearHeaders() {
        headers.clear();
    }

    /**
     * header() replaces any value already set on the builder for that name, so a request rebuilt
     * for a retry gets current values rather than duplicates.
     */
    protected Request.Builder loadRequestHeaders(Request.Builder requestBuilder) {
        for (String headerKey : headers.keySet()) {
            requestBuilder.header(headerKey, headers.get(headerKey));
        }
        return requestBuilder;
    }

}
