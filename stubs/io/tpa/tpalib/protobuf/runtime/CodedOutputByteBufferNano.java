/*
 * Stand-in for the crash-report SDK's bundled protobuf nano runtime: hands each write on to
 * protobuf-javanano 3.1.0's CodedOutputByteBufferNano.
 */
package io.tpa.tpalib.protobuf.runtime;

import java.io.IOException;

public final class CodedOutputByteBufferNano {

    private final com.google.protobuf.nano.CodedOutputByteBufferNano output;

    CodedOutputByteBufferNano(com.google.protobuf.nano.CodedOutputByteBufferNano output) {
        this.output = output;
    }

    public void writeString(int fieldNumber, String value) throws IOException {
        output.writeString(fieldNumber, value);
    }

    public void writeBytes(int fieldNumber, byte[] value) throws IOException {
        output.writeBytes(fieldNumber, value);
    }

    public void writeDouble(int fieldNumber, double value) throws IOException {
        output.writeDouble(fieldNumber, value);
    }

    public void writeUInt64(int fieldNumber, long value) throws IOException {
        output.writeUInt64(fieldNumber, value);
    }

    public void writeMessage(int fieldNumber, MessageNano value) throws IOException {
        output.writeMessage(fieldNumber, value);
    }

    public static int computeStringSize(int fieldNumber, String value) {
        return com.google.protobuf.nano.CodedOutputByteBufferNano.computeStringSize(fieldNumber, value);
    }

    public static int computeBytesSize(int fieldNumber, byte[] value) {
        return com.google.protobuf.nano.CodedOutputByteBufferNano.computeBytesSize(fieldNumber, value);
    }

    public static int computeDoubleSize(int fieldNumber, double value) {
        return com.google.protobuf.nano.CodedOutputByteBufferNano.computeDoubleSize(fieldNumber, value);
    }

    public static int computeUInt64Size(int fieldNumber, long value) {
        return com.google.protobuf.nano.CodedOutputByteBufferNano.computeUInt64Size(fieldNumber, value);
    }

    public static int computeMessageSize(int fieldNumber, MessageNano value) {
        return com.google.protobuf.nano.CodedOutputByteBufferNano.computeMessageSize(fieldNumber, value);
    }
}
