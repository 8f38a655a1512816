/*
 * Describes one choice option as a label, a text, an image and a selected flag, and passes them
 * through a Parcel with the flag stored as a single byte.
 */
package com.ixnevel.corelib.core.network.service.mockexam.entity.choice;

import android.os.Parcel;
import android.os.Parcelable;

public class ChoiceItemEntity implements Parcelable {

  public String name;             //选项（为空不展示）

  /**
   * Starts as an empty string, but the Parcel constructor overwrites it with whatever was written,
   * and that can be null.
   */
  public String answer = "";        //选项描述（为空不展示）

  public String pic;                //选项图片显示（为空不展示）

  public boolean isSelect;              //是 否选中

  public ChoiceItemEntity() {
  }

  protected ChoiceItemEntity(Parcel in) {
    this.name = in.readString();
    this.answer = in.readString();
    this.pic = in.readString();
    // Any nonzero byte reads as true; writeToParcel stores 1 for true and 0 for false, so a
    // selected item comes back selected.
    this.isSelect = in.readByte() != 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.name);
    dest.writeString(this.answer);
    dest.writeString(this.pic);
    dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
  }

  public static final Creator<ChoiceItemEntity> CREATOR = new Creator<ChoiceItemEntity>() {
    @Override public ChoiceItemEntity createFromParcel(Parcel source) {
      return new ChoiceItemEntity(source);
    }

    @Override public ChoiceItemEntity[] newArray(int size) {
      return new ChoiceItemEntity[size];
    }
  };

  @Override public String toString() {
    return "ChoiceItemEntity{" +
        "name='" + name + '\'' +
        ", answer='" + answer + '\'' +
        ", pic='" + pic + '\'' +
        ", isSelect=" + isSelect +
        '}';
  }

  @Override public int describeContents() {
    return 0;
  }
}
