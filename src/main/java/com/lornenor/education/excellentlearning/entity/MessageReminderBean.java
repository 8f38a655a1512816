/*
 * Unread counters for one class, split by message category, with a total in mCount; every counter
 * starts at 0. copyData and the Parcel pair both move the class id and all six counters, in the
 * same order.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageReminderBean implements Parcelable {
    public String mClassId;
    public int mHomework = 0;//作业
    public int mNotice = 0;//通知
    public int mAnnouncement = 0;//公告
    public int mClassEssay = 0;//班级文章
    public int mClassChat = 0;//班级聊天
    /**
     * Stored as given rather than summed from the other counters, so whatever fills the bean must
     * keep it consistent.
     */
    public int mCount = 0;//未读消息总数

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mClassId);
        dest.writeInt(mHomework);
        dest.writeInt(mNotice);
        dest.writeInt(mAnnouncement);
        dest.writeInt(mClassEssay);
        dest.writeInt(mClassChat);
        dest.writeInt(mCount);
    }

    /**
     * Null input returns false and changes nothing, so the result tells the caller whether the
     * copy happened.
     */
    public boolean copyData(MessageReminderBean data) {
        if (null == data) {
            return false;
        }
        mClassId = data.mClassId;
        mHomework = data.mHomework;
        mNotice = data.mNotice;
        mAnnouncement = data.mAnnouncement;
        mClassEssay = data.mClassEssay;
        mClassChat = data.mClassChat;
        mCount = data.mCount;
        return true;
    }

    public static final Creator<MessageReminderBean> CREATOR = new Creator<MessageReminderBean>() {

        @Override
        public MessageReminderBean createFromParcel(Parcel source) {
            // Reads the class id, then the five category counts, then the total, matching
            // writeToParcel.
            MessageReminderBean bean = new MessageReminderBean();
            bean.mClassId = source.readString();
            bean.mHomework = source.readInt();
            bean.mNotice = source.readInt();
            bean.mAnnouncement = source.readInt();
            bean.mClassEssay = source.readInt();
            bean.mClassChat = source.readInt();
            bean.mCount = source.readInt();
            return bean;
        }

        @Override
        public MessageReminderBean[] newArray(int size) {
            return new MessageReminderBean[size];
        }
    };
}
