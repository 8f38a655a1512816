/*
 * Carries an icon address and a list of blank items, and moves both through an Android Parcel by
 * writing and reading the two fields in one fixed order.
 */
package com.ixnevel.corelib.core.network.service.mockexam.entity.blanks;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * description: 作文的特殊布局
 *              语法填空特殊布局
 */
public class BlanksEntity implements Parcelable {
  /**
   * 图标地址
   */
  public String iconUrl;
  /**
   * 可用的选项
   */
  public List<BlanksItemEntity> blanksItems;

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.iconUrl);
    // The list is written with its size first, so a null list comes back as null and an empty list
    // comes back empty.
    dest.writeTypedList(this.blanksItems);
  }

  public BlanksEntity() {
  }

  protected BlanksEntity(Parcel in) {
    this.iconUrl = in.readString();
    // Reads in the same order as writeToParcel, and rebuilds each element through
    // BlanksItemEntity's CREATOR.
    this.blanksItems = in.createTypedArrayList(BlanksItemEntity.CREATOR);
  }

  public static final Creator<BlanksEntity> CREATOR = new Creator<BlanksEntity>() {
    @Override public BlanksEntity createFromParcel(Parcel source) {
      return new BlanksEntity(source);
    }

    @Override public BlanksEntity[] newArray(int size) {
      return new BlanksEntity[size];
    }
  };

  @Override public String toString() {
    return "BlanksEntity{" +
        "iconUrl='" + iconUrl + '\'' +
        ", blanksItems=" + blanksItems +
        '}';
  }

  @Override public int describeContents() {
    return 0;
  }
}
