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

public final class SubjectBaseDataProtos {
    private static final Descriptors.Descriptor internal_static_com_lornenor_education_base_proto_Major_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_com_lornenor_education_base_proto_Major_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_com_lornenor_education_base_proto_Subject_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_com_lornenor_education_base_proto_Subject_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_com_lornenor_education_base_proto_SubjectResult_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_com_lornenor_education_base_proto_SubjectResult_fieldAccessorTable;
    private static Descriptors.FileDescriptor descriptor;

    static {
        String[] descriptorData = {
                "\n\u0011subjectBase.proto\u0012!com.hengqian.education.base.proto\u001a\u0010httpResult.proto\"w\n\u0007Subject\u0012\n\n\u0002id\u0018\u0001 \u0001(\t\u0012\u000b\n\u0003sid\u0018\u0002" +
                        " \u0001(\t\u0012\f\n\u0004name\u0018\u0003 \u0001(\t\u0012\u000b\n\u0003gid\u0018\u0004 \u0001(\t\u0012\u000f\n\u0007orderno\u0018\u0005 \u0001(\t\u0012\u000b\n\u0003pid\u0018\u0006 " +
                        "\u0001(\t\u0012\r\n\u0005nstar\u0018\u0007 \u0001(\t\u0012\u000b\n\u0003vid\u0018\b \u0001(\t\">\n\u0005Major\u0012\n\n\u0002id\u0018\u0001 \u0001(\t\u0012\f\n\u0004cod" +
                        "e\u0018\u0002 \u0001(\t\u0012\f\n\u0004name\u0018\u0003 \u0001(\t\u0012\r\n\u0005level\u0018\u0004 \u0001(\t\"\u00c3\u0001\n\rSubjectResult\u0012=\n\u0006result\u0018\u0001" +
                        " \u0001(\u000b2-.com.hengqian.education.base.proto.HttpResult\u00129\n\u0005array\u0018\u0002 \u0003(\u000b2*.com.he" +
                        "ngqian.education.base.proto.Subject\u00128\n" +
                        "\u0006marray\u0018\u0003 \u0003(\u000b2(.com.hengqian.education.base.proto.MajorB\u0017B\u0015SubjectBaseDataProtosb\u0006proto3"};
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            @Override
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                SubjectBaseDataProtos.descriptor = root;
                return null;
            }
        };
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[]{HttpResultProtos.getDescriptor()}, assigner);
        internal_static_com_lornenor_education_base_proto_Subject_descriptor = getDescriptor().getMessageTypes().get(0);
        internal_static_com_lornenor_education_base_proto_Subject_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_lornenor_education_base_proto_Subject_descriptor, new String[]{"Id", "Sid", "Name", "Gid", "Orderno", "Pid", "Nstar", "Vid"});
        internal_static_com_lornenor_education_base_proto_Major_descriptor = getDescriptor().getMessageTypes().get(1);
        internal_static_com_lornenor_education_base_proto_Major_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_lornenor_education_base_proto_Major_descriptor, new String[]{"Id", "Code", "Name", "Level"});
        internal_static_com_lornenor_education_base_proto_SubjectResult_descriptor = getDescriptor().getMessageTypes().get(2);
        internal_static_com_lornenor_education_base_proto_SubjectResult_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_lornenor_education_base_proto_SubjectResult_descriptor, new String[]{"Result", "Array", "Marray"});
        HttpResultProtos.getDescriptor();
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    public interface SubjectOrBuilder extends MessageOrBuilder {
    }

    public interface MajorOrBuilder extends MessageOrBuilder {
    }

    public interface SubjectResultOrBuilder extends MessageOrBuilder {
    }

    public static final class Subject extends GeneratedMessageV3 implements SubjectOrBuilder {
        public static final int ID_FIELD_NUMBER = 1;
        public static final int SID_FIELD_NUMBER = 2;
        public static final int NAME_FIELD_NUMBER = 3;
        public static final int GID_FIELD_NUMBER = 4;
        public static final int ORDERNO_FIELD_NUMBER = 5;
        public static final int PID_FIELD_NUMBER = 6;
        public static final int NSTAR_FIELD_NUMBER = 7;
        public static final int VID_FIELD_NUMBER = 8;
        private static final long serialVersionUID = 0;
        private static final Subject DEFAULT_INSTANCE = new Subject();
        private static final Parser<Subject> PARSER = new AbstractParser<Subject>() {
            public Subject parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new Subject(input, extensionRegistry);
            }
        };
        private volatile Object id_;
        private volatile Object sid_;
        private volatile Object name_;
        private volatile Object gid_;
        private volatile Object orderno_;
        private volatile Object pid_;
        private volatile Object nstar_;
        private volatile Object vid_;
        private byte memoizedIsInitialized = -1;

        private Subject(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private Subject() {
            this.id_ = "";
            this.sid_ = "";
            this.name_ = "";
            this.gid_ = "";
            this.orderno_ = "";
            this.pid_ = "";
            this.nstar_ = "";
            this.vid_ = "";
        }

        private Subject(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            boolean done = false;
            try {
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            continue;
                        case 10:
                            String s = input.readStringRequireUtf8();
                            this.id_ = s;
                            continue;
                        case 18:
                            String s2 = input.readStringRequireUtf8();
                            this.sid_ = s2;
                            continue;
                        case 26:
                            String s3 = input.readStringRequireUtf8();
                            this.name_ = s3;
                            continue;
                        case 34:
                            String s4 = input.readStringRequireUtf8();
                            this.gid_ = s4;
                            continue;
                        case 42:
                            String s5 = input.readStringRequireUtf8();
                            this.orderno_ = s5;
                            continue;
                        case 50:
                            String s6 = input.readStringRequireUtf8();
                            this.pid_ = s6;
                            continue;
                        case 58:
                            String s7 = input.readStringRequireUtf8();
                            this.nstar_ = s7;
                            continue;
                        case 66:
                            String s8 = input.readStringRequireUtf8();
                            this.vid_ = s8;
                            continue;
                        default:
                            if (!input.skipField(tag)) {
                                done = true;
                                break;
                            } else {
                                continue;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            } finally {
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return SubjectBaseDataProtos.internal_static_com_lornenor_education_base_proto_Subject_descriptor;
        }

        public static Subject parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Subject parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Subject parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Subject parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Subject parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Subject parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Subject parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static Subject parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static Subject parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static Subject parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static Subject parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static Subject parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(Subject prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static Subject getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<Subject> parser() {
            return PARSER;
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return SubjectBaseDataProtos.internal_static_com_lornenor_education_base_proto_Subject_fieldAccessorTable.ensureFieldAccessorsInitialized(Subject.class, Builder.class);
        }

        public String getId() {
            Object ref = this.id_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.id_ = s;
            return s;
        }

        public ByteString getIdBytes() {
            Object ref = this.id_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.id_ = b;
            return b;
        }

        public String getSid() {
            Object ref = this.sid_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.sid_ = s;
            return s;
        }

        public ByteString getSidBytes() {
            Object ref = this.sid_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.sid_ = b;
            return b;
        }

        public String getName() {
            Object ref = this.name_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.name_ = s;
            return s;
        }

        public ByteString getNameBytes() {
            Object ref = this.name_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.name_ = b;
            return b;
        }

        public String getGid() {
            Object ref = this.gid_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.gid_ = s;
            return s;
        }

        public ByteString getGidBytes() {
            Object ref = this.gid_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.gid_ = b;
            return b;
        }

        public String getOrderno() {
            Object ref = this.orderno_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.orderno_ = s;
            return s;
        }

        public ByteString getOrdernoBytes() {
            Object ref = this.orderno_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.orderno_ = b;
            return b;
        }

        public String getPid() {
            Object ref = this.pid_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.pid_ = s;
            return s;
        }

        public ByteString getPidBytes() {
            Object ref = this.pid_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.pid_ = b;
            return b;
        }

        public String getNstar() {
            Object ref = this.nstar_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.nstar_ = s;
            return s;
        }

        public ByteString getNstarBytes() {
            Object ref = this.nstar_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.nstar_ = b;
            return b;
        }

        public String getVid() {
            Object ref = this.vid_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.vid_ = s;
            return s;
        }

        public ByteString getVidBytes() {
            Object ref = this.vid_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.vid_ = b;
            return b;
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (!getIdBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 1, this.id_);
            }
            if (!getSidBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 2, this.sid_);
            }
            if (!getNameBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 3, this.name_);
            }
            if (!getGidBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 4, this.gid_);
            }
            if (!getOrdernoBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 5, this.orderno_);
            }
            if (!getPidBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 6, this.pid_);
            }
            if (!getNstarBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 7, this.nstar_);
            }
            if (!getVidBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 8, this.vid_);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            if (!getIdBytes().isEmpty()) {
                size2 = 0 + GeneratedMessageV3.computeStringSize(1, this.id_);
            }
            if (!getSidBytes().isEmpty()) {
                size2 += GeneratedMessageV3.computeStringSize(2, this.sid_);
            }
            if (!getNameBytes().isEmpty()) {
                size2 += GeneratedMessageV3.computeStringSize(3, this.name_);
            }
            if (!getGidBytes().isEmpty()) {
                size2 += GeneratedMessageV3.computeStringSize(4, this.gid_);
            }
            if (!getOrdernoBytes().isEmpty()) {
                size2 += GeneratedMessageV3.computeStringSize(5, this.orderno_);
            }
            if (!getPidBytes().isEmpty()) {
                size2 += GeneratedMessageV3.computeStringSize(6, this.pid_);
            }
            if (!getNstarBytes().isEmpty()) {
                size2 += GeneratedMessageV3.computeStringSize(7, this.nstar_);
            }
            if (!getVidBytes().isEmpty()) {
                size2 += GeneratedMessageV3.computeStringSize(8, this.vid_);
            }
            this.memoizedSize = size2;
            return size2;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Subject)) {
                return super.equals(obj);
            }
            Subject other = (Subject) obj;
            if (!getId().equals(other.getId()) || !getSid().equals(other.getSid()) || !getName().equals(other.getName()) || !getGid().equals(other.getGid()) || !getOrderno().equals(other.getOrderno()) || !getPid().equals(other.getPid()) || !getNstar().equals(other.getNstar()) || !getVid().equals(other.getVid())) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int i = this.memoizedHashCode;
            if (i != 0) {
                return i;
            }
            int hash = 779 + getDescriptor().hashCode();
            hash = (((hash * 37) + 1) * 53) + getId().hashCode();
            hash = (((hash * 37) + 2) * 53) + getSid().hashCode();
            hash = (((hash * 37) + 3) * 53) + getName().hashCode();
            hash = (((hash * 37) + 4) * 53) + getGid().hashCode();
            hash = (((hash * 37) + 5) * 53) + getOrderno().hashCode();
            hash = (((hash * 37) + 6) * 53) + getPid().hashCode();
            hash = (((hash * 37) + 7) * 53) + getNstar().hashCode();
            hash = (((hash * 37) + 8) * 53) + getVid().hashCode();
            hash = (hash * 29) + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        public Builder toBuilder() {
            if (this == DEFAULT_INSTANCE) {
                return new Builder();
            }
            return new Builder().mergeFrom(this);
        }

        @Override
        protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new Builder(parent);
        }

        @Override
        public Parser<Subject> getParserForType() {
            return PARSER;
        }

        @Override
        public Subject getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return UnknownFieldSet.getDefaultInstance();
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements SubjectOrBuilder {
            private Object id_;
            private Object sid_;
            private Object name_;
            private Object gid_;
            private Object orderno_;
            private Object pid_;
            private Object nstar_;
            private Object vid_;

            @Override
            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return SubjectBaseDataProtos.internal_static_com_lornenor_education_base_proto_Subject_fieldAccessorTable.ensureFieldAccessorsInitialized(Subject.class, Builder.class);
            }

            private Builder() {
                this.id_ = "";
                this.sid_ = "";
                this.name_ = "";
                this.gid_ = "";
                this.orderno_ = "";
                this.pid_ = "";
                this.nstar_ = "";
                this.vid_ = "";
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                this.id_ = "";
                this.sid_ = "";
                this.name_ = "";
                this.gid_ = "";
                this.orderno_ = "";
                this.pid_ = "";
                this.nstar_ = "";
                this.vid_ = "";
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                boolean unused = Subject.alwaysUseFieldBuilders;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return SubjectBaseDataProtos.internal_static_com_lornenor_education_base_proto_Subject_descriptor;
            }

            public Subject getDefaultInstanceForType() {
                return Subject.getDefaultInstance();
            }

            public Subject build() {
                Subject result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw newUninitializedMessageException(result);
            }

            public Subject buildPartial() {
                Subject result = new Subject(this);
                result.id_ = this.id_;
                result.sid_ = this.sid_;
                result.name_ = this.name_;
                result.gid_ = this.gid_;
                result.orderno_ = this.orderno_;
                result.pid_ = this.pid_;
                result.nstar_ = this.nstar_;
                result.vid_ = this.vid_;
                onBuilt();
                return result;
            }

            public Builder clone() {
                return super.clone();
            }

            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof Subject) {
                    return mergeFrom((Subject) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(Subject other) {
                if (other == Subject.getDefaultInstance()) {
                    return this;
                }
                if (!other.getId().isEmpty()) {
                    this.id_ = other.id_;
                    onChanged();
                }
                if (!other.getSid().isEmpty()) {
                    this.sid_ = other.sid_;
                    onChanged();
                }
                if (!other.getName().isEmpty()) {
                    this.name_ = other.name_;
                    onChanged();
                }
                if (!other.getGid().isEmpty()) {
                    this.gid_ = other.gid_;
                    onChanged();
                }
                if (!other.getOrderno().isEmpty()) {
                    this.orderno_ = other.orderno_;
                    onChanged();
                }
                if (!other.getPid().isEmpty()) {
                    this.pid_ = other.pid_;
                    onChanged();
                }
                if (!other.getNstar().isEmpty()) {
                    this.nstar_ = other.nstar_;
                    onChanged();
                }
                if (!other.getVid().isEmpty()) {
                    this.vid_ = other.vid_;
                    onChanged();
                }
                onChanged();
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                Subject parsedMessage = null;
                try {
                    parsedMessage = (Subject) Subject.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (Subject) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return this;
            }

            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return this;
            }
        }
    }

    public static final class Major extends GeneratedMessageV3 implements MajorOrBuilder {
        public static final int ID_FIELD_NUMBER = 1;
        public static final int CODE_FIELD_NUMBER = 2;
        public static final int NAME_FIELD_NUMBER = 3;
        public static final int LEVEL_FIELD_NUMBER = 4;
        private static final long serialVersionUID = 0;
        private static final Major DEFAULT_INSTANCE = new Major();
        private static final Parser<Major> PARSER = new AbstractParser<Major>() {
            public Major parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new Major(input, extensionRegistry);
            }
        };
        private volatile Object id_;
        private volatile Object code_;
        private volatile Object name_;
        private volatile Object level_;
        private byte memoizedIsInitialized = -1;

        private Major(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private Major() {
            this.id_ = "";
            this.code_ = "";
            this.name_ = "";
            this.level_ = "";
        }

        private Major(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            boolean done = false;
            try {
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            continue;
                        case 10:
                            String s = input.readStringRequireUtf8();
                            this.id_ = s;
                            continue;
                        case 18:
                            String s2 = input.readStringRequireUtf8();
                            this.code_ = s2;
                            continue;
                        case 26:
                            String s3 = input.readStringRequireUtf8();
                            this.name_ = s3;
                            continue;
                        case 34:
                            String s4 = input.readStringRequireUtf8();
                            this.level_ = s4;
                            continue;
                        default:
                            if (!input.skipField(tag)) {
                                done = true;
                                break;
                            } else {
                                continue;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            } finally {
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return SubjectBaseDataProtos.internal_static_com_lornenor_education_base_proto_Major_descriptor;
        }

        public static Major parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Major parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Major parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Major parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Major parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Major parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Major parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static Major parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static Major parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static Major parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static Major parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static Major parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(Major prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static Major getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<Major> parser() {
            return PARSER;
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return SubjectBaseDataProtos.internal_static_com_lornenor_education_base_proto_Major_fieldAccessorTable.ensureFieldAccessorsInitialized(Major.class, Builder.class);
        }

        public String getId() {
            Object ref = this.id_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.id_ = s;
            return s;
        }

        public ByteString getIdBytes() {
            Object ref = this.id_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.id_ = b;
            return b;
        }

        public String getCode() {
            Object ref = this.code_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.code_ = s;
            return s;
        }

        public ByteString getCodeBytes() {
            Object ref = this.code_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.code_ = b;
            return b;
        }

        public String getName() {
            Object ref = this.name_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.name_ = s;
            return s;
        }

        public ByteString getNameBytes() {
            Object ref = this.name_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.name_ = b;
            return b;
        }

        public String getLevel() {
            Object ref = this.level_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.level_ = s;
            return s;
        }

        public ByteString getLevelBytes() {
            Object ref = this.level_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.level_ = b;
            return b;
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (!getIdBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 1, this.id_);
            }
            if (!getCodeBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 2, this.code_);
            }
            if (!getNameBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 3, this.name_);
            }
            if (!getLevelBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 4, this.level_);
            }
        }

        @Override
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            if (!getIdBytes().isEmpty()) {
                size2 = 0 + GeneratedMessageV3.computeStringSize(1, this.id_);
            }
            if (!getCodeBytes().isEmpty()) {
                size2 += GeneratedMessageV3.computeStringSize(2, this.code_);
            }
            if (!getNameBytes().isEmpty()) {
                size2 += GeneratedMessageV3.computeStringSize(3, this.name_);
            }
            if (!getLevelBytes().isEmpty()) {
                size2 += GeneratedMessageV3.computeStringSize(4, this.level_);
            }
            this.memoizedSize = size2;
            return size2;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Major)) {
                return super.equals(obj);
            }
            Major other = (Major) obj;
            if (!getId().equals(other.getId()) || !getCode().equals(other.getCode()) || !getName().equals(other.getName()) || !getLevel().equals(other.getLevel())) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int i = this.memoizedHashCode;
            if (i != 0) {
                return i;
            }
            int hash = 779 + getDescriptor().hashCode();
            hash = (((hash * 37) + 1) * 53) + getId().hashCode();
            hash = (((hash * 37) + 2) * 53) + getCode().hashCode();
            hash = (((hash * 37) + 3) * 53) + getName().hashCode();
            hash = (((hash * 37) + 4) * 53) + getLevel().hashCode();
            hash = (hash * 29) + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        public Builder toBuilder() {
            if (this == DEFAULT_INSTANCE) {
                return new Builder();
            }
            return new Builder().mergeFrom(this);
        }

        @Override
        protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new Builder(parent);
        }

        @Override
        public Parser<Major> getParserForType() {
            return PARSER;
        }

        @Override
        public Major getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return UnknownFieldSet.getDefaultInstance();
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements MajorOrBuilder {
            private Object id_;
            private Object code_;
            private Object name_;
            private Object level_;

            @Override
            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return SubjectBaseDataProtos.internal_static_com_lornenor_education_base_proto_Major_fieldAccessorTable.ensureFieldAccessorsInitialized(Major.class, Builder.class);
            }

            private Builder() {
                this.id_ = "";
                this.code_ = "";
                this.name_ = "";
                this.level_ = "";
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                this.id_ = "";
                this.code_ = "";
                this.name_ = "";
                this.level_ = "";
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                boolean unused = Major.alwaysUseFieldBuilders;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return SubjectBaseDataProtos.internal_static_com_lornenor_education_base_proto_Major_descriptor;
            }

            public Major getDefaultInstanceForType() {
                return Major.getDefaultInstance();
            }

            public Major build() {
                Major result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw newUninitializedMessageException(result);
            }

            public Major buildPartial() {
                Major result = new Major(this);
                result.id_ = this.id_;
                result.code_ = this.code_;
                result.name_ = this.name_;
                result.level_ = this.level_;
                onBuilt();
                return result;
            }

            public Builder clone() {
                return super.clone();
            }

            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof Major) {
                    return mergeFrom((Major) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(Major other) {
                if (other == Major.getDefaultInstance()) {
                    return this;
                }
                if (!other.getId().isEmpty()) {
                    this.id_ = other.id_;
                    onChanged();
                }
                if (!other.getCode().isEmpty()) {
                    this.code_ = other.code_;
                    onChanged();
                }
                if (!other.getName().isEmpty()) {
                    this.name_ = other.name_;
                    onChanged();
                }
                if (!other.getLevel().isEmpty()) {
                    this.level_ = other.level_;
                    onChanged();
                }
                onChanged();
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                Major parsedMessage = null;
                try {
                    parsedMessage = (Major) Major.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (Major) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return this;
            }

            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return this;
            }
        }
    }

    public static final class SubjectResult extends GeneratedMessageV3 implements SubjectResultOrBuilder {
        public static final int RESULT_FIELD_NUMBER = 1;
        public static final int ARRAY_FIELD_NUMBER = 2;
        public static final int MARRAY_FIELD_NUMBER = 3;
        private static final long serialVersionUID = 0;
        private static final SubjectResult DEFAULT_INSTANCE = new SubjectResult();
        private static final Parser<SubjectResult> PARSER = new AbstractParser<SubjectResult>() {
            public SubjectResult parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new SubjectResult(input, extensionRegistry);
            }
        };
        private int bitField0_;
        private HttpResultProtos.HttpResult result_;
        private List<Subject> array_;
        private List<Major> marray_;
        private byte memoizedIsInitialized = -1;

        private SubjectResult(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private SubjectResult() {
            this.array_ = Collections.emptyList();
            this.marray_ = Collections.emptyList();
        }

        private SubjectResult(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            int mutable_bitField0_ = 0;
            boolean done = false;
            try {
                while (!done) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        done = true;
                    } else if (tag == 10) {
                        HttpResultProtos.HttpResult.Builder subBuilder = this.result_ != null ? this.result_.toBuilder() : null;
                        HttpResultProtos.HttpResult httpResult = input.readMessage(HttpResultProtos.HttpResult.parser(), extensionRegistry);
                        this.result_ = httpResult;
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(httpResult);
                            this.result_ = subBuilder.buildPartial();
                        }
                    } else if (tag == 18) {
                        if ((mutable_bitField0_ & 2) != 2) {
                            this.array_ = new ArrayList<>();
                            mutable_bitField0_ |= 2;
                        }
                        this.array_.add(input.readMessage(Subject.parser(), extensionRegistry));
                    } else if (tag == 26) {
                        if ((mutable_bitField0_ & 4) != 4) {
                            this.marray_ = new ArrayList<>();
                            mutable_bitField0_ |= 4;
                        }
                        this.marray_.add(input.readMessage(Major.parser(), extensionRegistry));
                    } else if (!input.skipField(tag)) {
                        done = true;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            } finally {
                int i = mutable_bitField0_;
                if ((i & 2) == 2) {
                    this.array_ = Collections.unmodifiableList(this.array_);
                }
                if ((i & 4) == 4) {
                    this.marray_ = Collections.unmodifiableList(this.marray_);
                }
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return SubjectBaseDataProtos.internal_static_com_lornenor_education_base_proto_SubjectResult_descriptor;
        }

        public static SubjectResult parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static SubjectResult parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static SubjectResult parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static SubjectResult parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static SubjectResult parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static SubjectResult parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static SubjectResult parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static SubjectResult parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static SubjectResult parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static SubjectResult parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static SubjectResult parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static SubjectResult parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(SubjectResult prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static SubjectResult getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<SubjectResult> parser() {
            return PARSER;
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return SubjectBaseDataProtos.internal_static_com_lornenor_education_base_proto_SubjectResult_fieldAccessorTable.ensureFieldAccessorsInitialized(SubjectResult.class, Builder.class);
        }

        public boolean hasResult() {
            return this.result_ != null;
        }

        public HttpResultProtos.HttpResult getResult() {
            HttpResultProtos.HttpResult httpResult = this.result_;
            return httpResult == null ? HttpResultProtos.HttpResult.getDefaultInstance() : httpResult;
        }

        public HttpResultProtos.HttpResultOrBuilder getResultOrBuilder() {
            return getResult();
        }

        public List<Subject> getArrayList() {
            return this.array_;
        }

        public List<? extends SubjectOrBuilder> getArrayOrBuilderList() {
            return this.array_;
        }

        public int getArrayCount() {
            return this.array_.size();
        }

        public Subject getArray(int index) {
            return this.array_.get(index);
        }

        public SubjectOrBuilder getArrayOrBuilder(int index) {
            return this.array_.get(index);
        }

        public List<Major> getMarrayList() {
            return this.marray_;
        }

        public List<? extends MajorOrBuilder> getMarrayOrBuilderList() {
            return this.marray_;
        }

        public int getMarrayCount() {
            return this.marray_.size();
        }

        public Major getMarray(int index) {
            return this.marray_.get(index);
        }

        public MajorOrBuilder getMarrayOrBuilder(int index) {
            return this.marray_.get(index);
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (this.result_ != null) {
                output.writeMessage(1, getResult());
            }
            for (int i = 0; i < this.array_.size(); i++) {
                output.writeMessage(2, this.array_.get(i));
            }
            for (int i = 0; i < this.marray_.size(); i++) {
                output.writeMessage(3, this.marray_.get(i));
            }
        }

        @Override
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            if (this.result_ != null) {
                size2 = 0 + CodedOutputStream.computeMessageSize(1, getResult());
            }
            for (int i = 0; i < this.array_.size(); i++) {
                size2 += CodedOutputStream.computeMessageSize(2, this.array_.get(i));
            }
            for (int i = 0; i < this.marray_.size(); i++) {
                size2 += CodedOutputStream.computeMessageSize(3, this.marray_.get(i));
            }
            this.memoizedSize = size2;
            return size2;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof SubjectResult)) {
                return super.equals(obj);
            }
            SubjectResult other = (SubjectResult) obj;
            if (hasResult() != other.hasResult()) {
                return false;
            }
            if ((!hasResult() || getResult().equals(other.getResult())) && getArrayList().equals(other.getArrayList()) && getMarrayList().equals(other.getMarrayList())) {
                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            int i = this.memoizedHashCode;
            if (i != 0) {
                return i;
            }
            int hash = 779 + getDescriptor().hashCode();
            if (hasResult()) {
                hash = (((hash * 37) + 1) * 53) + getResult().hashCode();
            }
            if (getArrayCount() > 0) {
                hash = (((hash * 37) + 2) * 53) + getArrayList().hashCode();
            }
            if (getMarrayCount() > 0) {
                hash = (((hash * 37) + 3) * 53) + getMarrayList().hashCode();
            }
            hash = (hash * 29) + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        public Builder toBuilder() {
            if (this == DEFAULT_INSTANCE) {
                return new Builder();
            }
            return new Builder().mergeFrom(this);
        }

        @Override
        protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new Builder(parent);
        }

        @Override
        public Parser<SubjectResult> getParserForType() {
            return PARSER;
        }

        @Override
        public SubjectResult getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return UnknownFieldSet.getDefaultInstance();
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements SubjectResultOrBuilder {
            private int bitField0_;
            private HttpResultProtos.HttpResult result_;
            private SingleFieldBuilderV3<HttpResultProtos.HttpResult, HttpResultProtos.HttpResult.Builder, HttpResultProtos.HttpResultOrBuilder> resultBuilder_;
            private List<Subject> array_;
            private RepeatedFieldBuilderV3<Subject, Subject.Builder, SubjectOrBuilder> arrayBuilder_;
            private List<Major> marray_;
            private RepeatedFieldBuilderV3<Major, Major.Builder, MajorOrBuilder> marrayBuilder_;

            @Override
            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return SubjectBaseDataProtos.internal_static_com_lornenor_education_base_proto_SubjectResult_fieldAccessorTable.ensureFieldAccessorsInitialized(SubjectResult.class, Builder.class);
            }

            private Builder() {
                this.result_ = null;
                this.array_ = Collections.emptyList();
                this.marray_ = Collections.emptyList();
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                this.result_ = null;
                this.array_ = Collections.emptyList();
                this.marray_ = Collections.emptyList();
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (SubjectResult.alwaysUseFieldBuilders) {
                    getArrayFieldBuilder();
                    getMarrayFieldBuilder();
                }
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return SubjectBaseDataProtos.internal_static_com_lornenor_education_base_proto_SubjectResult_descriptor;
            }

            public SubjectResult getDefaultInstanceForType() {
                return SubjectResult.getDefaultInstance();
            }

            public SubjectResult build() {
                SubjectResult result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw newUninitializedMessageException(result);
            }

            public SubjectResult buildPartial() {
                SubjectResult result = new SubjectResult(this);
                int from_bitField0_ = this.bitField0_;
                SingleFieldBuilderV3<HttpResultProtos.HttpResult, HttpResultProtos.HttpResult.Builder, HttpResultProtos.HttpResultOrBuilder> singleFieldBuilderV3 = this.resultBuilder_;
                if (singleFieldBuilderV3 == null) {
                    result.result_ = this.result_;
                } else {
                    result.result_ = singleFieldBuilderV3.build();
                }
                RepeatedFieldBuilderV3<Subject, Subject.Builder, SubjectOrBuilder> repeatedFieldBuilderV3 = this.arrayBuilder_;
                if (repeatedFieldBuilderV3 == null) {
                    if ((this.bitField0_ & 2) == 2) {
                        this.array_ = Collections.unmodifiableList(this.array_);
                        this.bitField0_ &= -3;
                    }
                    result.array_ = this.array_;
                } else {
                    result.array_ = repeatedFieldBuilderV3.build();
                }
                RepeatedFieldBuilderV3<Major, Major.Builder, MajorOrBuilder> repeatedFieldBuilderV32 = this.marrayBuilder_;
                if (repeatedFieldBuilderV32 == null) {
                    if ((this.bitField0_ & 4) == 4) {
                        this.marray_ = Collections.unmodifiableList(this.marray_);
                        this.bitField0_ &= -5;
                    }
                    result.marray_ = this.marray_;
                } else {
                    result.marray_ = repeatedFieldBuilderV32.build();
                }
                result.bitField0_ = 0;
                onBuilt();
                return result;
            }

            public Builder clone() {
                return super.clone();
            }

            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof SubjectResult) {
                    return mergeFrom((SubjectResult) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(SubjectResult other) {
                if (other == SubjectResult.getDefaultInstance()) {
                    return this;
                }
                if (other.hasResult()) {
                    mergeResult(other.getResult());
                }
                if (this.arrayBuilder_ == null) {
                    if (!other.array_.isEmpty()) {
                        if (this.array_.isEmpty()) {
                            this.array_ = other.array_;
                            this.bitField0_ &= -3;
                        } else {
                            ensureArrayIsMutable();
                            this.array_.addAll(other.array_);
                        }
                        onChanged();
                    }
                } else if (!other.array_.isEmpty()) {
                    if (this.arrayBuilder_.isEmpty()) {
                        this.arrayBuilder_.dispose();
                        this.arrayBuilder_ = null;
                        this.array_ = other.array_;
                        this.bitField0_ &= -3;
                        this.arrayBuilder_ = SubjectResult.alwaysUseFieldBuilders ? getArrayFieldBuilder() : null;
                    } else {
                        this.arrayBuilder_.addAllMessages(other.array_);
                    }
                }
                if (this.marrayBuilder_ == null) {
                    if (!other.marray_.isEmpty()) {
                        if (this.marray_.isEmpty()) {
                            this.marray_ = other.marray_;
                            this.bitField0_ &= -5;
                        } else {
                            ensureMarrayIsMutable();
                            this.marray_.addAll(other.marray_);
                        }
                        onChanged();
                    }
                } else if (!other.marray_.isEmpty()) {
                    if (this.marrayBuilder_.isEmpty()) {
                        this.marrayBuilder_.dispose();
                        this.marrayBuilder_ = null;
                        this.marray_ = other.marray_;
                        this.bitField0_ &= -5;
                        this.marrayBuilder_ = SubjectResult.alwaysUseFieldBuilders ? getMarrayFieldBuilder() : null;
                    } else {
                        this.marrayBuilder_.addAllMessages(other.marray_);
                    }
                }
                onChanged();
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                SubjectResult parsedMessage = null;
                try {
                    parsedMessage = (SubjectResult) SubjectResult.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (SubjectResult) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            public Builder mergeResult(HttpResultProtos.HttpResult value) {
                if (this.resultBuilder_ == null) {
                    HttpResultProtos.HttpResult httpResult = this.result_;
                    if (httpResult != null) {
                        this.result_ = HttpResultProtos.HttpResult.newBuilder(httpResult).mergeFrom(value).buildPartial();
                    } else {
                        this.result_ = value;
                    }
                    onChanged();
                } else {
                    this.resultBuilder_.mergeFrom(value);
                }
                return this;
            }

            private void ensureArrayIsMutable() {
                if ((this.bitField0_ & 2) != 2) {
                    this.array_ = new ArrayList<>(this.array_);
                    this.bitField0_ |= 2;
                }
            }

            private RepeatedFieldBuilderV3<Subject, Subject.Builder, SubjectOrBuilder> getArrayFieldBuilder() {
                if (this.arrayBuilder_ == null) {
                    this.arrayBuilder_ = new RepeatedFieldBuilderV3<>(this.array_, (this.bitField0_ & 2) == 2, getParentForChildren(), isClean());
                    this.array_ = null;
                }
                return this.arrayBuilder_;
            }

            private void ensureMarrayIsMutable() {
                if ((this.bitField0_ & 4) != 4) {
                    this.marray_ = new ArrayList<>(this.marray_);
                    this.bitField0_ |= 4;
                }
            }

            private RepeatedFieldBuilderV3<Major, Major.Builder, MajorOrBuilder> getMarrayFieldBuilder() {
                if (this.marrayBuilder_ == null) {
                    this.marrayBuilder_ = new RepeatedFieldBuilderV3<>(this.marray_, (this.bitField0_ & 4) == 4, getParentForChildren(), isClean());
                    this.marray_ = null;
                }
                return this.marrayBuilder_;
            }

            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return this;
            }

            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return this;
            }
        }
    }
}
