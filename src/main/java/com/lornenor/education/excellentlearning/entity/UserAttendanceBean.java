/*
 * Records one attendance check with a period, a status text, its status code and a time held as a
 * long. It can be refreshed in place from another instance through copyData, or rebuilt from a
 * Parcel, with writeToParcel and createFromParcel handling the four values in matching order.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class UserAttendanceBean implements Parcelable {
    public String mPeriod = null;//上下学时间
    public String mState = null;//打卡状态
    public String mStateCode = null;//打卡状态码
    /**
     * Stays 0 until set by copyData or a Parcel.
     */
    public long mTime = 0;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPeriod);
        dest.writeString(mState);
        dest.writeString(mStateCode);
        dest.writeLong(mTime);
    }

    public boolean copyData(UserAttendanceBean data) {
        // A null source leaves this instance untouched and returns false. Otherwise the four
        // values are overwritten and the method returns true.
        if (data == null) {
            return false;
        }

        this.mPeriod = data.mPeriod;
        this.mState = data.mState;
        this.mStateCode = data.mStateCode;
        this.mTime = data.mTime;
        return true;
    }

    public static final Creator<UserAttendanceBean> CREATOR = new Creator<UserAttendanceBean>() {
        @Override
        public UserAttendanceBean createFromParcel(Parcel source) {
            UserAttendanceBean details = new UserAttendanceBean();
            details.mPeriod = source.readString();
            details.mState = source.readString();
            details.mStateCode = source.readString();
            details.mTime = source.readLong();
            return details;
        }

        @Override
        public UserAttendanceBean[] newArray(int size) {
            return new UserAttendanceBean[size];
        }
    };
}
