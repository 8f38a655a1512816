/*
 * Record of five Strings, the same as LuckLeastRecordListData but with two image fields in place
 * of gid, carried through a Parcel in one fixed order shared by writeToParcel and the CREATOR.
 */
package com.lornenor.education.mall.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class LuckRecordListData implements Parcelable{
    public String createtime;
    public String uname;
    public String gname;
    public String OriginalImage;
    public String ThumbImage;

    public static final Parcelable.Creator<LuckRecordListData> CREATOR = new Parcelable.Creator<LuckRecordListData>() {
        @Override
        public LuckRecordListData createFromParcel(Parcel source) {
            LuckRecordListData mLuckRecordListData = new LuckRecordListData();
            mLuckRecordListData.createtime = source.readString();
            mLuckRecordListData.uname = source.readString();
            mLuckRecordListData.gname = source.readString();
            mLuckRecordListData.OriginalImage = source.readString();
            mLuckRecordListData.ThumbImage = source.readString();
            return mLuckRecordListData;
        }

        @Override
        public LuckRecordListData[] newArray(int size) {
            return new LuckRecordListData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the read order in createFromParcel: createtime, uname, gname, OriginalImage,
        // ThumbImage.
        dest.writeString(createtime);
        dest.writeString(uname);
        dest.writeString(gname);
        dest.writeString(OriginalImage);
        dest.writeString(ThumbImage);
    }
}
