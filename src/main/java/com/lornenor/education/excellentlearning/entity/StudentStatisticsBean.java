/*
 * Carries a student's completion statistics as a Parcelable. All seven values are kept as strings,
 * including the counts and the completion rate, so no parsing happens here and any number format
 * comes from whoever fills them. writeToParcel and CREATOR move the fields in one fixed order.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class StudentStatisticsBean implements Parcelable {
    public String mSurplusCount;
    public String mAllCompleteCount;
    public String mTopContinuityCompleteCount;
    public String mUnFinishedCount;
    public String mCompletionRate;
    public String mCompleteCount;
    public String mContinuityCompleteCount;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match CREATOR's reads. Since every field is a string, a swap would not
        // fail but would put values in the wrong fields.
        dest.writeString(mSurplusCount);
        dest.writeString(mAllCompleteCount);
        dest.writeString(mTopContinuityCompleteCount);
        dest.writeString(mUnFinishedCount);
        dest.writeString(mCompletionRate);
        dest.writeString(mCompleteCount);
        dest.writeString(mContinuityCompleteCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<StudentStatisticsBean> CREATOR = new Parcelable.Creator<StudentStatisticsBean>() {
        public StudentStatisticsBean createFromParcel(Parcel source) {
            StudentStatisticsBean statiscalParentBean = new StudentStatisticsBean();
            statiscalParentBean.mSurplusCount = source.readString();
            statiscalParentBean.mAllCompleteCount = source.readString();
            statiscalParentBean.mTopContinuityCompleteCount = source.readString();
            statiscalParentBean.mUnFinishedCount = source.readString();
            statiscalParentBean.mCompletionRate = source.readString();
            statiscalParentBean.mCompleteCount = source.readString();
            statiscalParentBean.mContinuityCompleteCount = source.readString();
            return statiscalParentBean;
        }

        //创建指定长度的对象数组,可以安全地保存对象的数据传递
        @Override
        public StudentStatisticsBean[] newArray(int size) {
            return new StudentStatisticsBean[size];
        }
    };
}
