/*
 * Holds one task's submission: the task id, a list of answers, a time value and a completion
 * value. It is filled from JSON and passed between Android components as a Parcelable. The parcel
 * order is taskId, answers, time, completed, and the nested answers are rebuilt through
 * TPAnswersEntity.CREATOR.
 */
package com.ixnevel.mockexam.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * describe(描述):TPTaskEntity
 */

public class TPTaskEntity implements Parcelable {

  /**
   * task_id
   */
  @SerializedName(value = "task_id")
  public String taskId;
  /**
   * answers
   */
  public List<TPAnswersEntity> answers;
  /**
   * time
   */
  public int time;
  /**
   * completed
   */
  public int completed;

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.taskId);
    // Each answer is written with TPAnswersEntity's writeToParcel; a null list is written as a
    // null marker.
    dest.writeTypedList(this.answers);
    dest.writeInt(this.time);
    dest.writeInt(this.completed);
  }

  public TPTaskEntity() {
  }

  protected TPTaskEntity(Parcel in) {
    this.taskId = in.readString();
    // Rebuilds the answers with TPAnswersEntity.CREATOR; it returns null when a null list was
    // written.
    this.answers = in.createTypedArrayList(TPAnswersEntity.CREATOR);
    this.time = in.readInt();
    this.completed = in.readInt();
  }

  public static final Parcelable.Creator<TPTaskEntity> CREATOR = new Parcelable.Creator<TPTaskEntity>() {
    @Override public TPTaskEntity createFromParcel(Parcel source) {
      return new TPTaskEntity(source);
    }

    @Override public TPTaskEntity[] newArray(int size) {
      return new TPTaskEntity[size];
    }
  };

  @Override public String toString() {
    return "TPTaskEntity{" +
        "taskId='" + taskId + '\'' +
        ", answers=" + answers +
        ", time=" + time +
        ", completed=" + completed +
        '}';
  }
}
