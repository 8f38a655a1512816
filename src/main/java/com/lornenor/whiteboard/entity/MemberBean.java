/*
 * Describes a board member or an invitable contact as public fields. The bean is passed between
 * screens as a Parcelable and copied with clone.
 */
package com.lornenor.whiteboard.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;

/**
 * 画板成员 (or a contact that can be invited); highLightName is display-only and is not parcelled.
 */
public class MemberBean implements Parcelable, Cloneable {
    public String mUserID;
    public String mNickName;
    public String mName;
    public String mRemark;
    public String mFaceServicePath;
    public String mFaceThumbPath;
    /** 0 没有画板权限, 1 可以画, 2 举手申请中 */
    public int mAuth;
    public int mIsAppUser;
    public int mIsRead;
    /**
     * A bean rebuilt by CREATOR always has this field null, so after a parcel round trip any
     * highlight has to be built again.
     */
    public SpannableStringBuilder highLightName;

    public MemberBean() {
    }

    @Override
    public MemberBean clone() {
        try {
            return (MemberBean) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match createFromParcel exactly: six strings, then three ints. A new
        // field has to be added at the same place in both, or later values are read into the wrong
        // fields.
        dest.writeString(mUserID);
        dest.writeString(mNickName);
        dest.writeString(mName);
        dest.writeString(mRemark);
        dest.writeString(mFaceServicePath);
        dest.writeString(mFaceThumbPath);
        dest.writeInt(mAuth);
        dest.writeInt(mIsAppUser);
        dest.writeInt(mIsRead);
    }

    public static final Creator<MemberBean> CREATOR = new Creator<MemberBean>() {
        @Override
        public MemberBean createFromParcel(Parcel in) {
            MemberBean bean = new MemberBean();
            bean.mUserID = in.readString();
            bean.mNickName = in.readString();
            bean.mName = in.readString();
            bean.mRemark = in.readString();
            bean.mFaceServicePath = in.readString();
            bean.mFaceThumbPath = in.readString();
            bean.mAuth = in.readInt();
            bean.mIsAppUser = in.readInt();
            bean.mIsRead = in.readInt();
            return bean;
        }

        @Override
        public MemberBean[] newArray(int size) {
            return new MemberBean[size];
        }
    };
}
