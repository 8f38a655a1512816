/*
 * Wraps a list of area strings so it can pass through an Android Parcel: writeStringList writes
 * the list and createStringArrayList rebuilds it.
 */
package com.ixnevel.mockexam.entity.address;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CurConditionEntity implements Parcelable {

	public List<String> area;


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringList(this.area);
	}

	public CurConditionEntity() {
	}

	protected CurConditionEntity(Parcel in) {
		// createStringArrayList allocates its own ArrayList, so no list has to exist beforehand,
		// and a list written as null comes back as null.
		this.area = in.createStringArrayList();
	}

	public static final Parcelable.Creator<CurConditionEntity> CREATOR = new Parcelable.Creator<CurConditionEntity>() {
		@Override
		public CurConditionEntity createFromParcel(Parcel source) {
			return new CurConditionEntity(source);
		}

		@Override
		public CurConditionEntity[] newArray(int size) {
			return new CurConditionEntity[size];
		}
	};

	@Override
	public String toString() {
		return "CurConditionEntity{" +
				"area=" + area +
				'}';
	}
}
