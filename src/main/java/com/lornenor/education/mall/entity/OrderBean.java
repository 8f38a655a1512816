/*
 * Holds one mall order: amounts as strings, points and per-state counts as ints, delivery details,
 * and a list of goods. Twenty-two scalar fields are parcelled in declaration order by
 * writeToParcel and read back in that order by CREATOR. Equality and hashing look only at the
 * order id, so two beans for the same order match even when their other fields differ.
 */
package com.lornenor.education.mall.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class OrderBean implements Parcelable {
    //订单单号
    public String mOrderId;
    //所需换取的积分
    public int mIntegration;
    //所需换取的价格
    public String mPrice;
    //预约订单
    public String mOrderNum;
    //现金总额
    public String mOrderSum;
    //1:只票支付2:现金支付3:认购支付
    public int mOrderType;
    //待付款数量
    public int mPayNum;
    //待审核数量
    public int mAuditNum;
    //签收数量
    public int mSogNum;
    //已认购数量
    public int mRgNum;
    //实际支付总额
    public String mOrderAllSum;
    //实际支付积分
    public int mIntegral;
    //点卡余额
    public String mMeetSum;
    //收货人姓名
    public String mConsignee;
    //收货人电话
    public String mReceivingPhone;
    //收货地址
    public String mAddress;
    //物流信息
    public String mInformation;
    //物流添加时间
    public long mInformationTime;
    //订单商品更新时间
    public String mUpdateTime;
    //订单创建时间
    public String mCreateTime;
    //订单备注
    public String mOrderName;
    //审核理由
    public String mReason;

    /**
     * Starts as an empty list so callers can add goods without a null check on a fresh order.
     */
    public List<GoodsBean> mGoodsLists = new ArrayList<GoodsBean>();

    public OrderBean() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the parcel format; each read in CREATOR must sit at the
        // same position and use the matching type.
        dest.writeString(this.mOrderId);
        dest.writeInt(this.mIntegration);
        dest.writeString(this.mPrice);
        dest.writeString(this.mOrderNum);
        dest.writeString(this.mOrderSum);
        dest.writeInt(this.mOrderType);
        dest.writeInt(this.mPayNum);
        dest.writeInt(this.mAuditNum);
        dest.writeInt(this.mSogNum);
        dest.writeInt(this.mRgNum);
        dest.writeString(this.mOrderAllSum);
        dest.writeInt(this.mIntegral);
        dest.writeString(this.mMeetSum);
        dest.writeString(this.mConsignee);
        dest.writeString(this.mReceivingPhone);
        dest.writeString(this.mAddress);
        dest.writeString(this.mInformation);
        // The only long in the format; changing it to an int on one side would misread every field
        // from here on.
        dest.writeLong(this.mInformationTime);
        dest.writeString(this.mUpdateTime);
        dest.writeString(this.mCreateTime);
        dest.writeString(this.mOrderName);
        dest.writeString(this.mReason);
    }

    public static final Creator<OrderBean> CREATOR = new Creator<OrderBean>() {
        @Override
        public OrderBean createFromParcel(Parcel source) {
            // Fields are read back one to one against writeToParcel, starting from a freshly
            // constructed order.
            OrderBean orderBean = new OrderBean();
            orderBean.mOrderId = source.readString();
            orderBean.mIntegration = source.readInt();
            orderBean.mPrice = source.readString();
            orderBean.mOrderNum = source.readString();
            orderBean.mOrderSum = source.readString();
            orderBean.mOrderType = source.readInt();
            orderBean.mPayNum = source.readInt();
            orderBean.mAuditNum = source.readInt();
            orderBean.mSogNum = source.readInt();
            orderBean.mRgNum = source.readInt();
            orderBean.mOrderAllSum = source.readString();
            orderBean.mIntegral = source.readInt();
            orderBean.mMeetSum = source.readString();
            orderBean.mConsignee = source.readString();
            orderBean.mReceivingPhone = source.readString();
            orderBean.mAddress = source.readString();
            orderBean.mInformation = source.readString();
            orderBean.mInformationTime = source.readLong();
            orderBean.mUpdateTime = source.readString();
            orderBean.mCreateTime = source.readString();
            orderBean.mOrderName = source.readString();
            orderBean.mReason = source.readString();
            return orderBean;
        }

        @Override
        public OrderBean[] newArray(int size) {
            return new OrderBean[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        // A null or non-order argument fails instanceof and gives false before any field is
        // touched.
        if (!(o instanceof OrderBean)) {
            return false;
        }
        OrderBean orderBean = (OrderBean) o;
        // Only the order id is compared, so mOrderId must be non-null on this object before it is
        // compared; amounts, status counts and goods are ignored.
        return mOrderId.equals(orderBean.mOrderId);
    }

    @Override
    public int hashCode() {
        // Uses the same single field as equals, so equal orders always hash alike, and mOrderId
        // must likewise be set first.
        return mOrderId.hashCode();
    }
}
