/*
 * Holds one ranking row, with a face, class name, count and real name, all as strings, passed
 * between components as a Parcelable. writeToParcel and CREATOR move the four fields in the same
 * order. mCount stays a string, so nothing here parses it.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TeacherRankingListBean implements Parcelable {
    public String mFace;
    public String mClassName;
    public String mCount;
    public String mRealName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A mismatch with CREATOR's read order would swap values without any error, since all four
        // fields are strings.
        dest.writeString(mFace);
        dest.writeString(mClassName);
        dest.writeString(mCount);
        dest.writeString(mRealName);
    }

    public static final Parcelable.Creator<TeacherRankingListBean> CREATOR = new Parcelable.Creator<TeacherRankingListBean>() {
        public TeacherRankingListBean createFromParcel(Parcel source) {
            TeacherRankingListBean rankingListBean = new TeacherRankingListBean();
            rankingListBean.mFace = source.readString();
            rankingListBean.mClassName = source.readString();
            rankingListBean.mCount = source.readString();
            rankingListBean.mRealName = source.readString();
            return rankingListBean;
        }

        //创建指定长度的对象数组,可以安全地保存对象的数据传递
        @Override
        public TeacherRankingListBean[] newArray(int size) {
            return new TeacherRankingListBean[size];
        }
    };
}
