/*
 * Stand-in for the crash-report SDK's bundled protobuf nano runtime: the same API as
 * protobuf-javanano 3.1.0 in another package. A message here is a javanano message, so
 * javanano does the encoding; this class only passes the SDK's own stream types to and fro.
 */
package io.tpa.tpalib.protobuf.runtime;

import java.io.IOException;

public abstract class MessageNano extends com.google.protobuf.nano.MessageNano {

    /**
     * The generated messages write their fields and then call this for the fields of the base,
     * of which there are none.
     */
    public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    }

    public abstract MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException;

    @Override
    public void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws IOException {
        writeTo(new CodedOutputByteBufferNano(output));
    }

    @Override
    public MessageNano mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws IOException {
        return mergeFrom(new CodedInputByteBufferNano(input));
    }

    public static <T extends MessageNano> T mergeFrom(T msg, byte[] data) throws InvalidProtocolBufferNanoException {
        try {
            return com.google.protobuf.nano.MessageNano.mergeFrom(msg, data);
        } catch (com.google.protobuf.nano.InvalidProtocolBufferNanoException e) {
            throw new InvalidProtocolBufferNanoException(e.getMessage());
        }
    }
}
