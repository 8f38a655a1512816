/*
 * Represents one row of a student index list whose content depends on mViewType, inherited from
 * IndexBean. writeToParcel writes the type first and then only the list that type uses. CREATOR
 * reads the type back and mirrors the same switch, so the two switches must stay in step.
 * getTypeForView hands the same type to the multi-view list interface.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.mirenor.hqutilslibrary.customwidget.recyclerview.IMultiViews;

import java.util.ArrayList;

public class StudentIndexBean extends IndexBean implements Parcelable, IMultiViews {
    public static final int STUDENT_INDEX_MESSAGE_TYPE_COUNT = 4;

    public ArrayList<StudentMessageBean> mMessageDataList;
    public ArrayList<HomeworkMessageBean> mHomeworkMessageList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mViewType);
        // Type 2 carries mMessageDataList and type 3 mHomeworkMessageList; any other type writes
        // nothing after the type itself.
        switch (mViewType) {
            case 2:
                dest.writeList(mMessageDataList);
                break;
            case 3:
                dest.writeList(mHomeworkMessageList);
                break;
        }
    }

    public static final Parcelable.Creator<StudentIndexBean> CREATOR =
            new Parcelable.Creator<StudentIndexBean>() {
                public StudentIndexBean createFromParcel(Parcel source) {
                    StudentIndexBean studentIndexBean = new StudentIndexBean();
                    studentIndexBean.mViewType = source.readInt();
                    // For type 2 or 3 only the matching list is created empty and filled by
                    // readList with its element class's loader; the other list stays null. For any
                    // other type both lists stay null.
                    switch (studentIndexBean.mViewType) {
                        case 2:
                            studentIndexBean.mMessageDataList = new ArrayList<StudentMessageBean>();
                            source.readList(studentIndexBean.mMessageDataList,
                                    StudentMessageBean.class.getClassLoader());
                            break;
                        case 3:
                            studentIndexBean.mHomeworkMessageList = new ArrayList<HomeworkMessageBean>();
                            source.readList(studentIndexBean.mHomeworkMessageList,
                                    HomeworkMessageBean.class.getClassLoader());
                            break;
                    }
                    return studentIndexBean;
                }

                public StudentIndexBean[] newArray(int size)
                {
                    return new StudentIndexBean[size];
                }
            };

    @Override
    public int getTypeForView() {
        return mViewType;
    }
}
