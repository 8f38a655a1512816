/*
 * Holds a named area and its list of MockExamAreaEntity children, and sends it between Android
 * components through a Parcel. The Parcel constructor reads the name and then the list back in the
 * order writeToParcel wrote them.
 */
package com.ixnevel.mockexam.entity.address;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AreaEntity implements Parcelable {

	public String name;
	public List<MockExamAreaEntity> citys;

	@Override
	public String toString() {
		return "AreaEntity{" +
				"name='" + name + '\'' +
				", citys=" + citys +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		// writeList tags each element with its class, so the reading side must supply a class
		// loader that can resolve MockExamAreaEntity.
		dest.writeList(this.citys);
	}

	public AreaEntity() {
	}

	protected AreaEntity(Parcel in) {
		this.name = in.readString();
		// A new list is needed here because readList adds into the list it is given rather than
		// creating one.
		this.citys = new ArrayList<MockExamAreaEntity>();
		in.readList(this.citys, MockExamAreaEntity.class.getClassLoader());
	}

	public static final Parcelable.Creator<AreaEntity> CREATOR = new Parcelable.Creator<AreaEntity>() {
		@Override
		public AreaEntity createFromParcel(Parcel source) {
			return new AreaEntity(source);
		}

		@Override
		public AreaEntity[] newArray(int size) {
			return new AreaEntity[size];
		}
	};
}
