/*
 * Parcelable summary of who has and hasn't completed a task: an unfinished count kept as a string,
 * and two lists of CompleteClassNameBean. The lists are written with writeList and read back with
 * readArrayList in the same order.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CardTaskCompleteBean implements Parcelable {
    public String mUnfinishedCount;// 未完成总数

    public List<CompleteClassNameBean> mCompleteList = new ArrayList<CompleteClassNameBean>();
    public List<CompleteClassNameBean> mUnfinishedList = new ArrayList<CompleteClassNameBean>();

    public static final Parcelable.Creator<CardTaskCompleteBean> CREATOR = new Creator<CardTaskCompleteBean>() {

        @Override
        public CardTaskCompleteBean[] newArray(int size) {
            return new CardTaskCompleteBean[size];
        }

        @Override
        public CardTaskCompleteBean createFromParcel(Parcel source) {
            CardTaskCompleteBean bean = new CardTaskCompleteBean();
            bean.mUnfinishedCount = source.readString();
            // The loader from the Creator's class is used to rebuild the list elements. The lists
            // read here replace the empty defaults created by the field initializers.
            bean.mCompleteList = source.readArrayList(this.getClass()
                    .getClassLoader());
            bean.mUnfinishedList = source.readArrayList(this.getClass()
                    .getClassLoader());
            return bean;
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUnfinishedCount);
        // writeList writes each element as a generic value, so CompleteClassNameBean must be a
        // type that Parcel can write this way.
        dest.writeList(mCompleteList);
        dest.writeList(mUnfinishedList);
    }
}
