/*
 * List item for an empty or error state. It carries a name and a height and reports an empty id.
 * Clicks go to the inherited listener only while mError is 1.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public class NoDataData extends BaseData {
    public String mName;
    public int mError;
    public int mHeight;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only mName and mHeight go into the parcel. mError is not written, so a copy rebuilt by
        // CREATOR has mError 0 and ignores clicks.
        dest.writeString(mName);
        dest.writeInt(mHeight);
    }

    public static final Parcelable.Creator<NoDataData> CREATOR = new Parcelable.Creator<NoDataData>() {
        @Override
        public NoDataData createFromParcel(Parcel source) {
            NoDataData data = new NoDataData();
            data.mName = source.readString();
            data.mHeight = source.readInt();
            return data;
        }

        @Override
        public NoDataData[] newArray(int size) {
            return new NoDataData[size];
        }
    };

    @Override
    public String getId() {
        return "";
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void onClick(View view) {
        if (mError == 1 && mClickListener != null) {
            mClickListener.onClick(view);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Long presses are never consumed.
        return false;
    }
}
