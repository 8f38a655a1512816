/*
 * Holds a title, a URL and an id for one item, passed through a Parcel in that order. getId and
 * getName return null, onClick is empty, and onLongClick reports the event as not handled.
 */
package com.lornenor.education.mall.entity;

import android.os.Parcel;
import android.view.View;

import com.lornenor.education.excellentlearning.entity.BaseData;

/**
 * 关于知识换购
 */
public class MallAboutData extends BaseData {
    public String mTitle;
    public String mUrl;
    public String mId;

    public MallAboutData() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Title, URL, id is the order createFromParcel reads back, with mId last.
        dest.writeString(mTitle);
        dest.writeString(mUrl);
        dest.writeString(mId);
    }

    public static final Creator<MallAboutData> CREATOR = new Creator<MallAboutData>() {

        @Override
        public MallAboutData createFromParcel(Parcel source) {
            MallAboutData mMallAboutData = new MallAboutData();
            mMallAboutData.mTitle = source.readString();
            mMallAboutData.mUrl = source.readString();
            mMallAboutData.mId = source.readString();
            return mMallAboutData;
        }

        @Override
        public MallAboutData[] newArray(int size) {
            return new MallAboutData[size];
        }
    };

    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }
}
