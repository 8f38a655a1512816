/*
 * Describes one row of the mall home page, where mViewType decides which single payload the row
 * carries: 1 the advert list, 2 the notice list, 3 the category list, 4 one goods bean. The user
 * info and view type are always parcelled first, then only the payload that matches the type, and
 * CREATOR reads back along the same branch. getTypeForView returns the same number.
 */
package com.lornenor.education.mall.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.mirenor.hqutilslibrary.customwidget.recyclerview.IMultiViews;

import java.util.ArrayList;
import java.util.List;

public class MallHomePageBean implements Parcelable, IMultiViews {
    //商城顶部的用户信息
    public UserInfoBean mUser;
    //视图类型
    public int mViewType;

    //轮播的广告信息
    public ArrayList<MallAdvertBean> mAdvertList;

    //轮播的通知信息
    public List<MallAnnouncementData> mNoticeList;

    //主界面的商品大类
    public ArrayList<GoodsCategoryBean> mCategoryList;

    //主界面的商品列表
    public GoodsBean mGoods;

    @Override
    public int getTypeForView() {
        // The value that picks the row's view type is the same one that picks the parcelled
        // payload, so the two stay consistent.
        return mViewType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.mUser, flags);
        dest.writeInt(this.mViewType);
        // Only one payload is written; for example type 2 writes the user, the number 2 and
        // mNoticeList, and the other three payload fields are left out. A type outside 1–4 writes
        // just the user and the type.
        switch (mViewType) {
            case 1:
                // writeList records each element by its own type, so elements must be values a
                // Parcel can write.
                dest.writeList(mAdvertList);
                break;
            case 2:
                dest.writeList(mNoticeList);
                break;
            case 3:
                dest.writeList(mCategoryList);
                break;
            case 4:
                dest.writeParcelable(mGoods, flags);
                break;
        }
    }

    public static final Creator<MallHomePageBean> CREATOR = new Creator<MallHomePageBean>() {
        @Override
        public MallHomePageBean createFromParcel(Parcel source) {
            MallHomePageBean mallHomePageBean = new MallHomePageBean();
            mallHomePageBean.mUser = source.readParcelable(UserInfoBean.class.getClassLoader());
            mallHomePageBean.mViewType = source.readInt();
            // The case numbers must match writeToParcel exactly, because the type just read is the
            // only thing that says what follows in the parcel.
            switch (mallHomePageBean.mViewType) {
                case 1:
                    // A new list is made first because readList fills an existing list rather than
                    // creating one; payload fields of the other cases stay null.
                    mallHomePageBean.mAdvertList = new ArrayList<>();
                    source.readList(mallHomePageBean.mAdvertList, MallAdvertBean.class.getClassLoader());
                    break;
                case 2:
                    mallHomePageBean.mNoticeList = new ArrayList<>();
                    source.readList(mallHomePageBean.mNoticeList, MallNoticeBean.class.getClassLoader());
                    break;
                case 3:
                    mallHomePageBean.mCategoryList = new ArrayList<>();
                    source.readList(mallHomePageBean.mCategoryList, GoodsCategoryBean.class.getClassLoader());
                    break;
                case 4:
                    mallHomePageBean.mGoods = source.readParcelable(GoodsBean.class.getClassLoader());
                    break;
            }
            return mallHomePageBean;
        }

        @Override
        public MallHomePageBean[] newArray(int size) {
            return new MallHomePageBean[size];
        }
    };
}
