/*
 * Holds one subject base-data entry, a name plus seven integer codes, as a Parcelable that can
 * also be cloned. writeToParcel and CREATOR move the name first and then the integers in
 * declaration order. clone returns a field-by-field copy.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SubjectBaseDataBean implements Parcelable, Cloneable {
    public String mSubjectBaseName;
    public int mSubjectBaseCode;
    public int mSubjectBaseSid;
    public int mSubjectBaseGid;
    public int mSubjectBaseVid;
    public int mSubjectBaseOrderno;
    public int mSubjectBasePid;
    public int mSubjectBaseNstar;

    /**
     * Three type codes from 1 to 3. They are static but not final, so they are class-wide values
     * that any code can reassign.
     */
    public static int SUBJECT_TYPE_SUB = 1;
    public static int SUBJECT_TYPE_GIR = 2;
    public static int SUBJECT_TYPE_VER = 3;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The name goes first and then the seven ints; CREATOR reads them back in this exact
        // order.
        dest.writeString(mSubjectBaseName);
        dest.writeInt(mSubjectBaseCode);
        dest.writeInt(mSubjectBaseSid);
        dest.writeInt(mSubjectBaseGid);
        dest.writeInt(mSubjectBaseVid);
        dest.writeInt(mSubjectBaseOrderno);
        dest.writeInt(mSubjectBasePid);
        dest.writeInt(mSubjectBaseNstar);
    }

    public static final Creator<SubjectBaseDataBean> CREATOR = new Creator<SubjectBaseDataBean>() {

        public SubjectBaseDataBean createFromParcel(Parcel source) {
            SubjectBaseDataBean mSubjectBaseBean = new SubjectBaseDataBean();
            mSubjectBaseBean.mSubjectBaseName = source.readString();
            mSubjectBaseBean.mSubjectBaseCode = source.readInt();
            mSubjectBaseBean.mSubjectBaseSid = source.readInt();
            mSubjectBaseBean.mSubjectBaseGid = source.readInt();
            mSubjectBaseBean.mSubjectBaseVid = source.readInt();
            mSubjectBaseBean.mSubjectBaseOrderno = source.readInt();
            mSubjectBaseBean.mSubjectBasePid = source.readInt();
            mSubjectBaseBean.mSubjectBaseNstar = source.readInt();
            return mSubjectBaseBean;
        }

        //创建指定长度的对象数组,可以安全地保存对象的数据传递
        @Override
        public SubjectBaseDataBean[] newArray(int size) {
            return new SubjectBaseDataBean[size];
        }
    };

    /**
     * Object.clone makes a shallow copy; every instance field is an int or a String, so the copy
     * shares only the name string. The class implements Cloneable, so super.clone does not throw
     * and the result is non-null.
     */
    public SubjectBaseDataBean clone() {
        SubjectBaseDataBean mSubjectBaseBean = null;
        try{
            mSubjectBaseBean = (SubjectBaseDataBean)super.clone();
        }
        catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return mSubjectBaseBean;
    }
}
