/*
 * Holds a named group of area entries and carries it between Android components through a Parcel.
 * writeToParcel writes the name and then the list, and the Parcel constructor reads them back in
 * that same order.
 */
package com.ixnevel.corelib.core.network.service.mockexam.entity.address;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AreaEntity implements Parcelable {

    public String name;
    public List<MockExamAreaEntity> citys;

    public AreaEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeList(this.citys);
    }

    protected AreaEntity(Parcel in) {
        this.name = in.readString();
        // readList adds into the list it is given, so the list has to exist before the call. The
        // MockExamAreaEntity class loader lets the parcel rebuild each element from the class name
        // that writeList stored.
        this.citys = new ArrayList<>();
        in.readList(this.citys, MockExamAreaEntity.class.getClassLoader());
    }

    public static final Parcelable.Creator<AreaEntity> CREATOR = new Parcelable.Creator<AreaEntity>() {
        @Override
        public AreaEntity createFromParcel(Parcel source) {
            return new AreaEntity(source);
        }

        @Override
        public AreaEntity[] newArray(int size) {
            return new AreaEntity[size];
        }
    };

    @Override
    public String toString() {
        return "AreaEntity{" +
                "name='" + name + '\'' +
                ", citys=" + citys +
                '}';
    }

}
