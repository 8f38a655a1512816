/*
 * Describes one advert, with its ids, type, status, level, time strings and attachments, as a
 * BaseData item that can be parcelled. Its view callbacks take no action and its id and name
 * accessors return null, so it carries data rather than behavior. writeToParcel and CREATOR share
 * one field order ending with the attachment list.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AdvertData extends BaseData {
    public int mId;
    public String mAdvertId;
    public int mAdvertType;
    public int mAdvertStatus;
    public int mAdvertLevel;
    public String mUserId = "";
    public String mCreateTime;
    public String mBeginTime;
    public String mEndTime;
    public List<MomentAttachBean> mAttarchList = new ArrayList<>();

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The click does nothing and the long click returns false, leaving the event unconsumed.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    /**
     * Both identity getters return null rather than mAdvertId, so callers reading getId or getName
     * through BaseData must handle null.
     */
    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mAdvertId);
        dest.writeInt(mAdvertType);
        dest.writeInt(mAdvertStatus);
        dest.writeInt(mAdvertLevel);
        dest.writeString(mUserId);
        dest.writeString(mCreateTime);
        dest.writeString(mBeginTime);
        dest.writeString(mEndTime);

        // The attachment list is written last; CREATOR reads it back last, with MomentAttachBean's
        // class loader to rebuild each element.
        dest.writeList(mAttarchList);
    }

    public static final Parcelable.Creator<AdvertData> CREATOR = new Parcelable.Creator<AdvertData>() {
        @Override
        public AdvertData createFromParcel(Parcel source) {
            AdvertData bean = new AdvertData();
            bean.mId = source.readInt();
            bean.mAdvertId = source.readString();
            bean.mAdvertType = source.readInt();
            bean.mAdvertStatus = source.readInt();
            bean.mAdvertLevel = source.readInt();
            bean.mUserId = source.readString();
            bean.mCreateTime = source.readString();
            bean.mBeginTime = source.readString();
            bean.mEndTime = source.readString();

            bean.mAttarchList = source.readArrayList(MomentAttachBean.class.getClassLoader());
            return bean;
        }

        @Override
        public AdvertData[] newArray(int size) {
            return new AdvertData[size];
        }
    };
}
