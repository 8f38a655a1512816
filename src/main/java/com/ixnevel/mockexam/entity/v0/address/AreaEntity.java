/*
 * Holds a named area with its list of MockExamAreaEntity entries and copies both through an
 * Android Parcel so it can be passed between components. writeToParcel and the Parcel constructor
 * must keep the same order: name first, then the list.
 */
package com.ixnevel.mockexam.entity.v0.address;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AreaEntity implements Parcelable{
    public String              name;
    public List<MockExamAreaEntity> citys;

    @Override
    public String toString() {
        return "AreaEntity{"
                + "name='"
                + name
                + '\''
                + ", citys="
                + citys
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        // writeList writes each element tagged with its type, which is why reading needs a class
        // loader.
        dest.writeList(this.citys);
    }

    public AreaEntity() {
    }

    protected AreaEntity(Parcel in) {
        this.name = in.readString();
        // The list is created before readList fills it, so a list written as null comes back empty
        // rather than null.
        this.citys = new ArrayList<MockExamAreaEntity>();
        in.readList(this.citys, MockExamAreaEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<AreaEntity> CREATOR = new Parcelable.Creator<AreaEntity>() {
        @Override
        public AreaEntity createFromParcel(Parcel source) {
            return new AreaEntity(source);
        }

        @Override
        public AreaEntity[] newArray(int size) {
            return new AreaEntity[size];
        }
    };
}
