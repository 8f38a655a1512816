/*
 * Represents a news category with an id, a name, an int mDef and a list of further
 * SchoolNewsBaseBean entries; it parcels the id, name and mDef and treats two instances as equal
 * when their mCid values are equal.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SchoolNewsBaseBean implements Parcelable {
    public String mCid;//分类id
    public String mCategory;//分类
    public int mDef;
    public List<SchoolNewsBaseBean> mDefList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCid);
        dest.writeString(mCategory);
        dest.writeInt(mDef);
    }

    public static final Creator<SchoolNewsBaseBean> CREATOR = new Creator<SchoolNewsBaseBean>() {
        @Override
        public SchoolNewsBaseBean createFromParcel(Parcel in) {
            SchoolNewsBaseBean bean = new SchoolNewsBaseBean();
            bean.mCid = in.readString();
            bean.mCategory = in.readString();
            bean.mDef = in.readInt();
            return bean;
        }

        @Override
        public SchoolNewsBaseBean[] newArray(int size) {
            return new SchoolNewsBaseBean[size];
        }
    };

    /**
     * Overwrites mCid, mCategory and mDef from bean and returns true, or returns false and changes
     * nothing when bean is null.
     */
    public boolean copyData(SchoolNewsBaseBean bean) {
        if (null == bean) {
            return false;
        }
        this.mCid = bean.mCid;
        this.mCategory = bean.mCategory;
        this.mDef = bean.mDef;
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SchoolNewsBaseBean)) {
            return false;
        }
        SchoolNewsBaseBean bean = (SchoolNewsBaseBean) o;
        // Equality rests only on mCid, so beans with the same id but different names or mDef match
        // in lists and sets; hashCode below uses the same field to keep hash-based collections
        // consistent.
        return this.mCid.equals(bean.mCid);
    }

    @Override
    public int hashCode() {
        return this.mCid.hashCode();
    }
}
