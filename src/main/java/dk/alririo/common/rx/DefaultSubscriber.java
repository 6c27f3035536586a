package dk.alririo.common.rx;

import android.support.annotation.NonNull;

import dk.alririo.bmp.bicore.log.LogsHandler;

import rx.Subscriber;

/**
 * Subscriber that ignores values and completion and only logs the error message, which may be
 * null.
 */
public class DefaultSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
        //Nothing to do
    }

    @Override
    public void onError(@NonNull Throwable error) {
        LogsHandler.logErrorMessage(error.getMessage());
    }

    @Override
    public void onNext(T value) {
        //Nothing to do
    }
}
