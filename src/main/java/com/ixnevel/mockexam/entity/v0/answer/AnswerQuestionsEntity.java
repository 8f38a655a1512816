/*
 * Describes one entry of AnswerHomeEntity's category list, with category, name, score, quantity,
 * total score and a completed value read from matching JSON keys, and copies these six fields
 * through an Android Parcel.
 */
package com.ixnevel.mockexam.entity.v0.answer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AnswerQuestionsEntity implements Parcelable {
  @SerializedName("category") public String category;
  @SerializedName("name") public String     name;
  @SerializedName("score") public String    score;
  @SerializedName("quantity") public int    quantity;
  /**
   * score and totalScore are strings, so any arithmetic on them needs parsing first.
   */
  @SerializedName("total_score") public String    totalScore;
  @SerializedName("completed") public int completed;

  @Override public String toString() {
    return "AnswerQuestionsEntity{"
        + "category='"
        + category
        + '\''
        + ", name='"
        + name
        + '\''
        + ", score="
        + score
        + ", quantity="
        + quantity
        + ", totalScore="
        + totalScore
        + ", completed="
        + completed
        + '}';
  }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * Writes strings and ints in the order category, name, score, quantity, totalScore, completed;
   * the Parcel constructor must read them in exactly this order.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.category);
    dest.writeString(this.name);
    dest.writeString(this.score);
    dest.writeInt(this.quantity);
    dest.writeString(this.totalScore);
    dest.writeInt(this.completed);
  }

  public AnswerQuestionsEntity() {
  }

  /**
   * A null string written above reads back as null, so name or score may be null after
   * unparceling.
   */
  protected AnswerQuestionsEntity(Parcel in) {
    this.category = in.readString();
    this.name = in.readString();
    this.score = in.readString();
    this.quantity = in.readInt();
    this.totalScore = in.readString();
    this.completed = in.readInt();
  }

  public static final Parcelable.Creator<AnswerQuestionsEntity> CREATOR =
      new Parcelable.Creator<AnswerQuestionsEntity>() {
        @Override public AnswerQuestionsEntity createFromParcel(Parcel source) {
          return new AnswerQuestionsEntity(source);
        }

        @Override public AnswerQuestionsEntity[] newArray(int size) {
          return new AnswerQuestionsEntity[size];
        }
      };
}
