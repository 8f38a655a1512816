/*
 * Record of four Strings (createtime, uname, gname, gid) that travels through a Parcel; the
 * CREATOR reads them back in exactly the order writeToParcel writes them.
 */
package com.lornenor.education.mall.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class LuckLeastRecordListData implements Parcelable{
    /**
     * createtime is kept as a String, so no date parsing happens in this class.
     */
    public String createtime;
    public String uname;
    public String gname;
    public String gid;

    public static final Parcelable.Creator<LuckLeastRecordListData> CREATOR = new Parcelable.Creator<LuckLeastRecordListData>() {
        @Override
        public LuckLeastRecordListData createFromParcel(Parcel source) {
            LuckLeastRecordListData mLuckLeastRecordListData = new LuckLeastRecordListData();
            mLuckLeastRecordListData.createtime = source.readString();
            mLuckLeastRecordListData.uname = source.readString();
            mLuckLeastRecordListData.gname = source.readString();
            mLuckLeastRecordListData.gid = source.readString();
            return mLuckLeastRecordListData;
        }

        @Override
        public LuckLeastRecordListData[] newArray(int size) {
            return new LuckLeastRecordListData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with createFromParcel, which sits above this method in the file.
        dest.writeString(createtime);
        dest.writeString(uname);
        dest.writeString(gname);
        dest.writeString(gid);
    }
}
