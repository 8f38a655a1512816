/*
 * Carries a task id, an int is_old code and a remaining time kept as a string. Gson maps them from
 * snake_case JSON keys, and they are copied through a Parcel.
 */
package com.ixnevel.corelib.core.network.service.mockexam.entity.testpager;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PublishEntity implements Parcelable {
  @SerializedName(value = "task_id")
  public String taskId;
  @SerializedName(value = "is_old")
  public int    isOld;
  /**
   * remainingTime stays a String, so no arithmetic or unit conversion happens here.
   */
  @SerializedName(value = "remaining_time")
  public String remainingTime;

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.taskId);
    dest.writeInt(this.isOld);
    dest.writeString(this.remainingTime);
  }

  public PublishEntity() {
  }

  /**
   * Reads string, int, string in the same order writeToParcel writes them; because an int sits in
   * the middle, a misordered read would also throw off the second string.
   */
  protected PublishEntity(Parcel in) {
    this.taskId = in.readString();
    this.isOld = in.readInt();
    this.remainingTime = in.readString();
  }

  public static final Creator<PublishEntity> CREATOR = new Creator<PublishEntity>() {
    @Override public PublishEntity createFromParcel(Parcel source) {
      return new PublishEntity(source);
    }

    @Override public PublishEntity[] newArray(int size) {
      return new PublishEntity[size];
    }
  };

  @Override public String toString() {
    return "PublishEntity{" +
        "taskId='" + taskId + '\'' +
        ", isOld=" + isOld +
        ", remainingTime='" + remainingTime + '\'' +
        '}';
  }

  @Override public int describeContents() {
    return 0;
  }
}
