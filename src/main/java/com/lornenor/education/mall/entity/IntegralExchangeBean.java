/*
 * Pairs a GoodsBean with a UserInfoBean plus text content and a creation time, and carries all
 * four through a Parcel. The two beans are nested with writeParcelable and rebuilt by
 * readParcelable using each class's own loader. getTypeForView always returns 0, so every instance
 * reports the same view type.
 */
package com.lornenor.education.mall.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.mirenor.hqutilslibrary.customwidget.recyclerview.IMultiViews;

public class IntegralExchangeBean implements Parcelable,IMultiViews {
    public GoodsBean mGoods;
    public UserInfoBean mUser;
    public String mContent;
    public long mCreateTime;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nested beans go first, in the order createFromParcel reads them; writeParcelable
        // accepts null and readParcelable then gives null back.
        dest.writeParcelable(mGoods, flags);
        dest.writeParcelable(mUser, flags);
        dest.writeString(mContent);
        dest.writeLong(mCreateTime);
    }

    public static Creator<IntegralExchangeBean> CREATOR = new Creator<IntegralExchangeBean>() {
        @Override
        public IntegralExchangeBean createFromParcel(Parcel source) {
            IntegralExchangeBean integralExchangeBean = new IntegralExchangeBean();
            // Each nested read passes its own class's loader so the Parcel can find that class's
            // CREATOR.
            integralExchangeBean.mGoods = source.readParcelable(GoodsBean.class.getClassLoader());
            integralExchangeBean.mUser = source.readParcelable(UserInfoBean.class.getClassLoader());
            integralExchangeBean.mContent = source.readString();
            integralExchangeBean.mCreateTime=source.readLong();
            return integralExchangeBean;
        }

        @Override
        public IntegralExchangeBean[] newArray(int size) {
            return new IntegralExchangeBean[size];
        }
    };

    @Override
    public int getTypeForView() {
        return 0;
    }
}
