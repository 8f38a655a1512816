/*
 * Holds a record with id, grade code, version, topic, name, creation time, phase, and two int
 * flags for deletion and default status, with copyData and Parcelable support. copyData,
 * writeToParcel and createFromParcel all cover the same nine fields, and the Parcel pair uses one
 * fixed order.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class InterestBean implements Parcelable {
    public String mID;
    public String mGradeCode;
    public String mVersion;
    public String mTopic;
    public int mIsDel;//是否已经被删除   1：删除    0：正常
    public static final int ISDELYES = 1;  //1：删除
    public static final int ISDELNO = 0;  //0：正常
    public String mName;
    public String mCreateTime;
    public int mIsDefault;//1:默认     0：不默认
    public static final int ISDEFAULTYES = 1;//默认
    public static final int ISDEFAULTNO = 0;//不默认
    public int mPhase;//阶段

    //对data赋值
    public boolean copyData(InterestBean data) {
        if (null == data)
            return false;
        mID = data.mID;
        mGradeCode = data.mGradeCode;
        mVersion = data.mVersion;
        mTopic = data.mTopic;
        mIsDel = data.mIsDel;
        mName = data.mName;
        mCreateTime = data.mCreateTime;
        mIsDefault = data.mIsDefault;
        mPhase = data.mPhase;
        return true;
    }

    public static final Creator<InterestBean> CREATOR = new Creator<InterestBean>() {

        @Override
        public InterestBean createFromParcel(Parcel source) {
            // The order must match writeToParcel: four strings, the delete flag, name, creation
            // time, the default flag, then phase. A change to one method needs the same change in
            // the other.
            InterestBean data = new InterestBean();
            data.mID = source.readString();
            data.mGradeCode = source.readString();
            data.mVersion = source.readString();
            data.mTopic = source.readString();
            data.mIsDel = source.readInt();
            data.mName = source.readString();
            data.mCreateTime = source.readString();
            data.mIsDefault = source.readInt();
            data.mPhase = source.readInt();
            return data;
        }

        @Override
        public InterestBean[] newArray(int size) {

            return new InterestBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mID);
        dest.writeString(mGradeCode);
        dest.writeString(mVersion);
        dest.writeString(mTopic);
        dest.writeInt(mIsDel);
        dest.writeString(mName);
        dest.writeString(mCreateTime);
        dest.writeInt(mIsDefault);
        dest.writeInt(mPhase);
    }
}
