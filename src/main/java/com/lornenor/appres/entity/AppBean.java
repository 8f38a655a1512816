/*
 * Parcelable value object for an app entry with its id, name, creation time, version and icon
 * paths. writeToParcel and CREATOR must write and read the six fields in the same order, and clone
 * gives a shallow field-by-field copy.
 */
package com.lornenor.appres.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AppBean implements Parcelable,Cloneable{
	public String mAppId;
	public String mAppName;
	public long mCreateTime;
	public String mIconServerPath;
	public String mIconPath;
	public String mVersion;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(mAppId);
		out.writeString(mAppName);
		out.writeLong(mCreateTime);
		out.writeString(mVersion);
		out.writeString(mIconServerPath);
		out.writeString(mIconPath);
	}

	public static final Parcelable.Creator<AppBean> CREATOR = new Parcelable.Creator<AppBean>() {
		@Override
		public AppBean createFromParcel(Parcel in) {
			AppBean appBean=new AppBean();
			appBean.mAppId=in.readString();
			appBean.mAppName=in.readString();
			appBean.mCreateTime=in.readLong();
			appBean.mVersion=in.readString();
			appBean.mIconServerPath=in.readString();
			appBean.mIconPath=in.readString();
			return appBean;
		}

		@Override
		public AppBean[] newArray(int size) {
			return new AppBean[size];
		}
	};

	/**
	 * super.clone copies each field by value, so the copy shares the same String objects. The
	 * class implements Cloneable, so the catch does not run, but if it did the method would return
	 * null.
	 */
	public AppBean clone() {
		AppBean o = null;
		try {
			o = (AppBean) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}
}
