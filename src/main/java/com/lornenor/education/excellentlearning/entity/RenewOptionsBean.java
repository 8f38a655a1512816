/*
 * Packs a renewal option group (a title, an icon string, a list of text lines and a list of
 * RenewOptionsListBean price entries) into a Parcel and rebuilds it through CREATOR.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RenewOptionsBean implements Parcelable {
    public String mTitle;
    public String mIcon;
    /**
     * Both lists start empty, so a freshly built bean can be filled or iterated at once;
     * createFromParcel replaces them with the lists it reads.
     */
    public List<String> mContentList = new ArrayList<String>();
    public List<RenewOptionsListBean> mOptionsList = new ArrayList<RenewOptionsListBean>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTitle);
        dest.writeString(mIcon);
        dest.writeList(mContentList);
        dest.writeList(mOptionsList);
    }

    public static final Creator<RenewOptionsBean> CREATOR = new Creator<RenewOptionsBean>() {
        @Override
        public RenewOptionsBean createFromParcel(Parcel in) {
            RenewOptionsBean renewOptionsBean = new RenewOptionsBean();
            // read in the same order as writeToParcel
            renewOptionsBean.mTitle = in.readString();
            renewOptionsBean.mIcon = in.readString();
            // readArrayList is given a class loader so the Parcel can resolve element types; for
            // the price entries, RenewOptionsListBean's loader lets it find that class's CREATOR
            // for each element.
            renewOptionsBean.mContentList = in.readArrayList(String.class.getClassLoader());
            renewOptionsBean.mOptionsList = in.readArrayList(RenewOptionsListBean.class.getClassLoader());
            return renewOptionsBean;
        }

        @Override
        public RenewOptionsBean[] newArray(int size) {
            return new RenewOptionsBean[size];
        }
    };
}
