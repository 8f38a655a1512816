/*
 * Holds three string fields filled from a JSON object and copies them through a Parcel in the
 * fixed order b, bh, top_bg.
 */
package com.ixnevel.corelib.entity.baseinfo;

import android.os.Parcel;
import android.os.Parcelable;

public class SystemColorEntity implements Parcelable {

    // Field names match the JSON keys read by Gson.
    public String b;
    public String bh;
    public String top_bg;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel stores only values, so the constructor below must read these three strings in
        // the same order. Because all three are strings, an order mismatch raises no error and
        // only leaves values in the wrong fields.
        dest.writeString(this.b);
        dest.writeString(this.bh);
        dest.writeString(this.top_bg);
    }

    public SystemColorEntity() {
    }

    protected SystemColorEntity(Parcel in) {
        this.b = in.readString();
        this.bh = in.readString();
        this.top_bg = in.readString();
    }

    public static final Parcelable.Creator<SystemColorEntity> CREATOR = new Parcelable.Creator<SystemColorEntity>() {
        @Override
        public SystemColorEntity createFromParcel(Parcel source) {
            return new SystemColorEntity(source);
        }

        @Override
        public SystemColorEntity[] newArray(int size) {
            return new SystemColorEntity[size];
        }
    };

    @Override
    public String toString() {
        return "SystemColorEntity{" +
                "b='" + b + '\'' +
                ", bh='" + bh + '\'' +
                ", top_bg='" + top_bg + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are zero.
        return 0;
    }
}
