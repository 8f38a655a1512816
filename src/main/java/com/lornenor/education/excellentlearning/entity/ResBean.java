/*
 * Flattens a resource entry (id, name, icon and web URL strings, phase, type and local flags,
 * top-pinning time and order number) into a Parcel and rebuilds it in the same order through
 * CREATOR.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ResBean implements Parcelable {
    public String mID;
    public String mAppname;
    public String mIcon;
    public String mWeburl;
    public String mPhase;
    public int mType;
    public int mIsLocal;
    /**
     * Boxed Long that defaults to 0, so writeLong, which unboxes it, has a value to write for a
     * bean that never set it.
     */
    public Long mSetTopTime = 0l;
    public int mIsTop;
    public int mOrderNum;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mID);
        dest.writeString(mAppname);
        dest.writeString(mIcon);
        dest.writeString(mWeburl);
        dest.writeString(mPhase);
        dest.writeInt(mType);
        dest.writeInt(mIsLocal);
        dest.writeLong(mSetTopTime);
        dest.writeInt(mOrderNum);
    }

    public static final Creator<ResBean> CREATOR = new Creator<ResBean>() {
        @Override
        public ResBean createFromParcel(Parcel in) {
            ResBean bean = new ResBean();
            bean.mID = in.readString();
            bean.mAppname = in.readString();
            bean.mIcon = in.readString();
            bean.mWeburl = in.readString();
            bean.mPhase = in.readString();
            bean.mType = in.readInt();
            bean.mIsLocal = in.readInt();
            // readLong returns a primitive that is autoboxed back into the Long field.
            bean.mSetTopTime = in.readLong();
            bean.mOrderNum = in.readInt();
            return bean;
        }

        @Override
        public ResBean[] newArray(int size) {
            return new ResBean[size];
        }
    };
}
