/*
 * Holds one money record with text id, time and amount plus integer type and status codes. It
 * takes part in a multi-view list and is parcelled field by field in declaration order.
 */
package com.lornenor.education.mall.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.mirenor.hqutilslibrary.customwidget.recyclerview.IMultiViews;

public class MoneyRecord implements Parcelable, IMultiViews {
    public String mId;
    public String mCreateTime;
    public String mMoney;
    public int mType;
    public int mStatus;

    public MoneyRecord() {
    }

    @Override
    public int getTypeForView() {
        // Every record reports view type 0, so all money records share one row type whatever their
        // mType.
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Three strings then two ints; CREATOR reads the same types in the same order.
        dest.writeString(this.mId);
        dest.writeString(this.mCreateTime);
        dest.writeString(this.mMoney);
        dest.writeInt(this.mType);
        dest.writeInt(this.mStatus);
    }

    public static final Creator<MoneyRecord> CREATOR = new Creator<MoneyRecord>() {
        @Override
        public MoneyRecord createFromParcel(Parcel source) {
            MoneyRecord moneyRecord = new MoneyRecord();
            moneyRecord.mId = source.readString();
            moneyRecord.mCreateTime = source.readString();
            moneyRecord.mMoney = source.readString();
            moneyRecord.mType = source.readInt();
            moneyRecord.mStatus = source.readInt();
            return moneyRecord;
        }

        @Override
        public MoneyRecord[] newArray(int size) {
            return new MoneyRecord[size];
        }
    };
}
