/*
 * Holds the results for one question category: its type, name, points earned, number of questions
 * answered, total points and a completed value. Gson maps these from JSON, and they are copied
 * through a Parcel.
 */
package com.ixnevel.mockexam.entity.answer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AnswerQuestionsEntity implements Parcelable {
	@SerializedName("category")
	public String category;//类型

	@SerializedName("name")
	public String name;//分类名称

	@SerializedName("score")
	public double score;//已获得分数

	@SerializedName("quantity")
	public int quantity;//答题数量

	@SerializedName("total_score")
	public double totalScore;//总分

	/**
	 * completed is an int taken from the completed key; this class stores and restores it as is,
	 * without giving it any meaning.
	 */
	@SerializedName("completed")
	public int completed;

	public AnswerQuestionsEntity(){

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.category);
		dest.writeString(this.name);
		dest.writeDouble(this.score);
		dest.writeInt(this.quantity);
		dest.writeDouble(this.totalScore);
		dest.writeInt(this.completed);
	}

	/**
	 * Reads the six values in the order writeToParcel wrote them: two strings, a double, an int, a
	 * double and an int. Here category is a String, unlike the int category in AnswerPaperEntity.
	 */
	protected AnswerQuestionsEntity(Parcel in) {
		this.category = in.readString();
		this.name = in.readString();
		this.score = in.readDouble();
		this.quantity = in.readInt();
		this.totalScore = in.readDouble();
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
