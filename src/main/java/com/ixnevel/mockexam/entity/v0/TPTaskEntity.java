/*
 * Groups the answers for one task with a time value and a completed flag, mapped from JSON with
 * task_id as taskId, and parcels them. The answers list is flattened through TPAnswersEntity's own
 * parcel methods. The Parcel constructor reads the four values in the order writeToParcel wrote
 * them: taskId, answers, time, completed.
 */
package com.ixnevel.mockexam.entity.v0;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 答案
 */
public class TPTaskEntity implements Parcelable {


    @SerializedName("task_id")
    public String taskId;

    /**
     * task_id : c803d192062571412bbd2f76425d005b
     * answers : [{"result":"0","problem_id":"0c392de9080793c7bbfc98c0eb607049"},{"result":"0","problem_id":"a5d855ad4b60120829dfdd048b35d7e5"}]
     * time : 1100
     */

    public List<TPAnswersEntity> answers;
    /**
     * Both ints default to 0 when the JSON has no time or completed key. Unlike in
     * MockExamItemEntity, completed here is an int, not a string.
     */
    public int                  time;
    public int completed;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.taskId);
        // writeTypedList writes each answer through TPAnswersEntity's writeToParcel, so a change
        // to that layout changes this one too.
        dest.writeTypedList(this.answers);
        dest.writeInt(this.time);
        dest.writeInt(this.completed);
    }

    public TPTaskEntity() {
    }

    protected TPTaskEntity(Parcel in) {
        this.taskId = in.readString();
        // Reads the list back with TPAnswersEntity.CREATOR. A list that was null when written
        // returns as null.
        this.answers = in.createTypedArrayList(TPAnswersEntity.CREATOR);
        this.time = in.readInt();
        this.completed = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "TPTaskEntity{" +
                "taskId='" + taskId + '\'' +
                ", answers=" + answers +
                ", time=" + time +
                ", completed=" + completed +
                '}';
    }

    public static final Creator<TPTaskEntity> CREATOR = new Creator<TPTaskEntity>() {
        @Override
        public TPTaskEntity createFromParcel(Parcel source) {
            return new TPTaskEntity(source);
        }

        @Override
        public TPTaskEntity[] newArray(int size) {
            return new TPTaskEntity[size];
        }
    };
}
