package dk.alririo.common.handlers;

import android.os.Message;

import dk.alririo.bmp.bicore.handlers.PauseHandler;

/**
 * Receives the database worker thread's replies; while paused it keeps the messages its subclass
 * chooses to store.
 */
public abstract class DbHandler extends PauseHandler {

    @Override
    protected void processMessage(Message message) {
        // Do nothing in this default implementation.
    }
}
