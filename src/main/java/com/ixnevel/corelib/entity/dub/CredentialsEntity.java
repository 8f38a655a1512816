/*
 * Holds four credential strings: access key secret, access key id, expiration and security token.
 * They travel inside CloudStorageTokenEntity. Parcelling writes and reads them in declaration
 * order, and expiration stays as text with no parsing here.
 */
package com.ixnevel.corelib.entity.dub;

import android.os.Parcel;
import android.os.Parcelable;

public class CredentialsEntity implements Parcelable {
    public String accessKeySecret;
    public String accessKeyId;
    public String expiration;
    public String securityToken;

    public CredentialsEntity() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.accessKeySecret);
        dest.writeString(this.accessKeyId);
        dest.writeString(this.expiration);
        dest.writeString(this.securityToken);
    }

    /**
     * Same order as writeToParcel: secret, id, expiration, token.
     */
    protected CredentialsEntity(Parcel in) {
        this.accessKeySecret = in.readString();
        this.accessKeyId = in.readString();
        this.expiration = in.readString();
        this.securityToken = in.readString();
    }

    public static final Creator<CredentialsEntity> CREATOR = new Creator<CredentialsEntity>() {
        @Override
        public CredentialsEntity createFromParcel(Parcel source) {
            return new CredentialsEntity(source);
        }

        @Override
        public CredentialsEntity[] newArray(int size) {
            return new CredentialsEntity[size];
        }
    };

    /**
     * Prints all four strings, each quoted.
     */
    @Override
    public String toString() {
        return "CredentialsEntity{" +
                "accessKeySecret='" + accessKeySecret + '\'' +
                ", accessKeyId='" + accessKeyId + '\'' +
                ", expiration='" + expiration + '\'' +
                ", securityToken='" + securityToken + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
