/*
 * Plain category record of four String fields that can be passed through a Parcel and copied with
 * clone().
 */
package com.lornenor.education.mall.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GoodsCategoryBean implements Parcelable,Cloneable{
    public String mId;
    public String mIcon;
    public String mSort;
    public String mName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the read order in createFromParcel: id, icon, sort, name.
        dest.writeString(mId);
        dest.writeString(mIcon);
        dest.writeString(mSort);
        dest.writeString(mName);
    }

    public GoodsCategoryBean() {
        super();
    }

    @Override
    public GoodsCategoryBean clone() {
        GoodsCategoryBean m = null;
        try {
            m = (GoodsCategoryBean) super.clone();

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return m;
    }

    public static final Creator<GoodsCategoryBean> CREATOR = new Creator<GoodsCategoryBean>() {

        @Override
        public GoodsCategoryBean createFromParcel(Parcel source) {
            GoodsCategoryBean mGoodsCategoryBean = new GoodsCategoryBean();
            mGoodsCategoryBean.mId = source.readString();
            mGoodsCategoryBean.mIcon = source.readString();
            mGoodsCategoryBean.mSort = source.readString();
            mGoodsCategoryBean.mName = source.readString();
            return mGoodsCategoryBean;
        }

        @Override
        public GoodsCategoryBean[] newArray(int size) {
            return new GoodsCategoryBean[size];
        }
    };
}
