/*
 * Describes one video entry with its key, a done mark, title, duration and thumbnail path, and
 * moves it between components as a Parcel. Fields are written and read in one shared order, with
 * the int doneMark second, so a change to either side must be mirrored in the other.
 */
package com.ixnevel.corelib.entity.dub;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoEntity implements Parcelable {

    public String videoKey;
    public int doneMark;
    public String title;
    public String duration;
    public String imgpath;

    @Override
    public String toString() {
        // duration and imgpath print without quotes, unlike videoKey and title, so an empty string
        // shows as nothing after the equals sign.
        return "VideoEntity{" +
                "videoKey='" + videoKey + '\'' +
                ", doneMark=" + doneMark +
                ", title='" + title + '\'' +
                ", duration=" + duration +
                ", imgpath=" + imgpath +
                '}';
    }

    public VideoEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.videoKey);
        dest.writeInt(this.doneMark);
        dest.writeString(this.title);
        dest.writeString(this.duration);
        dest.writeString(this.imgpath);
    }

    protected VideoEntity(Parcel in) {
        this.videoKey = in.readString();
        this.doneMark = in.readInt();
        this.title = in.readString();
        this.duration = in.readString();
        this.imgpath = in.readString();
    }

    public static final Creator<VideoEntity> CREATOR = new Creator<VideoEntity>() {
        @Override
        public VideoEntity createFromParcel(Parcel source) {
            return new VideoEntity(source);
        }

        @Override
        public VideoEntity[] newArray(int size) {
            return new VideoEntity[size];
        }
    };
}
