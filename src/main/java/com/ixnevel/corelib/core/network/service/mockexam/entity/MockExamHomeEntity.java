/*
 * Holds the mock-exam list page payload, a list of paper items plus a total count kept as a
 * string, and passes it between Android components through Parcel. writeToParcel and the Parcel
 * constructor must keep the same order, list first and total second, because Parcel stores values
 * without tags and the reader takes them back by position.
 */
package com.ixnevel.corelib.core.network.service.mockexam.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * @title 模考 列表页
 */
public class MockExamHomeEntity implements Parcelable {


    public List<MockExamItemEntity> paper;
    public String total;// 试题总数量


    @Override
    public String toString() {
        return "MockExamHomeEntity{" +
                "paper=" + paper +
                ", total='" + total + '\'' +
                '}';
    }

    public MockExamHomeEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each element is written by MockExamItemEntity's own writeToParcel, and a null list comes
        // back from createTypedArrayList as null, not as an empty list.
        dest.writeTypedList(this.paper);
        dest.writeString(this.total);
    }

    protected MockExamHomeEntity(Parcel in) {
        this.paper = in.createTypedArrayList(MockExamItemEntity.CREATOR);
        this.total = in.readString();
    }

    public static final Creator<MockExamHomeEntity> CREATOR = new Creator<MockExamHomeEntity>() {
        @Override
        public MockExamHomeEntity createFromParcel(Parcel source) {
            return new MockExamHomeEntity(source);
        }

        @Override
        public MockExamHomeEntity[] newArray(int size) {
            return new MockExamHomeEntity[size];
        }
    };
}
