/*
 * Holds an icon URL and a list of BlanksItemEntity entries, and makes the pair Parcelable:
 * writeToParcel flattens it, and CREATOR rebuilds it through the Parcel constructor, which must
 * read the fields in the same order.
 */
package com.ixnevel.mockexam.entity.v0.blanks;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BlanksEntity implements Parcelable{

    public List<BlanksItemEntity> blanksItems;
    public String iconUrl;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.iconUrl);
        dest.writeTypedList(this.blanksItems);
    }

    public BlanksEntity() {
    }

    protected BlanksEntity(Parcel in) {
        this.iconUrl = in.readString();
        // createTypedArrayList rebuilds each element with BlanksItemEntity.CREATOR; a list written
        // as null comes back as null rather than as an empty list.
        this.blanksItems = in.createTypedArrayList(BlanksItemEntity.CREATOR);
    }

    public static final Parcelable.Creator<BlanksEntity> CREATOR = new Parcelable.Creator<BlanksEntity>() {
        @Override
        public BlanksEntity createFromParcel(Parcel source) {
            return new BlanksEntity(source);
        }

        @Override
        public BlanksEntity[] newArray(int size) {
            return new BlanksEntity[size];
        }
    };

    @Override
    public String toString() {
        return "BlanksEntity{" +
                "iconUrl='" + iconUrl + '\'' +
                ", blanksItems=" + blanksItems +
                '}';
    }
}
