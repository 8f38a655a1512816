/*
 * Holds one blank option as an id string and a text string, and copies both into and out of a
 * Parcel in a fixed order.
 */
package com.ixnevel.corelib.core.network.service.mockexam.entity.blanks;

import android.os.Parcel;
import android.os.Parcelable;

public class BlanksItemEntity implements Parcelable {
  public String itemId;

  public String content;

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.itemId);
    dest.writeString(this.content);
  }

  public BlanksItemEntity() {
  }

  /**
   * Must read itemId before content, as writeToParcel writes them; if either side swapped them,
   * each value would land in the other field.
   */
  protected BlanksItemEntity(Parcel in) {
    this.itemId = in.readString();
    this.content = in.readString();
  }

  public static final Creator<BlanksItemEntity> CREATOR = new Creator<BlanksItemEntity>() {
    @Override public BlanksItemEntity createFromParcel(Parcel source) {
      return new BlanksItemEntity(source);
    }

    @Override public BlanksItemEntity[] newArray(int size) {
      return new BlanksItemEntity[size];
    }
  };

  @Override public String toString() {
    return "BlanksItemEntity{" +
        "itemId='" + itemId + '\'' +
        ", content='" + content + '\'' +
        '}';
  }

  /**
   * Returns 0 because no file descriptors are written.
   */
  @Override public int describeContents() {
    return 0;
  }
}
