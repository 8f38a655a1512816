/*
 * Holds the three URL strings of the "url" object in app info. They are mapped by Gson from keys
 * m, api and api2, or set by AppInfoEntity.instance, and the object is parcelled either alone or
 * nested inside AppInfoEntity.
 */
package com.ixnevel.corelib.entity.baseinfov2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AppInfoUrlEntity implements Parcelable {
    @SerializedName("m")
    public String h5Url;
    @SerializedName("api")
    public String apiV1;
    @SerializedName("api2")
    public String apiV2;

    public AppInfoUrlEntity() {
    }

    /**
     * Reads h5Url, apiV1 and apiV2 in the same order writeToParcel writes them. Both sides must
     * change together.
     */
    protected AppInfoUrlEntity(Parcel in) {
        h5Url = in.readString();
        apiV1 = in.readString();
        apiV2 = in.readString();
    }


    public static final Creator<AppInfoUrlEntity> CREATOR = new Creator<AppInfoUrlEntity>() {
        @Override
        public AppInfoUrlEntity createFromParcel(Parcel in) {
            return new AppInfoUrlEntity(in);
        }

        @Override
        public AppInfoUrlEntity[] newArray(int size) {
            return new AppInfoUrlEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(h5Url);
        dest.writeString(apiV1);
        dest.writeString(apiV2);
    }
}
