/*
 * Holds the full set of selectable conditions as a list of AreaEntity groups, each with its own
 * area entries, and also extends MultiItemEntity. Only the area list is written to the parcel, as
 * a typed list.
 */
package com.ixnevel.corelib.core.network.service.mockexam.entity.address;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnerex.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class DicConditionEntity extends MultiItemEntity implements Parcelable {
    public List<AreaEntity> area;

    public DicConditionEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes each element without its class name, which is why the constructor
        // must rebuild the list through AreaEntity.CREATOR.
        dest.writeTypedList(this.area);
    }

    protected DicConditionEntity(Parcel in) {
        this.area = in.createTypedArrayList(AreaEntity.CREATOR);
    }

    public static final Creator<DicConditionEntity> CREATOR = new Creator<DicConditionEntity>() {
        @Override
        public DicConditionEntity createFromParcel(Parcel source) {
            return new DicConditionEntity(source);
        }

        @Override
        public DicConditionEntity[] newArray(int size) {
            return new DicConditionEntity[size];
        }
    };

    @Override
    public String toString() {
        return "DicConditionEntity{" +
                "area=" + area +
                '}';
    }

}
