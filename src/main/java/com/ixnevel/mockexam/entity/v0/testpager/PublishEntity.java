/*
 * Holds three values mapped from JSON by Gson: a task id string, an int read from is_old and a
 * remaining time string. It is Parcelable, writing and reading in the order taskId, isOld,
 * remainingTime.
 */
package com.ixnevel.mockexam.entity.v0.testpager;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PublishEntity implements Parcelable {

    @SerializedName("task_id")
    public String taskId;
    @SerializedName("is_old")
    public int isOld;
    /**
     * remainingTime stays a string here, unlike the long reTime in StartTestPagerEntity, so a
     * caller has to parse it before doing arithmetic with it.
     */
    @SerializedName("remaining_time")
    public String remainingTime;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.taskId);
        dest.writeInt(this.isOld);
        dest.writeString(this.remainingTime);
    }

    public PublishEntity() {
    }

    protected PublishEntity(Parcel in) {
        this.taskId = in.readString();
        this.isOld = in.readInt();
        this.remainingTime = in.readString();
    }

    /**
     * The bare Creator resolves to Parcelable.Creator, a member type this class inherits by
     * implementing Parcelable, so it is the same type that the sibling entities spell out in full.
     */
    public static final Creator<PublishEntity> CREATOR = new Creator<PublishEntity>() {
        @Override
        public PublishEntity createFromParcel(Parcel source) {
            return new PublishEntity(source);
        }

        @Override
        public PublishEntity[] newArray(int size) {
            return new PublishEntity[size];
        }
    };

    @Override
    public String toString() {
        return "PublishEntity{" +
                "taskId='" + taskId + '\'' +
                ", isOld=" + isOld +
                ", remainingTime='" + remainingTime + '\'' +
                '}';
    }
}
