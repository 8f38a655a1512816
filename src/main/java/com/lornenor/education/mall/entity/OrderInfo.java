/*
 * Holds an order's id and status together with the points and balance the user has and the points
 * and price the order needs. The six fields are parcelled in declaration order, and CREATOR reads
 * them back in that order.
 */
package com.lornenor.education.mall.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderInfo implements Parcelable {
    public String mOrderId;
    /**
     * The user's side is paired with mOrderIntegration below, points held against points required.
     */
    public int mUserIntegration;
    public int mOrderIntegration;
    /**
     * Balance and price are strings, while both point values are ints.
     */
    public String mUserBalance;
    public String mOrderPrice;
    public int mOrderStatus;

    public OrderInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Sequence is string, int, int, string, string, int; CREATOR must read exactly that.
        dest.writeString(this.mOrderId);
        dest.writeInt(this.mUserIntegration);
        dest.writeInt(this.mOrderIntegration);
        dest.writeString(this.mUserBalance);
        dest.writeString(this.mOrderPrice);
        dest.writeInt(this.mOrderStatus);
    }

    public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel source) {
            OrderInfo orderInfo = new OrderInfo();
            orderInfo.mOrderId = source.readString();
            orderInfo.mUserIntegration = source.readInt();
            orderInfo.mOrderIntegration = source.readInt();
            orderInfo.mUserBalance = source.readString();
            orderInfo.mOrderPrice = source.readString();
            orderInfo.mOrderStatus = source.readInt();
            return orderInfo;
        }

        @Override
        public OrderInfo[] newArray(int size) {
            return new OrderInfo[size];
        }
    };
}
