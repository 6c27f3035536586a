/*
 * Checks a PauseHandler subclass on the Robolectric main looper: while paused, each message is
 * kept or dropped as storeMessage decides, resume replays the kept ones in send order, and later
 * messages are processed directly.
 */
package dk.alririo.bmp.bicore.handlers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PauseHandlerTest {

    @Test
    public void whilePausedKeepsTheMessagesItMayStoreAndReplaysThemInOrderOnResume() {
        final List<String> processed = new ArrayList<String>();
        PauseHandler handler = new PauseHandler(Looper.getMainLooper()) {
            @Override
            protected boolean storeMessage(Message message) {
                // Only what == 0 is refused, so the message with arg1 20 is dropped while paused
                // and never reaches processMessage.
                return message.what != 0;
            }

            @Override
            protected void processMessage(Message message) {
                processed.add(message.what + ":" + message.arg1);
            }
        };

        handler.pause();
        handler.sendMessage(Message.obtain(null, 1, 10, 0));
        handler.sendMessage(Message.obtain(null, 0, 20, 0));
        handler.sendMessage(Message.obtain(null, 2, 30, 0));
        // Runs everything queued on the main looper; while paused nothing may reach processMessage
        // yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, processed.size());

        handler.resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Messages 1 and 2 come back in the order they were sent, and message 0 is gone.
        assertEquals("[1:10, 2:30]", processed.toString());

        // After resume, a what-0 message like the one dropped earlier is processed and appended
        // after the replayed two.
        handler.sendMessage(Message.obtain(null, 0, 40, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[1:10, 2:30, 0:40]", processed.toString());
    }
}
