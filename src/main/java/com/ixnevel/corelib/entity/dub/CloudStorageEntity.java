/*
 * Describes one cloud storage target: token, type, endpoint, bucket, an int weight, an int maximum
 * retry count and a file key rule. Callers set these public fields directly, and the object is
 * passed as a Parcelable. The write and read sides interleave strings and ints in the same fixed
 * order.
 */
package com.ixnevel.corelib.entity.dub;

import android.os.Parcel;
import android.os.Parcelable;

public class CloudStorageEntity implements Parcelable {

    /**
     * Declared before the fields. This is harmless, because the constructor it calls runs only
     * when a Parcel is unpacked.
     */
    public static final Creator<CloudStorageEntity> CREATOR = new Creator<CloudStorageEntity>() {
        @Override
        public CloudStorageEntity createFromParcel(Parcel in) {
            return new CloudStorageEntity(in);
        }

        @Override
        public CloudStorageEntity[] newArray(int size) {
            return new CloudStorageEntity[size];
        }
    };

    public String cloudToken;
    public String cloudType;
    public String cloudEndpoint;
    public String cloudStorageBucket;
    public int cloudWeight;
    public int cloudMaxRetry;
    public String cloudStorageFilekeyRule;

    /**
     * Order is four strings, then weight and retry count as ints, then the rule string last.
     * Inserting a field needs the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cloudToken);
        dest.writeString(this.cloudType);
        dest.writeString(this.cloudEndpoint);
        dest.writeString(this.cloudStorageBucket);
        dest.writeInt(this.cloudWeight);
        dest.writeInt(this.cloudMaxRetry);
        dest.writeString(this.cloudStorageFilekeyRule);
    }

    public CloudStorageEntity() {
    }

    protected CloudStorageEntity(Parcel in) {
        this.cloudToken = in.readString();
        this.cloudType = in.readString();
        this.cloudEndpoint = in.readString();
        this.cloudStorageBucket = in.readString();
        this.cloudWeight = in.readInt();
        this.cloudMaxRetry = in.readInt();
        this.cloudStorageFilekeyRule = in.readString();
    }

    /**
     * Prints all seven fields, with strings quoted and the two ints bare.
     */
    @Override
    public String toString() {
        return "CloudStorageEntity{" +
                "cloudToken='" + cloudToken + '\'' +
                ", cloudType='" + cloudType + '\'' +
                ", cloudEndpoint='" + cloudEndpoint + '\'' +
                ", cloudStorageBucket='" + cloudStorageBucket + '\'' +
                ", cloudWeight=" + cloudWeight +
                ", cloudMaxRetry=" + cloudMaxRetry +
                ", cloudStorageFilekeyRule='" + cloudStorageFilekeyRule + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
