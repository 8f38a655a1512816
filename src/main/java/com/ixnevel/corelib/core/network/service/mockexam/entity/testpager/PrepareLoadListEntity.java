/*
 * Holds two lists of address strings taken from the JSON keys sound_eng_urls and pic_urls, and
 * passes both through a Parcel as string lists.
 */
package com.ixnevel.corelib.core.network.service.mockexam.entity.testpager;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PrepareLoadListEntity implements Parcelable {
  /**
   * sound_eng_urls : [""]
   * pic_urls : [""]
   */
  @SerializedName(value = "sound_eng_urls")
  public List<String> soundEngUrls;
  @SerializedName(value = "pic_urls")
  public List<String> picUrls;

  /**
   * Each list is written with its size first; a null list becomes a marker that
   * createStringArrayList turns back into null, and an empty list comes back empty.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeStringList(this.soundEngUrls);
    dest.writeStringList(this.picUrls);
  }

  public PrepareLoadListEntity() {
  }

  protected PrepareLoadListEntity(Parcel in) {
    // createStringArrayList builds a new ArrayList, so the reader never shares the writer's list
    // object.
    this.soundEngUrls = in.createStringArrayList();
    this.picUrls = in.createStringArrayList();
  }

  public static final Creator<PrepareLoadListEntity> CREATOR = new Creator<PrepareLoadListEntity>() {
    @Override public PrepareLoadListEntity createFromParcel(Parcel source) {
      return new PrepareLoadListEntity(source);
    }

    @Override public PrepareLoadListEntity[] newArray(int size) {
      return new PrepareLoadListEntity[size];
    }
  };

  @Override public String toString() {
    return "PrepareLoadListEntity{" +
        "soundEngUrls=" + soundEngUrls +
        ", picUrls=" + picUrls +
        '}';
  }

  @Override public int describeContents() {
    return 0;
  }
}
