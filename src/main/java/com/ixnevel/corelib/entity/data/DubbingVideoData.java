/*
 * Holds one entry of a video list: key, title, duration, image path and two int flags. Gson fills
 * it from the SerializedName keys, and it is the element type of DubbingVideoListData.videoList.
 * Parcelling writes four strings then two ints, and the Parcel constructor reads them back in that
 * order, so any new field must go in the same position on both sides.
 */
package com.ixnevel.corelib.entity.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DubbingVideoData implements Parcelable {
    @SerializedName("video_key")
    public String videoKey;
    @SerializedName("title")
    public String title;
    @SerializedName("duration")
    public String duration;
    @SerializedName("imgpath")
    public String imgpath;
    @SerializedName("done_mark")
    public int doneMark;
    @SerializedName("free")
    public int free;

    public DubbingVideoData() {
    }

    /**
     * Builds a debug string with strings in single quotes and ints bare. For example, title "A"
     * and free 1 appear as title='A' and free=1. A null string shows as 'null'.
     */
    @Override
    public String toString() {
        return "DubbingVideoData{" +
                "videoKey='" + videoKey + '\'' +
                ", title='" + title + '\'' +
                ", duration='" + duration + '\'' +
                ", imgpath='" + imgpath + '\'' +
                ", doneMark=" + doneMark +
                ", free=" + free +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.videoKey);
        dest.writeString(this.title);
        dest.writeString(this.duration);
        dest.writeString(this.imgpath);
        dest.writeInt(this.doneMark);
        dest.writeInt(this.free);
    }

    /**
     * Must read in writeToParcel's order. A mismatch would put the bytes of one field into the
     * next, for example the first int would be read as a string.
     */
    protected DubbingVideoData(Parcel in) {
        this.videoKey = in.readString();
        this.title = in.readString();
        this.duration = in.readString();
        this.imgpath = in.readString();
        this.doneMark = in.readInt();
        this.free = in.readInt();
    }

    public static final Parcelable.Creator<DubbingVideoData> CREATOR = new Parcelable.Creator<DubbingVideoData>() {
        @Override
        public DubbingVideoData createFromParcel(Parcel source) {
            return new DubbingVideoData(source);
        }

        @Override
        public DubbingVideoData[] newArray(int size) {
            return new DubbingVideoData[size];
        }
    };
}
