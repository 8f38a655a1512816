/*
 * Carries a thumbnail path and a full-image path for one gallery page, and is Parcelable so it can
 * travel in a Bundle or Intent.
 */
package com.mirenor.hqutilslibrary.customwidget.touch;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 封装的数据源
 */
public class PathEntry implements Parcelable {
    public String mThumbUrl;
    public String mUrl;

    public void setmThumbUrl(String thumbUrl) {
        mThumbUrl = thumbUrl;
    }

    public void setmUrl(String url) {
        mUrl = url;
    }

    public static final Creator<PathEntry> CREATOR = new Creator<PathEntry>() {

        @Override
        public PathEntry createFromParcel(Parcel parcel) {
            PathEntry pathEntry = new PathEntry();
            pathEntry.mThumbUrl = parcel.readString();
            pathEntry.mUrl = parcel.readString();
            return pathEntry;
        }

        @Override
        public PathEntry[] newArray(int i) {
            return new PathEntry[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // createFromParcel reads the strings back in this same order, thumbnail first. Either may
        // be null, since writeString and readString carry null through.
        parcel.writeString(mThumbUrl);
        parcel.writeString(mUrl);
    }
}
