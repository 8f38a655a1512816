/*
 * Parcelable record of a check-in task's details: repetition rate, remark, voice and image paths,
 * completed count, creator and options, with start and end dates. Everything is a string except
 * the two dates, which are longs. writeToParcel and CREATOR handle the same fields in the same
 * order.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CardTaskDetailBean implements Parcelable {
	/**
	 * 一起打卡详情
	 */
	public String mCardTaskRepetitionRate, mCardTaskRemark,
			mCardTaskVoiceDuration, mCardTaskTitle, mRealName,
			mCompletedCount, mCardTaskVoice, mCardTaskImage,
			mIsSupportPunchTask, mCardTaskId, mIsStudentPublic,
			mCardTaskWay, mCardTaskCreateUid;
	public long mCardTaskStartDate, mCardTaskEndDate;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mCardTaskRepetitionRate);
		dest.writeString(mCardTaskRemark);
		dest.writeString(mCardTaskVoiceDuration);
		dest.writeString(mCardTaskTitle);
		dest.writeString(mRealName);
		dest.writeString(mCompletedCount);
		dest.writeString(mCardTaskVoice);
		dest.writeString(mCardTaskImage);
		dest.writeString(mIsSupportPunchTask);
		dest.writeString(mCardTaskId);
		// The two dates are written between mCardTaskId and mIsStudentPublic, not at the end.
		// CREATOR reads them as longs at the same position, and they must keep matching there.
		dest.writeLong(mCardTaskStartDate);
		dest.writeLong(mCardTaskEndDate);
		dest.writeString(mIsStudentPublic);
		dest.writeString(mCardTaskWay);
		dest.writeString(mCardTaskCreateUid);
	}

	public static final Parcelable.Creator<CardTaskDetailBean> CREATOR = new Creator<CardTaskDetailBean>() {

		@Override
		public CardTaskDetailBean[] newArray(int size) {
			return new CardTaskDetailBean[size];
		}

		@Override
		public CardTaskDetailBean createFromParcel(Parcel source) {
			// The read order must match writeToParcel field for field. Reading a string where a
			// long was written would misalign every later field.
			CardTaskDetailBean bean = new CardTaskDetailBean();
			bean.mCardTaskRepetitionRate = source.readString();
			bean.mCardTaskRemark = source.readString();
			bean.mCardTaskVoiceDuration = source.readString();
			bean.mCardTaskTitle = source.readString();
			bean.mRealName = source.readString();
			bean.mCompletedCount = source.readString();
			bean.mCardTaskVoice = source.readString();
			bean.mCardTaskImage = source.readString();
			bean.mIsSupportPunchTask = source.readString();
			bean.mCardTaskId = source.readString();
			bean.mCardTaskStartDate = source.readLong();
			bean.mCardTaskEndDate = source.readLong();
			bean.mIsStudentPublic = source.readString();
			bean.mCardTaskWay = source.readString();
			bean.mCardTaskCreateUid = source.readString();
			return bean;
		}
	};

}
