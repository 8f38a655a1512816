/*
 * Describes one mock-exam paper entry, filled from JSON by Gson and passed between screens as a
 * Parcelable. The Parcel constructor reads id, aname, tag, completed, free and isVip in exactly
 * the order writeToParcel writes them, so a field added to one must be added to the other at the
 * same place. isCompleted turns the string flag into a boolean.
 */
package com.ixnevel.corelib.core.network.service.mockexam.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 模考试卷block item
 */

public class MockExamItemEntity implements Parcelable {

    public String id;
    public String aname;
    public String tag;
    public String completed;// "1" 表示已完成
    /**
     * Gson fills the object made by the no-argument constructor, so if the JSON omits free or
     * is_vip, the values set here stay.
     */
    public int free = 1; //题目付费标识：1-免费，0-付费
    @SerializedName("is_vip")
    public int isVip = 0;// 试题付费标识：1-免费，0-付费,vip用户免费

    public MockExamItemEntity() {
    }

    protected MockExamItemEntity(Parcel in) {
        this.id = in.readString();
        this.aname = in.readString();
        this.tag = in.readString();
        this.completed = in.readString();
        this.free = in.readInt();
        this.isVip = in.readInt();
    }


    /**
     * Only the exact string "1" counts as done: null, "", "0" or "01" all give false.
     * TextUtils.equals also keeps a null completed from throwing.
     */
    public boolean isCompleted() {
        return TextUtils.equals(completed, "1");
    }

    @Override
    public int describeContents() {
        return 0;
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
}
