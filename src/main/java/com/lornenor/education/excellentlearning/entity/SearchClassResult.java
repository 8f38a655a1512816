/*
 * Carries one class search hit (class id, grade and class codes, headmaster, an isAudit int and a
 * face image URL) through a Parcel, and can ask ClassDao whether that class id is already stored.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.lornenor.education.excellentlearning.db.dao.ClassDao;

public class SearchClassResult implements Parcelable {
    public String mClassId;
    public String mGradeCode;
    public String mClassCode;
    public String mHeadmaster;
    public int isAudit;
    public String mClassFaceUrl;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mClassId);
        dest.writeString(mGradeCode);
        dest.writeString(mClassCode);
        dest.writeString(mHeadmaster);
        // The single int sits between the headmaster and face URL strings, so the reader must call
        // readInt at exactly this point.
        dest.writeInt(isAudit);
        dest.writeString(mClassFaceUrl);
    }

    public static final Creator<SearchClassResult> CREATOR = new Creator<SearchClassResult>() {
        @Override
        public SearchClassResult createFromParcel(Parcel in) {
            SearchClassResult searchResultBean = new SearchClassResult();
            searchResultBean.mClassId = in.readString();
            searchResultBean.mGradeCode = in.readString();
            searchResultBean.mClassCode = in.readString();
            searchResultBean.mHeadmaster = in.readString();
            searchResultBean.isAudit = in.readInt();
            searchResultBean.mClassFaceUrl = in.readString();
            return searchResultBean;
        }

        @Override
        public SearchClassResult[] newArray(int size) {
            return new SearchClassResult[size];
        }
    };

    /**
     * Builds a fresh ClassDao on every call and returns its isExist answer for mClassId; nothing
     * is cached in the bean, so each call asks again.
     */
    public boolean isAddClass() {
        return new ClassDao().isExist(mClassId);
    }
}
