/*
 * Describes one exam paper as Gson maps it from JSON: id, name, scores, timing, category, question
 * count and a VIP-needed flag. All nine fields are copied through a Parcel in a fixed order.
 */
package com.ixnevel.mockexam.entity.answer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AnswerPaperEntity implements Parcelable {

	@SerializedName("id")
	public String id;//id	试卷id

	@SerializedName("aname")
	public String aname;//aname	试卷名称

	@SerializedName("my_score")
	public double myScore;//my_score	总分已达成

	/**
	 * totalTime is a long, written with writeLong and read with readLong, while the related
	 * nowTime arrives as a String, so the two cannot be compared without parsing.
	 */
	@SerializedName("total_time")
	public long totalTime;//total_time	总时长

	@SerializedName("total_score")
	public double totalScore;//total_score	总分

	@SerializedName("category")
	public int category;//category	类别

	@SerializedName("now_time")
	public String nowTime;//now_time	当前时长

	@SerializedName("total_question")
	public int totalQuestion;//total_question	总题数

	@SerializedName("vip_need")
	public int vipNeed;//vip_need	是否需要Vip


	public AnswerPaperEntity(){

	}



	/**
	 * Each write must match the read in the same position in the Parcel constructor, in both type
	 * and order. For example, writing totalTime as a long but reading it as an int would shift
	 * every later value, so category, nowTime and the rest would be misread.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.aname);
		dest.writeDouble(this.myScore);
		dest.writeLong(this.totalTime);
		dest.writeDouble(this.totalScore);
		dest.writeInt(this.category);
		dest.writeString(this.nowTime);
		dest.writeInt(this.totalQuestion);
		dest.writeInt(this.vipNeed);
	}

	protected AnswerPaperEntity(Parcel in) {
		this.id = in.readString();
		this.aname = in.readString();
		this.myScore = in.readDouble();
		this.totalTime = in.readLong();
		this.totalScore = in.readDouble();
		this.category = in.readInt();
		this.nowTime = in.readString();
		this.totalQuestion = in.readInt();
		this.vipNeed = in.readInt();
	}

	public static final Parcelable.Creator<AnswerPaperEntity> CREATOR = new Parcelable.Creator<AnswerPaperEntity>() {
		@Override
		public AnswerPaperEntity createFromParcel(Parcel source) {
			return new AnswerPaperEntity(source);
		}

		@Override
		public AnswerPaperEntity[] newArray(int size) {
			return new AnswerPaperEntity[size];
		}
	};

	@Override
	public String toString() {
		return "AnswerPaperEntity{" +
				"id='" + id + '\'' +
				", aname='" + aname + '\'' +
				", myScore=" + myScore +
				", totalTime=" + totalTime +
				", totalScore=" + totalScore +
				", category=" + category +
				", nowTime='" + nowTime + '\'' +
				", totalQuestion=" + totalQuestion +
				", vipNeed=" + vipNeed +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
