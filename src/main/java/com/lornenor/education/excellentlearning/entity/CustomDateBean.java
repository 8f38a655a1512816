/*
 * Holds one calendar day as display strings plus numeric year, month and day, and makes it
 * Parcelable. createFromParcel reads the fields in exactly the order writeToParcel writes them:
 * three strings, then three ints.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomDateBean implements Parcelable {
    public String mDateStr;  //2016.03.21
    public String mWeekStr;  //周日
    public String mWeekNum;
    public int mYear;
    public int mMonth;
    public int mDay;

    public static final Creator<CustomDateBean> CREATOR = new Creator<CustomDateBean>() {

        @Override
        public CustomDateBean createFromParcel(Parcel source) {
            // The read order must match writeToParcel. A new field has to be added at the same
            // position in both methods, or every later value is read from the wrong slot.
            CustomDateBean bean = new CustomDateBean();
            bean.mDateStr = source.readString();
            bean.mWeekStr = source.readString();
            bean.mWeekNum = source.readString();
            bean.mYear = source.readInt();
            bean.mMonth = source.readInt();
            bean.mDay = source.readInt();
            return bean;
        }

        @Override
        public CustomDateBean[] newArray(int size) {
            return new CustomDateBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDateStr);
        dest.writeString(mWeekStr);
        dest.writeString(mWeekNum);
        dest.writeInt(mYear);
        dest.writeInt(mMonth);
        dest.writeInt(mDay);

    }
}
