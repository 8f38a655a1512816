/*
 * Holds one answer, a result string and the id of the problem it answers. It is filled from JSON,
 * with problem_id mapped to problemId, and passed between Android components as a Parcelable that
 * writes and reads result and then problemId.
 */
package com.ixnevel.mockexam.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * describe(描述):TPAnswersEntity
 */
public class TPAnswersEntity implements Parcelable {
  /**
   * result
   */
  public String result="";
  /**
   * problem_id
   */
  @SerializedName(value = "problem_id")
  public String problemId="";

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.result);
    dest.writeString(this.problemId);
  }

  public TPAnswersEntity() {
  }

  protected TPAnswersEntity(Parcel in) {
    // Reads in the same order as writeToParcel; readString can return null if null was written.
    this.result = in.readString();
    this.problemId = in.readString();
  }

  public static final Creator<TPAnswersEntity> CREATOR = new Creator<TPAnswersEntity>() {
    @Override public TPAnswersEntity createFromParcel(Parcel source) {
      return new TPAnswersEntity(source);
    }

    @Override public TPAnswersEntity[] newArray(int size) {
      return new TPAnswersEntity[size];
    }
  };

  @Override public String toString() {
    return "TPAnswersEntity{" +
        "result='" + result + '\'' +
        ", problemId='" + problemId + '\'' +
        '}';
  }
}
