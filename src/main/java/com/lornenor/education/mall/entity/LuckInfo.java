/*
 * Holds eight String fields, prob, name, goodId, position, type and three image fields, and copies
 * them through a Parcel. writeToParcel and createFromParcel visit the fields in declaration order,
 * so a new field must be added at the same place in both.
 */
package com.lornenor.education.mall.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class LuckInfo implements Parcelable{
    public String prob;
    public String name;
    public String goodId;
    public String position;
    public String type;
    public String Image;
    public String OriginalImage;
    public String ThumbImage;

    public LuckInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(prob);
        dest.writeString(name);
        dest.writeString(goodId);
        dest.writeString(position);
        dest.writeString(type);
        dest.writeString(Image);
        dest.writeString(OriginalImage);
        dest.writeString(ThumbImage);
    }
    public static final Creator<LuckInfo> CREATOR = new Creator<LuckInfo>() {
        @Override
        public LuckInfo createFromParcel(Parcel source) {
            // Created through the empty constructor, then filled in exactly the order
            // writeToParcel used.
            LuckInfo mLuckInfo = new LuckInfo();
            mLuckInfo.prob = source.readString();
            mLuckInfo.name = source.readString();
            mLuckInfo.goodId = source.readString();
            mLuckInfo.position = source.readString();
            mLuckInfo.type = source.readString();
            mLuckInfo.Image= source.readString();
            mLuckInfo.OriginalImage= source.readString();
            mLuckInfo.ThumbImage= source.readString();
            return mLuckInfo ;
        }

        @Override
        public LuckInfo[] newArray(int size) {
            return new LuckInfo[size];
        }
    };
}
