/*
 * Describes a spoken-task submission: the task id, the list of per-problem scores, the time spent
 * and a resubmission flag. It nests TPAnswersEntity, writing the list with writeTypedList and
 * rebuilding it with TPAnswersEntity.CREATOR. As a result, each answer's own result and problemId
 * pair sits between taskId and time in the stream.
 */
package com.ixnevel.corelib.core.network.service.mockexam.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @title 开直播口语提交的任务信息
 */

public class TPTaskEntity implements Parcelable {


    @SerializedName("task_id")
    public String taskId; // 任务id

    public List<TPAnswersEntity> answers; // 任务最终的分数

    public int time; // 任务答题用时

    /**
     * Here completed is an int, unlike the string completed in MockExamItemEntity and
     * MockExamRecordsEntity. A missing JSON key leaves it 0.
     */
    public int completed; // 是否可以提交(重传标识) 0不可以、1可以

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.taskId);
        dest.writeTypedList(this.answers);
        dest.writeInt(this.time);
        dest.writeInt(this.completed);
    }

    public TPTaskEntity() {
    }

    /**
     * The order taskId, answers, time, completed must match writeToParcel. Swapping time and
     * completed would compile but silently exchange their values.
     */
    protected TPTaskEntity(Parcel in) {
        this.taskId = in.readString();
        this.answers = in.createTypedArrayList(TPAnswersEntity.CREATOR);
        this.time = in.readInt();
        this.completed = in.readInt();
    }

    public static final Parcelable.Creator<TPTaskEntity> CREATOR = new Parcelable.Creator<TPTaskEntity>() {
        @Override
        public TPTaskEntity createFromParcel(Parcel source) {
            return new TPTaskEntity(source);
        }

        @Override
        public TPTaskEntity[] newArray(int size) {
            return new TPTaskEntity[size];
        }
    };

    @Override
    public String toString() {
        return "TPTaskEntity{" +
                "taskId='" + taskId + '\'' +
                ", answers=" + answers +
                ", time=" + time +
                ", completed=" + completed +
                '}';
    }
}
