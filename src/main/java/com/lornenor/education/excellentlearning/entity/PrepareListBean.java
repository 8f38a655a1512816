/*
 * Parcelable entry in a lesson-preparation list: a status flag, chapter names, a creation time
 * kept as a string, an id and a list of PrepareScheduleBean steps. The constructor starts with an
 * empty schedule list, and the parcel carries that list last.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/***
 * 备课列表bean
 */

public class PrepareListBean implements Parcelable {
    public int prepareStatus;      //备课是否全部完成  0,备课中；1,备课完成
    public String parentChapterName;
    public String createTime;
    public List<PrepareScheduleBean> prepareSchedule;
    public String prepareId;
    public String childChapterName;

    public PrepareListBean() {
        // Gives new beans a non-null list. createFromParcel replaces it with the list it reads
        // back.
        prepareSchedule = new ArrayList<>();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(prepareStatus);
        dest.writeString(parentChapterName);
        dest.writeString(createTime);
        dest.writeString(prepareId);
        dest.writeString(childChapterName);
        // The list is written and read last. Parcel.writeList writes each element as a value, so
        // PrepareScheduleBean has to be a type Parcel can write, such as a Parcelable.
        dest.writeList(prepareSchedule);
    }

    public static final Creator<PrepareListBean> CREATOR = new Creator<PrepareListBean>() {
        @Override
        public PrepareListBean createFromParcel(Parcel source) {
            PrepareListBean bean = new PrepareListBean();
            bean.prepareStatus = source.readInt();
            bean.parentChapterName = source.readString();
            bean.createTime = source.readString();
            bean.prepareId = source.readString();
            bean.childChapterName = source.readString();
            // PrepareScheduleBean's class loader lets the parcel rebuild those elements. A null
            // list that was written comes back as null.
            bean.prepareSchedule = source.readArrayList(PrepareScheduleBean.class.getClassLoader());
            return bean;
        }

        @Override
        public PrepareListBean[] newArray(int size) {
            return new PrepareListBean[size];
        }
    };
}
