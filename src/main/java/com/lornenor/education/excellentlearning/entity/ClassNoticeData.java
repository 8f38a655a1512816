/*
 * Holds one class notice or homework item: its text, its audio, picture and file attachments as
 * local and server paths, its class and interest links, draft and selection flags, and per-student
 * task lists. It travels between components as a Parcelable, where writeToParcel and CREATOR must
 * keep exactly the same field order, and copyData copies it field by field. checkText validates
 * the item before it is created or sent and returns the first error message or an empty string.
 * checkIsLocalFileExist confirms that each local attachment path points at an existing file and
 * shows a toast for the first one missing.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.mirenor.hqutilslibrary.common.OtherUtilities;

import java.io.File;
import java.util.ArrayList;

public class ClassNoticeData extends BaseData {
    public int mID;
    public String mServerId;
    /**
     * Starts as an empty string rather than null, as does mAudioClientPath; the checks below treat
     * both alike through TextUtils.isEmpty.
     */
    public String mUserId="";
    public String mTitle;
    public String mContent;
    public String mAudioClientPath="";
    public String mAudioServerPath;
    /**
     * May hold several local picture paths joined by commas; checkText allows at most five, and
     * isFilesExits checks each one on disk.
     */
    public String mPicClientPath;
    public String mPicServerPath;
    public String mFileClientPath;
    public String mFileServerPath;

    public long mCreatTime;

    public String mClassId;
    public String mClassName;
    public int mType;
    public int mAudioLength;
    public String mInterestId;
    public String mThumServicePath;
    public String mThumClientPath;
    /**
     * Written with writeList and read back as an ArrayList using the FileMappingBean class loader.
     */
    public ArrayList<FileMappingBean> fileList;

    public String mCreator;
    public int mIsDraft;
    public String mAttrName;
    public int mCheckCount;
    public int mFinishCount;
    public int mIsSelected;//是否选中
    public int mIsNotSave;
    public int mIsSlideOpen;

    public String mDataTime;


    public String mSubName;
    public String mTaskWay;
    public int mStudentPublic;
    public String mStudentTaskCount;
    /**
     * Starts as an empty list, but createFromParcel and copyData replace it with whatever list the
     * source holds.
     */
    public ArrayList<StudentTaskListBean> mStudentTaskList = new ArrayList<>();

    public int mStatus;

    @Override
    public void onClick(View v) {


    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    /**
     * Returns null; this type supplies no identifier, and getName likewise returns null.
     */
    @Override
    public String getId() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that createFromParcel reads back one for one;
        // adding, removing or reordering a field here needs the same change there, or every later
        // value lands in the wrong field.
        dest.writeInt(mID);
        dest.writeString(mServerId);
        dest.writeString(mUserId);
        dest.writeString(mTitle);
        dest.writeString(mContent);
        dest.writeString(mAudioClientPath);
        dest.writeString(mAudioServerPath);
        dest.writeString(mPicClientPath);
        dest.writeString(mPicServerPath);
        dest.writeString(mFileClientPath);
        dest.writeString(mFileServerPath);
        dest.writeLong(mCreatTime);
        dest.writeString(mClassId);
        dest.writeString(mClassName);
        dest.writeInt(mType);
        dest.writeInt(mAudioLength);
        dest.writeString(mInterestId);
        dest.writeString(mThumServicePath);
        dest.writeString(mThumClientPath);
        dest.writeList(fileList);
        dest.writeString(mCreator);
        dest.writeInt(mIsDraft);
        dest.writeString(mAttrName);
        dest.writeInt(mCheckCount);
        dest.writeInt(mFinishCount);
        dest.writeInt(mIsSelected);
        dest.writeInt(mIsNotSave);
        dest.writeInt(mIsSlideOpen);
        dest.writeString(mDataTime);
        dest.writeString(mSubName);
        dest.writeString(mTaskWay);
        dest.writeInt(mStudentPublic);
        dest.writeString(mStudentTaskCount);
        dest.writeList(mStudentTaskList);
        dest.writeInt(mStatus);
    }

    public static final Parcelable.Creator<ClassNoticeData> CREATOR = new Parcelable.Creator<ClassNoticeData>() {
        @Override
        public ClassNoticeData createFromParcel(Parcel source) {
            // Reads fields in exactly the order writeToParcel wrote them; the field initializers
            // run first, so the parcel values overwrite the empty-string defaults of mUserId and
            // mAudioClientPath.
            ClassNoticeData item = new ClassNoticeData();
            item.mID = source.readInt();
            item.mServerId = source.readString();
            item.mUserId = source.readString();
            item.mTitle = source.readString();
            item.mContent = source.readString();
            item.mAudioClientPath = source.readString();
            item.mAudioServerPath = source.readString();
            item.mPicClientPath = source.readString();
            item.mPicServerPath = source.readString();
            item.mFileClientPath = source.readString();
            item.mFileServerPath = source.readString();
            item.mCreatTime = source.readLong();
            item.mClassId = source.readString();
            item.mClassName = source.readString();
            item.mType = source.readInt();
            item.mAudioLength = source.readInt();
            item.mInterestId = source.readString();
            item.mThumServicePath = source.readString();
            item.mThumClientPath = source.readString();
            item.fileList = source.readArrayList(FileMappingBean.class.getClassLoader());
            item.mCreator = source.readString();
            item.mIsDraft = source.readInt();
            item.mAttrName = source.readString();
            item.mCheckCount = source.readInt();
            item.mFinishCount = source.readInt();
            item.mIsSelected = source.readInt();
            item.mIsNotSave = source.readInt();
            item.mIsSlideOpen = source.readInt();
            item.mDataTime = source.readString();
            item.mSubName = source.readString();
            item.mTaskWay = source.readString();
            item.mStudentPublic = source.readInt();
            item.mStudentTaskCount = source.readString();
            item.mStudentTaskList=source.readArrayList(StudentTaskListBean.class.getClassLoader());
            item.mStatus = source.readInt();
            return item;
        }

        @Override
        public ClassNoticeData[] newArray(int size) {
            return new ClassNoticeData[size];
        }
    };

    @Override
    public String getName() {
        return null;
    }


    /**
     * Copies every field from data and returns true, or returns false and changes nothing when
     * data is null.
     */
    public boolean copyData(ClassNoticeData data) {
        if (null == data) {
            return false;
        }
        mID = data.mID;
        mServerId = data.mServerId;
        mUserId = data.mUserId;
        mTitle = data.mTitle;
        mContent = data.mContent;
        mAudioServerPath = data.mAudioServerPath;
        mAudioClientPath = data.mAudioClientPath;
        mPicClientPath = data.mPicClientPath;
        mPicServerPath = data.mPicServerPath;
        mFileClientPath = data.mFileClientPath;
        mFileServerPath = data.mFileServerPath;
        mCreatTime = data.mCreatTime;
        mClassId = data.mClassId;
        mClassName = data.mClassName;
        mType = data.mType;
        mAudioLength = data.mAudioLength;
        mInterestId = data.mInterestId;
        mThumServicePath = data.mThumServicePath;
        mThumClientPath = data.mThumClientPath;
        // Both lists are assigned by reference, so after copying the two objects share the same
        // fileList and mStudentTaskList instances.
        fileList = data.fileList;
        mCreator = data.mCreator;
        mIsDraft = data.mIsDraft;
        mAttrName = data.mAttrName;
        mCheckCount = data.mCheckCount;
        mFinishCount = data.mFinishCount;
        mIsSelected = data.mIsSelected;
        mIsNotSave = data.mIsNotSave;
        mIsSlideOpen = data.mIsSlideOpen;
        mDataTime = data.mDataTime;
        mSubName = data.mSubName;
        mTaskWay = data.mTaskWay;
        mStudentPublic = data.mStudentPublic;
        mStudentTaskCount = data.mStudentTaskCount;
        mStudentTaskList = data.mStudentTaskList;
        mStatus=data.mStatus;
        return true;
    }

    /**
     * Returns false when any server path is exactly the string "1", or when mType is 0 or 2 and
     * mInterestId is empty; otherwise true. For example, mType 2 with an empty mInterestId gives
     * false even when no path is "1".
     */
    public boolean isGetInfo() {
        if (!TextUtils.isEmpty(mPicServerPath) && mPicServerPath.equals("1")) {//如果是用来获取详情数据的数据
            return false;
        }
        if (!TextUtils.isEmpty(mAudioServerPath) && mAudioServerPath.equals("1")) {
            return false;
        }
        if (!TextUtils.isEmpty(mFileServerPath) && mFileServerPath.equals("1")) {
            return false;
        }
        if ((mType == 0 || mType == 2) && TextUtils.isEmpty(mInterestId)) {
            return false;
        }
        return true;
    }

    /**
     * Runs the creation checks in a fixed order and returns the message of the first one that
     * fails, or an empty string when all pass, so callers test the result for emptiness.
     * interestBean must not be null once the earlier checks pass, because its mIsDel is read
     * unconditionally.
     */
    public String checkText(InterestBean interestBean) {
        //校验是否符合创建条件
        if (mType == 1) {
            // Only type 1 requires a title, and it is limited to 20 characters; type 0 instead
            // requires an interest id.
            if (TextUtils.isEmpty(mTitle)) return YouXue.context.getString(R.string.youxue_assign_homework_title_null);
            if (mTitle.length() > 20)
                return YouXue.context.getString(R.string.youxue_assign_homework_title_length);
        } else if (mType == 0) {
            if (TextUtils.isEmpty(mInterestId)) return YouXue.context.getString(R.string.youxue_no_data);
        }
        // A draft flag of 1 requires a class id.
        if (mIsDraft == 1 && TextUtils.isEmpty(mClassId))
            return YouXue.context.getString(R.string.youxue_send_homework_class_null);
        // A null content skips the length limit and is treated as empty by the check below.
        if (mContent != null && mContent.length() > 500)
            return YouXue.context.getString(R.string.youxue_homework_content_special);
        // Content that is empty or equal to the input hint counts as no content, so the item is
        // rejected only when all six attachment paths are also empty.
        if ((TextUtils.isEmpty(mContent) || mContent.equals(YouXue.context.getString(R.string.youxue_create_homework_hint)))
                && TextUtils.isEmpty(mPicClientPath) && TextUtils.isEmpty(mPicServerPath)
                && TextUtils.isEmpty(mAudioClientPath) && TextUtils.isEmpty(mAudioServerPath)
                && TextUtils.isEmpty(mFileClientPath) && TextUtils.isEmpty(mFileServerPath))
            return YouXue.context.getString(R.string.youxue_send_homework_no_content);

        if (interestBean.mIsDel == 1)
            return YouXue.context.getString(R.string.youxue_interest_no_exsit);
        // A title that equals the system notice title is rejected; a null title never matches.
        if (mTitle != null && mTitle.equals(YouXue.context.getString(R.string.youxue_classnotice_title)))
            return YouXue.context.getString(R.string.youxue_title_not_sysnotice);
        // Comma-separated local picture paths are limited to five entries: for "a,b,c,d,e,f",
        // split yields six pieces and the check fails. A single path without a comma skips the
        // count.
        if (!TextUtils.isEmpty(mPicClientPath) && mPicClientPath.contains(",")) {
            String[] picArray = mPicClientPath.split(",");
            if (picArray.length > 5) {
                return YouXue.context.getString(R.string.youxue_homework_content_img_special);

            }
        }
        // The server picture list gets the same five-entry limit, checked separately from the
        // local list.
        if (!TextUtils.isEmpty(mPicServerPath) && mPicServerPath.contains(",")) {
            String[] picArray = mPicServerPath.split(",");
            if (picArray.length > 5) {
                return YouXue.context.getString(R.string.youxue_homework_content_img_special);

            }
        }
        return "";
    }



    /**
     * Checks the local picture, audio and file paths in that order and skips empty ones. The first
     * path with a missing file shows its own toast and returns false, so later paths go unchecked
     * and at most one toast appears.
     */
    public boolean checkIsLocalFileExist(){
        if (!TextUtils.isEmpty(mPicClientPath)) {
            if(!isFilesExits(mPicClientPath)){
                OtherUtilities.showToastText( YouXue.context, YouXue.context.getResources().getString(R.string.youxue_img_file_not_exist));
                return false;
            }
        }
        if (!TextUtils.isEmpty(mAudioClientPath)) {
            if(!isFilesExits(mAudioClientPath)){
                OtherUtilities.showToastText( YouXue.context, YouXue.context.getResources().getString(R.string.youxue_audio_file_not_exist));
                return false;
            }
        }
        if (!TextUtils.isEmpty(mFileClientPath)) {
            if(!isFilesExits(mFileClientPath)){
                OtherUtilities.showToastText( YouXue.context, YouXue.context.getResources().getString(R.string.youxue_file_file_not_exist));
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true only when every comma-separated path exists on disk. An empty piece, as in
     * "a,,b", becomes new File(""), which does not exist, so the whole check fails.
     */
    private boolean isFilesExits(String localPathName){
        if(localPathName.contains(",")){
            String localPathArr[]=localPathName.split(",");
            for(String localPath:localPathArr){
                File localFile=new File(localPath);
                if(!localFile.exists())
                return false;
            }
        }else {
            File localFile=new File(localPathName);
            if(!localFile.exists())
            return false;
        }
        return true;
    }


}
