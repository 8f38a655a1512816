/*
 * Wraps a page of mock-exam papers together with two integer flags, has_unfinished and is_vip, as
 * sent by the server and passed on through Parcel. The list is written with writeTypedList and
 * rebuilt with MockExamItemEntity.CREATOR, so each element's own field order is nested inside the
 * stream. After the list come has_unfinished and then isVip, read back in that same order.
 */
package com.ixnevel.corelib.core.network.service.mockexam.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

// 模考试卷
public class MockExamItemPagerEntity implements Parcelable {

    public List<MockExamItemEntity> paper; // 试卷列表

    /**
     * Gson matches this field to its JSON key by the field name itself, while isVip needs the
     * SerializedName mapping. A missing key leaves it 0.
     */
    public int has_unfinished;  //是否存在未完成考试 0-不存在,1-存在

    @SerializedName("is_vip")
    public int isVip = 0; // 试类付费标识：1-免费，0-付费,vip用户免费

    public MockExamItemPagerEntity() {
    }

    protected MockExamItemPagerEntity(Parcel in) {
        this.paper = in.createTypedArrayList(MockExamItemEntity.CREATOR);
        this.has_unfinished = in.readInt();
        this.isVip = in.readInt();
    }


    @Override
    public String toString() {
        return "MockExamItemPagerEntity{" +
                "paper=" + paper +
                ", has_unfinished=" + has_unfinished +
                ", isVip=" + isVip +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.paper);
        dest.writeInt(this.has_unfinished);
        dest.writeInt(this.isVip);
    }

    public static final Creator<MockExamItemPagerEntity> CREATOR = new Creator<MockExamItemPagerEntity>() {
        @Override
        public MockExamItemPagerEntity createFromParcel(Parcel source) {
            return new MockExamItemPagerEntity(source);
        }

        @Override
        public MockExamItemPagerEntity[] newArray(int size) {
            return new MockExamItemPagerEntity[size];
        }
    };
}
