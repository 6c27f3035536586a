/*
 * Wraps a task that yields one result as an RxJava Single. Subclasses implement executeTask, which
 * runs on the io scheduler once execute subscribes, and the result is delivered on the Android
 * main thread. The Single is built in a field initializer, before any subclass constructor body
 * runs, but executeTask runs only on subscription, so it can use subclass fields set in the
 * constructor. unsubscribe cancels the tracked subscription and resets it to empty.
 */
package dk.alririo.common.rx;

import dk.alririo.bmp.bicore.log.LogsHandler;

import java.util.concurrent.Callable;

import rx.Single;
import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

public abstract class SingleUseCase<Result> {

    protected static final String TASK_TAG = "RxTask";

    private Subscription subscription = Subscriptions.empty();

    Single<Result> singleToExecute = buildUseCaseSingle();

    protected SingleUseCase() {

    }

    protected Single<Result> buildUseCaseSingle() {
        singleToExecute = Single.fromCallable(new Callable<Result>() {
            @Override
            public Result call() throws Exception {
                return executeTask();
            }
        });
        return singleToExecute;
    }

    protected abstract Result executeTask() throws Exception;

    /**
     * Executes the current use case.
     *
     * @param singleToExecute to be called to subscribe to the operation including error handling etc.
     */
    public void execute(SingleSubscriber<Result> singleToExecute) {

        LogsHandler.logDevMessage(TASK_TAG, "Executing: " + this.getClass().getSimpleName());

        // Each execute subscribes anew and runs executeTask again; the new subscription is
        // combined with the earlier ones, so unsubscribe cancels them all.
        this.subscription = Subscriptions.from(this.subscription, this.singleToExecute
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(singleToExecute));
    }

    /**
     * Executes the current use case.
     */
    public void execute() {

        LogsHandler.logDevMessage(TASK_TAG, "Executing: " + this.getClass().getSimpleName());

        this.subscription = this.singleToExecute
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Actions.empty(), logErrorOf(this));
    }

    /** The error action of an execute without a subscriber, here and in UseCase: logs which task failed. */
    static Action1<Throwable> logErrorOf(final Object task) {
        return new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Logs through the dev channel with the task's class name and the throwable.
                LogsHandler.logDevMessage(TASK_TAG, "Error in: " + task.getClass().getSimpleName() + " " + throwable);
            }
        };
    }

    public void unsubscribe() {
        if (!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = Subscriptions.empty();
        }
    }

    public Single<Result> getSingleToExecute() {
        return singleToExecute;
    }
}
