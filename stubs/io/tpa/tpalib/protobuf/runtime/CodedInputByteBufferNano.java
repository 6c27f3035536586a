/*
 * Stand-in for the crash-report SDK's bundled protobuf nano runtime: hands each read on to
 * protobuf-javanano 3.1.0's CodedInputByteBufferNano.
 */
package io.tpa.tpalib.protobuf.runtime;

import java.io.IOException;

public final class CodedInputByteBufferNano {

    final com.google.protobuf.nano.CodedInputByteBufferNano input;

    CodedInputByteBufferNano(com.google.protobuf.nano.CodedInputByteBufferNano input) {
        this.input = input;
    }

    public int readTag() throws IOException {
        return input.readTag();
    }

    public String readString() throws IOException {
        return input.readString();
    }

    public byte[] readBytes() throws IOException {
        return input.readBytes();
    }

    public double readDouble() throws IOException {
        return input.readDouble();
    }

    public long readUInt64() throws IOException {
        return input.readUInt64();
    }

    public void readMessage(MessageNano msg) throws IOException {
        input.readMessage(msg);
    }
}
