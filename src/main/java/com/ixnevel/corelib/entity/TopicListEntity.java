/*
 * Holds two topic strings and can be passed in a Parcel. writeToParcel writes topic1 and then
 * topic2, and the Parcel constructor reads them in the same order, which must stay matched.
 */
package com.ixnevel.corelib.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 配音视频的话题
 */
public class TopicListEntity implements Parcelable {
    public String topic1;
    public String topic2;

    public TopicListEntity() {
    }

    protected TopicListEntity(Parcel in) {
        topic1 = in.readString();
        topic2 = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(topic1);
        dest.writeString(topic2);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Android to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<TopicListEntity> CREATOR = new Creator<TopicListEntity>() {
        @Override
        public TopicListEntity createFromParcel(Parcel source) {
            return new TopicListEntity(source);
        }

        @Override
        public TopicListEntity[] newArray(int size) {
            return new TopicListEntity[size];
        }
    };
}
