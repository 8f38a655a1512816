/*
 * Parcelable record of a check-in task: title, content, audio and picture paths, student counts,
 * start, end and creation times, plus an unread flag. writeToParcel and CREATOR must handle the
 * fields in exactly the same order, because a Parcel has no field names. copyData overwrites every
 * field from another bean, so it must be updated together with both parcel methods whenever a
 * field is added.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CardTaskBean implements Parcelable {
    public CardTaskBean() {

    }

    /**
     * Only mAudioClientPath starts as an empty string. The other strings start as null until set,
     * copied or read from a parcel.
     */
    public String mTitle, mContent, mAudioClientPath = "", mAudioServerPath,
            mPicServerPath, mStudentCount, mStudentCompletionCount, mId,
            mPublisher;// 一起打卡任务发布者
    public String mTaskWay;// 任务方式
    public String mCardtaskRepetitionrate;// 重复频率
    public String mCardtaskState;// 任务状态
    public String mIssupportpunchtask;// 是否支持打卡
    public long mEndTime, mBeginTime, mCreateTime;
    public int mAudioLength;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTitle);
        dest.writeString(mContent);
        dest.writeString(mAudioClientPath);
        dest.writeString(mAudioServerPath);
        // The write order differs from the declaration order: mAudioLength comes between the two
        // audio/picture path groups, and the three times come right after mId. CREATOR reads in
        // this same order.
        dest.writeInt(mAudioLength);
        dest.writeString(mPicServerPath);
        dest.writeString(mStudentCount);
        dest.writeString(mStudentCompletionCount);
        dest.writeString(mId);
        dest.writeLong(mEndTime);
        dest.writeLong(mBeginTime);
        dest.writeLong(mCreateTime);
        dest.writeString(mPublisher);
        dest.writeString(mTaskWay);
        dest.writeString(mCardtaskRepetitionrate);
        dest.writeString(mCardtaskState);
        dest.writeString(mIssupportpunchtask);
        // isUnread is written last even though it is declared below the methods. Moving it would
        // shift every later read.
        dest.writeInt(isUnread);
    }

    public static final Parcelable.Creator<CardTaskBean> CREATOR = new Creator<CardTaskBean>() {

        @Override
        public CardTaskBean[] newArray(int size) {
            return new CardTaskBean[size];
        }

        @Override
        public CardTaskBean createFromParcel(Parcel source) {
            // Mirrors writeToParcel step by step. A mismatch in order or type would place values
            // in the wrong fields or misread the parcel.
            CardTaskBean bean = new CardTaskBean();
            bean.mTitle = source.readString();
            bean.mContent = source.readString();
            bean.mAudioClientPath = source.readString();
            bean.mAudioServerPath = source.readString();
            bean.mAudioLength = source.readInt();
            bean.mPicServerPath = source.readString();
            bean.mStudentCount = source.readString();
            bean.mStudentCompletionCount = source.readString();
            bean.mId = source.readString();
            bean.mEndTime = source.readLong();
            bean.mBeginTime = source.readLong();
            bean.mCreateTime = source.readLong();
            bean.mPublisher = source.readString();
            bean.mTaskWay = source.readString();
            bean.mCardtaskRepetitionrate = source.readString();
            bean.mCardtaskState = source.readString();
            bean.mIssupportpunchtask = source.readString();
            bean.isUnread = source.readInt();
            return bean;
        }
    };

    /**
     * A null source returns false and leaves this bean unchanged. Otherwise every field, including
     * isUnread, is assigned from the source and true is returned.
     */
    public boolean copyData(CardTaskBean bean) {
        if (null == bean) {
            return false;
        }
        this.mTitle = bean.mTitle;
        this.mContent = bean.mContent;
        this.mAudioClientPath = bean.mAudioClientPath;
        this.mAudioServerPath = bean.mAudioServerPath;
        this.mAudioLength = bean.mAudioLength;
        this.mPicServerPath = bean.mPicServerPath;
        this.mStudentCount = bean.mStudentCount;
        this.mStudentCompletionCount = bean.mStudentCompletionCount;
        this.mId = bean.mId;
        this.mEndTime = bean.mEndTime;
        this.mBeginTime = bean.mBeginTime;
        this.mCreateTime = bean.mCreateTime;
        this.mPublisher = bean.mPublisher;
        this.mTaskWay = bean.mTaskWay;
        this.mCardtaskRepetitionrate = bean.mCardtaskRepetitionrate;
        this.mCardtaskState = bean.mCardtaskState;
        this.mIssupportpunchtask = bean.mIssupportpunchtask;
        this.isUnread=bean.isUnread;
        return true;
    }

    /**
     * Int flag with a default of 0, carried through both the parcel and copyData.
     */
    public int isUnread = 0;

    public void setIsUnread(int isUnread) {
        this.isUnread = isUnread;
    }

    public int getIsUnread() {
        return isUnread;
    }
}
