/*
 * Stand-in for the crash-report SDK's bundled protobuf nano runtime: hands on to
 * protobuf-javanano 3.1.0's WireFormatNano.
 */
package io.tpa.tpalib.protobuf.runtime;

import java.io.IOException;

public final class WireFormatNano {

    public static final byte[] EMPTY_BYTES = com.google.protobuf.nano.WireFormatNano.EMPTY_BYTES;

    public static boolean parseUnknownField(CodedInputByteBufferNano input, int tag) throws IOException {
        return com.google.protobuf.nano.WireFormatNano.parseUnknownField(input.input, tag);
    }

    public static int getRepeatedFieldArrayLength(CodedInputByteBufferNano input, int tag) throws IOException {
        return com.google.protobuf.nano.WireFormatNano.getRepeatedFieldArrayLength(input.input, tag);
    }
}
