/*
 * Describes one selectable area with a name, an id and a selection flag, and copies all three
 * through an Android Parcel in the order isSelect, name, id, which the Parcel constructor reads
 * back in the same order.
 */
package com.ixnevel.mockexam.entity.v0.address;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnerex.library.adapter.base.entity.MultiItemEntity;

public class MockExamAreaEntity extends MultiItemEntity implements Parcelable {

    public boolean isSelect;
    public String  name;
    public String  id;

    @Override
    public String toString() {
        return "MockExamAreaEntity{"
                + "isSelect="
                + isSelect
                + ", name='"
                + name
                + '\''
                + ", id='"
                + id
                + '\''
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is stored as a byte, true as 1 and false as 0.
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
        dest.writeString(this.name);
        dest.writeString(this.id);
    }

    public MockExamAreaEntity() {
    }

    protected MockExamAreaEntity(Parcel in) {
        // Any nonzero byte reads back as true, so a written 1 restores isSelect as true and 0 as
        // false.
        this.isSelect = in.readByte() != 0;
        this.name = in.readString();
        this.id = in.readString();
    }

    public static final Parcelable.Creator<MockExamAreaEntity> CREATOR = new Parcelable
            .Creator<MockExamAreaEntity>() {
        @Override
        public MockExamAreaEntity createFromParcel(Parcel source) {
            return new MockExamAreaEntity(source);
        }

        @Override
        public MockExamAreaEntity[] newArray(int size) {
            return new MockExamAreaEntity[size];
        }
    };
}
