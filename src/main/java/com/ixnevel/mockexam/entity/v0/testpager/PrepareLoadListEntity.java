/*
 * Carries two lists of URL strings, mapped by Gson from the JSON keys sound_eng_urls and pic_urls,
 * and parcels them as string lists in that order so the Parcel constructor can rebuild them.
 */
package com.ixnevel.mockexam.entity.v0.testpager;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PrepareLoadListEntity implements Parcelable {
    @SerializedName("sound_eng_urls")
    public List<String> soundEngUrls;
    @SerializedName("pic_urls")
    public List<String> picUrls;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.soundEngUrls);
        dest.writeStringList(this.picUrls);
    }

    public PrepareLoadListEntity() {
    }

    protected PrepareLoadListEntity(Parcel in) {
        // For a non-null list, createStringArrayList builds a fresh ArrayList whatever List type
        // was written, so an empty list comes back empty. A list written as null comes back as
        // null.
        this.soundEngUrls = in.createStringArrayList();
        this.picUrls = in.createStringArrayList();
    }

    public static final Parcelable.Creator<PrepareLoadListEntity> CREATOR = new Parcelable.Creator<PrepareLoadListEntity>() {
        @Override
        public PrepareLoadListEntity createFromParcel(Parcel source) {
            return new PrepareLoadListEntity(source);
        }

        @Override
        public PrepareLoadListEntity[] newArray(int size) {
            return new PrepareLoadListEntity[size];
        }
    };

    @Override
    public String toString() {
        return "PrepareLoadListEntity{" +
                "soundEngUrls=" + soundEngUrls +
                ", picUrls=" + picUrls +
                '}';
    }
}
