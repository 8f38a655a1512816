/*
 * Holds one attendance message: a user id, a name, the message text and a long message time. It
 * travels as a Parcelable with a fixed field order and can take over another instance's values
 * through copyData.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AttendanceMessageBaseBean implements Parcelable {
    public String mUid;
    public String mName;
    public String mMessageContent;
    public long mMessageTime;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // CREATOR reads uid, name, content and time in this same order.
        dest.writeString(mUid);
        dest.writeString(mName);
        dest.writeString(mMessageContent);
        dest.writeLong(mMessageTime);
    }

    public static final Creator<AttendanceMessageBaseBean> CREATOR = new Creator<AttendanceMessageBaseBean>() {
        @Override
        public AttendanceMessageBaseBean createFromParcel(Parcel source) {
            AttendanceMessageBaseBean bean = new AttendanceMessageBaseBean();
            bean.mUid = source.readString();
            bean.mName = source.readString();
            bean.mMessageContent = source.readString();
            bean.mMessageTime = source.readLong();

            return bean;
        }

        @Override
        public AttendanceMessageBaseBean[] newArray(int size) {
            return new AttendanceMessageBaseBean[size];
        }
    };

    public boolean copyData(AttendanceMessageBaseBean bean) {
        // Null input returns false with no change; otherwise all four fields are replaced and true
        // is returned.
        if (null == bean) {
            return false;
        }

        mUid = bean.mUid;
        mName = bean.mName;
        mMessageContent = bean.mMessageContent;
        mMessageTime = bean.mMessageTime;

        return true;
    }
}
