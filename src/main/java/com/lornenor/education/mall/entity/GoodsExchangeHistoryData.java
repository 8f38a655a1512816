/*
 * Holds one row of an exchange history: a user name, a number, a numeric time and a page time
 * string, carried through a Parcel in the order writeToParcel sets and createFromParcel repeats.
 * getId and getName return null, onClick is empty and onLongClick reports the event as not
 * handled.
 */
package com.lornenor.education.mall.entity;

import android.os.Parcel;
import android.view.View;

import com.lornenor.education.excellentlearning.entity.BaseData;

public class GoodsExchangeHistoryData extends BaseData {
    public String mUserName;
    public String mNumber;
    /**
     * Stored as a long and sent with writeLong/readLong, apart from the String mPageTime.
     */
    public long mTime;
    public String mPageTime;

    public GoodsExchangeHistoryData() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same four-field order as createFromParcel; changing one side alone shifts the other
        // side's reads.
        dest.writeString(mUserName);
        dest.writeString(mNumber);
        dest.writeLong(mTime);
        dest.writeString(mPageTime);
    }

    public static final Creator<GoodsExchangeHistoryData> CREATOR = new Creator<GoodsExchangeHistoryData>() {

        @Override
        public GoodsExchangeHistoryData createFromParcel(Parcel source) {
            GoodsExchangeHistoryData mGoodsExchangeHistoryData = new GoodsExchangeHistoryData();
            mGoodsExchangeHistoryData.mUserName = source.readString();
            mGoodsExchangeHistoryData.mNumber = source.readString();
            mGoodsExchangeHistoryData.mTime = source.readLong();
            mGoodsExchangeHistoryData.mPageTime = source.readString();
            return mGoodsExchangeHistoryData;
        }

        @Override
        public GoodsExchangeHistoryData[] newArray(int size) {
            return new GoodsExchangeHistoryData[size];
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
