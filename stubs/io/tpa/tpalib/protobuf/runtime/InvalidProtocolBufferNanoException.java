/*
 * Stand-in for the crash-report SDK's bundled protobuf nano runtime: thrown when bytes do not
 * parse as a message (carries protobuf-javanano 3.1.0's message).
 */
package io.tpa.tpalib.protobuf.runtime;

import java.io.IOException;

public class InvalidProtocolBufferNanoException extends IOException {

    public InvalidProtocolBufferNanoException(String message) {
        super(message);
    }
}
