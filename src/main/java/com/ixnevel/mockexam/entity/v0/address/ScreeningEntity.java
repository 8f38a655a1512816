/*
 * Holds the current and available screening conditions plus an unfinished flag, filled from the
 * JSON keys named by the SerializedName annotations and copied through an Android Parcel. The
 * nested CurConditionEntity and DicConditionEntity are written with writeParcelable and read back
 * in the same order, followed by the int.
 */
package com.ixnevel.mockexam.entity.v0.address;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ScreeningEntity implements Parcelable{
    @SerializedName("cur_condition")
    public CurConditionEntity curCondition;
    @SerializedName("dic_condition")
    public DicConditionEntity dicCondition;
    @SerializedName("has_unfinished")
    public int hasUnfinished;

    @Override
    public String toString() {
        return "ScreeningEntity{"
                + "curCondition="
                + curCondition
                + ", dicCondition="
                + dicCondition
                + ", hasUnfinished="
                + hasUnfinished
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the object's class name before its contents, and writes a null
        // marker when the field is null.
        dest.writeParcelable(this.curCondition, flags);
        dest.writeParcelable(this.dicCondition, flags);
        dest.writeInt(this.hasUnfinished);
    }

    public ScreeningEntity() {
    }

    protected ScreeningEntity(Parcel in) {
        // The class loaders let readParcelable find each nested class's CREATOR; a null written
        // above comes back as null.
        this.curCondition = in.readParcelable(CurConditionEntity.class.getClassLoader());
        this.dicCondition = in.readParcelable(DicConditionEntity.class.getClassLoader());
        this.hasUnfinished = in.readInt();
    }

    public static final Parcelable.Creator<ScreeningEntity> CREATOR = new Parcelable
            .Creator<ScreeningEntity>() {
        @Override
        public ScreeningEntity createFromParcel(Parcel source) {
            return new ScreeningEntity(source);
        }

        @Override
        public ScreeningEntity[] newArray(int size) {
            return new ScreeningEntity[size];
        }
    };
}
