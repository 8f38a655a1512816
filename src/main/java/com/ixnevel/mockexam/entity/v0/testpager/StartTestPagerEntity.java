/*
 * Holds a start time and a remaining time as longs, a result id, a result end time string, a start
 * question id and the last answered problem. Gson maps the snake_case keys, and because
 * lastProblem has no annotation its JSON key is the field name itself. The Parcelable code writes
 * the two longs, then the two strings, then the nested LastProblemEntity, in that order.
 */
package com.ixnevel.mockexam.entity.v0.testpager;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StartTestPagerEntity implements Parcelable {

    /**
     *   考试开始时间
     */
    @SerializedName("starttime")
    public long startTime;
    /**
     * 剩余时间
     */
    @SerializedName("retime")
    public long reTime;
    /**
     * 当前结果id
     */
    @SerializedName("resultid")
    public String resultId;
    /**
     *   结果答题结束时间
     */
    @SerializedName("result_end_time")
    public String resultEndTime;

    @SerializedName("start_question_id")
    public String startQuestionId;


    /**
     * 最后答题的题目
     */
    public LastProblemEntity lastProblem;

    @Override
    public String toString() {
        return "StartTestPagerEntity{" +
                "startTime=" + startTime +
                ", reTime=" + reTime +
                ", resultId='" + resultId + '\'' +
                ", resultEndTime='" + resultEndTime + '\'' +
                ", lastProblem=" + lastProblem +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.startTime);
        dest.writeLong(this.reTime);
        dest.writeString(this.resultId);
        dest.writeString(this.resultEndTime);
        // writeParcelable records the class name ahead of the nested object's own fields, and
        // writes a null marker when lastProblem is null, so that readParcelable can either rebuild
        // the object or return null.
        dest.writeParcelable(this.lastProblem, flags);
    }

    public StartTestPagerEntity() {
    }

    protected StartTestPagerEntity(Parcel in) {
        this.startTime = in.readLong();
        this.reTime = in.readLong();
        this.resultId = in.readString();
        this.resultEndTime = in.readString();
        // LastProblemEntity's class loader is passed so the nested class can be found by name when
        // the Parcel is read back.
        this.lastProblem = in.readParcelable(LastProblemEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<StartTestPagerEntity> CREATOR = new Parcelable.Creator<StartTestPagerEntity>() {
        @Override
        public StartTestPagerEntity createFromParcel(Parcel source) {
            return new StartTestPagerEntity(source);
        }

        @Override
        public StartTestPagerEntity[] newArray(int size) {
            return new StartTestPagerEntity[size];
        }
    };
}
