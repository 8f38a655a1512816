/*
 * Holds the single string pay_able, named as its JSON key, and passes it through a Parcel as one
 * string.
 */
package com.ixnevel.corelib.entity.baseinfo;

import android.os.Parcel;
import android.os.Parcelable;

public class SystemPayEntity implements Parcelable {

    public String pay_able;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only one string is written, so the constructor's single readString must stay its only
        // read; a null value written here is read back as null.
        dest.writeString(this.pay_able);
    }

    public SystemPayEntity() {
    }

    protected SystemPayEntity(Parcel in) {
        this.pay_able = in.readString();
    }

    public static final Parcelable.Creator<SystemPayEntity> CREATOR = new Parcelable.Creator<SystemPayEntity>() {
        @Override
        public SystemPayEntity createFromParcel(Parcel source) {
            return new SystemPayEntity(source);
        }

        @Override
        public SystemPayEntity[] newArray(int size) {
            return new SystemPayEntity[size];
        }
    };

    @Override
    public String toString() {
        return "SystemPayEntity{" +
                "pay_able='" + pay_able + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
