/*
 * One option of a choice question: a name, an answer string, a pic string and the user's isSelect
 * mark. It is Parcelable so the selection survives being passed along inside its ChoiceEntity, and
 * its fields are written and read in the order name, answer, pic, isSelect.
 */
package com.ixnevel.mockexam.entity.v0.choice;

import android.os.Parcel;
import android.os.Parcelable;

public class ChoiceItemEntity implements Parcelable {
    public String name;
    /**
     * Defaults to "" rather than null for instances built with the no-argument constructor.
     */
    public String answer = "";
    public String pic;
    /**
     * 用户选中的答案
     */
    public boolean isSelect;

    public ChoiceItemEntity() {
    }

    protected ChoiceItemEntity(Parcel in) {
        this.name = in.readString();
        this.answer = in.readString();
        this.pic = in.readString();
        // Any non-zero byte counts as selected, which matches the 1 or 0 byte that writeToParcel
        // stores for true or false.
        this.isSelect = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.answer);
        dest.writeString(this.pic);
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<ChoiceItemEntity> CREATOR = new Parcelable.Creator<ChoiceItemEntity>() {
        @Override
        public ChoiceItemEntity createFromParcel(Parcel source) {
            return new ChoiceItemEntity(source);
        }

        @Override
        public ChoiceItemEntity[] newArray(int size) {
            return new ChoiceItemEntity[size];
        }
    };

    @Override
    public String toString() {
        return "ChoiceItemEntity{" +
                "name='" + name + '\'' +
                ", answer='" + answer + '\'' +
                ", pic='" + pic + '\'' +
                ", isSelect=" + isSelect +
                '}';
    }
}
