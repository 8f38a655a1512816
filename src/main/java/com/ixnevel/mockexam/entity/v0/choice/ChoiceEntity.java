/*
 * A choice question made of an id, a title, a list of ChoiceItemEntity options and a display value
 * that decides whether the title is shown. It is Parcelable, and its Parcel constructor mirrors
 * the order used by writeToParcel. Two questions are equal when their id and title match, whatever
 * their options.
 */
package com.ixnevel.mockexam.entity.v0.choice;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

/**
 * desc   : 选择题类型 单选和多选
 */
public class ChoiceEntity implements Parcelable {
    /**
     * Starts as an empty string, so a freshly built instance compares and prints as "" rather than
     * null.
     */
    public String id = "";
    public String display;
    //题目
    public String title;
    //选项
    public List<ChoiceItemEntity> choiceItems;

    public ChoiceEntity() {
    }

    protected ChoiceEntity(Parcel in) {
        this.id = in.readString();
        this.display = in.readString();
        this.title = in.readString();
        this.choiceItems = in.createTypedArrayList(ChoiceItemEntity.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // display is written right after id, so a copy rebuilt from a Parcel keeps it for
        // isShowTitle.
        dest.writeString(this.id);
        dest.writeString(this.display);
        dest.writeString(this.title);
        dest.writeTypedList(this.choiceItems);
    }

    /**
     * The title is shown when display is null or empty, and otherwise only when display is exactly
     * "0"; for example "1" gives false and "" gives true.
     */
    public boolean isShowTitle() {
        return TextUtils.isEmpty(display) ? true : TextUtils.equals(display, "0");
    }

    public static final Parcelable.Creator<ChoiceEntity> CREATOR = new Parcelable.Creator<ChoiceEntity>() {
        @Override
        public ChoiceEntity createFromParcel(Parcel source) {
            return new ChoiceEntity(source);
        }

        @Override
        public ChoiceEntity[] newArray(int size) {
            return new ChoiceEntity[size];
        }
    };

    @Override
    public String toString() {
        return "ChoiceEntity{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", choiceItems=" + choiceItems +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof ChoiceEntity) {                // 判断id和题目是否相同
            ChoiceEntity t = (ChoiceEntity) obj;
            return TextUtils.equals(t.id, id) && TextUtils.equals(t.title, title);
        }
        // Falls back to Object identity, which is always false here because obj is not a
        // ChoiceEntity and so cannot be this instance.
        return super.equals(obj);
    }
}
