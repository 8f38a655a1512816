/*
 * Groups a request id with a nested AssumedRoleUserEntity and CredentialsEntity so that the whole
 * token travels as one Parcelable. The request id is written as a string, and each nested object
 * goes through writeParcelable and back through readParcelable with its own class loader.
 */
package com.ixnevel.corelib.entity.dub;

import android.os.Parcel;
import android.os.Parcelable;

public class CloudStorageTokenEntity implements Parcelable {
    public String requestId;
    public AssumedRoleUserEntity assumedRoleUser;
    public CredentialsEntity credentials;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.requestId);
        // writeParcelable records the class name before the object, or a null marker, so a null
        // nested member comes back as null.
        dest.writeParcelable(this.assumedRoleUser, flags);
        dest.writeParcelable(this.credentials, flags);
    }

    public CloudStorageTokenEntity() {
    }

    protected CloudStorageTokenEntity(Parcel in) {
        this.requestId = in.readString();
        // Each class loader must be able to load the written class, so its CREATOR can rebuild the
        // nested object.
        this.assumedRoleUser = in.readParcelable(AssumedRoleUserEntity.class.getClassLoader());
        this.credentials = in.readParcelable(CredentialsEntity.class.getClassLoader());
    }

    public static final Creator<CloudStorageTokenEntity> CREATOR = new Creator<CloudStorageTokenEntity>() {
        @Override
        public CloudStorageTokenEntity createFromParcel(Parcel source) {
            return new CloudStorageTokenEntity(source);
        }

        @Override
        public CloudStorageTokenEntity[] newArray(int size) {
            return new CloudStorageTokenEntity[size];
        }
    };

    /**
     * Nests the children's own toString output. A null child prints as null.
     */
    @Override
    public String toString() {
        return "CloudStorageTokenEntity{" +
                "requestId='" + requestId + '\'' +
                ", assumedRoleUser=" + assumedRoleUser +
                ", credentials=" + credentials +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
