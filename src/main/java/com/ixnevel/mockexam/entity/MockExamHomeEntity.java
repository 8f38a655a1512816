/*
 * Holds a list of mock-exam items and a total, filled from JSON by matching field names. It can
 * also be passed between Android components as a Parcelable. The parcel write and read go in the
 * same order, with the paper list first and then the total.
 */
package com.ixnevel.mockexam.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * describe(描述):MockExamHomeEntity
 */

public class MockExamHomeEntity implements Parcelable {

  /**
   * paper
   */
  public List<MockExamItemEntity> paper;
  /**
   * total
   */
  public String total;

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    // A null list is written as a marker and read back as null, not as an empty list.
    dest.writeTypedList(this.paper);
    dest.writeString(this.total);
  }

  public MockExamHomeEntity() {
  }

  protected MockExamHomeEntity(Parcel in) {
    // Each item is rebuilt with MockExamItemEntity.CREATOR, so the item class must write and read
    // its own fields in matching order.
    this.paper = in.createTypedArrayList(MockExamItemEntity.CREATOR);
    this.total = in.readString();
  }

  public static final Parcelable.Creator<MockExamHomeEntity> CREATOR
      = new Parcelable.Creator<MockExamHomeEntity>() {
    @Override public MockExamHomeEntity createFromParcel(Parcel source) {
      return new MockExamHomeEntity(source);
    }

    @Override public MockExamHomeEntity[] newArray(int size) {
      return new MockExamHomeEntity[size];
    }
  };

  @Override public String toString() {
    return "MockExamHomeEntity{" +
        "paper=" + paper +
        ", total='" + total + '\'' +
        '}';
  }
}
