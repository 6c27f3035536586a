/*
 * Base activity that binds a database sync service, a reviews sync service and a media download
 * service, and turns their replies into overridable hooks. The database service is bound in
 * onCreate, the reviews service in onStart while not connected, and the download service on the
 * first startMediaDownloadService call; service objects are handed in through public setters.
 * Catalog syncs check connectivity, may show a wait dialog and report start, progress, finish or
 * error as takeAction codes. Replies arrive on three static handlers, two of which set messages
 * aside while another activity is in front. onDestroy detaches messengers, unbinds services and
 * cancels the bookings task.
 */
package dk.alririo.tripadvisor.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.util.Log;

import dk.alririo.bmp.bicatalog.models.PartialSyncModel;
import dk.alririo.bmp.bicatalog.services.AbstractDatabaseUpdateService;
import dk.alririo.bmp.bicatalog.services.DownloadMediaService;
import dk.alririo.bmp.bicatalog.services.IUpdateDatabase;
import dk.alririo.bmp.bicatalog.services.SyncDatabaseService;
import dk.alririo.bmp.bicore.handlers.ActivityMessageHandler;
import dk.alririo.bmp.bicore.handlers.ServiceConnectionHandler;
import dk.alririo.bmp.bicore.handlers.UIHandler;
import dk.alririo.bmp.bicore.log.LogsHandler;
import dk.alririo.bmp.bicore.utils.Utils;
import dk.alririo.common.rx.DefaultSingleSubscriber;
import dk.alririo.data.reviews.services.ReviewsSyncService;
import dk.alririo.data.reviews.utils.BaseReviewsServiceHandler;
import dk.alririo.data.reviews.utils.IReviewsServiceActivity;
import dk.alririo.data.reviews.utils.ReviewsServiceConnectionClass;
import dk.alririo.data.reviews.utils.ReviewsSyncServiceUtils;
import dk.alririo.tasks.UpdateUpcomingBookingsTask;
import dk.alririo.tripadvisor.ApplicationController;
import dk.alririo.tripadvisor.R;
import dk.alririo.tripadvisor.services.AppReviewsSyncService;

import java.lang.ref.WeakReference;

@SuppressLint("Registered")
public class AbstractSyncActivity extends BaseActivity implements IReviewsServiceActivity {

    /**
     * Intent extra key; onCreate reads its boolean value into startCitiesSync, defaulting to false
     * when the key holds no boolean.
     */
    public static final String START_CITIES_SYNC_KEY = "START_CITIES_SYNC_KEY";
    private boolean startCitiesSync;
    private DbServiceLocalConnectionClass dbServiceConnection;
    private IUpdateDatabase databaseService;
    /**
     * Set only through setDbServiceConnected; onDestroy detaches the handler only when this is
     * true and databaseService is non-null, while isDbServiceConnected() looks at databaseService
     * instead.
     */
    private boolean isDbServiceConnected = false;
    private DBServiceHandler dbServiceHandler;
    /**
     * Stays null until setDownloadMediaService hands it in; its state decides whether
     * startMediaDownloadService binds or starts downloading.
     */
    private DownloadMediaService downloadMediaService;
    private DownloadMediaServiceLocalConnectionClass downloadMediaServiceConnection;
    private DownloadMediaServiceHandler downloadMediaServiceHandler;
    /**
     * True from the moment the bind is requested, so onDestroy unbinds even if the connection
     * never completed.
     */
    private boolean isDownloadMediaServiceBound = false;
    /**
     * Same role for the reviews service connection bound in onStart.
     */
    private boolean isReviewsServiceBound = false;

    /**
     * Holds the context through a WeakReference and has an empty run; startDataSync posts
     * anonymous subclasses of it that override run with a hook call.
     */
    private class ContextRunnable implements Runnable {
        private WeakReference<Context> context;

        public ContextRunnable(Context context) {
            this.context = new WeakReference<>(context);
        }

        @Override
        public void run() {

        }
    }
    private Bundle mSavedBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are null when the launching intent carries none, leaving startCitiesSync false.
        Bundle b = getIntent().getExtras();
        if (b != null && b.containsKey(START_CITIES_SYNC_KEY)) {
            startCitiesSync = b.getBoolean(START_CITIES_SYNC_KEY, false);
        }
        // Connection and handler are built before bindService, so getDbServiceHandler already
        // returns a handler while the bind is under way.
        dbServiceConnection = new DbServiceLocalConnectionClass(this);
        dbServiceHandler = new DBServiceHandler(this);
        Intent i = new Intent(this, SyncDatabaseService.class);
        // The sync service is bound with media upload switched on through this extra.
        i.putExtra("with_media_upload", true);

        // Binding is asynchronous; until setDatabaseService is called, databaseService stays null
        // and startDataSync does nothing.
        bindService(i, dbServiceConnection, Context.BIND_AUTO_CREATE);

        // The download connection and handler exist from creation, but the service is bound only
        // on demand in startMediaDownloadService.
        downloadMediaServiceConnection = new DownloadMediaServiceLocalConnectionClass(this);
        downloadMediaServiceHandler = new DownloadMediaServiceHandler(this);

        // Reviews connection and handler are created here but bound in onStart, which can run
        // again after each stop.
        reviewsServiceConnection = new ReviewsServiceConnectionClass(this);

        reviewsServiceHandler = new ReviewsSyncServiceHandler(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs each time the activity becomes visible; the connected flag keeps an
        // established reviews connection from being bound a second time.
        if (!isReviewsServiceConnected) {
            Intent i = new Intent(this, AppReviewsSyncService.class);
            // Business and solution ids come from integer resources and go to the reviews service
            // as bind extras.
            i.putExtra("sync_service_business_id", getResources().getInteger(R.integer.businessId));
            i.putExtra("sync_service_solution_id", getResources().getInteger(R.integer.solutionId));
            bindService(i, reviewsServiceConnection, Context.BIND_AUTO_CREATE);
            isReviewsServiceBound = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mSavedBundle is only cleared by message REFRESH_UI and never assigned here, so this fires
        // only if a subclass sets it.
        if (mSavedBundle != null) {
            uiHandler.sendMessage(Message.obtain(null, UIHandler.REFRESH_UI));
        }
        // Both handlers get back any message they set aside while this activity was not the active
        // one.
        dbServiceHandler.resendDroppedMessage();
        downloadMediaServiceHandler.resendDroppedMessage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isDbServiceConnected && databaseService != null) {
            databaseService.dismissServiceMessenger(dbServiceHandler);
        }
        // Unbound without a flag check because onCreate always binds this connection.
        unbindService(dbServiceConnection);
        isDbServiceConnected = false;
        dbServiceConnection.clear();
        dbServiceConnection = null;

        // Unbind only when the download service was bound; unbinding a connection that was never
        // bound throws.
        if (downloadMediaService != null) {
            downloadMediaService.dismissServiceMessenger(downloadMediaServiceHandler);
        }
        if (isDownloadMediaServiceBound) {
            unbindService(downloadMediaServiceConnection);
            isDownloadMediaServiceBound = false;
        }
        downloadMediaServiceConnection.clear();
        downloadMediaServiceConnection = null;

        // Pending reviews messages are removed so no hook runs after destruction; the field is
        // then dropped.
        if (reviewsServiceHandler != null) {
            reviewsServiceHandler.removeCallbacksAndMessages(null);
        }
        reviewsServiceHandler = null;

        // Cancels the subscription of a bookings update still running, if one was ever started.
        if (updateBookingsTask != null) {
            updateBookingsTask.unsubscribe();
        }

        if (isReviewsServiceConnected) {
            try {
                // UNREGISTER_DISPATCHER is sent to the reviews service before unbinding; a failed
                // send is only logged and the unbind still happens.
                reviewsService.send(Message.obtain(null, ReviewsSyncService.UNREGISTER_DISPATCHER));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if (isReviewsServiceBound) {
            unbindService(reviewsServiceConnection);
            isReviewsServiceBound = false;
        }
        // Cleared after unbinding so a later check does not treat the messenger as live.
        isReviewsServiceConnected = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Does nothing at all while databaseService is null, so no hook fires then. Example:
     * startPrivateCatalogSync(true) online shows the wait dialog, requests a BOTH_DIRECTION update
     * for the private feature id with no partial model, stores the timestamp, then posts
     * catalogSyncStarted, giving takeAction(14). Offline, the wait dialog is still shown when
     * blockUI is true and catalogSyncFinished is posted.
     */
    private void startDataSync(boolean blockUI, int catalogFeatureId, PartialSyncModel partialSyncModel) {
        if (databaseService != null) {


            if (blockUI) {
                uiHandler.sendMessage(Message.obtain(null, UIHandler.SHOW_WAIT_DIALOG, R.string.please_wait, R.string.syncing_data_message));
            }
            if (Utils.getInstance().getInternetConnection(this)) {
                databaseService.updateDatabase(true, 0, catalogFeatureId, IUpdateDatabase.SyncDirection.BOTH_DIRECTION, partialSyncModel);
                // Timestamp is recorded when the update is requested, not when the service reports
                // completion.
                ApplicationController.getInstance().setTimestampOfLastUserCitiesSync(System.currentTimeMillis());
                // runOnUiThread runs the hook at once when already on the UI thread, otherwise
                // queues it there.
                runOnUiThread(new ContextRunnable(AbstractSyncActivity.this) {
                    @Override
                    public void run() {
                        catalogSyncStarted();
                    }
                });
            } else {
                runOnUiThread(new ContextRunnable(AbstractSyncActivity.this) {
                    @Override
                    public void run() {
                        catalogSyncFinished();
                    }
                });
            }
        }
    }

    /**
     * Full private-catalog sync: feature id from resources and no partial model.
     */
    protected void startPrivateCatalogSync(boolean blockUI) {
        startDataSync(blockUI, getResources().getInteger(R.integer.privateCatalogFeatureId), null);
    }

    /**
     * Same as the private variant but with the public catalog feature id.
     */
    private void startPublicCatalogSync(boolean blockUI) {
        startDataSync(blockUI, getResources().getInteger(R.integer.publicCatalogFeatureId), null);
    }

    /**
     * Unlike startDataSync, an offline call here runs catalogSyncFinished directly instead of
     * posting it; online with the service not yet set, nothing happens.
     */
    private void startSync(boolean blockUI, int catalogFeatureId, PartialSyncModel partialSyncModel) {
        if (Utils.getInstance().getInternetConnection(this)) {
            startDataSync(blockUI, catalogFeatureId, partialSyncModel);
        } else {
            catalogSyncFinished();
        }
    }

    /**
     * The wait dialog is shown on every call. The first call only requests the bind, while later
     * calls, once setDownloadMediaService has handed in the service, start downloads with the two
     * values from getScreenDimensions.
     */
    protected void startMediaDownloadService() {
        uiHandler.sendMessage(Message.obtain(null, UIHandler.SHOW_WAIT_DIALOG, R.string.please_wait, R.string.syncing_data_message));
        Intent intent = new Intent(this, DownloadMediaService.class);
        if (downloadMediaService == null) {
            bindService(intent, downloadMediaServiceConnection, Context.BIND_AUTO_CREATE);
            isDownloadMediaServiceBound = true;
        } else {
            int[] screenSizes = dk.alririo.tripadvisor.utils.Utils.getScreenDimensions(this);
            downloadMediaService.startDownloadMedias(false, screenSizes[0], screenSizes[1]);
        }
    }

    /**
     * Operation 11 starts a private-catalog sync that blocks the UI, casting the model to
     * PartialSyncModel, so any other Parcelable type throws ClassCastException; every operation,
     * 11 included, is then passed on to super.
     */
    @Override
    public void acceptOperation(int operation, Parcelable model) {
        switch (operation) {
            case 11:
                startSync(true, getResources().getInteger(R.integer.privateCatalogFeatureId), (PartialSyncModel) model);
                break;
            default:
                break;
        }
        super.acceptOperation(operation, model);
    }

    @Override
    protected boolean processUIHandlerMessage(Message message) {
        // REFRESH_UI is handled only when the base class did not consume it; false is still
        // returned after clearing.
        if (!super.processUIHandlerMessage(message)) {
            switch (message.what) {
                case UIHandler.REFRESH_UI:
                    mSavedBundle = null;
                    // Returning true reports REFRESH_UI as consumed; all other messages end up
                    // returning false.
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Static nested class, so it carries no implicit reference to the activity;
     * getReferencedActivity yields null once the activity is gone.
     */
    static class DBServiceHandler extends ActivityMessageHandler<AbstractSyncActivity> {

        /**
         * Handler constructor, setting up a Weak Reference of the activity
         *
         * @param a
         */
        public DBServiceHandler(AbstractSyncActivity a) {
            super(a);
        }

        @Override
        public void handleMessage(Message msg) {
            AbstractSyncActivity a = getReferencedActivity();
            // A message arriving while another activity is in front is kept and handed in again
            // when this one resumes, so its hooks run there.
            if (a != null && a.isCurrentActiveActivity()) {
                switch (msg.what) {
                    // DATABASE_UPDATED maps to the finish hook, DATABASE_UPDATED_ERROR to the
                    // error hook and DATABASE_UPDATE_PROGRESS to the progress hook.
                    case AbstractDatabaseUpdateService.DATABASE_UPDATED:
                        LogsHandler.logDevMessage("TravelApp", a.getScreenName() + " - DATABASE_UPDATED");
                        a.catalogSyncFinished();
                        break;
                    case AbstractDatabaseUpdateService.DATABASE_UPDATED_ERROR:
                        LogsHandler.logDevMessage("TravelApp", a.getScreenName() + " - DATABASE_UPDATED_ERROR");
                        a.catalogSyncError();
                        break;
                    case AbstractDatabaseUpdateService.DATABASE_UPDATE_PROGRESS:
                        a.catalogSyncInProgress();
                        break;
                    // Session expiry sends UI messages HIDE_WAIT_DIALOG then SESSION_EXPIRED and is
                    // reported as a sync error.
                    case AbstractDatabaseUpdateService.SESSION_EXPIRED:
                        LogsHandler.logDevMessage("TravelApp", a.getScreenName() + " - SESSION_EXPIRED");
                        a.uiHandler.sendMessage(Message.obtain(null, UIHandler.HIDE_WAIT_DIALOG));
                        a.uiHandler.sendMessage(Message.obtain(null, UIHandler.SESSION_EXPIRED));
                        a.catalogSyncError();
                        break;
                    default:
                        break;
                }
            } else {
                keepDroppedMessage(msg);
            }
        }
    }

    /**
     * Action codes: started 14, finished 15, error 16, in progress 17.
     */
    private void catalogSyncStarted() {
        takeAction(14);
    }

    /**
     * Finish and error both send operation 15 and differ only in the action code, 15 against 16.
     */
    protected void catalogSyncFinished() {
        acceptOperation(15);
        takeAction(15);
    }

    protected void catalogSyncError() {
        acceptOperation(15);
        takeAction(16);
    }
    private void catalogSyncInProgress() {
        takeAction(17);
    }


    /**
     * Media completion sends operation 15 but, unlike catalog completion, takes no action.
     */
    protected void mediaDownloadFinished() {
        acceptOperation(15);
    }

    /**
     * Reports whether the service object has been handed in, not the value of the
     * isDbServiceConnected field.
     */
    protected boolean isDbServiceConnected() {
        return databaseService != null;
    }

    /**
     * Static handler holding the activity weakly; only SYNC_FINISHED is acted on, and only for the
     * active activity; the last message arriving meanwhile is handed in again on resume.
     */
    static class DownloadMediaServiceHandler extends ActivityMessageHandler<AbstractSyncActivity> {
        /**
         * Handler constructor, setting up a Weak Reference of the activity
         *
         * @param a
         */
        public DownloadMediaServiceHandler(AbstractSyncActivity a) {
            super(a);
        }

        @Override
        public void handleMessage(Message msg) {
            AbstractSyncActivity a = getReferencedActivity();
            if (a != null && a.isCurrentActiveActivity()) {
                switch (msg.what) {
                    case DownloadMediaService.SYNC_FINISHED:
                        LogsHandler.logDevMessage("TravelApp", a.getScreenName() + " - Catalog Media SYNC_FINISHED");
                        a.mediaDownloadFinished();
                        break;
                    default:
                        break;
                }
            } else {
                keepDroppedMessage(msg);
            }
        }
    }

    /**
     * Together with setDatabaseService, the only way the connection state is set; onDestroy reads
     * both.
     */
    public void setDbServiceConnected(boolean dbServiceConnected) {
        isDbServiceConnected = dbServiceConnected;
    }

    public void setDatabaseService(IUpdateDatabase databaseService) {
        this.databaseService = databaseService;
    }

    public DBServiceHandler getDbServiceHandler() {
        return dbServiceHandler;
    }

    public DownloadMediaServiceHandler getDownloadMediaServiceHandler() {
        return downloadMediaServiceHandler;
    }

    /**
     * Once non-null, startMediaDownloadService starts downloads instead of binding, and onDestroy
     * detaches the download handler from it.
     */
    public void setDownloadMediaService(DownloadMediaService downloadMediaService) {
        this.downloadMediaService = downloadMediaService;
    }


    /**
     * Empty hook: nothing happens here when the reviews connection is reported.
     */
    @Override
    public void reviewsServiceConnected(ServiceConnectionHandler serviceConnectionHandler) {

    }

    /**
     * Empty hook for subclasses.
     */
    protected void dbSyncServiceConnected() {

    }

    /**
     * Created on the first updateUpcomingBookings call and reused for every later one.
     */
    private UpdateUpcomingBookingsTask updateBookingsTask;

    protected void reviewsSyncFinished() {

    }
    protected void reviewsSyncError() {

    }

    /**
     * Needs both connectivity and a reviews messenger; if either is missing, the finish hook runs
     * directly rather than the error hook.
     */
    protected void startReviewsSync() {
        if (Utils.getInstance().getInternetConnection(this) && reviewsService != null) {
            ReviewsSyncServiceUtils.requrestSyncReviews(this, reviewsService, true);
        } else {
            reviewsSyncFinished();
        }
    }

    /**
     * Unlike the other two handlers, this one neither checks that the activity is in front nor
     * keeps messages, so hooks run whenever the activity is still referenced.
     */
    static class ReviewsSyncServiceHandler extends BaseReviewsServiceHandler {

        /**
         * Handler constructor, setting up a Weak Reference of the activity
         *
         * @param a
         */
        public ReviewsSyncServiceHandler(AbstractSyncActivity a) {
            super(a);
        }

        @Override
        public void handleMessage(Message msg) {
            AbstractSyncActivity a = (AbstractSyncActivity)getReferencedActivity();
            if (a != null){
                switch (msg.what) {
                    case ReviewsSyncService.REVIEWS_UPDATED:
                        LogsHandler.logDevMessage("TravelApp", a.getScreenName() + " - ReviewsSyncService REVIEWS_UPDATED");
                        a.reviewsSyncFinished();
                        break;
                    // DB_ERROR, SESSION_EXPIRED and CONNECTION_NOT_AVAILABLE all map to the single
                    // reviews error hook.
                    case ReviewsSyncService.DB_ERROR:
                    case ReviewsSyncService.SESSION_EXPIRED:
                    case ReviewsSyncService.CONNECTION_NOT_AVAILABLE:
                        // The same DB_ERROR log text is written for all three error codes.
                        LogsHandler.logDevMessage("TravelApp", a.getScreenName() + " - ReviewsSyncService DB_ERROR");
                        a.reviewsSyncError();
                        break;
                    default:
                        break;
                }
            }
        }
    }


    /**
     * Set through setReviewsServiceConnected; it guards the bind in onStart and the unregister
     * message in onDestroy.
     */
    private boolean isReviewsServiceConnected = false;
    /**
     * Exposed only through isLoading and setLoading; no code here reads it otherwise.
     */
    protected boolean isLoading = false;
    protected BaseReviewsServiceHandler reviewsServiceHandler;

    protected ReviewsServiceConnectionClass reviewsServiceConnection = null;
    /**
     * Null until setReviewsServiceMessenger is called; while null, startReviewsSync reports
     * finished without sending a request.
     */
    protected Messenger reviewsService;

    @Override
    public void setReviewsServiceConnected(boolean reviewsServiceConnected) {
        isReviewsServiceConnected = reviewsServiceConnected;
    }

    @Override
    public boolean isReviewsServiceConnected() {
        return isReviewsServiceConnected;
    }

    @Override
    public void setReviewsServiceMessenger(Messenger service) {
        reviewsService = service;
    }

    @Override
    public Messenger getReviewsServiceMessenger() {
        return reviewsService;
    }

    @Override
    public BaseReviewsServiceHandler getReviewsServiceHandler() {
        return reviewsServiceHandler;
    }

    @Override
    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    @Override
    public boolean checkInternetConnection() {
        return Utils.getInstance().getInternetConnection(this);
    }

    /**
     * A repeated call cancels the previous subscription and executes the same task object again
     * with a new subscriber. Example: the first call creates and runs the task, and a second call
     * unsubscribes the first run, then runs it again.
     */
    protected void updateUpcomingBookings() {
        if (updateBookingsTask != null) {
            updateBookingsTask.unsubscribe();
        } else {
            updateBookingsTask = new UpdateUpcomingBookingsTask(this);
        }
        updateBookingsTask.execute(new UpdateBookingsSubscriber());
    }

    protected void onUpcomingBookingsUpdated() {
        Log.d("AbstractSyncActivity", "Upcoming bookings updated");
    }

    protected void onUpcomingBookingsUpdateError() {
        Log.w("AbstractSyncActivity", "Upcoming bookings update error");
    }

    /**
     * Inner class, so it calls the activity's hooks directly: errors are logged and reported
     * through onUpcomingBookingsUpdateError, and success calls onUpcomingBookingsUpdated whatever
     * the Boolean value.
     */
    private final class UpdateBookingsSubscriber extends DefaultSingleSubscriber<Boolean> {

        @Override
        public void onError(@NonNull Throwable error) {
            LogsHandler.logErrorMessage(error.getMessage());
            onUpcomingBookingsUpdateError();
        }

        @Override
        public void onSuccess(Boolean success) {
            onUpcomingBookingsUpdated();
        }
    }
}
