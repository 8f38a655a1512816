package com.ixnevel.corelib.core.network.service.mockexam.entity.choice;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

/**
 * description: 选择
 */
public class ChoiceEntity implements Parcelable {

  public String id = "";
  /**
   * 标题
   */
  public String title;

  /**
   * Kept as a string; only the exact value "0" shows the title.
   */
  public String display;//等于 0 展示title 其他不展示title

  /**
   * 选项
   */
  public List<ChoiceItemEntity> choiceItems;

  public ChoiceEntity() {
  }

  /**
   * display is read here, so it keeps its value after a Parcel round trip.
   */
  protected ChoiceEntity(Parcel in) {
    this.id = in.readString();
    this.title = in.readString();
    this.display = in.readString();
    this.choiceItems = in.createTypedArrayList(ChoiceItemEntity.CREATOR);
  }

  /**
   * display is written, so its value is kept when the object goes through a Parcel.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.id);
    dest.writeString(this.title);
    dest.writeString(this.display);
    dest.writeTypedList(this.choiceItems);
  }

  public static final Creator<ChoiceEntity> CREATOR = new Creator<ChoiceEntity>() {
    @Override public ChoiceEntity createFromParcel(Parcel source) {
      return new ChoiceEntity(source);
    }

    @Override public ChoiceEntity[] newArray(int size) {
      return new ChoiceEntity[size];
    }
  };

  /**
   * TextUtils.equals treats null as unequal to "0", so a missing display hides the title.
   */
  public boolean isShowTitle() {
    return TextUtils.equals(display, "0");
  }

  @Override public String toString() {
    return "ChoiceEntity{" +
        "id='" + id + '\'' +
        ", title='" + title + '\'' +
        ", choiceItems=" + choiceItems +
        '}';
  }

  @Override public int describeContents() {
    return 0;
  }
}
