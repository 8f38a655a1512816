/*
 * Parcelable news item (id, title, summary, thumbnail, creation date) for passing between Android
 * components. writeToParcel and CREATOR must handle the fields in the same order.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;

/***
 * 资讯bean
 */
public class NewsBean implements Parcelable {
    public String mNewId;
    public long mCreateDate;
    public String mSummary;
    public String mTitle;
    public String mThumbPic;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes title, summary, date, thumbnail, id. createFromParcel reads in exactly this
        // order, so adding or moving a field needs the same change on both sides.
        dest.writeString(mTitle);
        dest.writeString(mSummary);
        dest.writeLong(mCreateDate);
        dest.writeString(mThumbPic);
        dest.writeString(mNewId);
    }

    public static final Creator<NewsBean> CREATOR = new Creator<NewsBean>() {
        @Override
        public NewsBean createFromParcel(Parcel source) {
            NewsBean bean = new NewsBean();
            bean.mTitle = source.readString();
            bean.mSummary = source.readString();
            bean.mCreateDate = source.readLong();
            bean.mThumbPic = source.readString();
            bean.mNewId = source.readString();
            return bean;
        }

        @Override
        public NewsBean[] newArray(int size) {
            return new NewsBean[size];
        }
    };
}
