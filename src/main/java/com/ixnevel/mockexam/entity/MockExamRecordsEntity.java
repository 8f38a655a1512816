/*
 * Holds one mock-exam record as returned in JSON. It covers ids, timestamps, scores, status values
 * and exam dates, and most of them are kept as strings. Each field except time is mapped to a
 * snake_case JSON key through SerializedName, and the same 29 fields are written to and read from
 * a Parcel in one fixed order. time is not parcelled, so it arrives as 0 after the object crosses
 * a Parcel.
 */
package com.ixnevel.mockexam.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MockExamRecordsEntity implements Parcelable {

  /**
   * Each key here must match the server JSON exactly. Gson leaves a field null, or 0 for numbers,
   * when its key is missing.
   */
  @SerializedName("id") public String id;
  @SerializedName("client_id") public String clientId;
  @SerializedName("create_id") public String createId;
  @SerializedName("created") public String created;
  @SerializedName("update_id") public String updateId;
  @SerializedName("updated") public String updated;
  @SerializedName("state") public String state;
  @SerializedName("task_id") public String taskId;
  @SerializedName("category") public String category;
  @SerializedName("target_id") public String targetId;
  @SerializedName("pager_id") public String pagerId;
  @SerializedName("student_id") public String studentId;
  @SerializedName("score") public String score;
  /**
   * The only int among the scored fields; score, machineScore and tearcherScore are strings, so
   * callers parse them if they need numbers.
   */
  @SerializedName("score_status") public int scoreStatus;
  @SerializedName("score_time") public String scoreTime;
  @SerializedName("completed") public String completed;
  @SerializedName("start_date") public String startDate;
  @SerializedName("end_date") public String endDate;
  @SerializedName("memo") public String memo;
  @SerializedName("astring") public String astring;
  @SerializedName("machine_score") public String machineScore;
  @SerializedName("tearcher_score") public String tearcherScore;
  @SerializedName("tearcher_date") public String tearcherDate;
  @SerializedName("etype") public String etype;
  @SerializedName("task_status") public String taskStatus;
  @SerializedName("exa_startdate") public String exaStartdate;
  @SerializedName("exa_enddate") public String exaEnddate;
  @SerializedName("client") public String client;
  /**
   * Read as a double from the JSON key "total_score" and parcelled with writeDouble and
   * readDouble.
   */
  @SerializedName("total_score") public double totalScore;
  /**
   * Has no SerializedName, so Gson matches the JSON key "time". It is not part of writeToParcel or
   * the Parcel constructor.
   */
  public int time;

  @Override public int describeContents() {
    return 0;
  }

  /**
   * Writes 29 values: thirteen strings, scoreStatus as an int, fourteen more strings, then
   * totalScore as a double. Any new field must be added at the same position here and in the
   * Parcel constructor.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.id);
    dest.writeString(this.clientId);
    dest.writeString(this.createId);
    dest.writeString(this.created);
    dest.writeString(this.updateId);
    dest.writeString(this.updated);
    dest.writeString(this.state);
    dest.writeString(this.taskId);
    dest.writeString(this.category);
    dest.writeString(this.targetId);
    dest.writeString(this.pagerId);
    dest.writeString(this.studentId);
    dest.writeString(this.score);
    // The typed write here must match readInt at the same position on the read side, or every
    // later string is read from the wrong offset.
    dest.writeInt(this.scoreStatus);
    dest.writeString(this.scoreTime);
    dest.writeString(this.completed);
    dest.writeString(this.startDate);
    dest.writeString(this.endDate);
    dest.writeString(this.memo);
    dest.writeString(this.astring);
    dest.writeString(this.machineScore);
    dest.writeString(this.tearcherScore);
    dest.writeString(this.tearcherDate);
    dest.writeString(this.etype);
    dest.writeString(this.taskStatus);
    dest.writeString(this.exaStartdate);
    dest.writeString(this.exaEnddate);
    dest.writeString(this.client);
    // Written last, so the Parcel constructor reads it last with readDouble.
    dest.writeDouble(this.totalScore);
  }

  public MockExamRecordsEntity() {
  }

  /**
   * Reads the fields in exactly the order writeToParcel wrote them. time is not read and keeps its
   * default of 0.
   */
  protected MockExamRecordsEntity(Parcel in) {
    this.id = in.readString();
    this.clientId = in.readString();
    this.createId = in.readString();
    this.created = in.readString();
    this.updateId = in.readString();
    this.updated = in.readString();
    this.state = in.readString();
    this.taskId = in.readString();
    this.category = in.readString();
    this.targetId = in.readString();
    this.pagerId = in.readString();
    this.studentId = in.readString();
    this.score = in.readString();
    // Pairs with writeInt(scoreStatus); it is the fourteenth value in the parcel.
    this.scoreStatus = in.readInt();
    this.scoreTime = in.readString();
    this.completed = in.readString();
    this.startDate = in.readString();
    this.endDate = in.readString();
    this.memo = in.readString();
    this.astring = in.readString();
    this.machineScore = in.readString();
    this.tearcherScore = in.readString();
    this.tearcherDate = in.readString();
    this.etype = in.readString();
    this.taskStatus = in.readString();
    this.exaStartdate = in.readString();
    this.exaEnddate = in.readString();
    this.client = in.readString();
    this.totalScore = in.readDouble();
  }

  /**
   * Android uses this creator to rebuild records from a Parcel and to allocate arrays of them.
   */
  public static final Creator<MockExamRecordsEntity> CREATOR =
      new Creator<MockExamRecordsEntity>() {
        @Override public MockExamRecordsEntity createFromParcel(Parcel source) {
          return new MockExamRecordsEntity(source);
        }

        @Override public MockExamRecordsEntity[] newArray(int size) {
          return new MockExamRecordsEntity[size];
        }
      };

  /**
   * Lists every parcelled field, with totalScore printed in quotes, for example totalScore='87.5';
   * time is not included.
   */
  @Override public String toString() {
    return "MockExamRecordsEntity{" +
        "id='" + id + '\'' +
        ", clientId='" + clientId + '\'' +
        ", createId='" + createId + '\'' +
        ", created='" + created + '\'' +
        ", updateId='" + updateId + '\'' +
        ", updated='" + updated + '\'' +
        ", state='" + state + '\'' +
        ", taskId='" + taskId + '\'' +
        ", category='" + category + '\'' +
        ", targetId='" + targetId + '\'' +
        ", pagerId='" + pagerId + '\'' +
        ", studentId='" + studentId + '\'' +
        ", score='" + score + '\'' +
        ", scoreStatus=" + scoreStatus +
        ", scoreTime='" + scoreTime + '\'' +
        ", completed='" + completed + '\'' +
        ", startDate='" + startDate + '\'' +
        ", endDate='" + endDate + '\'' +
        ", memo='" + memo + '\'' +
        ", astring='" + astring + '\'' +
        ", machineScore='" + machineScore + '\'' +
        ", tearcherScore='" + tearcherScore + '\'' +
        ", tearcherDate='" + tearcherDate + '\'' +
        ", etype='" + etype + '\'' +
        ", taskStatus='" + taskStatus + '\'' +
        ", exaStartdate='" + exaStartdate + '\'' +
        ", exaEnddate='" + exaEnddate + '\'' +
        ", client='" + client + '\'' +
        ", totalScore='" + totalScore + '\'' +
        '}';
  }
}
