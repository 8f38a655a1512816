/*
 * Holds the assumed role id and the arn string of a cloud storage token. It is parcelled as two
 * strings and nested inside CloudStorageTokenEntity through writeParcelable and readParcelable.
 */
package com.ixnevel.corelib.entity.dub;

import android.os.Parcel;
import android.os.Parcelable;

public class AssumedRoleUserEntity implements Parcelable {
    public String assumedRoleId;
    public String arn;

    /**
     * Writes assumedRoleId first and then arn. The Parcel constructor reads in that same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.assumedRoleId);
        dest.writeString(this.arn);
    }

    public AssumedRoleUserEntity() {
    }

    protected AssumedRoleUserEntity(Parcel in) {
        this.assumedRoleId = in.readString();
        this.arn = in.readString();
    }

    public static final Creator<AssumedRoleUserEntity> CREATOR = new Creator<AssumedRoleUserEntity>() {
        @Override
        public AssumedRoleUserEntity createFromParcel(Parcel source) {
            return new AssumedRoleUserEntity(source);
        }

        @Override
        public AssumedRoleUserEntity[] newArray(int size) {
            return new AssumedRoleUserEntity[size];
        }
    };

    /**
     * Debug string used when CloudStorageTokenEntity.toString prints its assumedRoleUser field.
     */
    @Override
    public String toString() {
        return "AssumedRoleUserEntity{" +
                "assumedRoleId='" + assumedRoleId + '\'' +
                ", arn='" + arn + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
