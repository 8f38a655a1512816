/*
 * Holds an app name and an app icon value taken from the JSON keys app_name and app_icon, and
 * passes them through a Parcel as two strings written and read in the same order.
 */
package com.ixnevel.corelib.entity.baseinfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SystemAppsEntity implements Parcelable {

    @SerializedName("app_name")
    public String appName;
    @SerializedName("app_icon")
    public String appIcon;

    @Override
    public String toString() {
        return "SystemAppsEntity{" +
                "appName='" + appName + '\'' +
                ", appIcon='" + appIcon + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // appName goes first and appIcon second, and the constructor reads them back in that
        // order. Swapping the order on one side alone would exchange the two values without any
        // error.
        dest.writeString(this.appName);
        dest.writeString(this.appIcon);
    }

    public SystemAppsEntity() {
    }

    protected SystemAppsEntity(Parcel in) {
        this.appName = in.readString();
        this.appIcon = in.readString();
    }

    public static final Parcelable.Creator<SystemAppsEntity> CREATOR = new Parcelable.Creator<SystemAppsEntity>() {
        @Override
        public SystemAppsEntity createFromParcel(Parcel source) {
            return new SystemAppsEntity(source);
        }

        @Override
        public SystemAppsEntity[] newArray(int size) {
            return new SystemAppsEntity[size];
        }
    };
}
