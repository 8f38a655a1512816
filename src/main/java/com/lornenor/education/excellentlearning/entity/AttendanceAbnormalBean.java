/*
 * Holds one abnormal attendance record, with an id, a period and a state as strings plus a long
 * time, which can be parcelled and copied into an existing instance with copyData.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AttendanceAbnormalBean implements Parcelable {
    public String mId;
    public String mPeriod;
    public String mState;
    public long mTime;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // CREATOR reads id, period, state and time in this same order.
        dest.writeString(mId);
        dest.writeString(mPeriod);
        dest.writeString(mState);
        dest.writeLong(mTime);
    }

    public static final Creator<AttendanceAbnormalBean> CREATOR = new Creator<AttendanceAbnormalBean>() {
        @Override
        public AttendanceAbnormalBean createFromParcel(Parcel source) {
            AttendanceAbnormalBean bean = new AttendanceAbnormalBean();
            bean.mId = source.readString();
            bean.mPeriod = source.readString();
            bean.mState = source.readString();
            bean.mTime = source.readLong();
            return bean;
        }

        @Override
        public AttendanceAbnormalBean[] newArray(int size) {
            return new AttendanceAbnormalBean[size];
        }
    };

    public boolean copyData(AttendanceAbnormalBean bean) {
        // A null source returns false and leaves every field unchanged; otherwise all four fields
        // are overwritten and true is returned.
        if (null == bean) {
            return false;
        }

        mId = bean.mId;
        mPeriod = bean.mPeriod;
        mState = bean.mState;
        mTime = bean.mTime;

        return true;
    }
}
