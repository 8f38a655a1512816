/*
 * Holds a list of AreaEntity objects and parcels them as a typed list, relying on
 * AreaEntity.CREATOR to rebuild each element; unlike AreaEntity it also extends MultiItemEntity.
 */
package com.ixnevel.mockexam.entity.v0.address;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnerex.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class DicConditionEntity extends MultiItemEntity implements Parcelable{
    public List<AreaEntity> area;

    @Override
    public String toString() {
        return "DicConditionEntity{"
                + "area="
                + area
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes each AreaEntity without a class name, so reading must use the
        // matching CREATOR rather than a class loader.
        dest.writeTypedList(this.area);
    }

    public DicConditionEntity() {
    }

    protected DicConditionEntity(Parcel in) {
        // A null list written above reads back as null here.
        this.area = in.createTypedArrayList(AreaEntity.CREATOR);
    }

    public static final Parcelable.Creator<DicConditionEntity> CREATOR = new Parcelable
            .Creator<DicConditionEntity>() {
        @Override
        public DicConditionEntity createFromParcel(Parcel source) {
            return new DicConditionEntity(source);
        }

        @Override
        public DicConditionEntity[] newArray(int size) {
            return new DicConditionEntity[size];
        }
    };
}
