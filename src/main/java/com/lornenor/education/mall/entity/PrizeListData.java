/*
 * Holds one prize entry, with its name, goods id, position, type and three image addresses, all as
 * strings. The seven fields are parcelled in declaration order, and CREATOR reads them back in
 * that same order.
 */
package com.lornenor.education.mall.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PrizeListData implements Parcelable {
    public String name;
    public String goodId;
    /**
     * A string, not an int, so any ordering by position has to parse or compare text.
     */
    public String position;
    public String type;
    public String Image;//h5 原图
    public String OriginalImage;//原图
    public String ThumbImage;//小图

    public PrizeListData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Seven writeString calls in declaration order; the three image fields come last.
        dest.writeString(this.name);
        dest.writeString(this.goodId);
        dest.writeString(this.position);
        dest.writeString(this.type);
        dest.writeString(this.Image);
        dest.writeString(this.OriginalImage);
        dest.writeString(this.ThumbImage);
    }

    public static final Creator<PrizeListData> CREATOR = new Creator<PrizeListData>() {
        @Override
        public PrizeListData createFromParcel(Parcel source) {
            PrizeListData prizeListData = new PrizeListData();
            prizeListData.name = source.readString();
            prizeListData.goodId = source.readString();
            prizeListData.position = source.readString();
            prizeListData.type = source.readString();
            // The image fields are read in the same order they were written, so swapping any two
            // here would swap the images they hold.
            prizeListData.Image=source.readString();
            prizeListData.OriginalImage=source.readString();
            prizeListData.ThumbImage=source.readString();
            return prizeListData;
        }

        @Override
        public PrizeListData[] newArray(int size) {
            return new PrizeListData[size];
        }
    };
}
