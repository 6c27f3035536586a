package dk.alririo.data.reviews.services;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.SparseIntArray;

import dk.alririo.bmp.bicore.httpclient.HTTPException;
import dk.alririo.data.reviews.ReviewsTableDbAdapter;
import dk.alririo.data.reviews.SyncReviewsManager;
import dk.alririo.data.reviews.model.ReviewItemModel;
import dk.alririo.tripadvisor.ApplicationController;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends unsynced reviews stored locally to the server on a worker thread.
 */
public abstract class ReviewsSyncService extends AbstractBindService {

    public static final String REVIEWS_SYNC_BROADCAST = "dk.alririo.platforms.bmp.REVIEWS_BROADCAST";
    public static final String REVIEWS_SYNC_BROADCAST_MESSAGE = "broadcast_message";
    public static final String REVIEWS_SYNC_BROADCAST_FEATURE_ID = "fid";
    /**
     * The key text differs from the constant's name; receivers must use this exact string.
     */
    public static final String UPDATE_REVIEWS_ROWS = "news_rows";

    /**
     * This value equals CONNECTION_NOT_AVAILABLE, so the meaning of 4 depends on the direction: a
     * request to the service or a reply from it.
     */
    public static final int START_SYNC_REVIEWS = 4;

    /**
     * Codes reported back to clients in Message.what and in the broadcast extra.
     */
    public static final int DB_ERROR = 2;
    public static final int SESSION_EXPIRED = 3;
    public static final int CONNECTION_NOT_AVAILABLE = 4;

    public static final int REVIEWS_UPDATED = 6;


    private HandlerThread workerThread;
    private Handler workerThreadHandler;

    /**
     * Protected as subclasses of this may want to access it
     * during run time for debug etc.
     */
    protected final String WORKER_THREAD_TAG = "SyncReviewsServiceWorkerThread";

    /**
     * Set on each successful sync and never read in this class.
     */
    private long syncFinishedTimeInMilis = 0l;

    /**
     * Zero means no start command has been received, which keeps stopSelfIfNeeded from stopping
     * the service.
     */
    private int serviceId = 0;

    /**
     * Holds the featureIds of syncs that have already been started,
     * so the same feature is not synced again while a run is still in progress.
     *
     */
    private final SparseIntArray featureIds = new SparseIntArray();

    /**
     * Synchronize for the {@link #featureIds} param
     *
     */
    private final Object locker = new Object();

    /**
     * Used to wrap the params between runnables
     *
     * Runnable should be stand alone since the service may be stopped
     * while the Runnable is running.
     * Created and sent to the handler.
     */
    protected static class SyncReviewsRunnable implements Runnable {

        protected final WeakReference<ReviewsSyncService> serviceReference;

        /**
         * Params are thread safe wrapped
         *
         */
        protected final AtomicInteger businessId;
        protected final AtomicInteger solutionId;
        protected final AtomicInteger featureId;

        public SyncReviewsRunnable(ReviewsSyncService service, int businessId, int solutionId, int featureId) {
            serviceReference = new WeakReference<ReviewsSyncService>(service);
            this.businessId = new AtomicInteger(businessId);
            this.solutionId = new AtomicInteger(solutionId);
            this.featureId = new AtomicInteger(featureId);
        }


        @Override
        public void run() {

            // If the service is already gone, nothing is done and no reply is sent.
            if (serviceReference.get() != null) {

                try {

                    ReviewsTableDbAdapter reviewsTableDbAdapter = new ReviewsTableDbAdapter(serviceReference.get());
                    List<ReviewItemModel> reviewItemModels = reviewsTableDbAdapter.getUnsyncedItems();

                    // Deletion below only runs if this call completes without throwing, so a
                    // failed upload leaves the items to be retried.
                    SyncReviewsManager.addReviewsForEntity(serviceReference.get(), reviewItemModels);

                    // Once done we delete from our DB
                    reviewsTableDbAdapter.deleteReviews(reviewItemModels);

                    // Messages are dispatched
                    Message m = Message.obtain(null, REVIEWS_UPDATED);
                    m.arg2 = featureId.get();
                    dispatchClientMessage(m);

                } catch (HTTPException e) {

                    e.printStackTrace();

                    // An HTTP failure is reported with the DB_ERROR code, which also clears queued
                    // syncs in dispatchMessage.
                    Message m = Message.obtain(null, DB_ERROR);
                    m.arg2 = featureId.get();
                    dispatchClientMessage(m);
                }

            }

        }

        private void dispatchClientMessage(Message m) {

            if (serviceReference.get() == null) {
                return;
            }
            // arg2 holds the featureId, and the same value is used to free the slot in featureIds
            // below.
            int featureId = m.arg2;
            // FirstDispatch the message for old school clients (Messenger)
            serviceReference.get().dispatchMessage(m);

            // Next send out a broadcast for new school clients (Broadcast).
            Intent i = new Intent(REVIEWS_SYNC_BROADCAST);
            i.putExtra(REVIEWS_SYNC_BROADCAST_MESSAGE, m.what);
            // arg1 is never set here, so this extra is always 0.
            i.putExtra(UPDATE_REVIEWS_ROWS, m.arg1);
            i.putExtra(REVIEWS_SYNC_BROADCAST_FEATURE_ID, featureId);
            // The slot is freed before the broadcast goes out, so a receiver can start a new sync
            // for this feature right away.
            serviceReference.get().removeFeatureId(featureId);
            serviceReference.get().sendBroadcast(i);

            serviceReference.get().stopSelfIfNeeded();
        }

    }

    /**
     * Handles {@link Message}s being sent from the client to the server.
     * @see ReviewsSyncService#onStartCommand(Intent, int, int)
     */
    private static class ServiceHandler extends AbstractServiceHandler {

        public ServiceHandler(ReviewsSyncService service) {
            super(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case CLEAR_QUEUE:

                    // This assumes the service is still alive; if the weak reference has cleared,
                    // this line throws a NullPointerException.
                    if (((ReviewsSyncService) serviceReference.get()).workerThreadHandler != null) {
                        ((ReviewsSyncService) serviceReference.get()).workerThreadHandler.removeCallbacksAndMessages(null);
                    }
                    break;
                case START_SYNC_REVIEWS:

                    if (!msg.getData().containsKey(SYNC_SERVICE_FEATURE_ID)
                            || !msg.getData().containsKey(SYNC_SERVICE_BUSINESS_ID)
                            || !msg.getData().containsKey(SYNC_SERVICE_SOLUTION_ID)) {
                        // Thrown on the service's main thread, so a malformed request crashes the
                        // process rather than being ignored.
                        throw new RuntimeException("You need to provide a SYNC Service, Solution and Business ID");
                    }

                    ((ReviewsSyncService) serviceReference.get()).startReviewsSync(
                            msg.getData().getInt(SYNC_SERVICE_BUSINESS_ID, 0),
                            msg.getData().getInt(SYNC_SERVICE_SOLUTION_ID, 0),
                            msg.getData().getInt(SYNC_SERVICE_FEATURE_ID, 0)
                    );

                    break;
            }
        }
    }

    public ReviewsSyncService() {
        super("reviews.ReviewsSyncService");
    }

    public ReviewsSyncService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        workerThread = new HandlerThread(WORKER_THREAD_TAG);
        // If start() throws, getLooper() on the next line returns null and the Handler constructor
        // throws.
        workerThread.setPriority(Thread.MAX_PRIORITY);
        try {
            workerThread.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        workerThreadHandler = new Handler(workerThread.getLooper());

    }

    /**
     * {@link android.app.Activity} may start this to kick off a sync. The activity has presumably done
     * a check to see if a sync needs to be performed.
     *
     * The starting Id is necessary to allow the system to manage the life cycle
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        if (intent != null) {

            serviceId = startId;

            // Started syncs always use featureId 0, so only one started sync at a time is
            // accepted; a bound request with featureId 0 competes for the same slot.
            if (intent.hasExtra(SYNC_SERVICE_BUSINESS_ID) && intent.hasExtra(SYNC_SERVICE_SOLUTION_ID)) {


                startReviewsSync(
                        intent.getIntExtra(SYNC_SERVICE_BUSINESS_ID, 0),
                        intent.getIntExtra(SYNC_SERVICE_SOLUTION_ID, 0),
                        0);
            }

        }

        // If the process is killed, the system restarts the service and delivers the last intent
        // again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {

        // One messenger is shared by every bind, so all clients talk to the same handler.
        if (serviceMessenger == null) {
            serviceMessenger = new Messenger(new ServiceHandler(this));
        }

        return serviceMessenger.getBinder();
    }

    @Override
    public void onDestroy() {

        // Queued runnables are removed before quitting so that no pending sync runs after the
        // service is destroyed.
        if (workerThread != null && !workerThread.getState().equals(Thread.State.TERMINATED)) {

            if (workerThreadHandler != null) {
                workerThreadHandler.removeCallbacksAndMessages(null);
            }

            workerThread.quit();

        }

        super.onDestroy();

        // Cleared so that a later startSync call builds a fresh thread and handler.
        workerThread = null;
        workerThreadHandler = null;

    }

    public abstract String getServerPath();

    /**
     * Synchronized access
     */
    public void storeFeatureId(int featureId) {
        synchronized (locker) {
            // The featureId is used as both key and value, so the value lookups elsewhere match by
            // the key too.
            featureIds.append(featureId, featureId);
        }
    }

    public void removeFeatureId(int featureId) {
        synchronized (locker) {
            int valueIndex = featureIds.indexOfValue(featureId);
            if (valueIndex >= 0) {
                featureIds.removeAt(valueIndex);
            }
        }
    }

    public boolean checkFeatureId(int featureId) {
        synchronized (locker) {
            return featureIds.indexOfValue(featureId) >= 0;
        }
    }

    public int getCurrentCertificate() {
        return ApplicationController.getInstance().getCurrentCertificate();
    }

    protected void startSync(Runnable syncRunnable) {

        // A thread that has terminated cannot be restarted, so a new one is created in its place.
        if (workerThread == null || workerThread.getState().equals(Thread.State.TERMINATED)) {
            workerThread = new HandlerThread(WORKER_THREAD_TAG);
            workerThread.setPriority(Thread.MAX_PRIORITY);
            try {
                workerThread.start();
            } catch (IllegalThreadStateException e) {
                e.printStackTrace();
            }
        }

        // An existing handler is kept even when the thread was replaced above, which would leave
        // it bound to the old looper.
        if (workerThreadHandler == null) {
            workerThreadHandler = new Handler(workerThread.getLooper());
        }

        workerThreadHandler.post(syncRunnable);
    }

    /**
     * Externally callable. Starts sending the locally stored, unsynced reviews to the server,
     * unless a sync for the same featureId is already running.
     *
     * @param featureId to be used for how the client knows the correct info
     *                  is replied to that specific instance.
     */
    public void startReviewsSync(int businessId, int solutionId, int featureId) {

        // The runnable is built before the duplicate check and simply discarded when a sync for
        // this feature is already running.
        SyncReviewsRunnable syncRunnable = new SyncReviewsRunnable(this, businessId, solutionId, featureId);

        // The check and the store take the lock separately, so two concurrent calls could both
        // pass the check.
        if (!checkFeatureId(featureId)) {
            storeFeatureId(featureId);
            startSync(syncRunnable);
        }
    }

    /**
     * Calls the {@link android.os.Messenger#send)} method on the {@link #clientMessenger} which will call
     * the handlerMessage method from the client.
     *
     * @param m is the message that will be send to the registered client
     */
    protected synchronized void dispatchMessage(Message m) {

        // A failure code drops every queued sync and clears their stored featureIds.
        Handler handler = workerThreadHandler;
        if (m.what == DB_ERROR
                || m.what == SESSION_EXPIRED
                || m.what == CONNECTION_NOT_AVAILABLE) {
            synchronized (locker) {
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                featureIds.clear();
            }
        } else if (m.what == REVIEWS_UPDATED) {
            syncFinishedTimeInMilis = System.currentTimeMillis();
        }

        if (clientMessenger != null) {
            try {
                clientMessenger.send(m);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    protected synchronized void stopSelfIfNeeded() {

        // This stops only when no client is bound. hasMessages(0) checks for messages with what 0,
        // not for queued runnables.
        Handler handler = workerThreadHandler;
        if ((serviceMessenger == null) && serviceId != 0 && handler != null && (!handler.hasMessages(0))) {
            stopSelf(serviceId);
        }
    }

}
