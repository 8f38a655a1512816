/*
 * Carries the mock exam home page data, a list of paper entries plus a total, filled from JSON by
 * field name and passed between Android components as a Parcelable. The paper list is flattened
 * through MockExamItemEntity's own parcel methods. The Parcel constructor must read values in the
 * same order that writeToParcel writes them.
 */
package com.ixnevel.mockexam.entity.v0;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MockExamHomeEntity implements Parcelable
{

    /**
     * paper : [{"id":"66ddb217fdf2e550b0d8f1cde5f4dddb","aname":"1111111111","tag":"150","completed":"1","free":"1","is_vip":"0"},{"id":"9a7be579ba1e98d630740b12735f1c86","aname":"4444444","tag":"123","completed":"3","free":"0","is_vip":"1"}]
     * total : 5
     */

    public List<MockExamItemEntity> paper;
    /**
     * Kept as a String, so the total from the server is not parsed into a number here.
     */
    public String               total;

    @Override
    public String toString() {
        return "MockExamHomeEntity{" +
                "paper=" + paper +
                ", total='" + total + '\'' +
                '}';
    }

    public MockExamHomeEntity() {
    }

    protected MockExamHomeEntity(Parcel in) {
        // Reads the list first and the string second, matching writeToParcel. A null list written
        // by writeTypedList comes back here as null, not as an empty list.
        this.paper = in.createTypedArrayList(MockExamItemEntity.CREATOR);
        this.total = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.paper);
        dest.writeString(this.total);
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
