/*
 * Parcelable holder for a class id, a class name and that class's list of CompleteStudentBean
 * users, plus a remind flag that is set and read through its accessors.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CompleteClassNameBean implements Parcelable {
    public String mClassId;
    public String mClassName;
    public List<CompleteStudentBean> userList = new ArrayList<>();
    /**
     * Not written to the parcel, so an instance rebuilt by CREATOR always starts with this flag
     * false.
     */
    private boolean isRemind;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createFromParcel reads these three values back in this same order, so the two methods
        // must change together.
        dest.writeString(mClassId);
        dest.writeString(mClassName);
        dest.writeList(userList);
    }


    public void setRemind(boolean remind) {
        isRemind = remind;
    }

    public boolean isRemind() {
        return isRemind;
    }

    public static final Creator<CompleteClassNameBean> CREATOR = new Creator<CompleteClassNameBean>() {
        @Override
        public CompleteClassNameBean createFromParcel(Parcel source) {
            CompleteClassNameBean item = new CompleteClassNameBean();
            item.mClassId = source.readString();
            item.mClassName = source.readString();
            item.userList = source.readArrayList(getClass().getClassLoader());


            return item;
        }

        @Override
        public CompleteClassNameBean[] newArray(int size) {
            return new CompleteClassNameBean[size];
        }
    };
}
