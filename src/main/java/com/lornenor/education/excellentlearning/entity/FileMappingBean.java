/*
 * Describes one file in a class folder, with server and local paths, size, type and a download
 * flag, and supports copying, case-insensitive name highlighting and Parcelable transfer.
 * copyData, writeToParcel and createFromParcel move the same fourteen fields in the same order.
 * mIsChecked, highLightName and mCreateTime are in none of them, so copyData leaves them as they
 * are and an unparceled object gets their defaults (false, null, 0).
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;

/**
 * 班级文件夹实体bean
 */

public class FileMappingBean implements Parcelable {

    public int mId;
    public String mSgid;
    public String mServerpath;//文件服务器下载地址
    public String mClientpath;//文件本地下载地址
    public String mFilename;//文件名称
    public String mCgid;
    public String mCgName;
    public String mFileId;//文件id
    public String mSize;//文件大小
    public String mFromId;//下载来自于哪个id,现阶段只用于作业文件夹使用的作业id
    public String mType;//后缀名
    public int mIsDownLoad;//是否已经下载
    public boolean mIsChecked = false;//是否被选中
    public long mCreatTime;//文件创建时间
    public int mCount;


    /**
     * The filename with the search match spanned, set by matchName; it is null when the last
     * search found nothing.
     */
    public SpannableStringBuilder highLightName;

    public long mCreateTime;

    //对data赋值
    public boolean copyData(FileMappingBean data) {
        if (null == data)
            return false;
        mId = data.mId;
        mSgid = data.mSgid;
        mServerpath = data.mServerpath;
        mClientpath = data.mClientpath;
        mFilename = data.mFilename;
        mCgid = data.mCgid;
        mCgName = data.mCgName;
        mFileId = data.mFileId;
        mSize = data.mSize;
        mCreatTime = data.mCreatTime;

        mFromId = data.mFromId;
        mType = data.mType;
        mCount = data.mCount;
        mIsDownLoad = data.mIsDownLoad;
        return true;
    }

    /**
     * Both the name and the key are uppercased before indexOf, and the span covers key.length()
     * characters from the first match. Example: mFilename "Notes.pdf" and key "note" give start 0
     * and end 4, so "Note" gets the background span. With no match, highLightName is set back to
     * null. A null span still builds highLightName, just without a highlight. mFilename and key
     * must be non-null.
     */
    public void matchName(String key, BackgroundColorSpan backgroundColorSpan) {
        int start = mFilename.toUpperCase().indexOf(key.toUpperCase());
        if (start != -1) {
            int end = start + key.length();
            highLightName = new SpannableStringBuilder(mFilename);
            if (backgroundColorSpan != null) {
                // Exclusive-exclusive means text inserted at either edge of the match does not
                // take on the highlight.
                highLightName.setSpan(backgroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            highLightName = null;
        }
    }

    public String getmFilename() {
        return mFilename;
    }

    public String getmClientpath() {
        return mClientpath;
    }

    public FileMappingBean() {

    }


    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FileMappingBean> CREATOR = new Creator<FileMappingBean>() {
        @Override
        public FileMappingBean createFromParcel(Parcel source) {
            FileMappingBean data = new FileMappingBean();
            data.mId = source.readInt();
            data.mSgid = source.readString();
            data.mServerpath = source.readString();
            data.mClientpath = source.readString();
            data.mFilename = source.readString();
            data.mCgid = source.readString();
            data.mCgName = source.readString();
            data.mFileId = source.readString();
            data.mSize = source.readString();
            data.mCreatTime = source.readLong();

            data.mFromId = source.readString();
            data.mType = source.readString();
            data.mCount = source.readInt();
            data.mIsDownLoad = source.readInt();

            return data;
        }

        @Override
        public FileMappingBean[] newArray(int size) {
            return new FileMappingBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mSgid);
        dest.writeString(mServerpath);
        dest.writeString(mClientpath);
        dest.writeString(mFilename);
        dest.writeString(mCgid);
        dest.writeString(mCgName);
        dest.writeString(mFileId);
        dest.writeString(mSize);
        dest.writeLong(mCreatTime);

        dest.writeString(mFromId);
        dest.writeString(mType);
        dest.writeInt(mCount);
        dest.writeInt(mIsDownLoad);

    }


}
