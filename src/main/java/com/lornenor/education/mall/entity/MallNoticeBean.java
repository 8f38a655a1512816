/*
 * Holds one mall notice, with all six fields kept as strings, including the top flag, publish time
 * and click count. writeToParcel and CREATOR share one field order, which differs from the
 * declaration order.
 */
package com.lornenor.education.mall.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MallNoticeBean implements Parcelable {
    //公告标题
    public String mTitle;
    //公告id
    public String mId;
    //链接
    public String mUrl;
    //是否置顶
    public String mIsTop;
    //发布时间
    public String mPubTime;
    //点击次数
    public String mClicks;

    public MallNoticeBean() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Wire order is id, top flag, publish time, title, clicks, url, not the order the fields
        // are declared in; CREATOR must follow this sequence.
        dest.writeString(this.mId);
        dest.writeString(this.mIsTop);
        dest.writeString(this.mPubTime);
        dest.writeString(this.mTitle);
        dest.writeString(this.mClicks);
        dest.writeString(this.mUrl);
    }

    public static final Creator<MallNoticeBean> CREATOR = new Creator<MallNoticeBean>() {
        @Override
        public MallNoticeBean createFromParcel(Parcel source) {
            // Each readString matches the writeString at the same position in writeToParcel, so
            // reordering one side alone puts values into the wrong fields.
            MallNoticeBean mallNoticeBean = new MallNoticeBean();
            mallNoticeBean.mId = source.readString();
            mallNoticeBean.mIsTop = source.readString();
            mallNoticeBean.mPubTime = source.readString();
            mallNoticeBean.mTitle = source.readString();
            mallNoticeBean.mClicks = source.readString();
            mallNoticeBean.mUrl = source.readString();
            return mallNoticeBean;
        }

        @Override
        public MallNoticeBean[] newArray(int size) {
            return new MallNoticeBean[size];
        }
    };
}
