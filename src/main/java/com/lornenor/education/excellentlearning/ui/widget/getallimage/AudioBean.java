/*
 * Parcelable holder for one video row from the media store, with the thumbnail path filled in
 * separately. The parcel constructor reads fields in the same order writeToParcel writes them: id,
 * path, duration, size, thumbnail.
 */
package com.lornenor.education.excellentlearning.ui.widget.getallimage;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 手机中的一个视频（媒体库的一行）：媒体库id、路径、时长（毫秒）、大小；选中时带上缩略图
 */
public class AudioBean implements Parcelable {
    public long mId;
    public String mPath;
    public long mDuration;
    public long mSize;
    public String mVideoPic;

    public AudioBean() {
    }

    /**
     * A new field must be read here at the same position it is written below, or every later field
     * shifts.
     */
    protected AudioBean(Parcel in) {
        mId = in.readLong();
        mPath = in.readString();
        mDuration = in.readLong();
        mSize = in.readLong();
        mVideoPic = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        dest.writeString(mPath);
        dest.writeLong(mDuration);
        dest.writeLong(mSize);
        dest.writeString(mVideoPic);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AudioBean> CREATOR = new Creator<AudioBean>() {
        @Override
        public AudioBean createFromParcel(Parcel in) {
            return new AudioBean(in);
        }

        @Override
        public AudioBean[] newArray(int size) {
            return new AudioBean[size];
        }
    };
}
