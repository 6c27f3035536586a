/*
 * Single subscriber that ignores the result and only logs the error message, for callers that need
 * no outcome.
 */
package dk.alririo.common.rx;

import android.support.annotation.NonNull;

import dk.alririo.bmp.bicore.log.LogsHandler;

import rx.SingleSubscriber;

public class DefaultSingleSubscriber<T> extends SingleSubscriber<T> {

    @Override
    public void onSuccess(T value) {
        //Nothing to do
    }

    @Override
    public void onError(@NonNull Throwable error) {
        LogsHandler.logErrorMessage(error.getMessage());
    }


}
