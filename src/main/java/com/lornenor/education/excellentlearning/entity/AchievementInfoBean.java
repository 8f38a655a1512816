/*
 * Holds a class-level score summary: several count and identity strings plus lists of SubjectBean
 * and ScoreBean entries, moved between Android components as a Parcelable. writeToParcel and
 * CREATOR keep the same field order, five strings first and the two lists last. copyData adopts
 * another instance's values, sharing its lists rather than copying them.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AchievementInfoBean implements Parcelable {
    public String mStartSchoolYear;
    public String mTestMemberCount;
    public String mClassCode;
    public String mUserName;
    public String mClassMemberCount;
    public List<SubjectBean> mSubjectList = new ArrayList<SubjectBean>();
    public List<ScoreBean> mScoreList = new ArrayList<ScoreBean>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mStartSchoolYear);
        dest.writeString(mTestMemberCount);
        dest.writeString(mClassCode);
        dest.writeString(mUserName);
        dest.writeString(mClassMemberCount);
        // The lists go after the five strings, and CREATOR reads them back in this same position
        // and order.
        dest.writeList(mSubjectList);
        dest.writeList(mScoreList);
    }

    public static final Creator<AchievementInfoBean> CREATOR = new Creator<AchievementInfoBean>() {
        @Override
        public AchievementInfoBean createFromParcel(Parcel source) {
            AchievementInfoBean bean = new AchievementInfoBean();
            bean.mStartSchoolYear = source.readString();
            bean.mTestMemberCount = source.readString();
            bean.mClassCode = source.readString();
            bean.mUserName = source.readString();
            bean.mClassMemberCount = source.readString();
            // readArrayList returns a new list that replaces the empty default, using the
            // anonymous Creator's class loader to rebuild the elements.
            bean.mSubjectList = source.readArrayList(getClass().getClassLoader());
            bean.mScoreList = source.readArrayList(getClass().getClassLoader());
            return bean;
        }

        @Override
        public AchievementInfoBean[] newArray(int size) {
            return new AchievementInfoBean[size];
        }
    };

    public boolean copyData(AchievementInfoBean bean) {
        if (null==bean) {
            return false;
        }

        mStartSchoolYear = bean.mStartSchoolYear;
        mTestMemberCount = bean.mTestMemberCount;
        mClassCode = bean.mClassCode;
        mUserName = bean.mUserName;
        mClassMemberCount = bean.mClassMemberCount;

        // The list references are assigned, not copied, so after this call both beans hold the
        // same list objects and a change made through one shows in the other.
        mSubjectList = bean.mSubjectList;
        mScoreList = bean.mScoreList;
        return true;
    }

    /**
     * Uses Object's identity hash; equals is not overridden, so two beans with equal fields are
     * still different objects to collections.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
