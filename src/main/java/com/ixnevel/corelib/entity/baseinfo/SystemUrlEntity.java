/*
 * Holds three string fields filled from JSON keys of the same names and copies them through a
 * Parcel in the fixed order m, api, api2.
 */
package com.ixnevel.corelib.entity.baseinfo;

import android.os.Parcel;
import android.os.Parcelable;

public class SystemUrlEntity implements Parcelable {

    // Field names match the JSON keys read by Gson.
    public String m;
    public String api;
    public String api2;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor below reads the three strings back in this same order. Because every
        // field is a string, changing the order on one side swaps values instead of raising an
        // error.
        dest.writeString(this.m);
        dest.writeString(this.api);
        dest.writeString(this.api2);
    }

    public SystemUrlEntity() {
    }

    protected SystemUrlEntity(Parcel in) {
        this.m = in.readString();
        this.api = in.readString();
        this.api2 = in.readString();
    }

    public static final Parcelable.Creator<SystemUrlEntity> CREATOR = new Parcelable.Creator<SystemUrlEntity>() {
        @Override
        public SystemUrlEntity createFromParcel(Parcel source) {
            return new SystemUrlEntity(source);
        }

        @Override
        public SystemUrlEntity[] newArray(int size) {
            return new SystemUrlEntity[size];
        }
    };

    @Override
    public String toString() {
        return "SystemUrlEntity{" +
                "m='" + m + '\'' +
                ", api='" + api + '\'' +
                ", api2='" + api2 + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
