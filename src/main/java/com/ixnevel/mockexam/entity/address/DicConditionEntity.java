/*
 * Holds a list of AreaEntity items as a multi-type adapter item and moves it through a Parcel as a
 * typed list. On reading, AreaEntity.CREATOR rebuilds each element.
 */
package com.ixnevel.mockexam.entity.address;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnerex.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class DicConditionEntity extends MultiItemEntity implements Parcelable {

	public List<AreaEntity> area;

	@Override
	public String toString() {
		return "DicConditionEntity{" +
				"area=" + area +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeTypedList stores the elements without their class names, so the read side must name
		// the element type, which it does through AreaEntity.CREATOR.
		dest.writeTypedList(this.area);
	}

	public DicConditionEntity() {
	}

	protected DicConditionEntity(Parcel in) {
		this.area = in.createTypedArrayList(AreaEntity.CREATOR);
	}

	public static final Parcelable.Creator<DicConditionEntity> CREATOR = new Parcelable.Creator<DicConditionEntity>() {
		@Override
		public DicConditionEntity createFromParcel(Parcel source) {
			return new DicConditionEntity(source);
		}

		@Override
		public DicConditionEntity[] newArray(int size) {
			return new DicConditionEntity[size];
		}
	};

}
