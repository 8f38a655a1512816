/*
 * Holds one renewal price option as six strings (final and list price, month, discount, price id
 * and name) and copies them through a Parcel with a matching CREATOR.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RenewOptionsListBean implements Parcelable{
    public String finalprice;
    public String month;
    public String listprice;
    public String discount;
    public String priceid;
    public String pricename;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every value is written as a string, so no number parsing happens here; createFromParcel
        // reads them back in this exact order, so the two sides must change together.
        dest.writeString(finalprice);
        dest.writeString(month);
        dest.writeString(listprice);
        dest.writeString(discount);
        dest.writeString(priceid);
        dest.writeString(pricename);
    }
    public static final Creator<RenewOptionsListBean> CREATOR = new Creator<RenewOptionsListBean>() {
        @Override
        public RenewOptionsListBean createFromParcel(Parcel in) {
            RenewOptionsListBean bean = new RenewOptionsListBean();
            bean.finalprice=in.readString();
            bean.month=in.readString();
            bean.listprice=in.readString();
            bean.discount=in.readString();
            bean.priceid=in.readString();
            bean.pricename=in.readString();
            return bean;
        }

        @Override
        public RenewOptionsListBean[] newArray(int size) {
            return new RenewOptionsListBean[size];
        }
    };
}
