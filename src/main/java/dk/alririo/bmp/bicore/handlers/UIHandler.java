package dk.alririo.bmp.bicore.handlers;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class UIHandler extends PauseHandler {
    // UI message codes
    public static final int HIDE_WAIT_DIALOG = 0;
    public static final int SHOW_WAIT_DIALOG = 1;
    public static final int ADVANCE_TO_NEXT_ACTIVITY = 2;
    public static final int SHOW_ERROR_DIALOG = 3;
    public static final int SHOW_TRANSPARENT_WAIT_DIALOG = 4;
    public static final int ENABLE_UI = 5;
    public static final int DIABLE_UI = 6;
    public static final int REFRESH_ACTION_TAKER_UI = 7;
    public static final int REFRESH_UI = 8;
    public static final int SHOW_TOAST_MESSAGE = 9;
    public static final int SHOW_ACTIVITY_PROGRESS = 10;
    public static final int HIDE_ACTIVITY_PROGRESS = 11;
    public static final int REFRESH_ACTION_TAKER_WITH_REFERENCE = 12;
    public static final int REFRESH_ACTIVITY_CONTAINER_UI = 13;
    public static final int POP_UP_BACKSTACK = 14;
    public static final int SESSION_EXPIRED = 15;
    public static final int CHANGE_PASSWORD = 16;
    public static final int NEW_PASSWORD_SET = 17;
    public static final int SHOW_INFO_MESSAGE = 18;

    
    
    /**
     * Constructor to use when creating a UIHandler and you want to ignore the
     * messages that should be stored to later be processed when resumed from
     * paused.
     */
    public UIHandler() {
        super();
    }

    /**
     * Constructor to use when creating a UIHandler and you want to ignore the
     * messages that should be stored to later be processed when resumed from
     * paused.
     */
    public UIHandler(Handler.Callback callback) {
        super(callback);
    }

    /**
     * Constructor to use when creating a UIHandler and you want to ignore the
     * messages that should be stored to later be processed when resumed from
     * paused.
     */
    public UIHandler(Looper looper, Handler.Callback callback) {
        super(looper, callback);
    }

    /**
     * Constructor to use when creating a UIHandler and you want to ignore the
     * messages that should be stored to later be processed when resumed from
     * paused.
     *
     * @param looper
     *            Add looper to the UIHandler. All default Constructors on a
     *            handler does this.
     */
    public UIHandler(Looper looper) {
        super(looper);
    }

    @Override
    protected boolean storeMessage(Message message) {
        return false;
    }

    @Override
    protected void processMessage(Message msg) {
        // Do nothing in this default implementation.
    }

}
