/*
 * Holds a class choice (start school year, class id and class code as strings), parcels the three
 * fields in order, and can copy them from another SelectClassBean.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectClassBean implements Parcelable {
    public String mStartSchoolYear;
    public String mClassId;
    public String mClassCode;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mStartSchoolYear);
        dest.writeString(mClassId);
        dest.writeString(mClassCode);
    }

    public static final Creator<SelectClassBean> CREATOR = new Creator<SelectClassBean>() {
        @Override
        public SelectClassBean createFromParcel(Parcel in) {
            SelectClassBean bean = new SelectClassBean();
            bean.mStartSchoolYear = in.readString();
            bean.mClassId = in.readString();
            bean.mClassCode = in.readString();
            return bean;
        }

        @Override
        public SelectClassBean[] newArray(int size) {
            return new SelectClassBean[size];
        }
    };

    /**
     * Returns false without touching any field when bean is null; otherwise copies the three
     * strings and returns true.
     */
    public boolean copyData(SelectClassBean bean) {
        if (null == bean) {
            return false;
        }
        this.mStartSchoolYear = bean.mStartSchoolYear ;
        this.mClassId = bean.mClassId ;
        this.mClassCode = bean.mClassCode ;
        return true;
    }

    @Override
    public int hashCode() {
        // With no equals override this keeps Object's identity-based hashing, so two beans with
        // the same class id still differ as map keys.
        return super.hashCode();
    }
}
