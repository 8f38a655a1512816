/*
 * Bundles the current area condition, the available area conditions and an unfinished marker,
 * which Gson maps from the cur_condition, dic_condition and has_unfinished keys. It passes them
 * through a Parcel by nesting the two child Parcelables before the int.
 */
package com.ixnevel.mockexam.entity.address;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ScreeningEntity implements Parcelable {

	@SerializedName("cur_condition")
	public CurConditionEntity curCondition;
	@SerializedName("dic_condition")
	public DicConditionEntity dicCondition;
	@SerializedName("has_unfinished")
	public int hasUnfinished;

	@Override
	public String toString() {
		return "ScreeningEntity{" +
				"curCondition=" + curCondition +
				", dicCondition=" + dicCondition +
				", hasUnfinished=" + hasUnfinished +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeParcelable records each child's class name ahead of its data, so either child may
		// be null and is read back as null. The reader must pass a class loader that can find that
		// class.
		dest.writeParcelable(this.curCondition, flags);
		dest.writeParcelable(this.dicCondition, flags);
		dest.writeInt(this.hasUnfinished);
	}

	public ScreeningEntity() {
	}

	protected ScreeningEntity(Parcel in) {
		this.curCondition = in.readParcelable(CurConditionEntity.class.getClassLoader());
		this.dicCondition = in.readParcelable(DicConditionEntity.class.getClassLoader());
		this.hasUnfinished = in.readInt();
	}

	public static final Parcelable.Creator<ScreeningEntity> CREATOR = new Parcelable.Creator<ScreeningEntity>() {
		@Override
		public ScreeningEntity createFromParcel(Parcel source) {
			return new ScreeningEntity(source);
		}

		@Override
		public ScreeningEntity[] newArray(int size) {
			return new ScreeningEntity[size];
		}
	};
}
