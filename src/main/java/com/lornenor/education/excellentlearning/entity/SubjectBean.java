/*
 * Pairs a subject name with its id as a Parcelable. writeToParcel and CREATOR move the name first
 * and the id second, so the order must match on both sides.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SubjectBean implements Parcelable {
    public String mName;
    public String mId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mId);
    }

    public static final Parcelable.Creator<SubjectBean> CREATOR = new Creator<SubjectBean>() {

        public SubjectBean createFromParcel(Parcel source) {
            SubjectBean mSubjectBean = new SubjectBean();
            mSubjectBean.mName = source.readString();
            mSubjectBean.mId = source.readString();
            return mSubjectBean;
        }

        //创建指定长度的对象数组,可以安全地保存对象的数据传递
        @Override
        public SubjectBean[] newArray(int size) {
            return new SubjectBean[size];
        }
    };

}
