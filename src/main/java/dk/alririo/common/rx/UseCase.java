package dk.alririo.common.rx;

import dk.alririo.bmp.bicore.log.LogsHandler;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Actions;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

public abstract class UseCase<Result> {

    protected static final String TASK_TAG = "RxTask";

    private Subscription subscription = Subscriptions.empty();

    protected UseCase() {
    }

    /**
     * Called anew on every execute, so each run gets a freshly built observable.
     */
    protected abstract Observable<Result> buildUseCaseObservable();

    /**
     * Executes the current use case.
     *
     * @param UseCaseSubscriber The guy who will be listen to the observable build with {@link #buildUseCaseObservable()}.
     */
    public void execute(Subscriber<Result> UseCaseSubscriber) {

        LogsHandler.logDevMessage(TASK_TAG, "Executing: " + this.getClass().getSimpleName());

        // Subscribes on io and observes on the main thread; the previous subscription is kept,
        // so unsubscribe cancels it too.
        this.subscription = Subscriptions.from(this.subscription, this.buildUseCaseObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(UseCaseSubscriber));
    }

    /**
     * Executes the current use case.
     */
    public void execute() {

        LogsHandler.logDevMessage(TASK_TAG, "Executing: " + this.getClass().getSimpleName());

        this.subscription = Subscriptions.from(this.subscription, this.buildUseCaseObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Actions.empty(), SingleUseCase.logErrorOf(this)));
    }

    public void unsubscribe() {
        if (!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = Subscriptions.empty();
        }
    }
}
