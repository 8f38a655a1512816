/*
 * Holds a page of mock-exam items together with an unfinished-exam flag and a VIP flag. It is
 * filled from JSON and passed between Android components as a Parcelable. The parcel order is
 * paper, has_unfinished, isVip, which differs from the field declaration order. The write and the
 * read must both keep this order.
 */
package com.ixnevel.mockexam.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * describe(描述): 模考试卷
 */
public class MockExamItemPagerEntity implements Parcelable {

  /**
   * Mapped from the JSON key "is_vip"; it stays 0 when that key is absent.
   */
  @SerializedName(value = "is_vip")
  public int isVip = 0;

  public List<MockExamItemEntity> paper;
  /**
   * 是否已开启旧模考试卷,开启后不能开启新的试卷模考
   */
  public int has_unfinished;

  public MockExamItemPagerEntity() {
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    // The items are written with their own writeToParcel, and the Parcel constructor rebuilds them
    // with MockExamItemEntity.CREATOR.
    dest.writeTypedList(this.paper);
    dest.writeInt(this.has_unfinished);
    dest.writeInt(this.isVip);
  }

  protected MockExamItemPagerEntity(Parcel in) {
    this.paper = in.createTypedArrayList(MockExamItemEntity.CREATOR);
    this.has_unfinished = in.readInt();
    this.isVip = in.readInt();
  }

  public static final Parcelable.Creator<MockExamItemPagerEntity> CREATOR =
      new Parcelable.Creator<MockExamItemPagerEntity>() {
        @Override public MockExamItemPagerEntity createFromParcel(Parcel source) {
          return new MockExamItemPagerEntity(source);
        }

        @Override public MockExamItemPagerEntity[] newArray(int size) {
          return new MockExamItemPagerEntity[size];
        }
      };

  @Override public String toString() {
    return "MockExamItemPagerEntity{" +
        "paper=" + paper +
        ", has_unfinished=" + has_unfinished +
        ", isVip=" + isVip +
        '}';
  }

  @Override public int describeContents() {
    return 0;
  }
}
