/*
 * Checks that a BaseMessage holding nested event and timing messages, repeated text and binary
 * pairs, a fractional timestamp and a negative duration reads back unchanged after
 * MessageNano.toByteArray and BaseMessage.parseFrom.
 */
package io.tpa.tpalib.protobuf.nano;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import io.tpa.tpalib.protobuf.runtime.MessageNano;

import org.junit.Test;

public class ProtobufMessagesTest {

    /**
     * Builds one key/value entry for the repeated metaText field.
     */
    private static ProtobufMessages.StringPair pair(String key, String value) {
        ProtobufMessages.StringPair pair = new ProtobufMessages.StringPair();
        pair.key = key;
        pair.value = value;
        return pair;
    }

    @Test
    public void baseMessageSurvivesARoundTripThroughBytes() throws Exception {
        ProtobufMessages.BaseMessage message = new ProtobufMessages.BaseMessage();
        message.sessionUuid = "session-1";
        message.timestamp = 1500000000.25;
        message.event = new ProtobufMessages.AppEvent();
        message.event.category = "ui";
        message.event.name = "tap";
        // The second pair has an empty value, so the test checks that such an entry still comes
        // back, in its place after the first.
        message.event.metaText = new ProtobufMessages.StringPair[]{pair("screen", "home"), pair("button", "")};
        ProtobufMessages.StringBinaryPair binary = new ProtobufMessages.StringBinaryPair();
        binary.key = "raw";
        // The bytes cover the low end, zero, and the high end of the byte range.
        binary.value = new byte[]{0, 1, (byte) 0xff};
        message.event.metaBinary = new ProtobufMessages.StringBinaryPair[]{binary};
        message.timingEvent = new ProtobufMessages.TimingEvent();
        message.timingEvent.name = "sync";
        // A negative long must come back with its sign intact.
        message.timingEvent.duration = -1L;

        ProtobufMessages.BaseMessage read = ProtobufMessages.BaseMessage.parseFrom(MessageNano.toByteArray(message));

        assertEquals("session-1", read.sessionUuid);
        // A delta of 0 means the double must come back exactly.
        assertEquals(1500000000.25, read.timestamp, 0);
        // sessionStart was never set, so it must read back as null.
        assertNull(read.sessionStart);
        assertEquals("tap", read.event.name);
        assertEquals(2, read.event.metaText.length);
        assertEquals("home", read.event.metaText[0].value);
        assertEquals("button", read.event.metaText[1].key);
        assertArrayEquals(new byte[]{0, 1, (byte) 0xff}, read.event.metaBinary[0].value);
        assertEquals("sync", read.timingEvent.name);
        assertEquals(-1L, read.timingEvent.duration);
    }
}
