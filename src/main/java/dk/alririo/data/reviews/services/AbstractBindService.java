package dk.alririo.data.reviews.services;

import android.app.Service;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;

import java.lang.ref.WeakReference;

/**
 * Abstract Service that binds Messenger/Handlers in order to communicate
 * back and forth between the service and a client.
 */
public abstract class AbstractBindService extends Service {

    /**
     * {@link Message#what} flag - In order to allow a client to register dispatching messages
     * from a server,
     *
     */
    public static final int REGISTER_DISPATCHER = 1;

    /**
     * {@link Message#what} flag that allows a client to unregister receiving messages in the client
     *
     */
    public static final int UNREGISTER_DISPATCHER = 2;



    /**
     * {@link Message#what} flag that allows a client to clear the queue manually
     *
     */
    public static final int CLEAR_QUEUE = 3;

    /**
     * Only created when a client binds; subclasses use null here to mean no client is bound.
     */
    protected Messenger serviceMessenger;

    /**
     * {@link Messenger} to <u>dispatch</u> {@link Message}s to the client.
     * Will not be available unless a Client has bound to the Service.
     *
     */
    protected Messenger clientMessenger;

    /**
     * Overwritten by the constructor, so the default value only holds until construction finishes.
     */
    public String TAG_NAME = "AbstractNewBindService";

    public AbstractBindService(String tagName) {
        TAG_NAME = tagName;
    }

    /**
     * Handles {@link Message}s being sent from the client to the server.
     */
    protected static class AbstractServiceHandler extends Handler {

        /**
         * {@link WeakReference} is used so the handler does not keep the service alive.
         *
         */
        protected final WeakReference<AbstractBindService> serviceReference;

        public AbstractServiceHandler(AbstractBindService service) {
            serviceReference = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            // The base Handler call runs first, but its result does not affect the switch below.
            super.handleMessage(msg);

            // Once the service has been collected, messages are dropped instead of touching a dead
            // service.
            if (serviceReference == null || serviceReference.get() == null) { return; }

            switch (msg.what) {
                case REGISTER_DISPATCHER:
                    // A register message without replyTo leaves any earlier client messenger in
                    // place.
                    if (msg.replyTo != null) {
                        serviceReference.get().clientMessenger = msg.replyTo;
                    }
                    // UNREGISTER_DISPATCHER and CLEAR_QUEUE are not handled here; subclasses
                    // decide what they do.
                    break;
            }

        }
    }

    /**
     * Used to send data to the service to initiate
     */
    public static final String SYNC_SERVICE_BUSINESS_ID = "sync_service_business_id";
    /**
     * The keys below are read from both Intent extras and Message data bundles.
     */
    public static final String SYNC_SERVICE_SOLUTION_ID = "sync_service_solution_id";
    public static final String SYNC_SERVICE_FEATURE_ID = "sync_service_feature_id";
    public static final String SYNC_SERVICE_SERVER_PATH = "sync_service_server_path";


}
