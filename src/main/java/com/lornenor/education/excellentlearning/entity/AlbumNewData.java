/*
 * An album-list item with an id, a name and one image URL that serves as both cover and thumbnail.
 * A click on it always opens CreatorRedactAlbumActivity, and it parcels its three strings in a
 * fixed order.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.lornenor.education.excellentlearning.ui.photo.CreatorRedactAlbumActivity;
import com.lornenor.education.excellentlearning.utility.CommonUtil;
import com.mirenor.hqutilslibrary.common.ViewUtil;

public class AlbumNewData extends BaseAlbumData {
    public String mId;              //相册id

    public String mName;              //	相册名

    public String mUrl;           //相册封面

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    /**
     * Returns the same mUrl as getUrl, because this item has no separate thumbnail.
     */
    @Override
    public String getThumbUrl() {
        return mUrl;
    }

    /**
     * Ignores any base-class listener and always starts CreatorRedactAlbumActivity, passing the
     * int 1 under the key "bundle".
     */
    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putInt("bundle", 1);
        ViewUtil.jumpToOtherActivity(CommonUtil.getActivityFromView(v), CreatorRedactAlbumActivity.class, bundle, false, -1, -1);
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // CREATOR reads id, name and url in exactly this order.
        dest.writeString(mId);
        dest.writeString(mName);
        dest.writeString(mUrl);
    }

    public static final Parcelable.Creator<AlbumNewData> CREATOR = new Parcelable.Creator<AlbumNewData>() {
        @Override
        public AlbumNewData createFromParcel(Parcel source) {
            AlbumNewData bean = new AlbumNewData();
            bean.mId = source.readString();
            bean.mName = source.readString();
            bean.mUrl = source.readString();
            return bean;
        }

        @Override
        public AlbumNewData[] newArray(int size) {
            return new AlbumNewData[size];
        }
    };
}
