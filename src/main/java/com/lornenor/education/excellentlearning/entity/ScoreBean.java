/*
 * Holds a person's real name and a list of score strings, parcels both, and can overwrite itself
 * from another ScoreBean.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ScoreBean implements Parcelable {
    public String mRealName;
    public List<String> mUserScoreList = new ArrayList<String>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mRealName);
        dest.writeList(mUserScoreList);
    }

    public static final Creator<ScoreBean> CREATOR = new Creator<ScoreBean>() {
        @Override
        public ScoreBean createFromParcel(Parcel in) {
            ScoreBean bean = new ScoreBean();
            bean.mRealName = in.readString();
            // Here getClass() is the anonymous Creator's class, so its class loader is the one
            // passed to readArrayList; the list holds strings.
            bean.mUserScoreList = in.readArrayList(getClass().getClassLoader());
            return bean;
        }

        @Override
        public ScoreBean[] newArray(int size) {
            return new ScoreBean[size];
        }
    };

    public boolean copyData(ScoreBean bean) {
        if (null == bean) {
            return false;
        }
        this.mRealName = bean.mRealName ;
        // The list reference itself is assigned, so both beans then share one list and a change
        // made through either is seen by both.
        this.mUserScoreList = bean.mUserScoreList ;
        return true;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
