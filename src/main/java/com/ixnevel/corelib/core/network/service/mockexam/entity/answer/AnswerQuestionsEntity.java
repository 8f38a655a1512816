/*
 * One question category on the speaking home page, mapped from JSON by Gson: category, name,
 * score, quantity, total score and completed. writeToParcel and the Parcel constructor move the
 * six fields in the same order. AnswerHomeEntity rebuilds lists of these through CREATOR.
 */
package com.ixnevel.corelib.core.network.service.mockexam.entity.answer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AnswerQuestionsEntity implements Parcelable {

    @SerializedName("category")
    public String category;
    @SerializedName("name")
    public String name;
    /**
     * score and totalScore are kept as Strings from the JSON, not numbers. Any arithmetic on them
     * needs parsing first, and a null or non-numeric value would fail at that point.
     */
    @SerializedName("score")
    public String score;
    @SerializedName("quantity")
    public int quantity;
    @SerializedName("total_score")
    public String totalScore;
    //completed 0未完成 1完成
    @SerializedName("completed")
    public int completed;

    public AnswerQuestionsEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The four strings and two ints must keep this exact sequence in the constructor. Swapping
        // name and score, for example, would not fail; each field would just get the other's text.
        dest.writeString(this.category);
        dest.writeString(this.name);
        dest.writeString(this.score);
        dest.writeInt(this.quantity);
        dest.writeString(this.totalScore);
        dest.writeInt(this.completed);
    }

    protected AnswerQuestionsEntity(Parcel in) {
        this.category = in.readString();
        this.name = in.readString();
        this.score = in.readString();
        this.quantity = in.readInt();
        this.totalScore = in.readString();
        this.completed = in.readInt();
    }

    public static final Parcelable.Creator<AnswerQuestionsEntity> CREATOR = new Parcelable.Creator<AnswerQuestionsEntity>() {
        @Override
        public AnswerQuestionsEntity createFromParcel(Parcel source) {
            return new AnswerQuestionsEntity(source);
        }

        @Override
        public AnswerQuestionsEntity[] newArray(int size) {
            return new AnswerQuestionsEntity[size];
        }
    };

    @Override
    public String toString() {
        return "AnswerQuestionsEntity{" +
                "category='" + category + '\'' +
                ", name='" + name + '\'' +
                ", score=" + score +
                ", quantity=" + quantity +
                ", totalScore=" + totalScore +
                ", completed=" + completed +
                '}';
    }

}
