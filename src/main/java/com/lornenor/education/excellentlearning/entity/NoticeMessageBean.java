/*
 * Parcelable notice message for a class or user, with read state in mUnread. writeToParcel and
 * CREATOR move all nine fields in one shared order. copyData overwrites only some of them from
 * another instance.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;

/***
 * 通知消息的bean
 */

public class NoticeMessageBean implements Parcelable {
    public String mID;
    public String mContent;
    public String mTitle;
    public int mType;//消息类型
    public long mCreatTime;
    public String mClassId;
    /**
     * Defaults to an empty string, but a parcel that held null restores null.
     */
    public String mUserId = "";
    public int mUnread;//1:未读，0：已读
    public String mServerId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id, content, title, type, time, class, user, unread, server id. createFromParcel
        // must read in this same order.
        dest.writeString(mID);
        dest.writeString(mContent);
        dest.writeString(mTitle);
        dest.writeInt(mType);
        dest.writeLong(mCreatTime);
        dest.writeString(mClassId);
        dest.writeString(mUserId);
        dest.writeInt(mUnread);
        dest.writeString(mServerId);
    }

    /**
     * Returns false on null. Otherwise it copies every field except mClassId and mUserId, which
     * keep this object's values.
     */
    public boolean copyData(NoticeMessageBean data) {
        if (data == null) {
            return false;
        }
        mID = data.mID;
        mContent = data.mContent;
        mTitle = data.mTitle;
        mType = data.mType;
        mCreatTime = data.mCreatTime;
        mUnread = data.mUnread;
        mServerId = data.mServerId;
        return true;
    }

    public static final Creator<NoticeMessageBean> CREATOR = new Creator<NoticeMessageBean>() {
        @Override
        public NoticeMessageBean createFromParcel(Parcel source) {
            NoticeMessageBean bean = new NoticeMessageBean();
            bean.mID = source.readString();
            bean.mContent = source.readString();
            bean.mTitle = source.readString();
            bean.mType = source.readInt();
            bean.mCreatTime = source.readLong();
            bean.mClassId = source.readString();
            bean.mUserId = source.readString();
            bean.mUnread = source.readInt();
            bean.mServerId = source.readString();
            return bean;
        }

        @Override
        public NoticeMessageBean[] newArray(int size) {
            return new NoticeMessageBean[size];
        }
    };
}
