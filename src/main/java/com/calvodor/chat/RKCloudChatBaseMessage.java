package com.calvodor.chat;

import android.text.TextUtils;

import com.calvodor.chat.impl.BaseChatRecord;
import com.calvodor.chat.impl.ChatManagerImpl;
import com.calvodor.chat.storage.FileUtils;

import java.io.File;

/**
 * 聊天消息基类：文本、图片、语音、视频、文件、自定义、提示和本地消息的共同字段。
 * mMsgTime 是消息时间（秒），mCreatedTime 是本地创建时间（毫秒）。
 */
public abstract class RKCloudChatBaseMessage extends BaseChatRecord {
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

    public abstract String getType();

    public String getMsgSerialNum() {
        return mMsgSerialNum;
    }

    public String getChatId() {
        return mChatId;
    }

    public String getChatType() {
        return mChatType;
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
     * Puts the message's own copy of a media file in the chat folder ({chatDir}{dirName}/{msgId}{.ext}): a
     * file from the SDK's temp folder is moved there, any other (and a forwarded one) is copied.
     * Returns the copy's path, or the original path when it cannot be made.
     */
    protected static String copyMediaFile(File file, String msgId, boolean isForward, String dirName) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String ext = dot > 0 ? name.substring(dot) : "";
        File target = new File(String.format("%s%s/%s%s", ChatManagerImpl.getInstance().getChatDir(), dirName, msgId, ext));
        if (!target.getParentFile().exists() && !target.getParentFile().mkdirs()) {
            return file.getAbsolutePath();
        }
        boolean done;
        if (!isForward && !TextUtils.isEmpty(file.getPath()) && file.getPath().contains(ChatManagerImpl.TEMP_DIR)) {
            done = file.renameTo(target);
        } else {
            done = FileUtils.copyFile(file, target);
        }
        return done ? target.getAbsolutePath() : file.getAbsolutePath();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[id=" + mId + ", serial=" + mMsgSerialNum + ", chatId=" + mChatId
                + ", sender=" + mSender + ", direction=" + mDirection + ", status=" + mStatus + ", time=" + mMsgTime
                + ", content=" + mContent + ", fileName=" + mFileName + ", filePath=" + mFilePath + "]";
    }
}
