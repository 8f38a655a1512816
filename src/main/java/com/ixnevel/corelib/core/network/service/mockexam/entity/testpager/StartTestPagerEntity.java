/*
 * Holds a JSON reply mapped by Gson: start and re times as longs, a result id and end time, a
 * starting question id, and a nested LastProblemEntity. The annotated fields take their values
 * from keys such as starttime and resultid. The Parcel methods cover two longs, two strings and
 * the nested object, in that order.
 */
package com.ixnevel.corelib.core.network.service.mockexam.entity.testpager;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * description: 开启测试试卷  返回结构
 */
public class StartTestPagerEntity implements Parcelable {
  @SerializedName(value = "starttime")
  public long            startTime;
  @SerializedName(value = "retime")
  public long            reTime;
  @SerializedName(value = "resultid")
  public String          resultId;//  test_result里面的id
  @SerializedName(value = "result_end_time")
  public String          resultEndTime;// test_result里面的end_time
  @SerializedName(value = "start_question_id")
  public String          startQuestionId;//  题目里面的start_question_id
  public LastProblemEntity lastProblem;

  public StartTestPagerEntity() {
  }

  @Override public String toString() {
    return "StartTestPagerEntity{" +
        "startTime=" + startTime +
        ", reTime=" + reTime +
        ", resultId='" + resultId + '\'' +
        ", resultEndTime='" + resultEndTime + '\'' +
        ", lastProblem=" + lastProblem +
        '}';
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(this.startTime);
    dest.writeLong(this.reTime);
    dest.writeString(this.resultId);
    dest.writeString(this.resultEndTime);
    // writeParcelable stores the nested object's class name before its fields, and a null
    // lastProblem is written as a null marker.
    dest.writeParcelable(this.lastProblem, flags);
  }

  protected StartTestPagerEntity(Parcel in) {
    this.startTime = in.readLong();
    this.reTime = in.readLong();
    this.resultId = in.readString();
    this.resultEndTime = in.readString();
    // The class loader lets readParcelable find LastProblemEntity's CREATOR from the stored name;
    // a null written above comes back as null.
    this.lastProblem = in.readParcelable(LastProblemEntity.class.getClassLoader());
  }

  public static final Creator<StartTestPagerEntity> CREATOR = new Creator<StartTestPagerEntity>() {
    @Override public StartTestPagerEntity createFromParcel(Parcel source) {
      return new StartTestPagerEntity(source);
    }

    @Override public StartTestPagerEntity[] newArray(int size) {
      return new StartTestPagerEntity[size];
    }
  };

  @Override public int describeContents() {
    return 0;
  }
}
