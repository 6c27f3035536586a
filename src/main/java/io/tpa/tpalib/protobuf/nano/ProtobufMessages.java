/*
 * Defines the protocol buffer messages used by this code. BaseMessage is the envelope: it holds
 * optional nested payloads (Feedback, SessionStart, SessionEnd, SessionLog, AppEvent,
 * TimingEvent), a session id and a double timestamp. StringPair and StringBinaryPair carry
 * key/value metadata inside those payloads. Every class follows the same cycle. clear sets empty
 * defaults. computeSerializedSize and writeTo walk the fields in ascending field number and skip
 * default values. mergeFrom reads tags until the input ends: it replaces scalar fields, appends to
 * repeated fields and merges into nested messages. The size pass and the write pass must test
 * identical conditions, because the length prefix written for a nested message comes from its
 * computed size.
 */
package io.tpa.tpalib.protobuf.nano;

import io.tpa.tpalib.protobuf.runtime.CodedInputByteBufferNano;
import io.tpa.tpalib.protobuf.runtime.CodedOutputByteBufferNano;
import io.tpa.tpalib.protobuf.runtime.InternalNano;
import io.tpa.tpalib.protobuf.runtime.InvalidProtocolBufferNanoException;
import io.tpa.tpalib.protobuf.runtime.MessageNano;
import io.tpa.tpalib.protobuf.runtime.WireFormatNano;

import java.io.IOException;
import java.util.Arrays;

/**
 * Classes nested in an interface are implicitly public and static, so callers name them as
 * ProtobufMessages.BaseMessage and build them without an enclosing instance.
 */
public interface ProtobufMessages {

    /**
     * A string key with a raw byte value, used as the element type of AppEvent.metaBinary. Field
     * 1, the key, is always encoded, even when empty; field 2 is skipped when it has no bytes.
     */
    final class StringBinaryPair extends MessageNano {

        /**
         * One zero-length array serves every caller; sharing it is harmless because it has no
         * elements to change. volatile makes the reference written under the lock visible to
         * threads that read it without locking.
         */
        private static volatile StringBinaryPair[] _emptyArray;
        public static StringBinaryPair[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                // The second null test under the lock means two threads that both passed the first
                // test still create only one array. The lock object is the same one used by every
                // message type here.
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new StringBinaryPair[0];
                    }
                }
            }
            return _emptyArray;
        }

        // string key = 1;
        public String key;

        // bytes value = 2;
        public byte[] value;

        /**
         * Starting from defaults gives a fresh instance a known state, so it serializes to just
         * the key field.
         */
        public StringBinaryPair() {
            clear();
        }

        /**
         * Restores the defaults and sets cachedSize to -1, marking any earlier computed size as
         * stale so the next size query recomputes it. Returns this so a reset can be chained.
         */
        public StringBinaryPair clear() {
            key = "";
            value = WireFormatNano.EMPTY_BYTES;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // The key has no emptiness test, so an empty key still costs two bytes: tag 10 plus a
            // zero length byte.
            output.writeString(1, this.key);
            // Arrays.equals treats any zero-length array as equal to EMPTY_BYTES, so a freshly
            // allocated byte[0] is skipped just like the shared default.
            if (!Arrays.equals(this.value, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(2, this.value);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Mirrors writeTo condition for condition. Example: key "ab" with an empty value gives
            // 1 tag byte + 1 length byte + 2 characters = 4 bytes.
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeStringSize(1, this.key);
            if (!Arrays.equals(this.value, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(2, this.value);
            }
            return size;
        }

        @Override
        public StringBinaryPair mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        // A tag this class does not know is skipped, so data with extra fields
                        // still parses. A false result, which the runtime gives for an end-group
                        // tag, ends this message and returns what was read so far.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        this.key = input.readString();
                        break;
                    }
                    case 18: {
                        this.value = input.readBytes();
                        break;
                    }
                }
            }
        }

        /**
         * Parses one complete buffer into a new instance; malformed bytes surface as
         * InvalidProtocolBufferNanoException.
         */
        public static StringBinaryPair parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new StringBinaryPair(), data);
        }

        /**
         * Reads until the stream ends or an end-group tag appears. Any fields that follow this
         * message in the same stream are read into it as well.
         */
        public static StringBinaryPair parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new StringBinaryPair().mergeFrom(input);
        }
    }

    /**
     * A key/value pair of strings, used as the element type of TimingEvent.metaText,
     * AppEvent.metaText and SessionStart.additionalInfo. As with StringBinaryPair, the key is
     * written even when empty, and the value only when it is non-empty.
     */
    final class StringPair extends MessageNano {

        /**
         * Shared zero-length array; it is the initial value of every StringPair repeated field in
         * the message types that follow.
         */
        private static volatile StringPair[] _emptyArray;
        public static StringPair[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new StringPair[0];
                    }
                }
            }
            return _emptyArray;
        }

        // string key = 1;
        public String key;

        // string value = 2;
        public String value;

        public StringPair() {
            clear();
        }

        /**
         * Both strings reset to "" rather than null, which the equals tests in writeTo and
         * computeSerializedSize rely on.
         */
        public StringPair clear() {
            key = "";
            value = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Because field 1 is unconditional, a pair with both strings empty still has a 2-byte
            // body. A parent holding it therefore writes 4 bytes for it: tag, length 2 and the
            // body.
            output.writeString(1, this.key);
            // A null value would make equals throw NullPointerException here; clear and mergeFrom
            // only assign strings.
            if (!this.value.equals("")) {
                output.writeString(2, this.value);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Example: key "id" and value "7" give (1+1+2) + (1+1+1) = 7 bytes.
            int size = super.computeSerializedSize();
            size += CodedOutputByteBufferNano.computeStringSize(1, this.key);
            if (!this.value.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.value);
            }
            return size;
        }

        @Override
        public StringPair mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        this.key = input.readString();
                        break;
                    }
                    case 18: {
                        this.value = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * Parses a whole buffer into a new pair.
         */
        public static StringPair parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new StringPair(), data);
        }

        /**
         * Reads a pair from a positioned stream until its end or an end-group tag.
         */
        public static StringPair parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new StringPair().mergeFrom(input);
        }
    }

    /**
     * A timing measurement with a category, a name, repeated text metadata and an unsigned 64-bit
     * duration. Every field is omitted when it holds its default, so a cleared instance adds no
     * bytes of its own to the output.
     */
    final class TimingEvent extends MessageNano {

        /**
         * Shared zero-length TimingEvent array, created on first request under the common lock.
         */
        private static volatile TimingEvent[] _emptyArray;
        public static TimingEvent[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new TimingEvent[0];
                    }
                }
            }
            return _emptyArray;
        }

        // string category = 1;
        public String category;

        // string name = 2;
        public String name;

        // repeated StringPair metaText = 3;
        public StringPair[] metaText;

        // uint64 duration = 5;
        public long duration;

        public TimingEvent() {
            clear();
        }

        /**
         * metaText starts as the shared empty array rather than null, so code reading
         * metaText.length on a cleared instance needs no null check.
         */
        public TimingEvent clear() {
            category = "";
            name = "";
            metaText = StringPair.emptyArray();
            duration = 0L;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Empty strings are never written. A parsed message therefore cannot tell an empty
            // category from one that was never set.
            if (!this.category.equals("")) {
                output.writeString(1, this.category);
            }
            if (!this.name.equals("")) {
                output.writeString(2, this.name);
            }
            // Null elements inside the array are skipped silently, here and in
            // computeSerializedSize alike, so the counts stay in step.
            if (this.metaText != null && this.metaText.length > 0) {
                for (int i = 0; i < this.metaText.length; i++) {
                    StringPair element = this.metaText[i];
                    if (element != null) {
                        output.writeMessage(3, element);
                    }
                }
            }
            // Java has no unsigned long, so the uint64 is held in a long. A negative value is
            // nonzero and is written as a ten-byte varint; readUInt64 returns the same bits.
            if (this.duration != 0L) {
                output.writeUInt64(5, this.duration);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Mirrors writeTo, including the skipped null elements and the zero duration.
            int size = super.computeSerializedSize();
            if (!this.category.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.category);
            }
            if (!this.name.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.name);
            }
            if (this.metaText != null && this.metaText.length > 0) {
                for (int i = 0; i < this.metaText.length; i++) {
                    StringPair element = this.metaText[i];
                    if (element != null) {
                        // computeMessageSize counts the tag, the length prefix and the nested
                        // body. Example: a pair ("a", "b") has a 6-byte body, so it adds 1 + 1 + 6
                        // = 8 bytes.
                        size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                    }
                }
            }
            if (this.duration != 0L) {
                size += CodedOutputByteBufferNano.computeUInt64Size(5, this.duration);
            }
            return size;
        }

        @Override
        public TimingEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        this.category = input.readString();
                        break;
                    }
                    case 18: {
                        this.name = input.readString();
                        break;
                    }
                    case 26: {
                        // Counts how many tag-26 entries occur back to back, including the one
                        // already read, then returns to the current position. The result is at
                        // least 1.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        // Existing elements are kept and new ones go after them, so merging
                        // appends. Example: 2 existing and 3 consecutive on the wire give an array
                        // of 5; the loop fills indexes 2 and 3, and the tail code fills index 4.
                        int i = this.metaText == null ? 0 : this.metaText.length;
                        StringPair[] newArray = new StringPair[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.metaText, 0, newArray, 0, i);
                        }
                        // Every element but the last consumes the tag that follows it. The count
                        // already guarantees that tag is another 26.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new StringPair();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] = new StringPair();
                        // The tag after the final element is left for readTag at the top of the
                        // loop, which dispatches whatever field comes next.
                        input.readMessage(newArray[i]);
                        this.metaText = newArray;
                        break;
                    }
                    case 40: {
                        // A repeated duration tag overwrites the earlier value.
                        this.duration = input.readUInt64();
                        break;
                    }
                }
            }
        }

        /**
         * Parses a whole buffer into a new TimingEvent.
         */
        public static TimingEvent parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new TimingEvent(), data);
        }

        /**
         * Reads a TimingEvent from a positioned stream until its end or an end-group tag.
         */
        public static TimingEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new TimingEvent().mergeFrom(input);
        }
    }

    /**
     * An application event with a category, a name, text metadata in field 3 and binary metadata
     * in field 4. Unlike TimingEvent, it has no duration.
     */
    final class AppEvent extends MessageNano {

        /**
         * Shared zero-length AppEvent array, created on first request.
         */
        private static volatile AppEvent[] _emptyArray;
        public static AppEvent[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new AppEvent[0];
                    }
                }
            }
            return _emptyArray;
        }

        // string category = 1;
        public String category;

        // string name = 2;
        public String name;

        // repeated StringPair metaText = 3;
        public StringPair[] metaText;

        // repeated StringBinaryPair metaBinary = 4;
        public StringBinaryPair[] metaBinary;

        public AppEvent() {
            clear();
        }

        /**
         * Both repeated fields start as their element type's shared empty array, so no length
         * check meets null after a reset.
         */
        public AppEvent clear() {
            category = "";
            name = "";
            metaText = StringPair.emptyArray();
            metaBinary = StringBinaryPair.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.category.equals("")) {
                output.writeString(1, this.category);
            }
            if (!this.name.equals("")) {
                output.writeString(2, this.name);
            }
            // Text pairs are written before binary pairs because fields go out in ascending
            // number. Each non-null element becomes its own tag-3 entry.
            if (this.metaText != null && this.metaText.length > 0) {
                for (int i = 0; i < this.metaText.length; i++) {
                    StringPair element = this.metaText[i];
                    if (element != null) {
                        output.writeMessage(3, element);
                    }
                }
            }
            // Each StringBinaryPair goes out as a nested message under tag 4 and writes its own
            // key and bytes inside that body.
            if (this.metaBinary != null && this.metaBinary.length > 0) {
                for (int i = 0; i < this.metaBinary.length; i++) {
                    StringBinaryPair element = this.metaBinary[i];
                    if (element != null) {
                        output.writeMessage(4, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.category.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.category);
            }
            if (!this.name.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.name);
            }
            // The two repeated loops must skip the same null elements that writeTo skips.
            if (this.metaText != null && this.metaText.length > 0) {
                for (int i = 0; i < this.metaText.length; i++) {
                    StringPair element = this.metaText[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                    }
                }
            }
            if (this.metaBinary != null && this.metaBinary.length > 0) {
                for (int i = 0; i < this.metaBinary.length; i++) {
                    StringBinaryPair element = this.metaBinary[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(4, element);
                    }
                }
            }
            return size;
        }

        @Override
        public AppEvent mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        this.category = input.readString();
                        break;
                    }
                    case 18: {
                        this.name = input.readString();
                        break;
                    }
                    case 26: {
                        // Same append scheme as TimingEvent.metaText: count the run of tag 26,
                        // grow the array, fill the new slots.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        int i = this.metaText == null ? 0 : this.metaText.length;
                        StringPair[] newArray = new StringPair[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.metaText, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new StringPair();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] = new StringPair();
                        input.readMessage(newArray[i]);
                        this.metaText = newArray;
                        break;
                    }
                    case 34: {
                        // Runs of tag 34 extend metaBinary on their own. Interleaved tags 26, 34,
                        // 26 produce a run length of 1 each time, so metaText grows twice by one
                        // and metaBinary once.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                        int i = this.metaBinary == null ? 0 : this.metaBinary.length;
                        StringBinaryPair[] newArray = new StringBinaryPair[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.metaBinary, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new StringBinaryPair();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] = new StringBinaryPair();
                        // The tag after the last binary pair is read by the top of the loop, not
                        // here.
                        input.readMessage(newArray[i]);
                        this.metaBinary = newArray;
                        break;
                    }
                }
            }
        }

        /**
         * Parses a whole buffer into a new AppEvent.
         */
        public static AppEvent parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AppEvent(), data);
        }

        /**
         * Reads an AppEvent from a positioned stream until its end or an end-group tag.
         */
        public static AppEvent parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new AppEvent().mergeFrom(input);
        }
    }

    /**
     * Feedback with a comment, a mimeType and media bytes, plus two more string fields,
     * oBSOLETEDate and oBSOLETESessionUuid, which are read and written like the others. Every
     * field is skipped when empty.
     */
    final class Feedback extends MessageNano {

        /**
         * Shared zero-length Feedback array, created on first request.
         */
        private static volatile Feedback[] _emptyArray;
        public static Feedback[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Feedback[0];
                    }
                }
            }
            return _emptyArray;
        }

        // string oBSOLETEDate = 1;
        public String oBSOLETEDate;

        // string comment = 2;
        public String comment;

        // string oBSOLETESessionUuid = 3;
        public String oBSOLETESessionUuid;

        // string mimeType = 4;
        public String mimeType;

        // bytes media = 5;
        public byte[] media;

        public Feedback() {
            clear();
        }

        /**
         * All four strings become "" and media becomes the shared empty byte array. The emptiness
         * tests depend on none of them being null.
         */
        public Feedback clear() {
            oBSOLETEDate = "";
            comment = "";
            oBSOLETESessionUuid = "";
            mimeType = "";
            media = WireFormatNano.EMPTY_BYTES;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Each string field is tested on its own. Any combination of set and empty fields
            // encodes exactly as given.
            if (!this.oBSOLETEDate.equals("")) {
                output.writeString(1, this.oBSOLETEDate);
            }
            if (!this.comment.equals("")) {
                output.writeString(2, this.comment);
            }
            if (!this.oBSOLETESessionUuid.equals("")) {
                output.writeString(3, this.oBSOLETESessionUuid);
            }
            if (!this.mimeType.equals("")) {
                output.writeString(4, this.mimeType);
            }
            // mimeType and media are independent on the wire: a mime type without media, or media
            // without a mime type, is written as is.
            if (!Arrays.equals(this.media, WireFormatNano.EMPTY_BYTES)) {
                output.writeBytes(5, this.media);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Same five tests as writeTo. Example: comment "ok" alone gives 1 + 1 + 2 = 4 bytes.
            int size = super.computeSerializedSize();
            if (!this.oBSOLETEDate.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.oBSOLETEDate);
            }
            if (!this.comment.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.comment);
            }
            if (!this.oBSOLETESessionUuid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.oBSOLETESessionUuid);
            }
            if (!this.mimeType.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.mimeType);
            }
            if (!Arrays.equals(this.media, WireFormatNano.EMPTY_BYTES)) {
                size += CodedOutputByteBufferNano.computeBytesSize(5, this.media);
            }
            return size;
        }

        @Override
        public Feedback mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        this.oBSOLETEDate = input.readString();
                        break;
                    }
                    case 18: {
                        this.comment = input.readString();
                        break;
                    }
                    case 26: {
                        this.oBSOLETESessionUuid = input.readString();
                        break;
                    }
                    case 34: {
                        this.mimeType = input.readString();
                        break;
                    }
                    case 42: {
                        this.media = input.readBytes();
                        break;
                    }
                }
            }
        }

        /**
         * Parses a whole buffer into a new Feedback.
         */
        public static Feedback parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Feedback(), data);
        }

        /**
         * Reads a Feedback from a positioned stream until its end or an end-group tag.
         */
        public static Feedback parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new Feedback().mergeFrom(input);
        }
    }

    /**
     * One log line with a level, a tag and text, each skipped when empty.
     */
    final class SessionLog extends MessageNano {

        /**
         * Shared zero-length SessionLog array, created on first request.
         */
        private static volatile SessionLog[] _emptyArray;
        public static SessionLog[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SessionLog[0];
                    }
                }
            }
            return _emptyArray;
        }

        // string logLevel = 1;
        public String logLevel;

        // string tag = 2;
        public String tag;

        // string text = 3;
        public String text;

        public SessionLog() {
            clear();
        }

        /**
         * All three strings reset to "", so a cleared log line encodes to no bytes of its own.
         */
        public SessionLog clear() {
            logLevel = "";
            tag = "";
            text = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Fields go out in number order: logLevel, tag, text.
            if (!this.logLevel.equals("")) {
                output.writeString(1, this.logLevel);
            }
            if (!this.tag.equals("")) {
                output.writeString(2, this.tag);
            }
            if (!this.text.equals("")) {
                output.writeString(3, this.text);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Mirrors writeTo. Example: logLevel "W", tag "" and text "hi" give (1+1+1) + (1+1+2)
            // = 7 bytes.
            int size = super.computeSerializedSize();
            if (!this.logLevel.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.logLevel);
            }
            if (!this.tag.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.tag);
            }
            if (!this.text.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.text);
            }
            return size;
        }

        @Override
        public SessionLog mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        this.logLevel = input.readString();
                        break;
                    }
                    case 18: {
                        // The this. prefix is required here; without it the assignment would
                        // overwrite the local wire tag, not the field.
                        this.tag = input.readString();
                        break;
                    }
                    case 26: {
                        this.text = input.readString();
                        break;
                    }
                }
            }
        }

        /**
         * Parses a whole buffer into a new SessionLog.
         */
        public static SessionLog parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SessionLog(), data);
        }

        /**
         * Reads a SessionLog from a positioned stream until its end or an end-group tag.
         */
        public static SessionLog parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new SessionLog().mergeFrom(input);
        }
    }

    /**
     * A message with no fields of its own. It does not override writeTo or computeSerializedSize,
     * so both come entirely from MessageNano. Inside BaseMessage, only whether it is present
     * matters.
     */
    final class SessionEnd extends MessageNano {

        /**
         * Shared zero-length SessionEnd array, created on first request.
         */
        private static volatile SessionEnd[] _emptyArray;
        public static SessionEnd[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SessionEnd[0];
                    }
                }
            }
            return _emptyArray;
        }

        public SessionEnd() {
            clear();
        }

        /**
         * Only the cached size needs resetting, since there are no fields.
         */
        public SessionEnd clear() {
            cachedSize = -1;
            return this;
        }

        @Override
        public SessionEnd mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Parses a whole buffer into a new SessionEnd, discarding any fields found.
         */
        public static SessionEnd parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SessionEnd(), data);
        }

        /**
         * Reads a SessionEnd from a positioned stream, consuming fields until its end or an
         * end-group tag.
         */
        public static SessionEnd parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new SessionEnd().mergeFrom(input);
        }
    }

    /**
     * Data sent when a session starts: a device id, an app version and repeated additionalInfo
     * pairs.
     */
    final class SessionStart extends MessageNano {

        /**
         * Shared zero-length SessionStart array, created on first request.
         */
        private static volatile SessionStart[] _emptyArray;
        public static SessionStart[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new SessionStart[0];
                    }
                }
            }
            return _emptyArray;
        }

        // string deviceUuid = 1;
        public String deviceUuid;

        // string appVersion = 2;
        public String appVersion;

        // repeated StringPair additionalInfo = 3;
        public StringPair[] additionalInfo;

        public SessionStart() {
            clear();
        }

        /**
         * additionalInfo starts as the shared empty StringPair array, not null.
         */
        public SessionStart clear() {
            deviceUuid = "";
            appVersion = "";
            additionalInfo = StringPair.emptyArray();
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.deviceUuid.equals("")) {
                output.writeString(1, this.deviceUuid);
            }
            if (!this.appVersion.equals("")) {
                output.writeString(2, this.appVersion);
            }
            // Each non-null pair is written as its own tag-3 entry; null slots are skipped.
            if (this.additionalInfo != null && this.additionalInfo.length > 0) {
                for (int i = 0; i < this.additionalInfo.length; i++) {
                    StringPair element = this.additionalInfo[i];
                    if (element != null) {
                        output.writeMessage(3, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.deviceUuid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.deviceUuid);
            }
            if (!this.appVersion.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.appVersion);
            }
            // Must skip the same null slots that writeTo skips.
            if (this.additionalInfo != null && this.additionalInfo.length > 0) {
                for (int i = 0; i < this.additionalInfo.length; i++) {
                    StringPair element = this.additionalInfo[i];
                    if (element != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(3, element);
                    }
                }
            }
            return size;
        }

        @Override
        public SessionStart mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        this.deviceUuid = input.readString();
                        break;
                    }
                    case 18: {
                        this.appVersion = input.readString();
                        break;
                    }
                    case 26: {
                        // Same append scheme as the other StringPair lists. A second run of tag 26
                        // later in the stream extends the array again instead of replacing it.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        int i = this.additionalInfo == null ? 0 : this.additionalInfo.length;
                        StringPair[] newArray = new StringPair[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.additionalInfo, 0, newArray, 0, i);
                        }
                        // Consumes the repeated tag after each element except the last.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new StringPair();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // Last one without readTag.
                        newArray[i] = new StringPair();
                        // The last pair leaves its following tag for the outer loop.
                        input.readMessage(newArray[i]);
                        this.additionalInfo = newArray;
                        break;
                    }
                }
            }
        }

        /**
         * Parses a whole buffer into a new SessionStart.
         */
        public static SessionStart parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SessionStart(), data);
        }

        /**
         * Reads a SessionStart from a positioned stream until its end or an end-group tag.
         */
        public static SessionStart parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new SessionStart().mergeFrom(input);
        }
    }

    /**
     * The top-level envelope. The code lets any combination of the nested payloads be set at once,
     * alongside sessionUuid, oBSOLETEDate and a double timestamp. Nested fields are null when
     * absent.
     */
    final class BaseMessage extends MessageNano {

        /**
         * Shared zero-length BaseMessage array, created on first request.
         */
        private static volatile BaseMessage[] _emptyArray;
        public static BaseMessage[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new BaseMessage[0];
                    }
                }
            }
            return _emptyArray;
        }

        // Feedback feedback = 1;
        public Feedback feedback;

        // SessionStart sessionStart = 2;
        public SessionStart sessionStart;

        // SessionEnd sessionEnd = 3;
        public SessionEnd sessionEnd;

        // SessionLog sessionLog = 4;
        public SessionLog sessionLog;

        // string oBSOLETEDate = 5;
        public String oBSOLETEDate;

        // string sessionUuid = 6;
        public String sessionUuid;

        // AppEvent event = 7;
        public AppEvent event;

        // double timestamp = 8;
        public double timestamp;

        // TimingEvent timingEvent = 9;
        public TimingEvent timingEvent;

        public BaseMessage() {
            clear();
        }

        /**
         * Nested messages reset to null, which means absent and not written. A non-null but
         * cleared nested message is still written as its tag plus a length prefix.
         */
        public BaseMessage clear() {
            feedback = null;
            sessionStart = null;
            sessionEnd = null;
            sessionLog = null;
            oBSOLETEDate = "";
            sessionUuid = "";
            event = null;
            timestamp = 0.0;
            timingEvent = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Fields go out in ascending number, 1 to 9. Only non-null nested messages are
            // written.
            if (this.feedback != null) {
                output.writeMessage(1, this.feedback);
            }
            if (this.sessionStart != null) {
                output.writeMessage(2, this.sessionStart);
            }
            if (this.sessionEnd != null) {
                output.writeMessage(3, this.sessionEnd);
            }
            if (this.sessionLog != null) {
                output.writeMessage(4, this.sessionLog);
            }
            if (!this.oBSOLETEDate.equals("")) {
                output.writeString(5, this.oBSOLETEDate);
            }
            if (!this.sessionUuid.equals("")) {
                output.writeString(6, this.sessionUuid);
            }
            if (this.event != null) {
                output.writeMessage(7, this.event);
            }
            // Comparing bit patterns rather than using == means -0.0 differs from 0.0 and is
            // written, keeping its sign when read back. NaN is always written. Only a positive
            // zero is omitted.
            if (Double.doubleToLongBits(this.timestamp)
                    != Double.doubleToLongBits(0.0)) {
                output.writeDouble(8, this.timestamp);
            }
            if (this.timingEvent != null) {
                output.writeMessage(9, this.timingEvent);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Each branch matches one in writeTo, so the envelope's size equals the bytes written.
            int size = super.computeSerializedSize();
            if (this.feedback != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(1, this.feedback);
            }
            if (this.sessionStart != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, this.sessionStart);
            }
            if (this.sessionEnd != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.sessionEnd);
            }
            if (this.sessionLog != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, this.sessionLog);
            }
            if (!this.oBSOLETEDate.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.oBSOLETEDate);
            }
            if (!this.sessionUuid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.sessionUuid);
            }
            if (this.event != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, this.event);
            }
            if (Double.doubleToLongBits(this.timestamp)
                    != Double.doubleToLongBits(0.0)) {
                // A double is fixed-width: 1 tag byte plus 8 data bytes, 9 in all, whatever its
                // value.
                size += CodedOutputByteBufferNano.computeDoubleSize(8, this.timestamp);
            }
            if (this.timingEvent != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(9, this.timingEvent);
            }
            return size;
        }

        @Override
        public BaseMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        // The nested message is created only on the first occurrence. A later
                        // tag-10 entry merges into the same object: fields present in the later
                        // bytes overwrite, absent fields keep their earlier values, and repeated
                        // fields append.
                        if (this.feedback == null) {
                            this.feedback = new Feedback();
                        }
                        input.readMessage(this.feedback);
                        break;
                    }
                    case 18: {
                        if (this.sessionStart == null) {
                            this.sessionStart = new SessionStart();
                        }
                        // Same create-or-merge rule as feedback. Two sessionStart entries combine,
                        // and their additionalInfo lists are concatenated.
                        input.readMessage(this.sessionStart);
                        break;
                    }
                    case 26: {
                        if (this.sessionEnd == null) {
                            this.sessionEnd = new SessionEnd();
                        }
                        // SessionEnd skips all fields, so this only records that the payload was
                        // present.
                        input.readMessage(this.sessionEnd);
                        break;
                    }
                    case 34: {
                        if (this.sessionLog == null) {
                            this.sessionLog = new SessionLog();
                        }
                        // Two tag-34 entries merge into one SessionLog, and the later non-empty
                        // strings win.
                        input.readMessage(this.sessionLog);
                        break;
                    }
                    case 42: {
                        this.oBSOLETEDate = input.readString();
                        break;
                    }
                    case 50: {
                        this.sessionUuid = input.readString();
                        break;
                    }
                    case 58: {
                        if (this.event == null) {
                            this.event = new AppEvent();
                        }
                        // Repeated occurrences merge into one AppEvent, and the metaText and
                        // metaBinary lists grow with each one.
                        input.readMessage(this.event);
                        break;
                    }
                    case 65: {
                        // Reads eight bytes as a double. A repeated tag 65 overwrites the earlier
                        // timestamp.
                        this.timestamp = input.readDouble();
                        break;
                    }
                    case 74: {
                        if (this.timingEvent == null) {
                            this.timingEvent = new TimingEvent();
                        }
                        // Repeated occurrences merge into one TimingEvent; the later duration
                        // replaces the earlier one.
                        input.readMessage(this.timingEvent);
                        break;
                    }
                }
            }
        }

        /**
         * Parses a whole envelope buffer. Nested payloads stay null unless their tags occur in the
         * data.
         */
        public static BaseMessage parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new BaseMessage(), data);
        }

        /**
         * Reads an envelope from a positioned stream until its end or an end-group tag.
         */
        public static BaseMessage parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new BaseMessage().mergeFrom(input);
        }
    }
}
