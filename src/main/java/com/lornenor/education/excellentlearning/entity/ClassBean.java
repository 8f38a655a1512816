/*
 * Parcelable record of a class: codes and ids, nickname, several image and file paths, int status
 * flags, apply time, student count, a checked flag and a list of ContactBean members.
 * writeToParcel and CREATOR handle the same fields in the same order. copyData assigns every
 * parcelled field from another bean. matchName builds highLightName for search results, and that
 * field is neither parcelled nor copied, so it must be rebuilt after either step.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;

import java.util.ArrayList;
import java.util.List;

public class ClassBean implements Parcelable {
    public static final int ISQUITCLASSNO = 0;
    public static final int ISQUITCLASSYES = 1;
    public String mClassGroupNo, mClassId, mGradeCode, mClassCode,
            mClassNickName, mQrCodePath, mSyllabusPath, mClassFaceUrl,
            mClassBgUrl, mMembers;
    public int mIsVerification, mQstatus, mDstatus, mIsQuitClass,
            mIsClassMember, mStudentCount;
    public long mApplyTime;
    public boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    // 班级成员
    public List<ContactBean> mMembersLists = new ArrayList<ContactBean>();

    /**
     * Holds the search-highlighted name set by matchName. It is null when the last search did not
     * match.
     */
    public SpannableStringBuilder highLightName;

    public ClassBean() {
        // Defaults the apply time to now in seconds, for example 1700000000123 ms becomes
        // 1700000000. Reading from a parcel overwrites it.
        mApplyTime = System.currentTimeMillis() / 1000;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mClassGroupNo);
        dest.writeString(mClassId);
        dest.writeString(mGradeCode);
        dest.writeString(mClassCode);
        dest.writeInt(mIsVerification);
        dest.writeInt(mQstatus);
        dest.writeString(mClassNickName);
        dest.writeInt(mIsQuitClass);
        dest.writeString(mQrCodePath);
        dest.writeString(mSyllabusPath);
        dest.writeString(mClassFaceUrl);
        dest.writeString(mClassBgUrl);
        dest.writeInt(mIsClassMember);
        dest.writeLong(mApplyTime);
        dest.writeInt(mStudentCount);
        dest.writeString(mMembers);
        // The boolean is boxed and written as a generic value. CREATOR reads it with readValue and
        // casts it back to Boolean.
        dest.writeValue(isChecked);
        // The member list goes last, written with writeList and read with readArrayList.
        dest.writeList(mMembersLists);
    }

    public static final Parcelable.Creator<ClassBean> CREATOR = new Creator<ClassBean>() {

        @Override
        public ClassBean[] newArray(int size) {
            return new ClassBean[size];
        }

        @Override
        public ClassBean createFromParcel(Parcel source) {
            ClassBean bean = new ClassBean();
            bean.mClassGroupNo = source.readString();
            bean.mClassId = source.readString();
            bean.mGradeCode = source.readString();
            bean.mClassCode = source.readString();
            bean.mIsVerification = source.readInt();
            bean.mQstatus = source.readInt();
            bean.mClassNickName = source.readString();
            bean.mIsQuitClass = source.readInt();
            bean.mQrCodePath = source.readString();
            bean.mSyllabusPath = source.readString();
            bean.mClassFaceUrl = source.readString();
            bean.mClassBgUrl = source.readString();
            bean.mIsClassMember = source.readInt();
            bean.mApplyTime = source.readLong();
            bean.mStudentCount = source.readInt();
            bean.mMembers = source.readString();
            bean.isChecked = (Boolean) source.readValue(this.getClass()
                    .getClassLoader());
            bean.mMembersLists = source.readArrayList(this.getClass()
                    .getClassLoader());
            return bean;
        }
    };

    public boolean copyData(ClassBean bean) {
        if (null == bean) {
            return false;
        }
        this.mClassGroupNo = bean.mClassGroupNo;
        this.mClassId = bean.mClassId;
        this.mGradeCode = bean.mGradeCode;
        this.mClassCode = bean.mClassCode;
        this.mIsVerification = bean.mIsVerification;
        this.mQstatus = bean.mQstatus;
        this.mClassNickName = bean.mClassNickName;
        this.mIsQuitClass = bean.mIsQuitClass;
        this.mQrCodePath = bean.mQrCodePath;
        this.mSyllabusPath = bean.mSyllabusPath;
        this.mClassFaceUrl = bean.mClassFaceUrl;
        this.mClassBgUrl = bean.mClassBgUrl;
        this.mIsClassMember = bean.mIsClassMember;
        this.mApplyTime = bean.mApplyTime;
        this.mStudentCount = bean.mStudentCount;
        this.mMembers = bean.mMembers;
        this.isChecked = bean.isChecked;
        // The member list reference is shared, not duplicated, so later changes to the list show
        // up through both beans.
        this.mMembersLists = bean.mMembersLists;
        return true;
    }

    public void matchName(String mNickName, String mName, String splitString,
                          BackgroundColorSpan bgc) {
        // Matching ignores case because both strings are upper-cased before indexOf.
        String upperCaseTagName = mNickName.toUpperCase();
        String upperCaseSplitString = splitString.toUpperCase();

        int start = upperCaseTagName.indexOf(upperCaseSplitString);

        if (start != -1) {
            int end = start + splitString.length();
            // The span uses indices found in mNickName but is applied to mName. For example,
            // nickname "Alice" and search "li" give start 1 and end 3, so characters 1 to 3 of
            // mName are highlighted.
            highLightName = new SpannableStringBuilder(mName);
            // With a null span, highLightName still holds mName, just without highlighting.
            if (null != bgc)
                highLightName.setSpan(bgc, start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            highLightName = null;
        }
    }
}
