/*
 * Runs catalog and review database writes on a dedicated HandlerThread and reports each outcome
 * back through a Messenger. The public methods saveReview, deleteStrategy and
 * updateBackgroundMedia only post a message carrying a private action code. WorkerHandler picks
 * that message up on the worker thread and calls the matching DB method. Each DB method takes a
 * class-wide ReentrantLock with a 10 second timeout, writes through a table adapter, and sends a
 * public result code or ACTION_ERROR to the callback. init() must run before anything is posted,
 * because posts are dropped while the handler is null, and setCallback() must be called for
 * results to be delivered.
 */
package dk.alririo.tripadvisor.threads;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;

import dk.alririo.bmp.biauthentication.UserGroupUtils;
import dk.alririo.bmp.biauthentication.models.UserModel;
import dk.alririo.bmp.bicatalog.database.CatalogManager;
import dk.alririo.bmp.bicatalog.db.CategoriesTableDbAdapter;
import dk.alririo.bmp.bicatalog.db.MediaTableAdapter;
import dk.alririo.bmp.bicatalog.models.MediaModel;
import dk.alririo.bmp.bicatalog.models.TagModel;
import dk.alririo.common.utils.ImageCopyHelper;
import dk.alririo.data.reviews.ReviewsTableDbAdapter;
import dk.alririo.data.reviews.model.ReviewItemModel;
import dk.alririo.tripadvisor.ApplicationController;
import dk.alririo.tripadvisor.R;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Class for application threads
 */
public class ApplicationWorkerThread {
    /** Actions */
    public static final byte ACTION_ERROR = 0;
    //1 and 2 are not in use
    /** Action when profile image has been updated in database */
    public static final int USER_PROFILE_IMAGE_UPDATED = 3;
    private static final int DELETE_CONTACT = 4;
    private static final int SAVE_CONTACT = 5;
    /** Action when contact has been deleted from database */
    public static final int CONTACT_DELETED = 6;
    /** Action when contact has been updated in database */
    public static final int CONTACT_UPDATED = 7;
    /** Action when contact has been created in database */
    public static final int CONTACT_CREATED = 8;
    private static final int REMOVE_MEDIA_WITHOUT_LOCAL_IMAGE = 9;
    /**
     * Private request codes like this one are only posted to threadHandler and read by
     * WorkerHandler. The public codes are the ones the callback receives.
     */
    private static final int DELETE_STRATEGY = 10;
    /** Action when strategy has been deleted from database */
    public static final int STRATEGY_DELETED = 11;
    private static final int SAVE_REVIEW = 12;
    /** Action when review has been saved in database */
    public static final int REVIEW_SAVED = 13;
    private static final int UPDATE_BACKGROUND_MEDIA = 14;
    /** Action when background media has been save in database */
    public static final int BACKGROUND_MEDIA_UPDATED = 15;
    /** Action when background media has been handled without sync */
    public static final int BACKGROUND_MEDIA_UPDATED_NO_SYNC = 16;

    /** Thread name */
    public static final String APP_WORKER_THREAD_NAME = "AcmeTAAppWorkerThread";

    /** Reentrant lock */
    private static final ReentrantLock locker = new ReentrantLock();

    /** Worker thread */
    private HandlerThread handlerThread;
    /** Worker thread handler */
    private Handler threadHandler;
    /** Callback */
    private Messenger callback;

    /** Parent context */
    private final Context mContext;

    /**
     * Constructor
     * @param context Parent context
     */
    public ApplicationWorkerThread(final Context context) {
        // The context is kept for the object's lifetime and is used for every table adapter and
        // resource lookup below.
        mContext = context;
    }

    /**
     * Initialize worker thread and handler
     */
    public void init() {
        // Create worker thread
        handlerThread = new HandlerThread(APP_WORKER_THREAD_NAME);
        // start() must come before getLooper(), which blocks until the looper is ready and returns
        // null if the thread is not alive. In that case threadHandler stays null, and every public
        // posting method then ignores its request.
        try {
            handlerThread.start();
            if (handlerThread.getLooper() != null) {
                threadHandler = new WorkerHandler(handlerThread.getLooper());
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void removeMediaWithoutLocalImage() {
        if (threadHandler != null) {
            threadHandler.sendMessage(Message.obtain(null, REMOVE_MEDIA_WITHOUT_LOCAL_IMAGE));
        }
    }

    /**
     * Results are sent across the Messenger. With no callback set the message is discarded, and a
     * RemoteException from a receiver that is gone is only printed.
     */
    private void sendCustomMessage(final Message message) {
        try {
            if (callback != null) {
                callback.send(message);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when no user model is present, the same value the background-media methods treat
     * as failure.
     */
    private long getUserGroupId() {
        long userGrouId = 0;
        final UserModel userModel = ApplicationController.getInstance().getUserModel();
        if (userModel != null) {
            userGrouId = UserGroupUtils.getInstance().getUserGroupId(userModel, mContext);
        }
        return userGrouId;
    }

    /**
     * Quit current thread
     */
    public synchronized void quit() {
        // Quitting the looper discards pending messages. threadHandler is kept, so the public
        // methods still post, but nothing posted afterwards is processed.
        if (handlerThread != null) {
            handlerThread.quit();
        }
    }


    /**
     * The upload URI and content URL of this model are what updateBackgroundMediaDB copies into
     * the stored background media.
     */
    public void updateBackgroundMedia(final MediaModel mediaModel) {
        if (threadHandler != null) {
            threadHandler.sendMessage(Message.obtain(null, UPDATE_BACKGROUND_MEDIA, mediaModel));
        }
    }

    /**
     * With no model, msg.obj is null, and the worker takes the no-argument path that reports
     * BACKGROUND_MEDIA_UPDATED_NO_SYNC.
     */
    public void updateBackgroundMedia() {
        if (threadHandler != null) {
            threadHandler.sendMessage(Message.obtain(null, UPDATE_BACKGROUND_MEDIA));
        }
    }


    /**
     * Save Review in DB
     *
     * @param review The Review to be saved in DB
     */
    public void saveReview(final ReviewItemModel review) {
        if (threadHandler != null) {
            threadHandler.sendMessage(Message.obtain(null, SAVE_REVIEW, review));
        }
    }

    /**
     * Delete strategy
     * @param tagModel Strategy
     */
    public void deleteStrategy(final Parcelable tagModel) {
        // WorkerHandler casts msg.obj to TagModel, so the Parcelable passed here must be a
        // TagModel at runtime. A null value is posted but then skipped.
        if (threadHandler != null) {
            threadHandler.sendMessage(Message.obtain(null, DELETE_STRATEGY, tagModel));
        }
    }

    private void syncReviewWithDB(final ReviewItemModel review) {
        // isSynced is read in the outer finally, so every exit ends with exactly one callback
        // message: a lock timeout, an interrupted wait and a failed insert all send ACTION_ERROR,
        // and only a completed insert sends REVIEW_SAVED.
        boolean isSynced = false;
        try {
            // If the lock is not acquired within 10 seconds, the insert is skipped and the
            // finally below reports ACTION_ERROR.
            if (!locker.tryLock(10000, TimeUnit.MILLISECONDS)) {
                return;
            }
            try {
                final ReviewsTableDbAdapter reviewsTableDbAdapter = new ReviewsTableDbAdapter(mContext);
                reviewsTableDbAdapter.insertRow(review);
                isSynced = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The unlock sits in the inner finally, so it runs only after tryLock succeeded.
                // Unlocking a ReentrantLock the thread does not hold would throw
                // IllegalMonitorStateException.
                locker.unlock();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (isSynced) {
                sendCustomMessage(Message.obtain(null, REVIEW_SAVED));
            } else {
                sendCustomMessage(Message.obtain(null, ACTION_ERROR));
            }
            // This clears any interrupt status, so it does not carry over to the next message
            // handled on this thread.
            Thread.interrupted();
        }
    }


    /**
     * Delete strategy from database
     *
     * @param strategy Strategy
     */
    private void deleteStrategyDB(final TagModel strategy) {
        // Here the result message is sent while the lock is still held, before the inner finally
        // releases it.
        try {
            if (!locker.tryLock(10000, TimeUnit.MILLISECONDS)) {
                sendCustomMessage(Message.obtain(null, ACTION_ERROR));
                return;
            }
            boolean isOperationSuccessful = false;
            try {
                CategoriesTableDbAdapter adapter = new CategoriesTableDbAdapter(mContext);
                try {
                    // The row is marked by server id rather than removed. A SQLException leaves
                    // isOperationSuccessful false, and the caller gets ACTION_ERROR.
                    adapter.markForDeleteRow(strategy.getServerId());
                    isOperationSuccessful = true;
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                if (isOperationSuccessful) {
                    sendCustomMessage(Message.obtain(null, STRATEGY_DELETED));
                } else {
                    sendCustomMessage(Message.obtain(null, ACTION_ERROR));
                }
            } finally {
                locker.unlock();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            Thread.interrupted();
        }
    }

    private void updateBackgroundMediaDB(final MediaModel mediaToUpdate) {
        try {
            // Same tryLock pattern as the other DB methods: on timeout only ACTION_ERROR is sent
            // and nothing is written.
            if (!locker.tryLock(10000, TimeUnit.MILLISECONDS)) {
                sendCustomMessage(Message.obtain(null, ACTION_ERROR));
                return;
            }
            boolean isOperationSuccessful = false;
            try {
                final UserModel userModel = ApplicationController.getInstance().getUserModel();
                // A missing user or a group id of 0 stops the method with ACTION_ERROR. The return
                // still runs the finally below, so the lock is released.
                long userGroupId = 0;
                if (userModel != null) {
                    userGroupId = UserGroupUtils.getInstance().getUserGroupId(userModel, mContext);
                }
                if (userGroupId == 0) {
                    sendCustomMessage(Message.obtain(null, ACTION_ERROR));
                    return;
                }
                // The feature id comes from resources and is stamped on the media and on any tag
                // created below.
                int featureID = mContext.getResources().getInteger(R.integer.privateCatalogFeatureId);

                CategoriesTableDbAdapter adapter = new CategoriesTableDbAdapter(mContext);
                MediaTableAdapter mediaTableAdapter = new MediaTableAdapter(mContext);
                try {

                    // The private background image is kept under the first child of the
                    // userdataRootTag tag, ordered by sort_order.
                    final TagModel userdataRootTag = CatalogManager.getTagByElementKey("userdataRootTag");
                    final TagModel privateUserDataTag = CatalogManager.getFirstChildTag(userdataRootTag, "sort_order", true, true);
                    MediaModel media;

                    // There are three cases. With no private tag, a new media is made and later a
                    // new tag is created for it. A tag without media gets a new media inserted
                    // into it. A tag with media reuses its first item, with the uploaded,
                    // downloaded and updated flags reset to 0.
                    if (privateUserDataTag == null) {
                        media = new MediaModel();
                    } else {
                        final List<MediaModel> medias = CatalogManager.getMediaForTag(privateUserDataTag);
                        if (medias.isEmpty()) {
                            media = new MediaModel();
                        } else {
                            // we will reuse old model, for updating
                            media = medias.get(0);
                            media.setUploaded(0);
                            media.setDownloaded(0);
                            media.setUpdated(0);
                        }
                    }

                    // These fields overwrite whatever a reused media held. Name, mime type and
                    // group ids are fixed values for this background image.
                    media.setUploadMediaUri(mediaToUpdate.getUploadMediaUri());
                    media.setMimeType("image/jpeg");
                    media.setName("BackgroundImage");
                    media.setContentURL(mediaToUpdate.getContentURL());
                    media.setFeatureId(featureID);
                    media.setWriterGroupId(userGroupId);
                    media.setReaderGroupId(userGroupId);

                    // When an upload URI is present, the file is copied into the cache dir,
                    // resized for image mime types. The cache path then replaces the content URL,
                    // and a null path keeps the URL taken from mediaToUpdate.
                    if (media.getUploadMediaUri() != null && !TextUtils.isEmpty(media.getUploadMediaUri())) {
                        String mediaPath = null;
                        if (media.getMimeType() != null && media.getMimeType().toLowerCase().contains("image")) {
                            mediaPath = ImageCopyHelper.copyResizedImageToCacheDir(mContext, media).getPath();
                        } else {
                            mediaPath = ImageCopyHelper.copyMediaToCacheDir(mContext, media);
                        }
                        if (mediaPath != null) {
                            media.setContentURL(mediaPath);
                        }
                    }

                    // Without a private tag, a new tag named after the username is built with the
                    // media attached and inserted under the root. userModel cannot be null here,
                    // because a non-zero group id is only set when it exists.
                    if (privateUserDataTag == null) {
                        final TagModel tagModel = new TagModel();
                        tagModel.setName(userModel.getUsername());
                        tagModel.setReaderGroupId(userGroupId);
                        tagModel.setWriterGroupId(userGroupId);
                        tagModel.setFeatureId(featureID);
                        tagModel.addMedia(media);
                        adapter.insertFullTag(userdataRootTag, tagModel, userGroupId, userGroupId, featureID);
                    } else {
                        // A server id of 0 inserts the media under the existing tag, and any other
                        // id updates the existing media row.
                        if (media.getServerId() == 0) {
                            adapter.insertMediaToTag(privateUserDataTag, media);
                        } else {
                            mediaTableAdapter.updateRow(media);
                        }
                    }

                    isOperationSuccessful = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isOperationSuccessful) {
                    sendCustomMessage(Message.obtain(null, BACKGROUND_MEDIA_UPDATED));
                } else {
                    sendCustomMessage(Message.obtain(null, ACTION_ERROR));
                }
            } finally {
                locker.unlock();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            Thread.interrupted();
        }
    }

    /**
     * Repeats the user group check and looks up the root tag and its first child, then discards
     * the lookup result. Nothing is written, and success is reported as
     * BACKGROUND_MEDIA_UPDATED_NO_SYNC.
     */
    private void updateBackgroundMediaDB() {
        try {
            if (!locker.tryLock(10000, TimeUnit.MILLISECONDS)) {
                sendCustomMessage(Message.obtain(null, ACTION_ERROR));
                return;
            }
            boolean isOperationSuccessful = false;
            try {
                try {
                    final UserModel userModel = ApplicationController.getInstance().getUserModel();
                    long userGroupId = 0;
                    if (userModel != null) {
                        userGroupId = UserGroupUtils.getInstance().getUserGroupId(userModel, mContext);
                    }
                    if (userGroupId == 0) {
                        sendCustomMessage(Message.obtain(null, ACTION_ERROR));
                        return;
                    }

                    final TagModel userdataRootTag = CatalogManager.getTagByElementKey("userdataRootTag");
                    CatalogManager.getFirstChildTag(userdataRootTag, "sort_order", true, true);

                    isOperationSuccessful = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isOperationSuccessful) {
                    sendCustomMessage(Message.obtain(null, BACKGROUND_MEDIA_UPDATED_NO_SYNC));
                } else {
                    sendCustomMessage(Message.obtain(null, ACTION_ERROR));
                }
            } finally {
                locker.unlock();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            Thread.interrupted();
        }
    }



    /**
     * Set callback
     * @param messenger Messenger
     */
    public void setCallback(final Messenger messenger) {
        // sendCustomMessage reads this field at send time, so replacing the messenger redirects
        // the results of any operations that finish later.
        callback = messenger;
    }


    /**
     * Worker thread handler
     */
    private final class WorkerHandler extends Handler {

        /**
         * Constructor
         *
         * @param looper Looper
         */
        public WorkerHandler(final Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            // Each case runs synchronously on the single worker thread, so posted operations
            // finish one at a time in posting order. The static lock also serializes them against
            // other instances of this class.
            switch (msg.what) {
                case DELETE_STRATEGY:
                    // A null object drops the request without sending any callback message.
                    if (msg.obj != null) {
                        deleteStrategyDB((TagModel) msg.obj);
                    }
                    break;
                case SAVE_REVIEW:
                    if (msg.obj != null) {
                        syncReviewWithDB((ReviewItemModel) msg.obj);
                    }
                    break;
                case UPDATE_BACKGROUND_MEDIA:
                    // UPDATE_BACKGROUND_MEDIA is the only code where a null object is meaningful:
                    // it selects the no-argument variant.
                    if (msg.obj != null) {
                        updateBackgroundMediaDB((MediaModel) msg.obj);
                    } else {
                        updateBackgroundMediaDB();
                    }
                    break;
            }
        }
    }
}
