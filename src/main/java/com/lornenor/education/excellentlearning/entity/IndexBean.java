/*
 * One row of a multi-type list, carrying either a banner list or a news list chosen by mViewType.
 * writeToParcel writes the type first and then only the list that type selects. createFromParcel
 * reads the type back and uses it to choose which list to rebuild, so both switches must stay in
 * step.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.mirenor.hqutilslibrary.customwidget.recyclerview.IMultiViews;

import java.util.ArrayList;

public class IndexBean implements Parcelable, IMultiViews {
    public int mViewType;

    public ArrayList<IndexBannerBean> mAdvBannerList;//网络请求返回的数据
    public ArrayList<NewsBean> mNewsList;

    /**
     * Always reports view type 0 to the list machinery, whatever mViewType holds.
     */
    @Override
    public int getTypeForView() {
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mViewType);
        // Type 0 sends mAdvBannerList and type 3 sends mNewsList. Any other type writes only the
        // int, and the reader then leaves both lists null.
        switch (mViewType) {
            case 0:
                dest.writeList(mAdvBannerList);
                break;
            case 3:
                dest.writeList(mNewsList);
                break;
        }
    }

    public static final Creator<IndexBean> CREATOR = new Creator<IndexBean>() {
        @Override
        public IndexBean createFromParcel(Parcel source) {
            IndexBean bean = new IndexBean();
            bean.mViewType = source.readInt();
            switch (bean.mViewType) {
                case 0:
                    bean.mAdvBannerList = new ArrayList<>();
                    source.readList(bean.mAdvBannerList, IndexBannerBean.class.getClassLoader());
                    break;
                case 3:
                    bean.mNewsList = new ArrayList<>();
                    source.readList(bean.mNewsList, NewsBean.class.getClassLoader());
                    break;
            }
            return bean;
        }

        @Override
        public IndexBean[] newArray(int size) {
            return new IndexBean[size];
        }
    };

}

// 广告 0

// news 3
