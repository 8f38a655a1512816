/*
 * Holds a user's account and profile record as public fields: identity, contact details, school,
 * avatar paths and versions, and personal stats such as points, level and rank. writeToParcel and
 * CREATOR.createFromParcel flatten and rebuild the record value by value. copyData overwrites an
 * existing instance from another one, so callers can keep one object and refresh it in place. The
 * Parcel is positional: each read consumes the next value of the type written, so the two
 * sequences must stay in step.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfoBean implements Parcelable {

    /**
     * Unlike the other text fields, this defaults to an empty string instead of null.
     */
    public String mUserID = "";// 用户ID
    public String mAccount = null;// 用户帐号
    public String mName = null;//用户名
    public String mCard = null;
    public int mSex = 0;//用户性别
    public String mMobile = null;// 用户手机号
    public String mEmail = null;// 用户邮箱
    public int mEmailStatus = 0;
    public int mType = 0;// 用户类型
    public String mSchoolCode = null;// 学校代码
    public String mBgImagePath = null;// 背景图片
    public String mFaceUrl = null;// 头像地址
    public String mFaceThumbPath = null;// 缩略图地址
    public int mFaceVersion = 0;// 头像版本
    /**
     * Set to the wall-clock time in milliseconds when the object is constructed. createFromParcel
     * then replaces it with the parcelled value, and copyData replaces it with the source's value.
     */
    public long mInfoSyncLastTime = System.currentTimeMillis();// 信息同步时间
    public int mInfoVersion = 0;// 版本信息
    public String mSchoolName = null;//学校名
    public String mPhase = null;//学段
    public String mDistrictid = null;
    public int mInyear = 0;
    public int mIsdyn = 0;
    public int mIsProfile = 0;
    public String mFaceName = null;
    public String mParentsName = null;
    public String mParentsMobile = null;
    public String mScPhase = null;
    public int mIsAppUser = 0;
    public int mIsLookHim = 0;
    public int mUserSp = 0;
    public String mQrcodePath = null;//用户二维码

    //个人信息
    public int mScore = 0;//积分
    public int mExp = 0;//经验
    public String mLevel = null;//等级
    public String mRank = null;//排名
    public String mBanlance = null;//余额
    public String mBirthday = null;//生日
    public String mVolk = null;//民族
    public String mLandline = null;//固话
    public String mQq = null;//QQ
    public String mCode = null;
    public String mLocation = null;//地区
    public String mSummary = null;//个人简介

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here pairs with the read at the same position in createFromParcel. Adding a
        // field means inserting its write and its read at matching places with matching types;
        // otherwise every later value is read into the wrong field.
        dest.writeString(mUserID);
        dest.writeString(mAccount);
        dest.writeString(mName);
        dest.writeString(mCard);
        dest.writeInt(mSex);
        dest.writeString(mMobile);
        dest.writeString(mEmail);
        dest.writeInt(mEmailStatus);
        dest.writeInt(mType);
        dest.writeString(mSchoolCode);
        dest.writeString(mBgImagePath);
        dest.writeString(mFaceUrl);
        dest.writeString(mFaceThumbPath);
        dest.writeInt(mFaceVersion);
        // This is the only long in the sequence. Reading it with readInt would shift every value
        // that follows.
        dest.writeLong(mInfoSyncLastTime);
        dest.writeInt(mInfoVersion);
        dest.writeString(mSchoolName);
        dest.writeString(mPhase);
        dest.writeString(mDistrictid);
        dest.writeInt(mInyear);
        dest.writeInt(mIsProfile);
        dest.writeString(mFaceName);
        dest.writeString(mParentsName);
        dest.writeString(mParentsMobile);
        dest.writeString(mScPhase);
        dest.writeInt(mIsAppUser);
        dest.writeInt(mIsLookHim);
        dest.writeInt(mUserSp);
        dest.writeString(mQrcodePath);
        dest.writeInt(mScore);
        dest.writeInt(mExp);
        dest.writeString(mLevel);
        dest.writeString(mRank);
        dest.writeString(mBanlance);
        dest.writeString(mBirthday);
        dest.writeString(mVolk);
        dest.writeString(mLandline);
        dest.writeString(mQq);
        dest.writeString(mCode);
        dest.writeString(mLocation);
        dest.writeString(mSummary);
    }

    /**
     * Assigns values from data into this instance field by field and returns true. A null data
     * returns false and changes nothing.
     */
    public boolean copyData(UserInfoBean data) {
        if (data == null) {
            return false;
        }
        // Text fields take the source's String references. Strings cannot change, so later
        // reassignments on data's fields do not alter this copy.
        this.mUserID = data.mUserID;
        this.mAccount = data.mAccount;
        this.mName = data.mName;
        this.mSex = data.mSex;
        this.mMobile = data.mMobile;
        this.mEmail = data.mEmail;
        this.mEmailStatus = data.mEmailStatus;
        this.mType = data.mType;
        this.mSchoolCode = data.mSchoolCode;
        this.mBgImagePath = data.mBgImagePath;
        this.mFaceUrl = data.mFaceUrl;
        this.mFaceThumbPath = data.mFaceThumbPath;
        this.mFaceVersion = data.mFaceVersion;
        this.mInfoSyncLastTime = data.mInfoSyncLastTime;
        this.mInfoVersion = data.mInfoVersion;
        this.mSchoolName = data.mSchoolName;
        this.mPhase = data.mPhase;
        this.mDistrictid = data.mDistrictid;
        this.mInyear = data.mInyear;
        this.mIsProfile = data.mIsProfile;
        this.mFaceName = data.mFaceName;
        this.mParentsName = data.mParentsName;
        this.mParentsMobile = data.mParentsMobile;
        this.mScPhase = data.mScPhase;
        this.mIsAppUser = data.mIsAppUser;
        this.mIsLookHim = data.mIsLookHim;
        this.mUserSp = data.mUserSp;
        this.mQrcodePath = data.mQrcodePath;
        this.mScore = data.mScore;
        this.mExp = data.mExp;
        this.mLevel = data.mLevel;
        this.mRank = data.mRank;
        this.mBanlance = data.mBanlance;
        this.mBirthday = data.mBirthday;
        this.mVolk = data.mVolk;
        this.mLandline = data.mLandline;
        this.mQq = data.mQq;
        this.mCode = data.mCode;
        this.mLocation = data.mLocation;
        this.mSummary = data.mSummary;
        return true;
    }

    public static final Creator<UserInfoBean> CREATOR = new Creator<UserInfoBean>() {
        @Override
        public UserInfoBean createFromParcel(Parcel source) {
            // The fresh instance first takes its construction defaults, including the current time
            // for mInfoSyncLastTime. Each read below then overwrites them.
            UserInfoBean details = new UserInfoBean();
            details.mUserID = source.readString();
            details.mAccount = source.readString();
            details.mName = source.readString();
            details.mCard = source.readString();
            // Ints and strings alternate here exactly as in writeToParcel. For example, mSex is
            // the fifth value written and the fifth value read.
            details.mSex = source.readInt();
            details.mMobile = source.readString();
            details.mEmail = source.readString();
            details.mEmailStatus = source.readInt();
            details.mType = source.readInt();
            details.mSchoolCode = source.readString();
            details.mBgImagePath = source.readString();
            details.mFaceUrl = source.readString();
            details.mFaceThumbPath = source.readString();
            details.mFaceVersion = source.readInt();
            // Read as a long to match writeLong in writeToParcel.
            details.mInfoSyncLastTime = source.readLong();
            details.mInfoVersion = source.readInt();
            details.mSchoolName = source.readString();
            details.mPhase = source.readString();
            details.mDistrictid = source.readString();
            details.mInyear = source.readInt();
            details.mIsProfile = source.readInt();
            details.mFaceName = source.readString();
            details.mParentsName = source.readString();
            details.mParentsMobile = source.readString();
            details.mScPhase = source.readString();
            details.mIsAppUser = source.readInt();
            details.mIsLookHim = source.readInt();
            details.mUserSp = source.readInt();
            details.mQrcodePath = source.readString();
            // The personal stats block starts here with two ints, score then experience, followed
            // by the text fields from level through summary.
            details.mScore = source.readInt();
            details.mExp = source.readInt();
            details.mLevel = source.readString();
            details.mRank = source.readString();
            details.mBanlance = source.readString();
            details.mBirthday = source.readString();
            details.mVolk = source.readString();
            details.mLandline = source.readString();
            details.mQq = source.readString();
            details.mCode = source.readString();
            details.mLocation = source.readString();
            // This is the last value in the Parcel. Anything written after mSummary needs its read
            // added after this line.
            details.mSummary = source.readString();
            return details;
        }

        @Override
        public UserInfoBean[] newArray(int size) {
            return new UserInfoBean[size];
        }
    };
}
