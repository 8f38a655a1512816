/*
 * Parcelable order record: number, amount as text, payment mode, status, times, title, icon and a
 * list of content lines. The constructor starts with an empty content list. copyData overwrites
 * every field from another order, and writeToParcel and CREATOR move the fields in one fixed
 * order.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/***
 * 订单的bean
 */

public class OrdersBean implements Parcelable {
    public long mCreateTime; //创建时间
    public String mOrderNo; //订单号
    public String mAmount; //金额
    public String mOrderId; //订单ID
    public int mPaymentMode; //下单方式 1-支付宝 2-微信 3-精英币
    public int mStatus; //1-待支付 2-支付中 3-已支付
    public String mServerTime; //服务器时间
    public long mPayTime; //下单时间
    public List<String> mContentList;
    public String mTitle; //订单标题
    public String mIcon;

    public OrdersBean() {
        // Gives new orders a non-null list that callers can add to without a null check.
        // createFromParcel replaces it with the list read back.
        mContentList = new ArrayList<>();
    }

    /**
     * Returns false on null. mContentList is assigned by reference, so both orders share one list
     * and a change made through either shows in both.
     */
    public boolean copyData(OrdersBean data) {
        if (data == null) {
            return false;
        }
        mCreateTime = data.mCreateTime;
        mOrderNo = data.mOrderNo;
        mAmount = data.mAmount;
        mOrderId = data.mOrderId;
        mPaymentMode = data.mPaymentMode;
        mStatus = data.mStatus;
        mServerTime = data.mServerTime;
        mPayTime = data.mPayTime;
        mTitle = data.mTitle;
        mIcon = data.mIcon;
        mContentList = data.mContentList;
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mCreateTime);
        dest.writeString(mOrderNo);
        dest.writeString(mAmount);
        dest.writeString(mOrderId);
        dest.writeInt(mPaymentMode);
        dest.writeInt(mStatus);
        dest.writeString(mServerTime);
        dest.writeLong(mPayTime);
        // The list sits in the middle of the field order. It must stay between mPayTime and mTitle
        // to match the read side.
        dest.writeList(mContentList);
        dest.writeString(mTitle);
        dest.writeString(mIcon);
    }

    public static final Creator<OrdersBean> CREATOR = new Creator<OrdersBean>() {
        @Override
        public OrdersBean createFromParcel(Parcel source) {
            OrdersBean bean = new OrdersBean();
            bean.mCreateTime = source.readLong();
            bean.mOrderNo = source.readString();
            bean.mAmount = source.readString();
            bean.mOrderId = source.readString();
            bean.mPaymentMode = source.readInt();
            bean.mStatus = source.readInt();
            bean.mServerTime = source.readString();
            bean.mPayTime = source.readLong();
            // Reads the list at the same position writeToParcel wrote it, using String's class
            // loader. A null list that was written comes back as null.
            bean.mContentList = source.readArrayList(String.class.getClassLoader());
            bean.mTitle = source.readString();
            bean.mIcon = source.readString();
            return bean;
        }

        @Override
        public OrdersBean[] newArray(int size) {
            return new OrdersBean[size];
        }
    };
}
