/*
 * A BaseData item that carries only a name and a height, parceled in that order. Its click handler
 * is empty, its long-click handler returns false, and getId returns an empty string.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public class LoadingData extends BaseData {
	public String mName;
	public int mHeight;
	
	public LoadingData() {
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mName);
		dest.writeInt(mHeight);
	}
	
	public static final Parcelable.Creator<LoadingData> CREATOR = new Parcelable.Creator<LoadingData>() {
		@Override
		public LoadingData createFromParcel(Parcel source) {
			LoadingData data = new LoadingData();
			data.mName = source.readString();
			data.mHeight = source.readInt();
			return data;
		}
		
		@Override
		public LoadingData[] newArray(int size) {
			return new LoadingData[size];
		}
	};

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	public boolean onLongClick(View view) {
		// Returning false tells Android the long click was not consumed.
		return false;
	}

	/**
	 * Returns an empty string rather than null, so every instance has a non-null id.
	 */
	@Override
	public String getId() {
		return "";
	}

}
