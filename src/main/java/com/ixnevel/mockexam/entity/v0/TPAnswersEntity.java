/*
 * Pairs a problem id with its answer result as one entry in an answer list. problem_id is mapped
 * from JSON to problemId, and the pair is parcelled as two strings in the order result, problemId.
 */
package com.ixnevel.mockexam.entity.v0;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TPAnswersEntity implements Parcelable
{

    /**
     * result : 0
     * problem_id : 0c392de9080793c7bbfc98c0eb607049
     */

    public String result     = "";
    /**
     * Both fields start as empty strings, so a JSON object lacking either key leaves "" rather
     * than null. An explicit JSON null still sets the field to null.
     */
    @SerializedName("problem_id")
    public String problemId  = "";

    @Override
    public String toString() {
        return "TPAnswersEntity{" +
                "result='" + result + '\'' +
                ", problemId='" + problemId + '\'' +
                '}';
    }

    public TPAnswersEntity() {
    }

    protected TPAnswersEntity(Parcel in) {
        // readString returns null when null was written, so the empty-string defaults do not
        // survive a round trip of a null field.
        this.result = in.readString();
        this.problemId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.result);
        dest.writeString(this.problemId);
    }

    public static final Creator<TPAnswersEntity> CREATOR = new Creator<TPAnswersEntity>() {
        @Override
        public TPAnswersEntity createFromParcel(Parcel source) {
            return new TPAnswersEntity(source);
        }

        @Override
        public TPAnswersEntity[] newArray(int size) {
            return new TPAnswersEntity[size];
        }
    };
}
