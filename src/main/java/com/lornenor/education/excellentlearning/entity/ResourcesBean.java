/*
 * Describes one app resource (identity, names, icon, web URL, package, state and ordering flags,
 * score, developer, thumbnail, description, phase, price type, install count and scope) and moves
 * it between components through a Parcel. writeToParcel and CREATOR handle all 21 fields in one
 * fixed order, and copyData overwrites an existing instance field by field from another.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ResourcesBean implements Parcelable {
    public String mID;
    public String mAppname;
    public String mIcon;
    public String mWeburl;
    public String mPackage;
    public int mState;
    public int mOrders;
    public int mType;
    public int mIsadd;
    public int mMaintain;
    public int mIstop;
    public int mIsMyApp;
    public int mIsLocal;
    public String mScore;
    public String mDevname;
    public String mAppthumb;
    public String mDescribe;
    public String mPhase;
    public int mPricetype;
    public int mInstallnum;//安装量
    public int mPowerrange;//适用范围

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the wire format: strings and ints interleave, so createFromParcel must
        // call readString and readInt in exactly this order, and a new field has to be added at
        // the same position on both sides.
        dest.writeString(mID);
        dest.writeString(mAppname);
        dest.writeString(mIcon);
        dest.writeString(mWeburl);
        dest.writeString(mPackage);
        dest.writeInt(mState);
        dest.writeInt(mOrders);
        dest.writeInt(mType);
        dest.writeInt(mIsadd);
        dest.writeInt(mMaintain);
        dest.writeInt(mIstop);
        dest.writeInt(mIsMyApp);
        dest.writeInt(mIsLocal);
        dest.writeString(mScore);
        dest.writeString(mDevname);
        dest.writeString(mAppthumb);
        dest.writeString(mDescribe);
        dest.writeString(mPhase);
        dest.writeInt(mPricetype);
        dest.writeInt(mInstallnum);
        dest.writeInt(mPowerrange);
    }

    public static final Creator<ResourcesBean> CREATOR = new Creator<ResourcesBean>() {
        @Override
        public ResourcesBean createFromParcel(Parcel in) {
            // Starts from a new bean whose ints default to 0 and strings to null, then fills each
            // field from the parcel.
            ResourcesBean bean = new ResourcesBean();
            bean.mID = in.readString();
            bean.mAppname = in.readString();
            bean.mIcon = in.readString();
            bean.mWeburl = in.readString();
            bean.mPackage = in.readString();
            bean.mState = in.readInt();
            bean.mOrders = in.readInt();
            bean.mType = in.readInt();
            bean.mIsadd = in.readInt();
            bean.mMaintain = in.readInt();
            bean.mIstop = in.readInt();
            bean.mIsMyApp = in.readInt();
            bean.mIsLocal = in.readInt();
            bean.mScore = in.readString();
            bean.mDevname = in.readString();
            bean.mAppthumb = in.readString();
            bean.mDescribe = in.readString();
            bean.mPhase = in.readString();
            bean.mPricetype = in.readInt();
            bean.mInstallnum = in.readInt();
            bean.mPowerrange = in.readInt();
            return bean;
        }

        @Override
        public ResourcesBean[] newArray(int size) {
            return new ResourcesBean[size];
        }
    };

    /**
     * Copies all 21 fields from entity into this instance and returns true; afterwards the string
     * fields refer to the same objects as entity's.
     */
    public boolean copyData(ResourcesBean entity) {
        // A null source returns false and leaves every field of this instance unchanged, so
        // callers can use the result to tell whether a copy happened.
        if (null == entity) {
            return false;
        }
        this.mID = entity.mID;
        this.mAppname = entity.mAppname;
        this.mIcon = entity.mIcon;
        this.mWeburl = entity.mWeburl;
        this.mPackage = entity.mPackage;
        this.mState = entity.mState;
        this.mOrders = entity.mOrders;
        this.mType = entity.mType;
        this.mIsadd = entity.mIsadd;
        this.mMaintain = entity.mMaintain;
        this.mIstop = entity.mIstop;
        this.mIsMyApp = entity.mIsMyApp;
        this.mIsLocal = entity.mIsLocal;
        this.mScore = entity.mScore;
        this.mDevname = entity.mDevname;
        this.mAppthumb = entity.mAppthumb;
        this.mDescribe = entity.mDescribe;
        this.mPhase = entity.mPhase;
        this.mPricetype = entity.mPricetype;
        this.mInstallnum = entity.mInstallnum;
        this.mPowerrange = entity.mPowerrange;
        // Ints were copied by value, so later changes to entity's counters or flags do not affect
        // this bean.
        return true;
    }
}
