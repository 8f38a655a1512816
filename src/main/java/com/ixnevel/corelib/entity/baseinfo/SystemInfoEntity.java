/*
 * Groups the image, text, color, url, pay and apps sub-objects with an app id into one object that
 * Gson builds from a nested JSON object and that travels through a Parcel as a unit. Each
 * sub-object is itself Parcelable and goes through writeParcelable. Serializing this object
 * therefore runs each child's writeToParcel, and reading it back runs each child's CREATOR.
 */
package com.ixnevel.corelib.entity.baseinfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SystemInfoEntity implements Parcelable {

    public SystemImageEntity image;
    public SystemTextEntity text;
    public SystemColorEntity color;
    public SystemUrlEntity url;
    public SystemPayEntity pay;
    public SystemAppsEntity apps;
    @SerializedName("app_id")
    public String appId;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the child's class name before its contents. A null child is
        // written as a null marker, which readParcelable turns back into null, so missing
        // sub-objects survive the round trip.
        dest.writeParcelable(this.image, flags);
        dest.writeParcelable(this.text, flags);
        dest.writeParcelable(this.color, flags);
        dest.writeParcelable(this.url, flags);
        dest.writeParcelable(this.pay, flags);
        dest.writeParcelable(this.apps, flags);
        dest.writeString(this.appId);
    }

    public SystemInfoEntity() {
    }

    protected SystemInfoEntity(Parcel in) {
        // Each read passes the child class's own class loader so the platform can find that class
        // and its CREATOR. The reads follow the write order, with appId read last as a plain
        // string.
        this.image = in.readParcelable(SystemImageEntity.class.getClassLoader());
        this.text = in.readParcelable(SystemTextEntity.class.getClassLoader());
        this.color = in.readParcelable(SystemColorEntity.class.getClassLoader());
        this.url = in.readParcelable(SystemUrlEntity.class.getClassLoader());
        this.pay = in.readParcelable(SystemPayEntity.class.getClassLoader());
        this.apps = in.readParcelable(SystemAppsEntity.class.getClassLoader());
        this.appId = in.readString();
    }

    public static final Parcelable.Creator<SystemInfoEntity> CREATOR = new Parcelable.Creator<SystemInfoEntity>() {
        @Override
        public SystemInfoEntity createFromParcel(Parcel source) {
            return new SystemInfoEntity(source);
        }

        @Override
        public SystemInfoEntity[] newArray(int size) {
            return new SystemInfoEntity[size];
        }
    };

    @Override
    public String toString() {
        return "SystemInfoEntity{" +
                "image=" + image +
                ", text=" + text +
                ", color=" + color +
                ", url=" + url +
                ", pay=" + pay +
                ", apps=" + apps +
                ", appId='" + appId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
