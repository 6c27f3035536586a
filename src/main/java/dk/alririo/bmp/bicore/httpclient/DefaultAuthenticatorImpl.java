/*
 * OkHttp authenticator that, on an authentication challenge, asks the SessionHandler to refresh
 * the session and retries the failed request with the client's refreshed headers. It counts the
 * chain of earlier responses; once that reaches maxRetryCount, or a refresh fails, it reports
 * expiry and returns null, which makes OkHttp stop and return the challenge response.
 */
package dk.alririo.bmp.bicore.httpclient;

import dk.alririo.bmp.bicore.log.LogsHandler;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public class DefaultAuthenticatorImpl implements Authenticator {
    private static int DEFAULT_MAX_TRY_COUNT = 3;
    private int maxRetryCount;
    private SessionHandler sessionHandler;
    private AbstractBIHtttpClient htttpClient;


    public DefaultAuthenticatorImpl(AbstractBIHtttpClient htttpClient, SessionHandler sessionHandler) {
        this(htttpClient, sessionHandler, DEFAULT_MAX_TRY_COUNT);
    }

    public DefaultAuthenticatorImpl(AbstractBIHtttpClient htttpClient, SessionHandler sessionHandler, int maxRetryCount) {
        this.htttpClient = htttpClient;
        this.sessionHandler = sessionHandler;
        this.maxRetryCount = maxRetryCount;
    }

    /**
     * Example: the first 401 has no prior response, giving 1; the 401 after one retry gives 2;
     * with the default of 3 the third 401 gives 3 and stops, so at most two retries occur.
     */
    private int responseCount(Response response) {
        int result = 1;
        while ((response = response.priorResponse()) != null) {
            result++;
        }
        return result;
    }

    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        LogsHandler.logDevMessage(DefaultAuthenticatorImpl.class.getSimpleName(), "Authenticating for response: " + response);
        LogsHandler.logDevMessage(DefaultAuthenticatorImpl.class.getSimpleName(), "Challenges: " + response.challenges());
        if (responseCount(response) >= maxRetryCount) {
            LogsHandler.logDevMessage(DefaultAuthenticatorImpl.class.getSimpleName(), "Max retries reached: " + maxRetryCount);
            sessionHandler.onSessionExpired(response.request().url().url(), response.message());
            return null;
        }

        // After a successful refresh the headers are reloaded from the application and written
        // onto a copy of the failed request.
        if (sessionHandler.refreshSession()) {
            htttpClient.resetHeaders();
            return htttpClient.loadRequestHeaders(response.request().newBuilder()).build();
        }
        sessionHandler.onSessionExpired(response.request().url().url(), response.message());
        return null;
    }
}
