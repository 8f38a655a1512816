/*
 * Holds an attendance state's name and code strings and an int code, parcelled in a fixed order
 * and copied field by field by copyData.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AttendanceBaseBean implements Parcelable {
    public String mStateName;
    public String mStateCode;
    public int mNormalCode;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Two strings then the int; CREATOR must read them in this order.
        dest.writeString(mStateName);
        dest.writeString(mStateCode);
        dest.writeInt(mNormalCode);
    }

    public static final Creator<AttendanceBaseBean> CREATOR = new Creator<AttendanceBaseBean>() {
        @Override
        public AttendanceBaseBean createFromParcel(Parcel source) {
            AttendanceBaseBean bean = new AttendanceBaseBean();
            bean.mStateName = source.readString();
            bean.mStateCode = source.readString();
            bean.mNormalCode = source.readInt();

            return bean;
        }

        @Override
        public AttendanceBaseBean[] newArray(int size) {
            return new AttendanceBaseBean[size];
        }
    };

    public boolean copyData(AttendanceBaseBean bean) {
        // Returns false on null without touching any field; otherwise it copies all three and
        // returns true.
        if (null == bean) {
            return false;
        }

        mStateName = bean.mStateName;
        mStateCode = bean.mStateCode;
        mNormalCode = bean.mNormalCode;
        return true;
    }
}
