/*
 * Parcelable record of one abnormal attendance entry: user id, name, period, state and a long
 * time. It can be written to and rebuilt from a Parcel in a fixed order, and copyData copies all
 * five fields from another instance.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ClassAttendanceAbnormalBean  implements Parcelable {
    public String mUserId, mName, mPeriod, mState;
    public long mTime;

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUserId);
        dest.writeString(mName);
        dest.writeString(mPeriod);
        dest.writeString(mState);
        dest.writeLong(mTime);
    }

    public static final Creator<ClassAttendanceAbnormalBean> CREATOR = new Creator<ClassAttendanceAbnormalBean>() {
        @Override
        public ClassAttendanceAbnormalBean[] newArray(int size) {

            return new ClassAttendanceAbnormalBean[size];
        }

        @Override
        public ClassAttendanceAbnormalBean createFromParcel(Parcel source) {
            ClassAttendanceAbnormalBean bean = new ClassAttendanceAbnormalBean();
            bean.mUserId = source.readString();
            bean.mName = source.readString();
            bean.mPeriod = source.readString();
            bean.mState = source.readString();
            bean.mTime = source.readLong();
            return bean;
        }
    };

    /**
     * A null source returns false and changes nothing. Otherwise all five fields are copied and
     * true is returned.
     */
    public boolean copyData(ClassAttendanceAbnormalBean bean) {
        if (null == bean) {
            return false;
        }
        this.mUserId = bean.mUserId;
        this.mName = bean.mName;
        this.mPeriod = bean.mPeriod;
        this.mState = bean.mState;
        this.mTime = bean.mTime;
        return true;
    }
}
