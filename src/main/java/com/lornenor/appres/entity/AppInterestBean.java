/*
 * Parcelable record of an interest entry with its grade code, version, topic, name and phase. It
 * mixes six strings and three ints, and writeToParcel and createFromParcel must keep the same
 * nine-field order so that each value lands back in its own field.
 */
package com.lornenor.appres.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AppInterestBean implements Parcelable {
	public String mID;
	public String mGradeCode;
	public String mVersion;
	public String mTopic;
	public int mIsDel;
	public String mName;
	public String mCreateTime;
	public int mIsDefault;
	public int mPhase;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(mID);
		out.writeString(mGradeCode);
		out.writeString(mVersion);
		out.writeString(mTopic);
		out.writeInt(mIsDel);
		out.writeString(mName);
		out.writeString(mCreateTime);
		out.writeInt(mIsDefault);
		out.writeInt(mPhase);
	}

	public static final Parcelable.Creator<AppInterestBean> CREATOR = new Parcelable.Creator<AppInterestBean>() {
		@Override
		public AppInterestBean createFromParcel(Parcel in) {
			AppInterestBean bean = new AppInterestBean();
			bean.mID = in.readString();
			bean.mGradeCode = in.readString();
			bean.mVersion = in.readString();
			bean.mTopic = in.readString();
			bean.mIsDel = in.readInt();
			bean.mName = in.readString();
			bean.mCreateTime = in.readString();
			bean.mIsDefault = in.readInt();
			bean.mPhase = in.readInt();
			return bean;
		}

		@Override
		public AppInterestBean[] newArray(int size) {
			// Returns an array with one slot for each of the requested elements.
			return new AppInterestBean[size];
		}
	};
}
