/*
 * Defines two protocol buffer message types and their builders: ProvincialCity, a record of five
 * text fields, and ProvincialResult, which holds an HttpResult, three ordered lists of
 * ProvincialCity and a version string. Bytes enter through the static parseFrom methods, which
 * hand them to each type's PARSER; the parser calls a private constructor that reads tags until
 * the input ends. The result is an immutable message that writes itself back out with writeTo and
 * getSerializedSize. Builders gather values through mergeFrom and copy them into a new message in
 * buildPartial. The outer static initializer must build the descriptors and accessor tables before
 * any reflective access such as setField or internalGetFieldAccessorTable can work.
 */
package com.lornenor.education.base.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Outer holder class with no instances of its own. Its static fields hold the file descriptor and,
 * for each message type, a message descriptor and a field accessor table. The static block at the
 * end fills all of them when the class is first loaded, so any nested type that needs them
 * triggers that block first.
 */
public final class ProvincialCityProtos {
    /**
     * Declares no accessors of its own, so code that holds only this interface can reach the
     * fields only through the MessageOrBuilder reflective methods, not through getID and the
     * others.
     */
    public interface ProvincialCityOrBuilder extends
            // @@protoc_insertion_point(interface_extends:com.lornenor.education.base.proto.ProvincialCity)
            MessageOrBuilder {
    }
    /**
     * Protobuf type {@code com.lornenor.education.base.proto.ProvincialCity}
     */
    public  static final class ProvincialCity extends
            GeneratedMessageV3 implements
            // @@protoc_insertion_point(message_implements:com.lornenor.education.base.proto.ProvincialCity)
            ProvincialCityOrBuilder {
        /**
         * Fixed serialization id for Java serialization of the message object.
         */
        private static final long serialVersionUID = 0L;
        // Use ProvincialCity.newBuilder() to construct.
        private ProvincialCity(GeneratedMessageV3.Builder<?> builder) {
            // Used only by Builder.buildPartial, which assigns every field right after this call,
            // so the fields are not set here.
            super(builder);
        }
        /**
         * Sets every string field to the empty string, the proto3 default for an absent field.
         * DEFAULT_INSTANCE uses this constructor, and the parsing constructor calls it first so
         * that fields missing from the input read back as "" rather than null.
         */
        private ProvincialCity() {
            iD_ = "";
            name_ = "";
            parentID_ = "";
            nOrder_ = "";
            nStar_ = "";
        }

        /**
         * Returns the shared empty set instead of a stored one, so fields skipped while parsing
         * are not kept on the message, and a parse followed by writeTo emits only fields 1 to 5.
         */
        @Override
        public final UnknownFieldSet
        getUnknownFields() {
            return UnknownFieldSet.getDefaultInstance();
        }
        /**
         * Parsing constructor, reached only through PARSER. It reads one tag at a time and
         * dispatches on the whole tag value, which is the field number shifted left three bits,
         * combined with the wire type.
         */
        private ProvincialCity(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Runs the default constructor first so every field starts at "" and only the tags
            // actually present overwrite it.
            this();
            try {
                boolean done = false;
                while (!done) {
                    // readTag returns 0 once the input is exhausted, which the case 0 branch below
                    // uses to stop the loop.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // Any tag not listed is skipped, including known field numbers sent with
                        // an unexpected wire type. skipField returns false on an end-group tag,
                        // which also ends the loop.
                        default: {
                            if (!input.skipField(tag)) {
                                done = true;
                            }
                            break;
                        }
                        // Tag 10 is field 1 with wire type 2, a length-delimited value: (1 << 3) |
                        // 2 = 10. The string must be valid UTF-8 or readStringRequireUtf8 throws.
                        // If the field appears twice, the later value replaces the earlier one.
                        case 10: {
                            String s = input.readStringRequireUtf8();

                            iD_ = s;
                            break;
                        }
                        // Tag 18 = (2 << 3) | 2, the Name field, read with the same UTF-8 check
                        // and the same last-value-wins rule.
                        case 18: {
                            String s = input.readStringRequireUtf8();

                            name_ = s;
                            break;
                        }
                        // Tag 26 = (3 << 3) | 2, the ParentID field.
                        case 26: {
                            String s = input.readStringRequireUtf8();

                            parentID_ = s;
                            break;
                        }
                        // Tag 34 = (4 << 3) | 2, the nOrder field.
                        case 34: {
                            String s = input.readStringRequireUtf8();

                            nOrder_ = s;
                            break;
                        }
                        // Tag 42 = (5 << 3) | 2, the nStar field.
                        case 42: {
                            String s = input.readStringRequireUtf8();

                            nStar_ = s;
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaches the partly filled object to the exception so Builder.mergeFrom can
                // still merge whatever fields were read before the failure.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                // Wraps any other I/O failure in the protobuf exception type so callers of
                // parsePartialFrom deal with a single checked exception, again carrying the
                // partial message.
                throw new InvalidProtocolBufferException(
                        e).setUnfinishedMessage(this);
            } finally {
                // Runs on success and on failure, so the partial message carried by an exception
                // is also frozen.
                makeExtensionsImmutable();
            }
        }
        /**
         * Returns the descriptor set by the outer static initializer. It is static, so it works
         * without an instance.
         */
        public static final Descriptors.Descriptor
        getDescriptor() {
            return ProvincialCityProtos.provincialCityDescriptor;
        }

        /**
         * ensureFieldAccessorsInitialized binds the reflective accessors on first use, matching
         * the names listed in the outer static block ("ID", "Name" and so on) against methods of
         * this class and its Builder.
         */
        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return ProvincialCityProtos.provincialCityFieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            ProvincialCity.class, Builder.class);
        }

        /**
         * Field numbers as used on the wire. hashCode mixes them in so that equal text in
         * different fields gives different hashes.
         */
        public static final int ID_FIELD_NUMBER = 1;
        /**
         * Holds either a String or a ByteString for field 1. It is volatile so that a thread
         * reading it after another thread swaps the representation sees a fully formed object.
         */
        private volatile Object iD_;
        /**
         * <code>string ID = 1;</code>
         */
        public String getID() {
            // Reads the field once into a local so the type check and the cast see the same object
            // even if another thread swaps it. A ByteString is decoded as UTF-8, and the decoded
            // String is cached back so later calls skip decoding.
            Object ref = iD_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                iD_ = s;
                return s;
            }
        }
        /**
         * <code>string ID = 1;</code>
         */
        public ByteString
        getIDBytes() {
            // Mirror of getID: a String is encoded to UTF-8 once, and the ByteString is cached in
            // place of the String. writeTo and getSerializedSize call this, so after the first
            // serialization the field holds bytes.
            Object ref = iD_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                // Replacing the String with its bytes does not change the value: a later getID
                // decodes the same text again and caches it back.
                iD_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Field number 2, mixed into hashCode the same way as ID_FIELD_NUMBER.
         */
        public static final int NAME_FIELD_NUMBER = 2;
        /**
         * Starts as a String after parsing, because the parsing constructor stores decoded text.
         * It becomes a ByteString only after getNameBytes runs, or when Builder.mergeFrom copies a
         * raw ByteString reference from another message.
         */
        private volatile Object name_;
        /**
         * <code>string Name = 2;</code>
         */
        public String getName() {
            // Same lazy decode-and-cache as getID, applied to field 2.
            Object ref = name_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                name_ = s;
                return s;
            }
        }
        /**
         * <code>string Name = 2;</code>
         */
        public ByteString
        getNameBytes() {
            // Same encode-and-cache as getIDBytes; an empty Name yields an empty ByteString, which
            // makes writeTo skip the field.
            Object ref = name_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                name_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Field number 3 on the wire.
         */
        public static final int PARENTID_FIELD_NUMBER = 3;
        /**
         * Raw String or ByteString value for field 3; an absent field holds "".
         */
        private volatile Object parentID_;
        /**
         * <code>string ParentID = 3;</code>
         */
        public String getParentID() {
            // Decodes and caches field 3 as in getID.
            Object ref = parentID_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                parentID_ = s;
                return s;
            }
        }
        /**
         * <code>string ParentID = 3;</code>
         */
        public ByteString
        getParentIDBytes() {
            // Encodes and caches field 3 as in getIDBytes.
            Object ref = parentID_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                parentID_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Field number 4 on the wire.
         */
        public static final int NORDER_FIELD_NUMBER = 4;
        /**
         * Raw String or ByteString value for field 4; an absent field holds "".
         */
        private volatile Object nOrder_;
        /**
         * <code>string nOrder = 4;</code>
         */
        public String getNOrder() {
            // Decodes and caches field 4 as in getID.
            Object ref = nOrder_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                nOrder_ = s;
                return s;
            }
        }
        /**
         * <code>string nOrder = 4;</code>
         */
        public ByteString
        getNOrderBytes() {
            // Encodes and caches field 4 as in getIDBytes.
            Object ref = nOrder_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                nOrder_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Field number 5 on the wire.
         */
        public static final int NSTAR_FIELD_NUMBER = 5;
        /**
         * Raw String or ByteString value for field 5; an absent field holds "".
         */
        private volatile Object nStar_;
        /**
         * <code>string nStar = 5;</code>
         */
        public String getNStar() {
            // Decodes and caches field 5 as in getID.
            Object ref = nStar_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                nStar_ = s;
                return s;
            }
        }
        /**
         * <code>string nStar = 5;</code>
         */
        public ByteString
        getNStarBytes() {
            // Encodes and caches field 5 as in getIDBytes.
            Object ref = nStar_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                nStar_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Cached answer for isInitialized: -1 means not yet computed and 1 means true.
         */
        private byte memoizedIsInitialized = -1;
        /**
         * The message has no required fields, so the first call stores 1 and every call returns
         * true.
         */
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Writes fields in ascending field number. A field whose bytes are empty is skipped, so ""
         * is never written and reads back as "" from the default. Calling get*Bytes first leaves
         * the field holding a ByteString, so writeString can copy bytes without encoding again.
         */
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (!getIDBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 1, iD_);
            }
            if (!getNameBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 2, name_);
            }
            if (!getParentIDBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 3, parentID_);
            }
            if (!getNOrderBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 4, nOrder_);
            }
            if (!getNStarBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 5, nStar_);
            }
        }

        /**
         * memoizedSize is inherited and starts at -1. The size is computed once and reused, which
         * is consistent only because the message is immutable after construction.
         */
        public int getSerializedSize() {
            int size = memoizedSize;
            if (size != -1) return size;

            // Worked case: with only ID = "7" set, the size is 1 tag byte + 1 length byte + 1
            // content byte = 3, and all other fields add nothing because they are empty.
            size = 0;
            if (!getIDBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(1, iD_);
            }
            if (!getNameBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(2, name_);
            }
            if (!getParentIDBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(3, parentID_);
            }
            if (!getNOrderBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(4, nOrder_);
            }
            if (!getNStarBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(5, nStar_);
            }
            memoizedSize = size;
            return size;
        }

        /**
         * Equal when all five fields hold equal text. The getters decode, so a field held as a
         * String on one side and as the matching ByteString on the other still compares equal.
         */
        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof ProvincialCity)) {
                // For any other object, the generic descriptor-based comparison in the superclass
                // gives the answer.
                return super.equals(obj);
            }
            ProvincialCity other = (ProvincialCity) obj;

            // Chained with && so the comparison stops at the first field that differs.
            boolean result = true;
            result = result && getID()
                    .equals(other.getID());
            result = result && getName()
                    .equals(other.getName());
            result = result && getParentID()
                    .equals(other.getParentID());
            result = result && getNOrder()
                    .equals(other.getNOrder());
            result = result && getNStar()
                    .equals(other.getNStar());
            return result;
        }

        /**
         * memoizedHashCode is inherited and 0 means not computed, so a hash that happens to be 0
         * is recomputed on every call instead of being cached.
         */
        @Override
        public int hashCode() {
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            // Each field adds its number and then its text hash with fixed multipliers, for
            // example hash = 53 * (37 * hash + 1) + getID().hashCode() for ID. Every field is
            // mixed in even when empty, so field order and placement both affect the result.
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            hash = (37 * hash) + ID_FIELD_NUMBER;
            hash = (53 * hash) + getID().hashCode();
            hash = (37 * hash) + NAME_FIELD_NUMBER;
            hash = (53 * hash) + getName().hashCode();
            hash = (37 * hash) + PARENTID_FIELD_NUMBER;
            hash = (53 * hash) + getParentID().hashCode();
            hash = (37 * hash) + NORDER_FIELD_NUMBER;
            hash = (53 * hash) + getNOrder().hashCode();
            hash = (37 * hash) + NSTAR_FIELD_NUMBER;
            hash = (53 * hash) + getNStar().hashCode();
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        /**
         * The in-memory parseFrom overloads call PARSER directly and throw
         * InvalidProtocolBufferException on malformed or non-UTF-8 input. The message must form
         * the whole buffer.
         */
        public static ProvincialCity parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }
        public static ProvincialCity parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }
        public static ProvincialCity parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }
        public static ProvincialCity parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }
        public static ProvincialCity parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }
        public static ProvincialCity parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }
        /**
         * The stream overloads go through parseWithIOException, which turns an
         * InvalidProtocolBufferException wrapping an I/O failure back into the plain IOException.
         */
        public static ProvincialCity parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }
        public static ProvincialCity parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }
        /**
         * Reads a varint length prefix first, then exactly that many bytes as one message. This
         * allows several messages to follow one another on a single stream.
         */
        public static ProvincialCity parseDelimitedFrom(InputStream input)
                throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }
        public static ProvincialCity parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }
        public static ProvincialCity parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }
        public static ProvincialCity parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        /**
         * Ignores the current instance and returns a fresh empty builder.
         */
        public Builder newBuilderForType() { return newBuilder(); }
        public static Builder newBuilder() {
            // toBuilder on the default instance skips merging, so this returns an empty builder.
            return DEFAULT_INSTANCE.toBuilder();
        }
        public static Builder newBuilder(ProvincialCity prototype) {
            // The builder starts empty and then takes every non-empty field of prototype through
            // mergeFrom(ProvincialCity).
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }
        public Builder toBuilder() {
            // Comparing by reference to DEFAULT_INSTANCE avoids a pointless merge of all-empty
            // fields.
            return this == DEFAULT_INSTANCE
                    ? new Builder() : new Builder().mergeFrom(this);
        }

        /**
         * Used when a parent builder needs a child builder, for example a RepeatedFieldBuilderV3
         * editing a ProvincialCity held in a ProvincialResult list. The parent gets notified of
         * changes through the BuilderParent.
         */
        @Override
        protected Builder newBuilderForType(
                BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }
        /**
         * Protobuf type {@code com.lornenor.education.base.proto.ProvincialCity}
         */
        public static final class Builder extends
                GeneratedMessageV3.Builder<Builder> implements
                // @@protoc_insertion_point(builder_implements:com.lornenor.education.base.proto.ProvincialCity)
                ProvincialCityOrBuilder {
            /**
             * Same lazily bound accessor table as the message uses, so setField on the builder
             * finds the matching methods.
             */
            @Override
            protected FieldAccessorTable
            internalGetFieldAccessorTable() {
                return ProvincialCityProtos.provincialCityFieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                ProvincialCity.class, Builder.class);
            }

            // Construct using com.lornenor.education.base.proto.ProvincialCityProtos.ProvincialCity.newBuilder()
            private Builder() {
                // Builders are created only through newBuilder, toBuilder or newBuilderForType.
                maybeForceBuilderInitialization();
            }

            private Builder(
                    BuilderParent parent) {
                // Registers the parent so that onChanged in this builder marks the parent builder
                // as changed too.
                super(parent);
                maybeForceBuilderInitialization();
            }
            /**
             * The check has an empty body here because ProvincialCity has no message-typed fields
             * that could need nested builders.
             */
            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3
                        .alwaysUseFieldBuilders) {
                }
            }

            /**
             * Descriptor shared with the message class, used by the reflective setField and
             * addRepeatedField paths.
             */
            public Descriptors.Descriptor
            getDescriptorForType() {
                return ProvincialCityProtos.provincialCityDescriptor;
            }

            /**
             * Returns the message's shared default instance.
             */
            public ProvincialCity getDefaultInstanceForType() {
                return ProvincialCity.getDefaultInstance();
            }

            /**
             * buildPartial followed by the isInitialized check; with no required fields the check
             * always passes, so build and buildPartial return the same thing.
             */
            public ProvincialCity build() {
                ProvincialCity result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Copies each field reference as it stands, String or ByteString. Both are immutable,
             * so later changes to the builder cannot alter a message already returned.
             */
            public ProvincialCity buildPartial() {
                ProvincialCity result = new ProvincialCity(this);
                result.iD_ = iD_;
                result.name_ = name_;
                result.parentID_ = parentID_;
                result.nOrder_ = nOrder_;
                result.nStar_ = nStar_;
                // Resets the builder's change tracking after a build, so that the next edit
                // notifies the parent again.
                onBuilt();
                return result;
            }

            /**
             * Shallow copy through the superclass, cast back to this Builder type.
             */
            public Builder clone() {
                return (Builder) super.clone();
            }
            /**
             * Reflective setter routed through the accessor table bound in
             * internalGetFieldAccessorTable.
             */
            public Builder setField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return (Builder) super.setField(field, value);
            }
            /**
             * Reflective append routed through the accessor table. ProvincialCity has no repeated
             * fields, so the superclass decides how to handle it.
             */
            public Builder addRepeatedField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return (Builder) super.addRepeatedField(field, value);
            }
            /**
             * Takes the typed field-by-field merge when possible, and otherwise falls back to the
             * descriptor-driven merge in the superclass.
             */
            public Builder mergeFrom(Message other) {
                if (other instanceof ProvincialCity) {
                    return mergeFrom((ProvincialCity)other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * Copies only fields that are non-empty in other, so a merge can never reset a field
             * to "". Example: the builder holds Name "A" and other holds Name "" and ID "9"; after
             * the merge Name is still "A" and ID is "9".
             */
            public Builder mergeFrom(ProvincialCity other) {
                // A merge from the default instance cannot change anything, so it returns at once.
                if (other == ProvincialCity.getDefaultInstance()) return this;
                if (!other.getID().isEmpty()) {
                    iD_ = other.iD_;
                    onChanged();
                }
                if (!other.getName().isEmpty()) {
                    name_ = other.name_;
                    onChanged();
                }
                if (!other.getParentID().isEmpty()) {
                    parentID_ = other.parentID_;
                    onChanged();
                }
                if (!other.getNOrder().isEmpty()) {
                    nOrder_ = other.nOrder_;
                    onChanged();
                }
                if (!other.getNStar().isEmpty()) {
                    nStar_ = other.nStar_;
                    onChanged();
                }
                // Called even when nothing was copied, so a parent builder is notified after any
                // merge from a non-default message.
                onChanged();
                return this;
            }

            /**
             * Nothing is required, so a builder in any state may be built.
             */
            public final boolean isInitialized() {
                return true;
            }

            /**
             * Parses a whole message and merges it into this builder. If parsing fails, the
             * finally block still merges the fields read up to the failure before the exception
             * propagates, so the builder may be left partly updated.
             */
            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                ProvincialCity parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    // Recovers the partial object attached in the parsing constructor's catch
                    // blocks.
                    parsedMessage = (ProvincialCity) e.getUnfinishedMessage();
                    // unwrapIOException rethrows the underlying IOException when the failure came
                    // from the stream rather than from malformed data.
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Builder-side copies of the five fields, each a String or ByteString, all starting
             * empty to match the message defaults.
             */
            private Object iD_ = "";

            private Object name_ = "";

            private Object parentID_ = "";

            private Object nOrder_ = "";

            private Object nStar_ = "";

            /**
             * Accepts the set and returns the builder without storing anything, so the built
             * message carries no unknown fields.
             */
            public final Builder setUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return this;
            }

            /**
             * Likewise discards the incoming unknown fields and returns the builder unchanged.
             */
            public final Builder mergeUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return this;
            }


            // @@protoc_insertion_point(builder_scope:com.lornenor.education.base.proto.ProvincialCity)
        }

        // @@protoc_insertion_point(class_scope:com.lornenor.education.base.proto.ProvincialCity)
        private static final ProvincialCity DEFAULT_INSTANCE;
        static {
            // The all-empty instance built by the private no-argument constructor. It is shared by
            // getDefaultInstance, newBuilder and the reference check in mergeFrom.
            DEFAULT_INSTANCE = new ProvincialCity();
        }

        /**
         * Returns the single shared empty message; callers compare against it by reference.
         */
        public static ProvincialCity getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * The single parser for this type. parsePartialFrom builds a message straight from the
         * stream; the AbstractParser base supplies the parseFrom and parseDelimitedFrom variants
         * on top of it.
         */
        private static final Parser<ProvincialCity>
                PARSER = new AbstractParser<ProvincialCity>() {
            public ProvincialCity parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new ProvincialCity(input, extensionRegistry);
            }
        };

        /**
         * Shared parser, also used by ProvincialResult to read each list element.
         */
        public static Parser<ProvincialCity> parser() {
            return PARSER;
        }

        /**
         * Instance-level access to the same PARSER.
         */
        @Override
        public Parser<ProvincialCity> getParserForType() {
            return PARSER;
        }

        /**
         * Same shared instance as getDefaultInstance.
         */
        public ProvincialCity getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

    }
    /**
     * Declares no accessors, so holders of this interface use only the MessageOrBuilder methods.
     */
    public interface ProvincialResultOrBuilder extends
            // @@protoc_insertion_point(interface_extends:com.lornenor.education.base.proto.ProvincialResult)
            MessageOrBuilder {
    }
    /**
     * Protobuf type {@code com.lornenor.education.base.proto.ProvincialResult}
     */
    public  static final class ProvincialResult extends
            GeneratedMessageV3 implements
            // @@protoc_insertion_point(message_implements:com.lornenor.education.base.proto.ProvincialResult)
            ProvincialResultOrBuilder {
        private static final long serialVersionUID = 0L;
        /**
         * Given a value only in Builder.buildPartial, where it is set to 0.
         */
        private int bitField0_;
        // Use ProvincialResult.newBuilder() to construct.
        private ProvincialResult(GeneratedMessageV3.Builder<?> builder) {
            // Used only by Builder.buildPartial, which sets every field right afterwards.
            super(builder);
        }
        /**
         * Lists start as the shared immutable empty list and version as "". result_ stays null,
         * which is how hasResult reports the field as absent.
         */
        private ProvincialResult() {
            pArray_ = Collections.emptyList();
            cArray_ = Collections.emptyList();
            dArray_ = Collections.emptyList();
            version_ = "";
        }

        /**
         * Returns the shared empty set, so fields skipped while parsing are not kept and are not
         * written back out.
         */
        @Override
        public final UnknownFieldSet
        getUnknownFields() {
            return UnknownFieldSet.getDefaultInstance();
        }
        /**
         * Parsing constructor. mutable_bitField0_ records which list has already been replaced by
         * a fresh ArrayList: 0x2 for pArray, 0x4 for cArray and 0x8 for dArray.
         */
        private ProvincialResult(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Starts from the defaults so that absent lists stay empty and absent version stays
            // "".
            this();
            int mutable_bitField0_ = 0;
            try {
                boolean done = false;
                while (!done) {
                    // A tag of 0 means the end of input and stops the loop.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // Unlisted tags are skipped; an end-group tag makes skipField return false
                        // and ends parsing.
                        default: {
                            if (!input.skipField(tag)) {
                                done = true;
                            }
                            break;
                        }
                        // Tag 10 = (1 << 3) | 2, the embedded HttpResult. A second occurrence is
                        // merged into the first rather than replacing it: the earlier value is
                        // turned into a builder, the new one is read, and the two are combined
                        // with buildPartial.
                        case 10: {
                            HttpResultProtos.HttpResult.Builder subBuilder = null;
                            if (result_ != null) {
                                subBuilder = result_.toBuilder();
                            }
                            result_ = input.readMessage(HttpResultProtos.HttpResult.parser(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(result_);
                                result_ = subBuilder.buildPartial();
                            }

                            break;
                        }
                        // Tag 18 = (2 << 3) | 2, one pArray element per occurrence. The first
                        // element allocates a mutable ArrayList and sets bit 0x2; later elements
                        // append to it, so three occurrences produce a list of three in input
                        // order.
                        case 18: {
                            if (!((mutable_bitField0_ & 0x00000002) == 0x00000002)) {
                                pArray_ = new ArrayList<ProvincialCity>();
                                mutable_bitField0_ |= 0x00000002;
                            }
                            pArray_.add(
                                    input.readMessage(ProvincialCity.parser(), extensionRegistry));
                            break;
                        }
                        // Tag 26 = (3 << 3) | 2, one cArray element, collected the same way under
                        // bit 0x4.
                        case 26: {
                            if (!((mutable_bitField0_ & 0x00000004) == 0x00000004)) {
                                cArray_ = new ArrayList<ProvincialCity>();
                                mutable_bitField0_ |= 0x00000004;
                            }
                            cArray_.add(
                                    input.readMessage(ProvincialCity.parser(), extensionRegistry));
                            break;
                        }
                        // Tag 34 = (4 << 3) | 2, one dArray element, collected the same way under
                        // bit 0x8.
                        case 34: {
                            if (!((mutable_bitField0_ & 0x00000008) == 0x00000008)) {
                                dArray_ = new ArrayList<ProvincialCity>();
                                mutable_bitField0_ |= 0x00000008;
                            }
                            dArray_.add(
                                    input.readMessage(ProvincialCity.parser(), extensionRegistry));
                            break;
                        }
                        // Tag 42 = (5 << 3) | 2, the version string. It must be valid UTF-8, and a
                        // later occurrence replaces an earlier one.
                        case 42: {
                            String s = input.readStringRequireUtf8();

                            version_ = s;
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaches the partly read message so a Builder.mergeFrom can still use it.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                // Wraps stream failures so every failure surfaces as
                // InvalidProtocolBufferException.
                throw new InvalidProtocolBufferException(
                        e).setUnfinishedMessage(this);
            } finally {
                // Runs even when parsing fails: every list that was allocated is wrapped as
                // unmodifiable, so neither a complete message nor a partial one exposes a list
                // that its getters could change. Lists never allocated are already the immutable
                // empty list.
                if (((mutable_bitField0_ & 0x00000002) == 0x00000002)) {
                    pArray_ = Collections.unmodifiableList(pArray_);
                }
                if (((mutable_bitField0_ & 0x00000004) == 0x00000004)) {
                    cArray_ = Collections.unmodifiableList(cArray_);
                }
                if (((mutable_bitField0_ & 0x00000008) == 0x00000008)) {
                    dArray_ = Collections.unmodifiableList(dArray_);
                }
                makeExtensionsImmutable();
            }
        }
        /**
         * Descriptor for this message, taken from the outer static initializer.
         */
        public static final Descriptors.Descriptor
        getDescriptor() {
            return ProvincialCityProtos.provincialResultDescriptor;
        }

        /**
         * Binds the reflective accessors to the names "Result", "PArray", "CArray", "DArray" and
         * "Version" listed in the outer static block.
         */
        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return ProvincialCityProtos.provincialResultFieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            ProvincialResult.class, Builder.class);
        }

        /**
         * Field number constants, mixed into hashCode for fields that contribute.
         */
        public static final int RESULT_FIELD_NUMBER = 1;
        /**
         * Null means field 1 is absent. Any non-null value counts as present, even one equal to
         * the HttpResult default.
         */
        private HttpResultProtos.HttpResult result_;
        /**
         * <code>.com.lornenor.education.base.proto.HttpResult result = 1;</code>
         */
        public boolean hasResult() {
            // Presence is tracked by the null check alone, not by a bit in bitField0_.
            return result_ != null;
        }
        /**
         * <code>.com.lornenor.education.base.proto.HttpResult result = 1;</code>
         */
        public HttpResultProtos.HttpResult getResult() {
            // Never returns null: an absent field reads as the HttpResult default instance, so
            // hasResult is needed to tell absent apart from an explicit default.
            return result_ == null ? HttpResultProtos.HttpResult.getDefaultInstance() : result_;
        }
        /**
         * <code>.com.lornenor.education.base.proto.HttpResult result = 1;</code>
         */
        public HttpResultProtos.HttpResultOrBuilder getResultOrBuilder() {
            // The stored message itself serves as its read-only view.
            return getResult();
        }

        public static final int PARRAY_FIELD_NUMBER = 2;
        /**
         * Always either the shared immutable empty list or an unmodifiable wrapper set in the
         * parsing constructor or in Builder.buildPartial, so the getters can return it directly
         * without copying.
         */
        private List<ProvincialCity> pArray_;
        /**
         * <code>repeated .com.lornenor.education.base.proto.ProvincialCity pArray = 2;</code>
         */
        public List<ProvincialCity> getPArrayList() {
            // Callers receive the read-only list itself; an attempt to add or remove through it
            // throws UnsupportedOperationException.
            return pArray_;
        }
        /**
         * <code>repeated .com.lornenor.education.base.proto.ProvincialCity pArray = 2;</code>
         */
        public List<? extends ProvincialCityOrBuilder>
        getPArrayOrBuilderList() {
            return pArray_;
        }
        /**
         * <code>repeated .com.lornenor.education.base.proto.ProvincialCity pArray = 2;</code>
         */
        public int getPArrayCount() {
            // Zero for an absent field, since the list is never null.
            return pArray_.size();
        }
        /**
         * <code>repeated .com.lornenor.education.base.proto.ProvincialCity pArray = 2;</code>
         */
        public ProvincialCity getPArray(int index) {
            // An index outside 0 to count minus 1 throws IndexOutOfBoundsException from the
            // underlying list.
            return pArray_.get(index);
        }
        /**
         * <code>repeated .com.lornenor.education.base.proto.ProvincialCity pArray = 2;</code>
         */
        public ProvincialCityOrBuilder getPArrayOrBuilder(
                int index) {
            return pArray_.get(index);
        }

        public static final int CARRAY_FIELD_NUMBER = 3;
        /**
         * Second list of ProvincialCity values, field 3, with the same read-only guarantee as
         * pArray_.
         */
        private List<ProvincialCity> cArray_;
        /**
         * <code>repeated .com.lornenor.education.base.proto.ProvincialCity cArray = 3;</code>
         */
        public List<ProvincialCity> getCArrayList() {
            // Read-only list of field 3 values in wire order.
            return cArray_;
        }
        /**
         * <code>repeated .com.lornenor.education.base.proto.ProvincialCity cArray = 3;</code>
         */
        public List<? extends ProvincialCityOrBuilder>
        getCArrayOrBuilderList() {
            return cArray_;
        }
        /**
         * <code>repeated .com.lornenor.education.base.proto.ProvincialCity cArray = 3;</code>
         */
        public int getCArrayCount() {
            // Element count for field 3.
            return cArray_.size();
        }
        /**
         * <code>repeated .com.lornenor.education.base.proto.ProvincialCity cArray = 3;</code>
         */
        public ProvincialCity getCArray(int index) {
            // Bounds-checked by the underlying list.
            return cArray_.get(index);
        }
        /**
         * <code>repeated .com.lornenor.education.base.proto.ProvincialCity cArray = 3;</code>
         */
        public ProvincialCityOrBuilder getCArrayOrBuilder(
                int index) {
            return cArray_.get(index);
        }

        public static final int DARRAY_FIELD_NUMBER = 4;
        /**
         * Third list of ProvincialCity values, field 4, kept read-only like the other two.
         */
        private List<ProvincialCity> dArray_;
        /**
         * <code>repeated .com.lornenor.education.base.proto.ProvincialCity dArray = 4;</code>
         */
        public List<ProvincialCity> getDArrayList() {
            // Read-only list of field 4 values in wire order.
            return dArray_;
        }
        /**
         * <code>repeated .com.lornenor.education.base.proto.ProvincialCity dArray = 4;</code>
         */
        public List<? extends ProvincialCityOrBuilder>
        getDArrayOrBuilderList() {
            return dArray_;
        }
        /**
         * <code>repeated .com.lornenor.education.base.proto.ProvincialCity dArray = 4;</code>
         */
        public int getDArrayCount() {
            // Element count for field 4.
            return dArray_.size();
        }
        /**
         * <code>repeated .com.lornenor.education.base.proto.ProvincialCity dArray = 4;</code>
         */
        public ProvincialCity getDArray(int index) {
            // Bounds-checked by the underlying list.
            return dArray_.get(index);
        }
        /**
         * <code>repeated .com.lornenor.education.base.proto.ProvincialCity dArray = 4;</code>
         */
        public ProvincialCityOrBuilder getDArrayOrBuilder(
                int index) {
            return dArray_.get(index);
        }

        public static final int VERSION_FIELD_NUMBER = 5;
        /**
         * String or ByteString for field 5, swapped lazily by the two getters below; volatile so
         * the swap is seen whole by other threads.
         */
        private volatile Object version_;
        /**
         * <code>string version = 5;</code>
         */
        public String getVersion() {
            // Decodes a ByteString as UTF-8 once and caches the String for later calls.
            Object ref = version_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                version_ = s;
                return s;
            }
        }
        /**
         * <code>string version = 5;</code>
         */
        public ByteString
        getVersionBytes() {
            // Encodes a String as UTF-8 once and caches the ByteString, which writeTo then reuses.
            Object ref = version_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                version_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Cached answer for isInitialized: -1 means not yet computed and 1 means true.
         */
        private byte memoizedIsInitialized = -1;
        /**
         * No required fields here and no check of the nested messages, so the answer is always
         * true.
         */
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Writes in ascending field number. Each list element is written as its own
         * length-delimited record with the list's tag, in list order, so parsing rebuilds the same
         * order. An empty list writes nothing and an empty version is skipped.
         */
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (result_ != null) {
                output.writeMessage(1, getResult());
            }
            for (int i = 0; i < pArray_.size(); i++) {
                output.writeMessage(2, pArray_.get(i));
            }
            for (int i = 0; i < cArray_.size(); i++) {
                output.writeMessage(3, cArray_.get(i));
            }
            for (int i = 0; i < dArray_.size(); i++) {
                output.writeMessage(4, dArray_.get(i));
            }
            if (!getVersionBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 5, version_);
            }
        }

        /**
         * Computed once and cached in the inherited memoizedSize, which starts at -1.
         */
        public int getSerializedSize() {
            int size = memoizedSize;
            if (size != -1) return size;

            size = 0;
            if (result_ != null) {
                size += CodedOutputStream
                        .computeMessageSize(1, getResult());
            }
            // Each element costs its tag, a length prefix and its own size. Example: a
            // ProvincialCity whose only field is ID "7" is 3 bytes, so as a pArray element it adds
            // 1 + 1 + 3 = 5.
            for (int i = 0; i < pArray_.size(); i++) {
                size += CodedOutputStream
                        .computeMessageSize(2, pArray_.get(i));
            }
            for (int i = 0; i < cArray_.size(); i++) {
                size += CodedOutputStream
                        .computeMessageSize(3, cArray_.get(i));
            }
            for (int i = 0; i < dArray_.size(); i++) {
                size += CodedOutputStream
                        .computeMessageSize(4, dArray_.get(i));
            }
            if (!getVersionBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(5, version_);
            }
            memoizedSize = size;
            return size;
        }

        /**
         * Absent and present result are told apart first, so a message whose result is an explicit
         * default HttpResult is not equal to one with no result at all.
         */
        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof ProvincialResult)) {
                // Other types fall back to the superclass's descriptor-based comparison.
                return super.equals(obj);
            }
            ProvincialResult other = (ProvincialResult) obj;

            boolean result = true;
            result = result && (hasResult() == other.hasResult());
            if (hasResult()) {
                result = result && getResult()
                        .equals(other.getResult());
            }
            // List equality depends on order: [A, B] and [B, A] are not equal.
            result = result && getPArrayList()
                    .equals(other.getPArrayList());
            result = result && getCArrayList()
                    .equals(other.getCArrayList());
            result = result && getDArrayList()
                    .equals(other.getDArrayList());
            result = result && getVersion()
                    .equals(other.getVersion());
            return result;
        }

        /**
         * Cached in memoizedHashCode, where 0 means not yet computed.
         */
        @Override
        public int hashCode() {
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            // result and the three lists contribute only when present or non-empty, while version
            // is always mixed in, even when it is "".
            if (hasResult()) {
                hash = (37 * hash) + RESULT_FIELD_NUMBER;
                hash = (53 * hash) + getResult().hashCode();
            }
            if (getPArrayCount() > 0) {
                hash = (37 * hash) + PARRAY_FIELD_NUMBER;
                hash = (53 * hash) + getPArrayList().hashCode();
            }
            if (getCArrayCount() > 0) {
                hash = (37 * hash) + CARRAY_FIELD_NUMBER;
                hash = (53 * hash) + getCArrayList().hashCode();
            }
            if (getDArrayCount() > 0) {
                hash = (37 * hash) + DARRAY_FIELD_NUMBER;
                hash = (53 * hash) + getDArrayList().hashCode();
            }
            hash = (37 * hash) + VERSION_FIELD_NUMBER;
            hash = (53 * hash) + getVersion().hashCode();
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        /**
         * The in-memory parseFrom overloads delegate to PARSER and throw
         * InvalidProtocolBufferException on bad input, including bad UTF-8 in any nested
         * ProvincialCity string.
         */
        public static ProvincialResult parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }
        public static ProvincialResult parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }
        public static ProvincialResult parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }
        public static ProvincialResult parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }
        public static ProvincialResult parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }
        public static ProvincialResult parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }
        /**
         * The stream overloads unwrap I/O failures back to IOException through
         * parseWithIOException.
         */
        public static ProvincialResult parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }
        public static ProvincialResult parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }
        /**
         * Reads one varint length prefix and then exactly that many bytes as one message.
         */
        public static ProvincialResult parseDelimitedFrom(InputStream input)
                throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }
        public static ProvincialResult parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }
        public static ProvincialResult parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }
        public static ProvincialResult parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        /**
         * Returns a fresh empty builder, whatever the current instance holds.
         */
        public Builder newBuilderForType() { return newBuilder(); }
        public static Builder newBuilder() {
            // The default instance's toBuilder skips the merge, so the builder starts empty.
            return DEFAULT_INSTANCE.toBuilder();
        }
        public static Builder newBuilder(ProvincialResult prototype) {
            // Starts empty, then merges in prototype: non-empty lists are shared, result is
            // copied, and version is copied when non-empty.
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }
        public Builder toBuilder() {
            // A builder made from a non-default message shares that message's immutable lists
            // until its first edit copies them.
            return this == DEFAULT_INSTANCE
                    ? new Builder() : new Builder().mergeFrom(this);
        }

        /**
         * Child builder wired to a parent, so that edits mark the parent as changed.
         */
        @Override
        protected Builder newBuilderForType(
                BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }
        /**
         * Protobuf type {@code com.lornenor.education.base.proto.ProvincialResult}
         */
        public static final class Builder extends
                GeneratedMessageV3.Builder<Builder> implements
                // @@protoc_insertion_point(builder_implements:com.lornenor.education.base.proto.ProvincialResult)
                ProvincialResultOrBuilder {
            /**
             * Same lazily bound table that the message uses for reflective access.
             */
            @Override
            protected FieldAccessorTable
            internalGetFieldAccessorTable() {
                return ProvincialCityProtos.provincialResultFieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                ProvincialResult.class, Builder.class);
            }

            // Construct using com.lornenor.education.base.proto.ProvincialCityProtos.ProvincialResult.newBuilder()
            private Builder() {
                // Builders come only from newBuilder, toBuilder and newBuilderForType.
                maybeForceBuilderInitialization();
            }

            private Builder(
                    BuilderParent parent) {
                // Registers the parent to receive change notifications.
                super(parent);
                maybeForceBuilderInitialization();
            }
            /**
             * When alwaysUseFieldBuilders is set, the three repeated field builders are created
             * right away. This moves list storage from pArray_, cArray_ and dArray_ into the
             * builders for the builder's whole life.
             */
            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3
                        .alwaysUseFieldBuilders) {
                    getPArrayFieldBuilder();
                    getCArrayFieldBuilder();
                    getDArrayFieldBuilder();
                }
            }

            /**
             * Descriptor used by the reflective builder methods.
             */
            public Descriptors.Descriptor
            getDescriptorForType() {
                return ProvincialCityProtos.provincialResultDescriptor;
            }

            /**
             * Returns the message's shared default instance.
             */
            public ProvincialResult getDefaultInstanceForType() {
                return ProvincialResult.getDefaultInstance();
            }

            /**
             * isInitialized always returns true, so this never throws and behaves like
             * buildPartial.
             */
            public ProvincialResult build() {
                ProvincialResult result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Moves each field into a new message. A plain list is frozen and shared, while a list
             * held in a field builder is built by that builder. version_ is copied by reference.
             */
            public ProvincialResult buildPartial() {
                ProvincialResult result = new ProvincialResult(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                // resultBuilder_, when present, owns the nested value, so result_ is ignored in
                // that case.
                if (resultBuilder_ == null) {
                    result.result_ = result_;
                } else {
                    result.result_ = resultBuilder_.build();
                }
                if (pArrayBuilder_ == null) {
                    // A list this builder owns and may change (bit 0x2 set) is wrapped as
                    // unmodifiable and the bit is cleared. The message then shares it, and the
                    // next edit in this builder copies it through ensurePArrayIsMutable instead of
                    // changing the message's contents.
                    if (((bitField0_ & 0x00000002) == 0x00000002)) {
                        pArray_ = Collections.unmodifiableList(pArray_);
                        bitField0_ = (bitField0_ & ~0x00000002);
                    }
                    result.pArray_ = pArray_;
                } else {
                    result.pArray_ = pArrayBuilder_.build();
                }
                if (cArrayBuilder_ == null) {
                    // Same freeze-and-share step for cArray under bit 0x4.
                    if (((bitField0_ & 0x00000004) == 0x00000004)) {
                        cArray_ = Collections.unmodifiableList(cArray_);
                        bitField0_ = (bitField0_ & ~0x00000004);
                    }
                    result.cArray_ = cArray_;
                } else {
                    result.cArray_ = cArrayBuilder_.build();
                }
                if (dArrayBuilder_ == null) {
                    // Same freeze-and-share step for dArray under bit 0x8.
                    if (((bitField0_ & 0x00000008) == 0x00000008)) {
                        dArray_ = Collections.unmodifiableList(dArray_);
                        bitField0_ = (bitField0_ & ~0x00000008);
                    }
                    result.dArray_ = dArray_;
                } else {
                    result.dArray_ = dArrayBuilder_.build();
                }
                result.version_ = version_;
                result.bitField0_ = to_bitField0_;
                // Resets change tracking so that the next edit notifies the parent again.
                onBuilt();
                return result;
            }

            /**
             * Shallow copy through the superclass, cast back to this Builder type.
             */
            public Builder clone() {
                return (Builder) super.clone();
            }
            /**
             * Reflective setter through the accessor table.
             */
            public Builder setField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return (Builder) super.setField(field, value);
            }
            /**
             * Reflective append to a list field through the accessor table.
             */
            public Builder addRepeatedField(
                    Descriptors.FieldDescriptor field,
                    Object value) {
                return (Builder) super.addRepeatedField(field, value);
            }
            /**
             * Typed merge for ProvincialResult and descriptor-driven merge for any other Message.
             */
            public Builder mergeFrom(Message other) {
                if (other instanceof ProvincialResult) {
                    return mergeFrom((ProvincialResult)other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * Merges other into this builder: result is merged field by field, list elements are
             * appended after the existing ones, and version is replaced only when other's version
             * is non-empty.
             */
            public Builder mergeFrom(ProvincialResult other) {
                // Merging the default instance cannot change anything, so it returns at once.
                if (other == ProvincialResult.getDefaultInstance()) return this;
                // Combines with any result already held instead of overwriting it.
                if (other.hasResult()) {
                    mergeResult(other.getResult());
                }
                // Plain-list path. If this list is empty, it simply points at other's immutable
                // list with the owned bit cleared, so nothing is copied until the next change.
                // Otherwise the list is made mutable and other's elements are appended. Example:
                // [A] merged with [B, C] gives [A, B, C].
                if (pArrayBuilder_ == null) {
                    if (!other.pArray_.isEmpty()) {
                        if (pArray_.isEmpty()) {
                            pArray_ = other.pArray_;
                            bitField0_ = (bitField0_ & ~0x00000002);
                        } else {
                            ensurePArrayIsMutable();
                            pArray_.addAll(other.pArray_);
                        }
                        onChanged();
                    }
                } else {
                    // Field-builder path. An empty builder is discarded so that other's list can
                    // be shared directly, and a new builder is made again only when
                    // alwaysUseFieldBuilders requires one. A non-empty builder appends other's
                    // messages.
                    if (!other.pArray_.isEmpty()) {
                        if (pArrayBuilder_.isEmpty()) {
                            pArrayBuilder_.dispose();
                            pArrayBuilder_ = null;
                            pArray_ = other.pArray_;
                            bitField0_ = (bitField0_ & ~0x00000002);
                            pArrayBuilder_ =
                                    GeneratedMessageV3.alwaysUseFieldBuilders ?
                                            getPArrayFieldBuilder() : null;
                        } else {
                            pArrayBuilder_.addAllMessages(other.pArray_);
                        }
                    }
                }
                // Same sharing or appending rules for cArray, under bit 0x4.
                if (cArrayBuilder_ == null) {
                    if (!other.cArray_.isEmpty()) {
                        if (cArray_.isEmpty()) {
                            cArray_ = other.cArray_;
                            bitField0_ = (bitField0_ & ~0x00000004);
                        } else {
                            ensureCArrayIsMutable();
                            cArray_.addAll(other.cArray_);
                        }
                        onChanged();
                    }
                } else {
                    if (!other.cArray_.isEmpty()) {
                        if (cArrayBuilder_.isEmpty()) {
                            cArrayBuilder_.dispose();
                            cArrayBuilder_ = null;
                            cArray_ = other.cArray_;
                            bitField0_ = (bitField0_ & ~0x00000004);
                            cArrayBuilder_ =
                                    GeneratedMessageV3.alwaysUseFieldBuilders ?
                                            getCArrayFieldBuilder() : null;
                        } else {
                            cArrayBuilder_.addAllMessages(other.cArray_);
                        }
                    }
                }
                // Same sharing or appending rules for dArray, under bit 0x8.
                if (dArrayBuilder_ == null) {
                    if (!other.dArray_.isEmpty()) {
                        if (dArray_.isEmpty()) {
                            dArray_ = other.dArray_;
                            bitField0_ = (bitField0_ & ~0x00000008);
                        } else {
                            ensureDArrayIsMutable();
                            dArray_.addAll(other.dArray_);
                        }
                        onChanged();
                    }
                } else {
                    if (!other.dArray_.isEmpty()) {
                        if (dArrayBuilder_.isEmpty()) {
                            dArrayBuilder_.dispose();
                            dArrayBuilder_ = null;
                            dArray_ = other.dArray_;
                            bitField0_ = (bitField0_ & ~0x00000008);
                            dArrayBuilder_ =
                                    GeneratedMessageV3.alwaysUseFieldBuilders ?
                                            getDArrayFieldBuilder() : null;
                        } else {
                            dArrayBuilder_.addAllMessages(other.dArray_);
                        }
                    }
                }
                // An empty version in other never clears the version held here.
                if (!other.getVersion().isEmpty()) {
                    version_ = other.version_;
                    onChanged();
                }
                // Notifies the parent even when no field changed.
                onChanged();
                return this;
            }

            /**
             * No required fields, so any builder state may be built.
             */
            public final boolean isInitialized() {
                return true;
            }

            /**
             * Parses one full message and merges it in. On failure, the finally block still merges
             * the fields that were read, so the builder may be left partly updated when the
             * exception propagates.
             */
            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                ProvincialResult parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    // The partial message attached by the parsing constructor.
                    parsedMessage = (ProvincialResult) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }
            /**
             * Ownership bits for the three lists: 0x2 for pArray_, 0x4 for cArray_ and 0x8 for
             * dArray_. A set bit means the list is a private ArrayList this builder may change in
             * place.
             */
            private int bitField0_;

            /**
             * Value of field 1 while no resultBuilder_ exists; null means absent.
             */
            private HttpResultProtos.HttpResult result_ = null;
            /**
             * When this is non-null it owns the nested HttpResult, and buildPartial reads from it
             * instead of from result_.
             */
            private SingleFieldBuilderV3<
                    HttpResultProtos.HttpResult, HttpResultProtos.HttpResult.Builder, HttpResultProtos.HttpResultOrBuilder> resultBuilder_;
            /**
             * <code>.com.lornenor.education.base.proto.HttpResult result = 1;</code>
             */
            public Builder mergeResult(HttpResultProtos.HttpResult value) {
                // With no current value, value is adopted as is. Otherwise the two are combined in
                // a new HttpResult, with value's set fields layered over the existing ones. The
                // combining itself follows HttpResult's own merge rules.
                if (resultBuilder_ == null) {
                    if (result_ != null) {
                        result_ =
                                HttpResultProtos.HttpResult.newBuilder(result_).mergeFrom(value).buildPartial();
                    } else {
                        result_ = value;
                    }
                    onChanged();
                } else {
                    // A field builder handles the merge itself, along with its own change
                    // notifications.
                    resultBuilder_.mergeFrom(value);
                }

                return this;
            }

            /**
             * Starts as the shared immutable empty list with bit 0x2 clear, so the first change
             * allocates a private copy.
             */
            private List<ProvincialCity> pArray_ = Collections.emptyList();
            /**
             * Copy-on-write: when the list is shared, which is every case where bit 0x2 is clear,
             * it is copied into a new ArrayList and marked owned, so later changes cannot reach a
             * built message or another builder.
             */
            private void ensurePArrayIsMutable() {
                if (!((bitField0_ & 0x00000002) == 0x00000002)) {
                    pArray_ = new ArrayList<ProvincialCity>(pArray_);
                    bitField0_ |= 0x00000002;
                }
            }

            /**
             * Null until getPArrayFieldBuilder runs; while it is non-null, pArray_ is not used.
             */
            private RepeatedFieldBuilderV3<
                    ProvincialCity, ProvincialCity.Builder, ProvincialCityOrBuilder> pArrayBuilder_;

            /**
             * Creates the field builder on first call, handing it the current list and whether
             * this builder owns that list, so the field builder knows if it must copy first.
             * pArray_ is then set to null, so from here on every access must go through
             * pArrayBuilder_.
             */
            private RepeatedFieldBuilderV3<
                    ProvincialCity, ProvincialCity.Builder, ProvincialCityOrBuilder>
            getPArrayFieldBuilder() {
                if (pArrayBuilder_ == null) {
                    pArrayBuilder_ = new RepeatedFieldBuilderV3<
                            ProvincialCity, ProvincialCity.Builder, ProvincialCityOrBuilder>(
                            pArray_,
                            ((bitField0_ & 0x00000002) == 0x00000002),
                            getParentForChildren(),
                            isClean());
                    pArray_ = null;
                }
                return pArrayBuilder_;
            }

            /**
             * Field 3 storage, starting shared and empty like pArray_.
             */
            private List<ProvincialCity> cArray_ = Collections.emptyList();
            /**
             * Copy-on-write for cArray under bit 0x4, as in ensurePArrayIsMutable.
             */
            private void ensureCArrayIsMutable() {
                if (!((bitField0_ & 0x00000004) == 0x00000004)) {
                    cArray_ = new ArrayList<ProvincialCity>(cArray_);
                    bitField0_ |= 0x00000004;
                }
            }

            /**
             * Null until getCArrayFieldBuilder runs; once set, it replaces cArray_.
             */
            private RepeatedFieldBuilderV3<
                    ProvincialCity, ProvincialCity.Builder, ProvincialCityOrBuilder> cArrayBuilder_;

            /**
             * Moves cArray_ into a new field builder on first call and nulls the plain list.
             */
            private RepeatedFieldBuilderV3<
                    ProvincialCity, ProvincialCity.Builder, ProvincialCityOrBuilder>
            getCArrayFieldBuilder() {
                if (cArrayBuilder_ == null) {
                    cArrayBuilder_ = new RepeatedFieldBuilderV3<
                            ProvincialCity, ProvincialCity.Builder, ProvincialCityOrBuilder>(
                            cArray_,
                            ((bitField0_ & 0x00000004) == 0x00000004),
                            getParentForChildren(),
                            isClean());
                    cArray_ = null;
                }
                return cArrayBuilder_;
            }

            /**
             * Field 4 storage, starting shared and empty like pArray_.
             */
            private List<ProvincialCity> dArray_ = Collections.emptyList();
            /**
             * Copy-on-write for dArray under bit 0x8.
             */
            private void ensureDArrayIsMutable() {
                if (!((bitField0_ & 0x00000008) == 0x00000008)) {
                    dArray_ = new ArrayList<ProvincialCity>(dArray_);
                    bitField0_ |= 0x00000008;
                }
            }

            /**
             * Null until getDArrayFieldBuilder runs; once set, it replaces dArray_.
             */
            private RepeatedFieldBuilderV3<
                    ProvincialCity, ProvincialCity.Builder, ProvincialCityOrBuilder> dArrayBuilder_;

            /**
             * Moves dArray_ into a new field builder on first call and nulls the plain list.
             */
            private RepeatedFieldBuilderV3<
                    ProvincialCity, ProvincialCity.Builder, ProvincialCityOrBuilder>
            getDArrayFieldBuilder() {
                if (dArrayBuilder_ == null) {
                    dArrayBuilder_ = new RepeatedFieldBuilderV3<
                            ProvincialCity, ProvincialCity.Builder, ProvincialCityOrBuilder>(
                            dArray_,
                            ((bitField0_ & 0x00000008) == 0x00000008),
                            getParentForChildren(),
                            isClean());
                    dArray_ = null;
                }
                return dArrayBuilder_;
            }

            /**
             * Builder-side version, String or ByteString, starting at "" to match the message
             * default.
             */
            private Object version_ = "";

            /**
             * Returns the builder without storing the set, so built messages carry no unknown
             * fields.
             */
            public final Builder setUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return this;
            }

            /**
             * Discards the incoming unknown fields and returns the builder unchanged.
             */
            public final Builder mergeUnknownFields(
                    final UnknownFieldSet unknownFields) {
                return this;
            }


            // @@protoc_insertion_point(builder_scope:com.lornenor.education.base.proto.ProvincialResult)
        }

        // @@protoc_insertion_point(class_scope:com.lornenor.education.base.proto.ProvincialResult)
        private static final ProvincialResult DEFAULT_INSTANCE;
        static {
            // Empty instance with null result, empty lists and "" version, shared by
            // getDefaultInstance and the reference checks in the builders.
            DEFAULT_INSTANCE = new ProvincialResult();
        }

        /**
         * Single shared empty message; callers compare against it by reference.
         */
        public static ProvincialResult getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Sole parser for this type; each call builds a new message through the parsing
         * constructor.
         */
        private static final Parser<ProvincialResult>
                PARSER = new AbstractParser<ProvincialResult>() {
            public ProvincialResult parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new ProvincialResult(input, extensionRegistry);
            }
        };

        /**
         * Shared parser for callers outside this class.
         */
        public static Parser<ProvincialResult> parser() {
            return PARSER;
        }

        /**
         * Instance-level access to the same PARSER.
         */
        @Override
        public Parser<ProvincialResult> getParserForType() {
            return PARSER;
        }

        /**
         * Same shared instance as getDefaultInstance.
         */
        public ProvincialResult getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

    }

    /**
     * Message descriptor for ProvincialCity, set once in the static block below.
     */
    private static final Descriptors.Descriptor
            provincialCityDescriptor;
    /**
     * Accessor table that maps the ProvincialCity descriptor's fields to the class's getters and
     * the builder's methods.
     */
    private static final
    GeneratedMessageV3.FieldAccessorTable provincialCityFieldAccessorTable;
    /**
     * Message descriptor for ProvincialResult, set once in the static block below.
     */
    private static final Descriptors.Descriptor
            provincialResultDescriptor;
    /**
     * Accessor table for ProvincialResult's fields.
     */
    private static final
    GeneratedMessageV3.FieldAccessorTable provincialResultFieldAccessorTable;

    /**
     * Returns the file descriptor, which the assigner callback below has set before this class
     * finishes loading.
     */
    public static Descriptors.FileDescriptor
    getDescriptor() {
        return descriptor;
    }
    /**
     * Not final because it is assigned inside the assigner callback rather than directly in the
     * static block.
     */
    private static  Descriptors.FileDescriptor
            descriptor;
    static {
        // Serialized description of the file's message types, parsed by the runtime into
        // descriptors. The accessor tables below look fields up by name in the descriptors built
        // from it, so it must stay consistent with the field numbers and names used in this file.
        String[] descriptorData = {
                "\n\020provincial.proto\022!com.lornenor.educati" +
                        "on.base.proto\032\020httpResult.proto\"[\n\016Provi" +
                        "ncialCity\022\n\n\002ID\030\001 \001(\t\022\014\n\004Name\030\002 \001(\t\022\020\n\010P" +
                        "arentID\030\003 \001(\t\022\016\n\006nOrder\030\004 \001(\t\022\r\n\005nStar\030\005" +
                        " \001(\t\"\253\002\n\020ProvincialResult\022=\n\006result\030\001 \001(" +
                        "\0132-.com.lornenor.education.base.proto.Htt" +
                        "pResult\022A\n\006pArray\030\002 \003(\01321.com.lornenor.e" +
                        "ducation.base.proto.ProvincialCity\022A\n\006cA" +
                        "rray\030\003 \003(\01321.com.lornenor.education.base." +
                        "proto.ProvincialCity\022A\n\006dArray\030\004 \003(\01321.c" +
                        "om.lornenor.education.base.proto.Provinci" +
                        "alCity\022\017\n\007version\030\005 \001(\tB\026B\024ProvincialCit" +
                        "yProtosb\006proto3"
        };
        // Callback invoked while the file descriptor is built. It stores the root descriptor, and
        // returning null tells the runtime there are no extensions to register.
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
                new Descriptors.FileDescriptor.    InternalDescriptorAssigner() {
                    public ExtensionRegistry assignDescriptors(
                            Descriptors.FileDescriptor root) {
                        descriptor = root;
                        return null;
                    }
                };
        // Builds the file descriptor with HttpResultProtos' descriptor as its only dependency, so
        // the field 1 type of ProvincialResult can be resolved. Calling
        // HttpResultProtos.getDescriptor here first forces that class to initialize.
        Descriptors.FileDescriptor
                .internalBuildGeneratedFileFrom(descriptorData,
                        new Descriptors.FileDescriptor[] {
                                HttpResultProtos.getDescriptor(),
                        }, assigner);
        // Index 0 is the first message type in the descriptor, ProvincialCity. The index must
        // follow the order in which types are declared in the serialized data.
        provincialCityDescriptor =
                getDescriptor().getMessageTypes().get(0);
        // Names are matched, one per field in field-number order, with accessor methods such as
        // getNOrder and the builder's setters when reflective access first binds them.
        provincialCityFieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                provincialCityDescriptor,
                new String[] { "ID", "Name", "ParentID", "NOrder", "NStar", });
        // Index 1 is the second declared message type, ProvincialResult.
        provincialResultDescriptor =
                getDescriptor().getMessageTypes().get(1);
        // Names for ProvincialResult's five fields in field-number order; the repeated ones bind
        // to list methods such as getPArrayList and getPArrayCount.
        provincialResultFieldAccessorTable = new
                GeneratedMessageV3.FieldAccessorTable(
                provincialResultDescriptor,
                new String[] { "Result", "PArray", "CArray", "DArray", "Version", });
        // Touches the dependency's descriptor again, which keeps HttpResultProtos initialized
        // whenever this class is.
        HttpResultProtos.getDescriptor();
    }

    // @@protoc_insertion_point(outer_class_scope)
}
