/*
 * Carries a teacher's statistics, meaning two counts and a completion rate as text plus a ranking
 * list, between Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel
 * must handle the four values in the same order, because a Parcel is read back by position and not
 * by name.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TeacherStatisticsBean implements Parcelable {
    public String mSurplusCount = null;// 剩余人数
    /**
     * Starts as an empty list. After unparcelling, it holds whatever ArrayList readArrayList built
     * from the parcelled elements.
     */
    public List<TeacherRankingListBean> mRankingList = new ArrayList<TeacherRankingListBean>();// 排行列表
    public String mCompletionRate = null;//完成率
    public String mCountToNow = null;//目前人数

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSurplusCount);
        dest.writeList(mRankingList);
        dest.writeString(mCompletionRate);
        dest.writeString(mCountToNow);
    }

    public static final Creator<TeacherStatisticsBean> CREATOR = new Creator<TeacherStatisticsBean>() {
        @Override
        public TeacherStatisticsBean createFromParcel(Parcel source) {
            TeacherStatisticsBean details = new TeacherStatisticsBean();
            details.mSurplusCount = source.readString();
            // getClass() here is the anonymous Creator, so its class loader is used to resolve the
            // element classes that writeList recorded.
            details.mRankingList = source.readArrayList(getClass().getClassLoader());
            details.mCompletionRate = source.readString();
            details.mCountToNow = source.readString();
            return details;
        }

        @Override
        public TeacherStatisticsBean[] newArray(int size) {
            return new TeacherStatisticsBean[size];
        }
    };
}
