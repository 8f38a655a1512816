/*
 * Parcelable summary of lesson preparation for one class and subject. It holds the preparedCount
 * and preparingCount totals plus chId. writeToParcel and CREATOR move the five fields in the same
 * order, so the two must change together.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;

/***
 * 备课助手Bean
 */

public class PrepareAssistantBean implements Parcelable {
    public String nClassId;
    public String subjectName;
    public int preparedCount;
    public int preparingCount;
    public String chId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes nClassId, subjectName, preparedCount, preparingCount, chId. The read side uses
        // the same sequence, so swapping the two counts on one side only would exchange them
        // without any error.
        dest.writeString(nClassId);
        dest.writeString(subjectName);
        dest.writeInt(preparedCount);
        dest.writeInt(preparingCount);
        dest.writeString(chId);

    }

    public static final Creator<PrepareAssistantBean> CREATOR = new Creator<PrepareAssistantBean>() {
        @Override
        public PrepareAssistantBean createFromParcel(Parcel source) {
            PrepareAssistantBean bean = new PrepareAssistantBean();
            bean.nClassId = source.readString();
            bean.subjectName = source.readString();
            bean.preparedCount = source.readInt();
            bean.preparingCount = source.readInt();
            bean.chId = source.readString();
            return bean;
        }

        @Override
        public PrepareAssistantBean[] newArray(int size) {
            return new PrepareAssistantBean[size];
        }
    };

}
