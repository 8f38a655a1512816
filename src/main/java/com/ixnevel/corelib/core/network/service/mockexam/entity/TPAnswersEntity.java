/*
 * Carries one spoken-answer score for a single problem, kept as strings, and passes it through
 * Parcel in the order result, then problemId. Both fields start as empty strings, so an object
 * made with the no-argument constructor, or by Gson from JSON missing a key, holds "" rather than
 * null.
 */
package com.ixnevel.corelib.core.network.service.mockexam.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * @title 开直播口语提交的成绩信息
 */

public class TPAnswersEntity implements Parcelable {


    public String result = ""; // 100分制的成绩

    @SerializedName("problem_id")
    public String problemId = "";

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.result);
        dest.writeString(this.problemId);
    }

    public TPAnswersEntity() {
    }

    /**
     * A field set to null is written as null and read back as null, so the "" defaults only cover
     * fields that were never assigned.
     */
    protected TPAnswersEntity(Parcel in) {
        this.result = in.readString();
        this.problemId = in.readString();
    }

    public static final Parcelable.Creator<TPAnswersEntity> CREATOR = new Parcelable.Creator<TPAnswersEntity>() {
        @Override
        public TPAnswersEntity createFromParcel(Parcel source) {
            return new TPAnswersEntity(source);
        }

        @Override
        public TPAnswersEntity[] newArray(int size) {
            return new TPAnswersEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "TPAnswersEntity{" +
                "result='" + result + '\'' +
                ", problemId='" + problemId + '\'' +
                '}';
    }
}
