/*
 * Wraps a list of area strings and carries it through an Android Parcel as a plain string list,
 * rebuilt by the CREATOR through the Parcel constructor.
 */
package com.ixnevel.mockexam.entity.v0.address;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CurConditionEntity implements Parcelable {
    public List<String> area;

    @Override
    public String toString() {
        return "CurConditionEntity{" + "area=" + area + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.area);
    }

    public CurConditionEntity() {
    }

    protected CurConditionEntity(Parcel in) {
        // createStringArrayList returns null when writeStringList was given a null list, so area
        // may be null after unparceling.
        this.area = in.createStringArrayList();
    }

    public static final Parcelable.Creator<CurConditionEntity> CREATOR = new Parcelable
            .Creator<CurConditionEntity>() {
        @Override
        public CurConditionEntity createFromParcel(Parcel source) {
            return new CurConditionEntity(source);
        }

        @Override
        public CurConditionEntity[] newArray(int size) {
            return new CurConditionEntity[size];
        }
    };
}
