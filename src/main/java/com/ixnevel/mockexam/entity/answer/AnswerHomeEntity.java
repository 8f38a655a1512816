/*
 * Carries a paper summary, a list of per-category results and a VIP marker, with Gson mapping
 * is_vip to isVip, and sends them through a Parcel.
 */
package com.ixnevel.mockexam.entity.answer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AnswerHomeEntity implements Parcelable {

	public AnswerPaperEntity paper;

	@SerializedName("is_vip")
	public int isVip;

	public List<AnswerQuestionsEntity> category;

	public AnswerHomeEntity(){

	}



	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Values are written as paper, then category, then isVip, which differs from the field
		// order. The Parcel constructor must read them in exactly this order, or values would land
		// in the wrong fields.
		dest.writeParcelable(this.paper, flags);
		dest.writeTypedList(this.category);
		dest.writeInt(this.isVip);
	}

	protected AnswerHomeEntity(Parcel in) {
		this.paper = in.readParcelable(AnswerPaperEntity.class.getClassLoader());
		this.category = in.createTypedArrayList(AnswerQuestionsEntity.CREATOR);
		this.isVip = in.readInt();
	}

	public static final Parcelable.Creator<AnswerHomeEntity> CREATOR = new Parcelable.Creator<AnswerHomeEntity>() {
		@Override
		public AnswerHomeEntity createFromParcel(Parcel source) {
			return new AnswerHomeEntity(source);
		}

		@Override
		public AnswerHomeEntity[] newArray(int size) {
			return new AnswerHomeEntity[size];
		}
	};

	@Override
	public String toString() {
		return "AnswerHomeEntity{" +
				"paper=" + paper +
				", category=" + category +
				", isVip=" + isVip +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
