/*
 * Holds a lottery entry's score cost and activity text, and lets Android pass it between
 * components as a Parcelable.
 */
package com.lornenor.education.mall.entity.httpparams;

import android.os.Parcel;
import android.os.Parcelable;

public class LotteryContentData implements Parcelable {
    public int spendScore;
    public String activity;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(spendScore);
        dest.writeString(activity);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<LotteryContentData> CREATOR = new Creator<LotteryContentData>() {

        @Override
        public LotteryContentData createFromParcel(Parcel source) {
            // Fields are read in the order writeToParcel wrote them, int first and then string;
            // changing the order on only one side would misread the parcel.
            LotteryContentData data = new LotteryContentData();
            data.spendScore = source.readInt();
            data.activity = source.readString();
            return data;
        }

        @Override
        public LotteryContentData[] newArray(int size) {
            return new LotteryContentData[size];
        }
    };
}
