/*
 * Base callback for queued requests; the hooks do nothing except the two-argument failure, which
 * logs.
 */
package dk.alririo.bmp.bicore.httpclient;

import dk.alririo.bmp.bicore.log.LogsHandler;

public class AsyncHttpResponseHandler {

    public void onFailure(Throwable error) {

    }

    public void onFailure(Throwable error, String content) {
        LogsHandler.logException(error);
    }

    public void onSuccess(int statusCode, String content) {
    }
}
