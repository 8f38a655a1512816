/*
 * Top-level mock exam filter data, mapped from JSON by Gson through the snake_case SerializedName
 * keys. It pairs the current conditions with the full condition dictionary and the has_unfinished
 * integer. Parceling nests both child objects with writeParcelable and writes the int last, and
 * the Parcel constructor reads them back in that same order, using each child's own class loader.
 */
package com.ixnevel.corelib.core.network.service.mockexam.entity.address;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 模考筛选条件实体
 */
public class ScreeningEntity implements Parcelable {

    @SerializedName("cur_condition")
    public CurConditionEntity curCondition;
    @SerializedName("dic_condition")
    public DicConditionEntity dicCondition;
    @SerializedName("has_unfinished")
    public int hasUnfinished;
    public ScreeningEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the class name before the object's data and accepts null, so
        // either condition may be absent. Reading it back needs a class loader that can find that
        // class.
        dest.writeParcelable(this.curCondition, flags);
        dest.writeParcelable(this.dicCondition, flags);
        dest.writeInt(this.hasUnfinished);
    }

    protected ScreeningEntity(Parcel in) {
        // Reads must keep the write order of current condition, dictionary, then the int. A wrong
        // order would hand the dictionary's bytes to the CurConditionEntity reader.
        this.curCondition = in.readParcelable(CurConditionEntity.class.getClassLoader());
        this.dicCondition = in.readParcelable(DicConditionEntity.class.getClassLoader());
        this.hasUnfinished = in.readInt();
    }

    public static final Creator<ScreeningEntity> CREATOR = new Creator<ScreeningEntity>() {
        @Override
        public ScreeningEntity createFromParcel(Parcel source) {
            return new ScreeningEntity(source);
        }

        @Override
        public ScreeningEntity[] newArray(int size) {
            return new ScreeningEntity[size];
        }
    };

    @Override
    public String toString() {
        return "ScreeningEntity{" +
                "curCondition=" + curCondition +
                ", dicCondition=" + dicCondition +
                ", hasUnfinished=" + hasUnfinished +
                '}';
    }

}
