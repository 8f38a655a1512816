/*
 * A title entry in an album list whose id and name are both its single mName value, so two titles
 * with the same name report the same id. Only mName travels through a Parcel. A click goes to the
 * inherited listener when one is set.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.view.View;
import android.widget.Toast;

public class TitleData extends BaseAlbumData {
    public String mName;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
    }

    @Override
    public String getId() {
        return mName;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void onClick(View view) {
        if (mClickListener != null) {
            mClickListener.onClick(view);
        } else {
            // With no listener set, a short toast showing the name is the fallback.
            Toast.makeText(view.getContext(), "打开标题：" + mName, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    public static final Creator<TitleData> CREATOR = new Creator<TitleData>() {

        @Override
        public TitleData createFromParcel(Parcel source) {
            TitleData data = new TitleData();
            data.mName = source.readString();
            return data;
        }

        @Override
        public TitleData[] newArray(int size) {
            return new TitleData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
