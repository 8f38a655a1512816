/*
 * Holds one page of a video list response: next-page and no-data markers as strings, plus a list
 * of DubbingVideoData items. Gson fills it, and it is passed as a Parcelable. The list goes
 * through the typed-list calls, which use DubbingVideoData.CREATOR to rebuild each element.
 */
package com.ixnevel.corelib.entity.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DubbingVideoListData implements Parcelable {
    public static long start = 0L;
    @SerializedName("next_page")
    public String nextPage;
    @SerializedName("no_data")
    public String noData;
    @SerializedName("video_list")
    public List<DubbingVideoData> videoList;

    public DubbingVideoListData() {
    }

    @Override
    public String toString() {
        return "PeiYinVideoListData{" +
                "nextPage='" + nextPage + '\'' +
                ", noData='" + noData + '\'' +
                ", videoList=" + videoList +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nextPage);
        dest.writeString(this.noData);
        // writeTypedList writes the element count, then each element in list order. A null list is
        // written as a count of -1.
        dest.writeTypedList(this.videoList);
    }

    protected DubbingVideoListData(Parcel in) {
        this.nextPage = in.readString();
        this.noData = in.readString();
        // createTypedArrayList returns a new ArrayList, or null when -1 was written. So videoList
        // can still be null after unparcelling.
        this.videoList = in.createTypedArrayList(DubbingVideoData.CREATOR);
    }

    public static final Parcelable.Creator<DubbingVideoListData> CREATOR = new Parcelable.Creator<DubbingVideoListData>() {
        @Override
        public DubbingVideoListData createFromParcel(Parcel source) {
            return new DubbingVideoListData(source);
        }

        @Override
        public DubbingVideoListData[] newArray(int size) {
            return new DubbingVideoListData[size];
        }
    };
}
