/*
 * Carries one student task entry, with check-in, voice, video, comment and like data, as a
 * Parcelable. writeToParcel and CREATOR move eighteen fields in one fixed order, and copyData
 * overwrites the same eighteen fields from another bean. isPlaying, mTimer and mMediaPosition are
 * runtime state kept out of both the parcel and copyData, so copying into an existing object
 * leaves its playback state as it was.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Timer;

public class StudentTaskListBean implements Parcelable {
    /**
     * Boxed Integer that writeToParcel unboxes through writeInt, so it must be non-null before
     * writing; after unparcelling it is never null.
     */
    public Integer mStatus;
    public String mSignInServerPath;
    public String mClockContent;
    public String mClockVoiceServerPath;
    public long mClockTime;
    public String mClockTimeType;
    public String mClockDuration;
    /**
     * Boxed like mStatus and under the same rule: it must be non-null before writeToParcel.
     */
    public Integer mDigisCancel;
    public String mCheckVideo;
    public String mVideoDuration;
    public String mRealName;
    public String mUserHeadImg;
    public String mStudentTaskDigId;
    public String mStudentTaskCommentId;
    public String mCommentContent;
    public String mDigUsers;
    public String mStudentTaskId;
    public String mVideoCapture;

    /**
     * Not parcelled and not copied by copyData; an unparcelled object starts false, with mTimer
     * null and mMediaPosition 0.
     */
    public boolean isPlaying = false;
    public Timer mTimer;
    public int mMediaPosition = 0;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mStatus);
        dest.writeString(mSignInServerPath);
        dest.writeString(mClockContent);
        dest.writeString(mClockVoiceServerPath);
        // mClockTime is the only long here; writeLong and readLong must stay paired at this
        // position.
        dest.writeLong(mClockTime);
        dest.writeString(mClockTimeType);
        dest.writeString(mClockDuration);
        dest.writeInt(mDigisCancel);
        dest.writeString(mCheckVideo);
        dest.writeString(mVideoDuration);
        dest.writeString(mRealName);
        dest.writeString(mUserHeadImg);
        dest.writeString(mStudentTaskDigId);
        dest.writeString(mStudentTaskCommentId);
        dest.writeString(mCommentContent);
        dest.writeString(mDigUsers);
        dest.writeString(mStudentTaskId);
        dest.writeString(mVideoCapture);
    }

    /**
     * Returns false for null and leaves this object untouched. Otherwise it assigns every
     * parcelled field by reference, so Integer and String values are shared with the source, and
     * returns true.
     */
    public boolean copyData(StudentTaskListBean studentTaskListBean) {
        if (null == studentTaskListBean) {
            return false;
        } else {
            mStatus = studentTaskListBean.mStatus;
            mSignInServerPath = studentTaskListBean.mSignInServerPath;
            mClockContent = studentTaskListBean.mClockContent;
            mClockVoiceServerPath = studentTaskListBean.mClockVoiceServerPath;
            mClockTime = studentTaskListBean.mClockTime;
            mClockTimeType = studentTaskListBean.mClockTimeType;
            mClockDuration = studentTaskListBean.mClockDuration;
            mDigisCancel = studentTaskListBean.mDigisCancel;
            mCheckVideo = studentTaskListBean.mCheckVideo;
            mVideoDuration = studentTaskListBean.mVideoDuration;
            mRealName = studentTaskListBean.mRealName;
            mUserHeadImg = studentTaskListBean.mUserHeadImg;
            mStudentTaskDigId = studentTaskListBean.mStudentTaskDigId;
            mStudentTaskCommentId = studentTaskListBean.mStudentTaskCommentId;
            mCommentContent = studentTaskListBean.mCommentContent;
            mDigUsers = studentTaskListBean.mDigUsers;
            mStudentTaskId = studentTaskListBean.mStudentTaskId;
            mVideoCapture = studentTaskListBean.mVideoCapture;
            return true;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<StudentTaskListBean> CREATOR = new Parcelable.Creator<StudentTaskListBean>() {
        public StudentTaskListBean createFromParcel(Parcel source) {
            StudentTaskListBean taskListResponseBean = new StudentTaskListBean();
            // readInt autoboxes into the Integer field, so the restored value is never null.
            taskListResponseBean.mStatus = source.readInt();
            taskListResponseBean.mSignInServerPath = source.readString();
            taskListResponseBean.mClockContent = source.readString();
            taskListResponseBean.mClockVoiceServerPath = source.readString();
            taskListResponseBean.mClockTime = source.readLong();
            taskListResponseBean.mClockTimeType = source.readString();
            taskListResponseBean.mClockDuration = source.readString();
            taskListResponseBean.mDigisCancel = source.readInt();
            taskListResponseBean.mCheckVideo = source.readString();
            taskListResponseBean.mVideoDuration = source.readString();
            taskListResponseBean.mRealName = source.readString();
            taskListResponseBean.mUserHeadImg = source.readString();
            taskListResponseBean.mStudentTaskDigId = source.readString();
            taskListResponseBean.mStudentTaskCommentId = source.readString();
            taskListResponseBean.mCommentContent = source.readString();
            taskListResponseBean.mDigUsers = source.readString();
            taskListResponseBean.mStudentTaskId = source.readString();
            taskListResponseBean.mVideoCapture = source.readString();
            return taskListResponseBean;
        }

        public StudentTaskListBean[] newArray(int size) {
            return new StudentTaskListBean[size];
        }
    };
}
