/*
 * Parcelable record of one comment on a check-in task: author id and name, target id and name,
 * comment id, content and time. Fields are written and read in a fixed order that differs from the
 * declaration order.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CardTaskCommentBean implements Parcelable{
	public String mUid, mCommentId, mContent, mTouId, mCommentUserName, mCommentToUserName;
	public long mCommentTime;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mUid);
		// The author name and time follow right after mUid here, and CREATOR reads them at the
		// same positions. Both methods must change together.
		dest.writeString(mCommentUserName);
		dest.writeLong(mCommentTime);
		dest.writeString(mCommentId);
		dest.writeString(mContent);
		dest.writeString(mTouId);
		dest.writeString(mCommentToUserName);
	}

	public static final Creator<CardTaskCommentBean> CREATOR = new Creator<CardTaskCommentBean>() {

		@Override
		public CardTaskCommentBean[] newArray(int size) {
			return new CardTaskCommentBean[size];
		}

		@Override
		public CardTaskCommentBean createFromParcel(Parcel source) {
			CardTaskCommentBean bean = new CardTaskCommentBean();
			bean.mUid = source.readString();
			bean.mCommentUserName = source.readString();
			bean.mCommentTime = source.readLong();
			bean.mCommentId = source.readString();
			bean.mContent = source.readString();
			bean.mTouId = source.readString();
			bean.mCommentToUserName = source.readString();
			return bean;
		}
	};
}
