/*
 * Parcelable description of an app resource with its type, name, several ids, relation,
 * classification and default flag, plus selection state used in the UI. Only the ten strings and
 * the int mDef go through a parcel. The two checked flags and mDefaultList stay with the instance,
 * so a bean rebuilt by CREATOR starts with both flags false and an empty default list.
 */
package com.lornenor.appres.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AppResBean implements Parcelable {
	public String mAppresType;
	public String mAppName;
	public String mAppPid;
	public String mAppId;
	public String mAppTid;
	public String mAppSid;
	public String mAppStid;
	public String mRelationId;
	public String mName;
	public String mClassify;
	private boolean mFilterIsChecked = false;
	/*默认选中的应用列表*/
	public List<AppResBean> mDefaultList = new ArrayList<>();
	/*whether all apps have been checked*/
	private boolean mAllIsChecked;
	/**
	 * Written last, after the ten strings, as the only int in the parcel, and createFromParcel
	 * reads it back at the same position.
	 */
	public int mDef;


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(mAppresType);
		out.writeString(mAppName);
		out.writeString(mAppPid);
		out.writeString(mAppId);
		out.writeString(mAppTid);
		out.writeString(mAppSid);
		out.writeString(mAppStid);
		out.writeString(mRelationId);
		out.writeString(mName);
		out.writeString(mClassify);
		out.writeInt(mDef);
	}

	public static final Creator<AppResBean> CREATOR = new Creator<AppResBean>() {
		@Override
		public AppResBean createFromParcel(Parcel in) {
			AppResBean bean = new AppResBean();
			bean.mAppresType = in.readString();
			bean.mAppName = in.readString();
			bean.mAppPid = in.readString();
			bean.mAppId = in.readString();
			bean.mAppTid = in.readString();
			bean.mAppSid = in.readString();
			bean.mAppStid = in.readString();
			bean.mRelationId = in.readString();
			bean.mName = in.readString();
			bean.mClassify = in.readString();
			bean.mDef = in.readInt();
			return bean;
		}

		@Override
		public AppResBean[] newArray(int size) {
			// Returns an array of the requested size.
			return new AppResBean[size];
		}
	};

	/**
	 * Returns the flag stored by setAllIsChecked. It starts false and is not written to or
	 * restored from a parcel.
	 */
	public boolean isAllIsChecked() {
		return mAllIsChecked;
	}

	public void setAllIsChecked(boolean mAllIsChecked) {
		this.mAllIsChecked = mAllIsChecked;
	}
}
