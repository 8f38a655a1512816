/*
 * Pairs an answer with its explanation text and copies both strings through a Parcel, answer first
 * and then text.
 */
package com.ixnevel.corelib.core.network.service.mockexam.entity.testpager;

import android.os.Parcel;
import android.os.Parcelable;

public class AnswersEntity implements Parcelable {
  /**
   * 题目答案
   */
  public String answer;
  /**
   * 题目解析
   */
  public String text;

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.answer);
    dest.writeString(this.text);
  }

  public AnswersEntity() {
  }

  /**
   * The read order must match writeToParcel exactly, because Parcel values carry no field names.
   */
  protected AnswersEntity(Parcel in) {
    this.answer = in.readString();
    this.text = in.readString();
  }

  public static final Creator<AnswersEntity> CREATOR = new Creator<AnswersEntity>() {
    @Override public AnswersEntity createFromParcel(Parcel source) {
      return new AnswersEntity(source);
    }

    @Override public AnswersEntity[] newArray(int size) {
      return new AnswersEntity[size];
    }
  };

  /**
   * Prints both strings in quotes; a null field shows as 'null'.
   */
  @Override public String toString() {
    return "AnswersEntity{" +
        "answer='" + answer + '\'' +
        ", text='" + text + '\'' +
        '}';
  }

  @Override public int describeContents() {
    return 0;
  }
}
