/*
 * Describes one paper row as read from JSON, with is_vip mapped to isVip, and parcels it field by
 * field. writeToParcel and the Parcel constructor handle the six fields in the same order: four
 * strings, then two ints. isCompleted turns the string completed flag into a boolean.
 */
package com.ixnevel.mockexam.entity.v0;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 模考主页list 实体 封装类
 */
public class MockExamItemEntity implements Parcelable {

    /**
     * id : 目录卷ID
     * aname : 目录卷名
     * tag : 对应的考试时间（分钟）
     * completed : 完成状态，"1" 表示已完成
     * free : 是否免费
     * is_vip : 是否需要vip
     */
    public String id;
    public String aname;
    public String tag;
    public String completed;
    /**
     * The defaults of 1 and 0 stay in place when the JSON omits free or is_vip, because Gson
     * builds the object through the no-arg constructor before it fills the keys that are present.
     */
    public int free          = 1;
    @SerializedName("is_vip")
    public int    isVip      = 0;

    public MockExamItemEntity() {
    }

    protected MockExamItemEntity(Parcel in) {
        this.id = in.readString();
        this.aname = in.readString();
        this.tag = in.readString();
        this.completed = in.readString();
        // The two ints follow the four strings. Swapping any read here would misread every value
        // after it.
        this.free = in.readInt();
        this.isVip = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
         dest.writeString(this.id);
         dest.writeString(this.aname);
         dest.writeString(this.tag);
         dest.writeString(this.completed);
         dest.writeInt(this.free);
         dest.writeInt(this.isVip);
    }

    /**
     * 表示当前位置的卷子是否完成
     *
     * @return true 完成
     */
    public boolean isCompleted() {
        // TextUtils.equals accepts null, so a missing completed value yields false. Only the exact
        // string "1" counts: "3" or "01" also yield false.
        return TextUtils.equals(this.completed, "1");
    }

    @Override
    public String toString() {
        return "MockExamItemEntity{" +
                "id='" + id + '\'' +
                ", aname='" + aname + '\'' +
                ", tag='" + tag + '\'' +
                ", completed='" + completed + '\'' +
                ", free=" + free +
                ", isVip=" + isVip +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MockExamItemEntity> CREATOR = new Creator<MockExamItemEntity>() {
        @Override
        public MockExamItemEntity createFromParcel(Parcel source) {
            return new MockExamItemEntity(source);
        }

        @Override
        public MockExamItemEntity[] newArray(int size) {
            return new MockExamItemEntity[size];
        }
    };
}
