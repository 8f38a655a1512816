/*
 * Holds one advert's title, URL, int type, id, picture and code, sends them through a Parcel, and
 * clones itself. The parcel order starts with mId and differs from the declaration order, but
 * writeToParcel and createFromParcel use the same sequence, which is what the Parcel needs.
 */
package com.lornenor.education.mall.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MallAdvertBean implements Parcelable,Cloneable{
    public String mTitle;            //标题
    public String mUrl;              //跳转地址
    /**
     * The only int field, so it is written last with writeInt and read last with readInt.
     */
    public int mType;                 //跳转类型
    public String mId;               //宣传图的id
    public String mPic;                //图片地址
    public String mCode;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mTitle);
        dest.writeString(mCode);
        dest.writeString(mPic);
        dest.writeString(mUrl);
        dest.writeInt(mType);
    }

    public static final Creator<MallAdvertBean> CREATOR = new Creator<MallAdvertBean>() {

        @Override
        public MallAdvertBean createFromParcel(Parcel source) {
            MallAdvertBean bean = new MallAdvertBean();
            bean.mId = source.readString();
            bean.mTitle = source.readString();
            bean.mCode = source.readString();
            bean.mPic = source.readString();
            bean.mUrl = source.readString();
            bean.mType = source.readInt();
            return bean;
        }

        @Override
        public MallAdvertBean[] newArray(int size) {
            return new MallAdvertBean[size];
        }
    };

    @Override
    public MallAdvertBean clone() {
        MallAdvertBean m = null;
        try {
            m =  (MallAdvertBean)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return m;
    }
}
