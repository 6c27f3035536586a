package dk.alririo.bmp.bicore.handlers;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Handler that, while paused, keeps the messages its subclass wants to store and replays them in
 * order on resume; the others are dropped.
 */
public abstract class PauseHandler extends Handler {

    private final List<Message> mQueueBuffer = new ArrayList<Message>();
    private boolean mPaused;

    public PauseHandler() {
        super();
    }

    public PauseHandler(Handler.Callback callback) {
        super(callback);
    }

    public PauseHandler(Looper looper) {
        super(looper);
    }

    public PauseHandler(Looper looper, Handler.Callback callback) {
        super(looper, callback);
    }

    public final synchronized void pause() {
        mPaused = true;
    }

    public final synchronized void resume() {
        mPaused = false;
        for (Message message : mQueueBuffer) {
            sendMessage(message);
        }
        mQueueBuffer.clear();
    }

    /**
     * @return whether the message is kept while paused, to be processed on resume
     */
    protected abstract boolean storeMessage(Message message);

    protected abstract void processMessage(Message message);

    @Override
    public void handleMessage(Message message) {
        synchronized (this) {
            if (mPaused) {
                if (storeMessage(message)) {
                    Message copy = Message.obtain();
                    copy.copyFrom(message);
                    mQueueBuffer.add(copy);
                }
                return;
            }
        }
        processMessage(message);
    }
}
