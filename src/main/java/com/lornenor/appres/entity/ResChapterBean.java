/*
 * Parcelable chapter entry with a parent id, a chapter id and a name. equals and hashCode use only
 * mChId, so chapters with the same id but different names or parents count as duplicates in sets
 * and as the same key in maps.
 */
package com.lornenor.appres.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ResChapterBean implements Parcelable {
    public String mPid;
    public String mName;
    public String mChId;
    /**
     * In-memory expand state only: it is not written to the parcel, so a bean rebuilt from one
     * always starts with this flag false.
     */
    public boolean mIsExpend = false;

    public ResChapterBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the three strings in the same order that writeToParcel writes them; CREATOR builds
     * every parcelled bean through this constructor.
     */
    protected ResChapterBean(Parcel in) {
        mPid = in.readString();
        mName = in.readString();
        mChId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mPid);
        out.writeString(mName);
        out.writeString(mChId);
    }

    public static final Creator<com.lornenor.appres.entity.ResChapterBean> CREATOR = new Creator<com.lornenor.appres.entity.ResChapterBean>() {
        @Override
        public com.lornenor.appres.entity.ResChapterBean createFromParcel(Parcel in) {
            return new com.lornenor.appres.entity.ResChapterBean(in);
        }

        @Override
        public com.lornenor.appres.entity.ResChapterBean[] newArray(int size) {
            return new com.lornenor.appres.entity.ResChapterBean[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        com.lornenor.appres.entity.ResChapterBean resChapterBean = (com.lornenor.appres.entity.ResChapterBean) o;
        // mChId must be set on this object: a null id here throws NullPointerException, while a
        // null id on the other bean simply yields false.
        if (this.mChId.equals(resChapterBean.mChId))
            return true;

        return false;
    }

    @Override
    public int hashCode() {
        return this.mChId.hashCode();
    }
}
