/*
 * Carries one scheduled lesson (week id, section, lesson date as a long, title) between Android
 * components by flattening it into a Parcel and rebuilding it through CREATOR.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PrepareScheduleBean implements Parcelable {
    public int weekId;
    public int section;
    public long lessonDate;
    public String title;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields go out in lessonDate, section, weekId, title order rather than declaration order;
        // createFromParcel reads in that same order, so reordering either side alone shifts every
        // later value.
        dest.writeLong(lessonDate);
        dest.writeInt(section);
        dest.writeInt(weekId);
        dest.writeString(title);
    }

    public static final Creator<PrepareScheduleBean> CREATOR = new Creator<PrepareScheduleBean>() {
        @Override
        public PrepareScheduleBean createFromParcel(Parcel in) {
            PrepareScheduleBean bean = new PrepareScheduleBean();
            bean.lessonDate = in.readLong();
            bean.section = in.readInt();
            bean.weekId = in.readInt();
            bean.title = in.readString();
            return bean;
        }

        @Override
        public PrepareScheduleBean[] newArray(int size) {
            return new PrepareScheduleBean[size];
        }
    };
}
