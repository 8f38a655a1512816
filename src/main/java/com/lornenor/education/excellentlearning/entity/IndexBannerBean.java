/*
 * Holds one banner's image address and its link target, parceled as two strings. createFromParcel
 * reads them in the same order writeToParcel writes them, image first.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class IndexBannerBean implements Parcelable {

    public String mBannerPicPath;//广告图地址
    public String mLinkUrl;//广告图跳转地址

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mBannerPicPath);
        dest.writeString(mLinkUrl);
    }

    /**
     * Either field may be null, because Parcel string writes and reads carry null through.
     */
    public static final Creator<IndexBannerBean> CREATOR = new Creator<IndexBannerBean>() {

        @Override
        public IndexBannerBean createFromParcel(Parcel source) {
            IndexBannerBean bean = new IndexBannerBean();
            bean.mBannerPicPath = source.readString();
            bean.mLinkUrl = source.readString();
            return bean;
        }

        @Override
        public IndexBannerBean[] newArray(int size) {
            return new IndexBannerBean[size];
        }
    };
}
