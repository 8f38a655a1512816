/*
 * Holds one attendance statistics row: an id, a summary string, a period, a state, a state code
 * and a long time. writeToParcel and CREATOR share one order of six fields, and copyData
 * overwrites all of them from another instance.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AttendanceStatisticalBean implements Parcelable {
    public String mId;
    public String mStatisticalStr;
    public String mPeriod;
    public String mState;
    public String mStateCode;
    public long mTime;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Five strings then the time; a read out of this order in CREATOR would put each value
        // into the wrong field.
        dest.writeString(mId);
        dest.writeString(mStatisticalStr);
        dest.writeString(mPeriod);
        dest.writeString(mState);
        dest.writeString(mStateCode);
        dest.writeLong(mTime);
    }

    public static final Creator<AttendanceStatisticalBean> CREATOR = new Creator<AttendanceStatisticalBean>() {
        @Override
        public AttendanceStatisticalBean createFromParcel(Parcel source) {
            AttendanceStatisticalBean bean = new AttendanceStatisticalBean();
            bean.mId = source.readString();
            bean.mStatisticalStr = source.readString();
            bean.mPeriod = source.readString();
            bean.mState = source.readString();
            bean.mStateCode = source.readString();
            bean.mTime = source.readLong();

            return bean;
        }

        @Override
        public AttendanceStatisticalBean[] newArray(int size) {
            return new AttendanceStatisticalBean[size];
        }
    };

    public boolean copyData (AttendanceStatisticalBean bean) {
        // Null returns false and changes nothing; any other bean has all six fields copied and
        // true returned.
        if (null==bean) {
            return false;
        }

        mId=bean.mId;
        mStatisticalStr=bean.mStatisticalStr;
        mPeriod=bean.mPeriod;
        mState=bean.mState;
        mStateCode=bean.mStateCode;
        mTime=bean.mTime;

        return true;
    }
}
