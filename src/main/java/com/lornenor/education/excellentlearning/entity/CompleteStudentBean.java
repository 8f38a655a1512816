/*
 * Parcelable record of one student's mUid, mRealName and mFace strings, written and read in the
 * order uid, face, real name.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CompleteStudentBean implements Parcelable {
    public String mUid;
    public String mRealName;
    public String mFace;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel order differs from the field declaration order; createFromParcel mirrors it
        // exactly, so any change must be made in both places.
        dest.writeString(mUid);
        dest.writeString(mFace);
        dest.writeString(mRealName);
    }

    public static final Creator<CompleteStudentBean> CREATOR = new Creator<CompleteStudentBean>() {
        @Override
        public CompleteStudentBean createFromParcel(Parcel source) {
            CompleteStudentBean item = new CompleteStudentBean();
            item.mUid = source.readString();
            item.mFace = source.readString();
            item.mRealName = source.readString();

            return item;
        }

        @Override
        public CompleteStudentBean[] newArray(int size) {
            return new CompleteStudentBean[size];
        }
    };
}
