/*
 * Holds the fields shared by all chat message types, with accessors and a copy from another
 * instance of the same message. It also has a helper that puts media files in the chat folder, and
 * Parcel support. writeToParcel stores the type string first, and CREATOR uses it to choose the
 * subclass before reading the other fields in the order they were written. A subclass survives the
 * round trip only if its getType matches one of the TYPE constants CREATOR checks.
 */
package com.calvodor.chat;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.calvodor.chat.impl.BaseChatRecord;
import com.calvodor.chat.impl.ChatManagerImpl;
import com.calvodor.chat.storage.FileUtils;

import java.io.File;

/**
 * 聊天消息基类：文本、图片、语音、视频、文件、自定义、提示和本地消息的共同字段。
 * mMsgTime 是消息时间（秒），mCreatedTime 是本地创建时间（毫秒）。
 */
public abstract class RKCloudChatBaseMessage extends BaseChatRecord implements Parcelable {
    /** 消息方向 */
    public enum MSG_DIRECTION {
        SEND, RECEIVE
    }

    /** 消息状态 */
    public enum MSG_STATUS {
        SEND_SENDING, SEND_SENDED, SEND_FAILED,
        RECEIVE_RECEIVED, RECEIVE_DOWNING, RECEIVE_DOWNED, RECEIVE_DOWNFAILED,
        READED, MESSAGE_REVOKE
    }

    /** 数据库中的行 id；-1 表示尚未保存 */
    public long mId = -1;
    public String mChatId;
    /** 会话类型："SINGLE" 或 "GROUP" */
    public String mChatType;
    public String mMsgSerialNum;
    public String mSender;
    public MSG_DIRECTION mDirection;
    public MSG_STATUS mStatus;
    /**
     * -1 marks a time that is not set yet.
     */
    public long mMsgTime = -1;
    public long mCreatedTime = -1;
    public String mContent;
    public String mExtension;
    public String mMsgSummary;
    public String mCustomReceipt;
    /** 服务器同步序号（sl） */
    public long mSyncSl;
    /** 1 表示从历史消息接口获取的消息 */
    public int mIsHistory;
    public boolean mIsDraft;
    public String mAtUser;

    // 多媒体消息
    public long mFileId;
    public long mThumbFileId;
    public String mFileName;
    public String mFilePath;
    public String mThumbPath;
    public long mFileSize;
    public int mDuration;
    public int mImageWidth;
    public int mImageHeight;

    /**
     * Written first into a Parcel; CREATOR builds a message only for the eight TYPE values it
     * compares against.
     */
    public abstract String getType();

    public String getMsgSerialNum() {
        return mMsgSerialNum;
    }

    public String getChatId() {
        return mChatId;
    }

    /** 消息在本地存储中的顺序 id（数据库自增 id） */
    public long getMsgCreasingId() {
        return mId;
    }

    public String getSender() {
        return mSender;
    }

    public MSG_DIRECTION getDirection() {
        return mDirection;
    }

    public MSG_STATUS getStatus() {
        return mStatus;
    }

    public void setStatus(MSG_STATUS status) {
        mStatus = status;
    }

    public long getMsgTime() {
        return mMsgTime;
    }

    public long getCreatedTime() {
        return mCreatedTime;
    }

    public String getContent() {
        return mContent;
    }

    public String getExtension() {
        return mExtension;
    }

    public void setExtension(String extension) {
        mExtension = extension;
    }

    public String getmMsgSummary() {
        return mMsgSummary;
    }

    public void setmMsgSummary(String msgSummary) {
        mMsgSummary = msgSummary;
    }

    public String getCustomReceipt() {
        return mCustomReceipt;
    }

    public void setCustomReceipt(String customReceipt) {
        mCustomReceipt = customReceipt;
    }

    /**
     * Takes the other object's values when it is the same message (same serial number); returns whether it was.
     */
    public boolean copyData(RKCloudChatBaseMessage msg) {
        // The other message's serial number is the receiver of equals, so it must not be null.
        if (msg == null || !msg.mMsgSerialNum.equals(mMsgSerialNum)) {
            return false;
        }
        // mChatType, mSyncSl, mIsHistory, mIsDraft and mAtUser are not copied and keep this
        // object's values.
        mId = msg.mId;
        mChatId = msg.mChatId;
        mDirection = msg.mDirection;
        mSender = msg.mSender;
        mStatus = msg.mStatus;
        mMsgTime = msg.mMsgTime;
        mCreatedTime = msg.mCreatedTime;
        mExtension = msg.mExtension;
        mContent = msg.mContent;
        mFileId = msg.mFileId;
        mThumbFileId = msg.mThumbFileId;
        mFilePath = msg.mFilePath;
        mFileName = msg.mFileName;
        mFileSize = msg.mFileSize;
        mThumbPath = msg.mThumbPath;
        mDuration = msg.mDuration;
        mImageWidth = msg.mImageWidth;
        mImageHeight = msg.mImageHeight;
        mMsgSummary = msg.mMsgSummary;
        mCustomReceipt = msg.mCustomReceipt;
        return true;
    }

    /**
     * Puts the message's own copy of a media file in the chat folder ({chatDir}{dirName}/{msgId}{.ext}): a
     * file from the SDK's temp folder is moved there, any other (and a forwarded one) is copied.
     * Returns the copy's path, or the original path when it cannot be made.
     */
    protected static String copyMediaFile(File file, String msgId, boolean isForward, String dirName) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // The extension keeps its dot, so "photo.jpg" gives ".jpg". A name with no dot, or whose
        // only dot is its first character as in ".nomedia", gets no extension.
        String ext = dot > 0 ? name.substring(dot) : "";
        // For example, chat dir "/sd/chat/", dirName "image", msgId "m1" and "a.jpg" give
        // "/sd/chat/image/m1.jpg". No separator is inserted between the chat dir and dirName.
        File target = new File(String.format("%s%s/%s%s", ChatManagerImpl.getInstance().getChatDir(), dirName, msgId, ext));
        // If the folder is missing and cannot be created, the caller keeps the original path.
        if (!target.getParentFile().exists() && !target.getParentFile().mkdirs()) {
            return file.getAbsolutePath();
        }
        boolean done;
        // A file in the SDK temp folder is moved, so it no longer exists there afterwards. A
        // forwarded file is always copied, so the source message keeps its own file.
        if (!isForward && !TextUtils.isEmpty(file.getPath()) && file.getPath().contains(ChatManagerImpl.TEMP_DIR)) {
            done = file.renameTo(target);
        } else {
            done = FileUtils.copyFile(file, target);
        }
        return done ? target.getAbsolutePath() : file.getAbsolutePath();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents are reported.
        return 0;
    }

    /** The type first (it picks the class when read back), then the fields in CREATOR's order. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // mCustomReceipt, mSyncSl, mIsHistory and mIsDraft are not written, so a message read back
        // has their default values.
        dest.writeString(getType());
        dest.writeLong(mId);
        dest.writeString(mMsgSerialNum);
        dest.writeString(mChatId);
        dest.writeString(mChatType);
        // A null enum is written as an empty string and read back as null.
        dest.writeString(mDirection != null ? mDirection.name() : "");
        dest.writeString(mSender);
        dest.writeString(mStatus != null ? mStatus.name() : "");
        dest.writeLong(mMsgTime);
        dest.writeLong(mCreatedTime);
        dest.writeString(mExtension);
        dest.writeString(mContent);
        dest.writeLong(mFileId);
        dest.writeLong(mThumbFileId);
        dest.writeString(mFilePath);
        dest.writeString(mFileName);
        dest.writeLong(mFileSize);
        dest.writeString(mThumbPath);
        dest.writeInt(mDuration);
        dest.writeInt(mImageWidth);
        dest.writeInt(mImageHeight);
        dest.writeString(mMsgSummary);
        dest.writeString(mAtUser);
    }

    public static final Parcelable.Creator<RKCloudChatBaseMessage> CREATOR = new Parcelable.Creator<RKCloudChatBaseMessage>() {
        @Override
        public RKCloudChatBaseMessage createFromParcel(Parcel source) {
            // Fields must be read in exactly the order writeToParcel wrote them. A new field has
            // to be added at the same position in both methods.
            String type = source.readString();
            RKCloudChatBaseMessage msg;
            if (TextMessage.TYPE.equals(type)) {
                msg = new TextMessage();
            } else if (ImageMessage.TYPE.equals(type)) {
                msg = new ImageMessage();
            } else if (AudioMessage.TYPE.equals(type)) {
                msg = new AudioMessage();
            } else if (VideoMessage.TYPE.equals(type)) {
                msg = new VideoMessage();
            } else if (FileMessage.TYPE.equals(type)) {
                msg = new FileMessage();
            } else if (CustomMessage.TYPE.equals(type)) {
                msg = new CustomMessage();
            } else if (LocalMessage.TYPE.equals(type)) {
                msg = new LocalMessage();
            } else if (TipMessage.TYPE.equals(type)) {
                msg = new TipMessage();
            } else {
                // An unknown type yields null without reading the rest of this message's data, so
                // callers must handle null results.
                return null;
            }
            msg.mId = source.readLong();
            msg.mMsgSerialNum = source.readString();
            msg.mChatId = source.readString();
            msg.mChatType = source.readString();
            String direction = source.readString();
            // valueOf throws IllegalArgumentException for a name that is not a constant of the
            // enum.
            msg.mDirection = TextUtils.isEmpty(direction) ? null : MSG_DIRECTION.valueOf(direction);
            msg.mSender = source.readString();
            String status = source.readString();
            msg.mStatus = TextUtils.isEmpty(status) ? null : MSG_STATUS.valueOf(status);
            msg.mMsgTime = source.readLong();
            msg.mCreatedTime = source.readLong();
            msg.mExtension = source.readString();
            msg.mContent = source.readString();
            msg.mFileId = source.readLong();
            msg.mThumbFileId = source.readLong();
            msg.mFilePath = source.readString();
            msg.mFileName = source.readString();
            msg.mFileSize = source.readLong();
            msg.mThumbPath = source.readString();
            msg.mDuration = source.readInt();
            msg.mImageWidth = source.readInt();
            msg.mImageHeight = source.readInt();
            msg.mMsgSummary = source.readString();
            msg.mAtUser = source.readString();
            return msg;
        }

        @Override
        public RKCloudChatBaseMessage[] newArray(int size) {
            return new RKCloudChatBaseMessage[size];
        }
    };

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[id=" + mId + ", serial=" + mMsgSerialNum + ", chatId=" + mChatId
                + ", sender=" + mSender + ", direction=" + mDirection + ", status=" + mStatus + ", time=" + mMsgTime
                + ", content=" + mContent + ", fileName=" + mFileName + ", filePath=" + mFilePath + "]";
    }
}
