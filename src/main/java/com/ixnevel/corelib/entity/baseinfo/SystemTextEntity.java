/*
 * Holds the single string company_info, named as its JSON key, and passes it through a Parcel as
 * one string.
 */
package com.ixnevel.corelib.entity.baseinfo;

import android.os.Parcel;
import android.os.Parcelable;

public class SystemTextEntity implements Parcelable {

    public String company_info;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor reads this one string back. Any field added later must be written here
        // and read there at the same position.
        dest.writeString(this.company_info);
    }

    public SystemTextEntity() {
    }

    protected SystemTextEntity(Parcel in) {
        this.company_info = in.readString();
    }

    public static final Parcelable.Creator<SystemTextEntity> CREATOR = new Parcelable.Creator<SystemTextEntity>() {
        @Override
        public SystemTextEntity createFromParcel(Parcel source) {
            return new SystemTextEntity(source);
        }

        @Override
        public SystemTextEntity[] newArray(int size) {
            return new SystemTextEntity[size];
        }
    };

    @Override
    public String toString() {
        return "SystemTextEntity{" +
                "company_info='" + company_info + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
