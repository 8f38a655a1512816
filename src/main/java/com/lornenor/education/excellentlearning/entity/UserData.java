/*
 * A user item that handles clicks and parcels: onClick opens that user's album, passing this
 * object as a parcelable, and the parcel holds only the id and the name.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.lornenor.education.excellentlearning.ui.photo.PersonAlbumActivity;
import com.lornenor.education.excellentlearning.utility.CommonUtil;
import com.mirenor.hqutilslibrary.common.ViewUtil;

/**
 * 用户（相册的主人）
 */
public class UserData extends BaseData {
    public String mId;// 用户ID
    public String mName;// 姓名

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public String getName() {
        return mName;
    }

    /**
     * 打开该用户的相册
     */
    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        // The object itself is put under BUNDLE_USER_BEAN, and only mId and mName are written by
        // writeToParcel.
        bundle.putParcelable(PersonAlbumActivity.BUNDLE_USER_BEAN, this);
        ViewUtil.jumpToOtherActivity(CommonUtil.getActivityFromView(view), PersonAlbumActivity.class, bundle);
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning false leaves long clicks unconsumed.
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in CREATOR: id first, then name.
        dest.writeString(mId);
        dest.writeString(mName);
    }

    /**
     * Rebuilds a UserData from a parcel by reading the two strings back in the order they were
     * written.
     */
    public static final Parcelable.Creator<UserData> CREATOR = new Parcelable.Creator<UserData>() {
        @Override
        public UserData createFromParcel(Parcel source) {
            UserData data = new UserData();
            data.mId = source.readString();
            data.mName = source.readString();
            return data;
        }

        @Override
        public UserData[] newArray(int size) {
            return new UserData[size];
        }
    };
}
