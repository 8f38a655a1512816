/*
 * Carries one student's completed card-task record, with its media, like and comment data, across
 * Android components as a Parcelable. writeToParcel and CREATOR handle the fields in one fixed
 * order ending with mCommentList, so any added field must be written and read at the same
 * position. isPlaying, mTimer and mMediaPosition are runtime state outside the parcel.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class StudentCompleteBean implements Parcelable {
    public String mStuCardTaskUid;
    public String mDigsCount;
    public String mStuCardTaskContent;
    public String mStuCardTaskVideoDuration;
    public String mStuCardTaskVideoCapture;
    public String mDigisCancel;
    public String mStuCardTaskVideo;
    public int mIsPunch;
    public String mStuCardTaskDigId;
    public long mStuCardTaskCompletionTime;
    public String mDigUsers;
    public String mStuCardTaskId;
    public String mRealName;
    public String mFace;
    public String mCommentCount;
    public String mStuCardTaskVoice;
    public String mStuCardTaskImage;
    public String mStuCardTaskVoiceDuration;
    public String mQuantity;
    /**
     * Starts empty so callers can add to it at once; after unparcelling it is replaced by the list
     * read from the parcel.
     */
    public List<CardTaskCommentBean> mCommentList = new ArrayList<>();

    /**
     * Not parcelled, so a restored object starts false, with mTimer null and mMediaPosition 0.
     */
    public boolean isPlaying = false;
    public Timer mTimer;
    public int mMediaPosition = 0;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mStuCardTaskUid);
        dest.writeString(mDigsCount);
        dest.writeString(mStuCardTaskContent);
        dest.writeString(mStuCardTaskVideoDuration);
        dest.writeString(mStuCardTaskVideoCapture);
        dest.writeString(mDigisCancel);
        dest.writeString(mStuCardTaskVideo);
        dest.writeInt(mIsPunch);
        dest.writeString(mStuCardTaskDigId);
        // The completion time is the only long in the record and must stay paired as writeLong and
        // readLong at this position.
        dest.writeLong(mStuCardTaskCompletionTime);
        dest.writeString(mDigUsers);
        dest.writeString(mStuCardTaskId);
        dest.writeString(mRealName);
        dest.writeString(mFace);
        dest.writeString(mCommentCount);
        dest.writeString(mStuCardTaskVoice);
        dest.writeString(mStuCardTaskImage);
        dest.writeString(mStuCardTaskVoiceDuration);
        dest.writeString(mQuantity);
        // writeList writes each element with its own type tag, so every CardTaskCommentBean must
        // be a type Parcel can write, such as a Parcelable.
        dest.writeList(mCommentList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<StudentCompleteBean> CREATOR = new Parcelable.Creator<StudentCompleteBean>() {
        public StudentCompleteBean createFromParcel(Parcel source) {
            StudentCompleteBean taskStuCompleteBean = new StudentCompleteBean();
            taskStuCompleteBean.mStuCardTaskUid = source.readString();
            taskStuCompleteBean.mDigsCount = source.readString();
            taskStuCompleteBean.mStuCardTaskContent = source.readString();
            taskStuCompleteBean.mStuCardTaskVideoDuration = source.readString();
            taskStuCompleteBean.mStuCardTaskVideoCapture = source.readString();
            taskStuCompleteBean.mDigisCancel = source.readString();
            taskStuCompleteBean.mStuCardTaskVideo = source.readString();
            taskStuCompleteBean.mIsPunch = source.readInt();
            taskStuCompleteBean.mStuCardTaskDigId = source.readString();
            taskStuCompleteBean.mStuCardTaskCompletionTime = source.readLong();
            taskStuCompleteBean.mDigUsers = source.readString();
            taskStuCompleteBean.mStuCardTaskId = source.readString();
            taskStuCompleteBean.mRealName = source.readString();
            taskStuCompleteBean.mFace = source.readString();
            taskStuCompleteBean.mCommentCount = source.readString();
            taskStuCompleteBean.mStuCardTaskVoice = source.readString();
            taskStuCompleteBean.mStuCardTaskImage = source.readString();
            taskStuCompleteBean.mStuCardTaskVoiceDuration = source.readString();
            taskStuCompleteBean.mQuantity = source.readString();
            // getClass() here is the anonymous Creator class, and its class loader resolves the
            // element classes that writeList recorded.
            taskStuCompleteBean.mCommentList = source.readArrayList(getClass().getClassLoader());

            return taskStuCompleteBean;
        }

        //创建指定长度的对象数组,可以安全地保存对象的数据传递
        @Override
        public StudentCompleteBean[] newArray(int size) {
            return new StudentCompleteBean[size];
        }
    };
}
