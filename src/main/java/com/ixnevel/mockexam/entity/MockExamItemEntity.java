/*
 * Describes one mock-exam paper entry with an id, name, tag, completion value, free flag and VIP
 * flag, filled from JSON and passed between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor handle the six fields in the same order, which the two must keep.
 * Changing one side alone misaligns every field after the change.
 */
package com.ixnevel.mockexam.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * describe(描述):MockExamData
 */

public class MockExamItemEntity implements Parcelable {
  /**
   * id
   */
  public String id;
  /**
   * aname
   */
  public String aname;
  /**
   * tag
   */
  public String tag;
  /**
   * completed
   */
  public String completed;

  /**
   * free
   */
  public int free = 1;

  /**
   * Read from the JSON key "is_vip"; it stays 0 when that key is absent.
   */
  @SerializedName(value = "is_vip")
  public int isVip = 0;

  public MockExamItemEntity() {
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.id);
    dest.writeString(this.aname);
    dest.writeString(this.tag);
    dest.writeString(this.completed);
    // The two ints come after the four strings; the Parcel constructor reads them back in this
    // same order.
    dest.writeInt(this.free);
    dest.writeInt(this.isVip);
  }

  protected MockExamItemEntity(Parcel in) {
    this.id = in.readString();
    this.aname = in.readString();
    this.tag = in.readString();
    this.completed = in.readString();
    this.free = in.readInt();
    this.isVip = in.readInt();
  }

  public static final Creator<MockExamItemEntity> CREATOR =
      new Creator<MockExamItemEntity>() {
        @Override public MockExamItemEntity createFromParcel(Parcel source) {
          return new MockExamItemEntity(source);
        }

        @Override public MockExamItemEntity[] newArray(int size) {
          return new MockExamItemEntity[size];
        }
      };

  @Override public int describeContents() {
    return 0;
  }

  @Override public String toString() {
    return "MockExamItemEntity{" +
        "id='" + id + '\'' +
        ", aname='" + aname + '\'' +
        ", tag='" + tag + '\'' +
        ", completed='" + completed + '\'' +
        ", free=" + free +
        ", isVip=" + isVip +
        '}';
  }
}
