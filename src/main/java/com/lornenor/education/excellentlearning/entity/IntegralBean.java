/*
 * One points record holding content text, an add-or-subtract kind, a time and an amount, with
 * copying, value equality and Parcelable support. The parcel order is content, amount, time, kind,
 * and createFromParcel reads the same sequence.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class IntegralBean implements Parcelable {

    public String mContent;
    public int mComtype;//加1减2
    public long mTime;
    public int mDecrease;//加减分数

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mContent);
        dest.writeInt(mDecrease);
        dest.writeLong(mTime);

        dest.writeInt(mComtype);
    }

    /**
     * Null input returns false and leaves this object unchanged.
     */
    public boolean copyData(IntegralBean _data) {
        if (null == _data)
            return false;
        mContent = _data.mContent;
        mDecrease = _data.mDecrease;
        mTime = _data.mTime;
        mComtype = _data.mComtype;
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof IntegralBean)) {
            return false;
        }

        IntegralBean mObject = (IntegralBean) o;
        return this.mTime == mObject.mTime && this.mContent.equals(mObject.mContent) && this.mDecrease == mObject.mDecrease && this.mComtype == mObject.mComtype;
    }

    @Override
    public int hashCode() {
        // Combines the same four fields as equals with factor 31. The 64-bit time is folded into
        // an int by xor of its high and low halves, and a null mContent contributes 0.
        return 31 * (31 * (31 * (mContent == null ? 0 : mContent.hashCode()) + mComtype) + (int) (mTime ^ (mTime >>> 32))) + mDecrease;
    }

    public static final Creator<IntegralBean> CREATOR = new Creator<IntegralBean>() {
        @Override
        public IntegralBean createFromParcel(Parcel source) {
            IntegralBean data = new IntegralBean();
            data.mContent = source.readString();
            data.mDecrease = source.readInt();
            data.mTime = source.readLong();

            data.mComtype = source.readInt();
            return data;
        }

        @Override
        public IntegralBean[] newArray(int size) {
            return new IntegralBean[size];
        }
    };
}
