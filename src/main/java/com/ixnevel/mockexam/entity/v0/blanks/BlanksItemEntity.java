/*
 * One blank item, an item id and its content text, made Parcelable so it can travel inside
 * BlanksEntity's typed list; the two strings cross the Parcel in a fixed order, item id first and
 * content second.
 */
package com.ixnevel.mockexam.entity.v0.blanks;

import android.os.Parcel;
import android.os.Parcelable;

public class BlanksItemEntity implements Parcelable {
    public String itemId;
    public String content;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.itemId);
        dest.writeString(this.content);
    }

    public BlanksItemEntity() {
    }

    /**
     * Reads in exactly the writeToParcel order; both fields are strings, so swapping the reads
     * would not fail but would silently exchange itemId and content.
     */
    protected BlanksItemEntity(Parcel in) {
        this.itemId = in.readString();
        this.content = in.readString();
    }

    public static final Parcelable.Creator<BlanksItemEntity> CREATOR = new Parcelable.Creator<BlanksItemEntity>() {
        @Override
        public BlanksItemEntity createFromParcel(Parcel source) {
            return new BlanksItemEntity(source);
        }

        @Override
        public BlanksItemEntity[] newArray(int size) {
            return new BlanksItemEntity[size];
        }
    };

    @Override
    public String toString() {
        return "BlanksItemEntity{" +
                "itemId='" + itemId + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
