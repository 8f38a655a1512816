/*
 * Represents one row of a teacher index list whose payload depends on mViewType from IndexBean.
 * writeToParcel writes the type and then only the payload that type uses. CREATOR reads the type
 * and mirrors the switch, and getTypeForView reports the same type.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.mirenor.hqutilslibrary.customwidget.recyclerview.IMultiViews;

import java.util.List;

public class TeacherIndexBean extends IndexBean implements Parcelable, IMultiViews {
    public AppModuleBean mModuleBean;
    public List<ClassHmMessageBean> mHmMessageList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mViewType);
        // Type 1 carries mModuleBean as a nested Parcelable and type 2 carries mHmMessageList.
        // Other types write only the type, which leaves both fields null after reading.
        switch (mViewType) {
            case 1:
                dest.writeParcelable(mModuleBean, flags);
                break;
            case 2:
                dest.writeList(mHmMessageList);
                break;
        }
    }

    public static final Parcelable.Creator<TeacherIndexBean> CREATOR =
            new Parcelable.Creator<TeacherIndexBean>() {
                public TeacherIndexBean createFromParcel(Parcel source) {
                    TeacherIndexBean teacherIndexBean = new TeacherIndexBean();
                    teacherIndexBean.mViewType = source.readInt();
                    switch (teacherIndexBean.mViewType) {
                        case 1:
                            // writeParcelable stored the object's class name with it, so
                            // readParcelable needs a loader that can find AppModuleBean.
                            teacherIndexBean.mModuleBean =
                                    source.readParcelable(AppModuleBean.class.getClassLoader());
                            break;
                        case 2:
                            teacherIndexBean.mHmMessageList =
                                    source.readArrayList(ClassHmMessageBean.class.getClassLoader());
                            break;
                    }
                    return teacherIndexBean;
                }

                public TeacherIndexBean[] newArray(int size) {
                    return new TeacherIndexBean[size];
                }
            };

    @Override
    public int getTypeForView() {
        return mViewType;
    }
}
