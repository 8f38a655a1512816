/*
 * Holds three string fields, logo_about, logo_login and app_start, named as their JSON keys, and
 * passes them through a Parcel as three strings.
 */
package com.ixnevel.corelib.entity.baseinfo;

import android.os.Parcel;
import android.os.Parcelable;

public class SystemImageEntity implements Parcelable {

    public String logo_about;
    public String logo_login;
    public String app_start;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order logo_about, logo_login, app_start, and the Parcel constructor reads
        // them back in this same order. A mismatch would not fail; it would put values into the
        // wrong fields.
        dest.writeString(this.logo_about);
        dest.writeString(this.logo_login);
        dest.writeString(this.app_start);
    }

    public SystemImageEntity() {
    }

    protected SystemImageEntity(Parcel in) {
        this.logo_about = in.readString();
        this.logo_login = in.readString();
        this.app_start = in.readString();
    }

    public static final Parcelable.Creator<SystemImageEntity> CREATOR = new Parcelable.Creator<SystemImageEntity>() {
        @Override
        public SystemImageEntity createFromParcel(Parcel source) {
            return new SystemImageEntity(source);
        }

        @Override
        public SystemImageEntity[] newArray(int size) {
            return new SystemImageEntity[size];
        }
    };

    @Override
    public String toString() {
        return "SystemImageEntity{" +
                "logo_about='" + logo_about + '\'' +
                ", logo_login='" + logo_login + '\'' +
                ", app_start='" + app_start + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
