/*
 * Holds one announcement entry, whose id and title back getId and getName from BaseData, and which
 * can cross process or activity boundaries as a Parcelable. writeToParcel and CREATOR must handle
 * the same eight fields in the same order and with the same primitive types, or every later field
 * is read out of step.
 */
package com.lornenor.education.mall.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.lornenor.education.excellentlearning.entity.BaseData;

public class MallAnnouncementData extends BaseData {
    /**
     * Starts as an empty string so getId never returns null on a fresh object, but readString in
     * CREATOR can set it to null if null was written.
     */
    public String mId = "";
    /**
     * Empty by default for the same reason as mId; getName returns this value.
     */
    public String mTitle = "";
    public int mIsTop;
    /**
     * Stored as a long and parcelled with writeLong/readLong; switching either side to an int call
     * would shift every field after it.
     */
    public long mReleaseTime;
    public int mClkCount;
    public String mLinkUrl;
    public String mContent;
    public int mLinkType;

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public String getName() {
        return mTitle;
    }


    /**
     * A click on the view does nothing for this type.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onLongClick(View v) {
        // Every long click gets false from this type.
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format: id, title, top flag, release time, click count,
        // link, content, link type.
        dest.writeString(this.mId);
        dest.writeString(this.mTitle);
        dest.writeInt(this.mIsTop);
        dest.writeLong(this.mReleaseTime);
        dest.writeInt(this.mClkCount);
        dest.writeString(this.mLinkUrl);
        dest.writeString(this.mContent);
        dest.writeInt(this.mLinkType);
    }

    public static final Parcelable.Creator<MallAnnouncementData> CREATOR = new Parcelable.Creator<MallAnnouncementData>() {
        @Override
        public MallAnnouncementData createFromParcel(Parcel source) {
            // Reads back in exactly the order writeToParcel wrote, starting from a new instance
            // whose defaults are all overwritten.
            MallAnnouncementData mallAnnouncementData = new MallAnnouncementData();
            mallAnnouncementData.mId = source.readString();
            mallAnnouncementData.mTitle = source.readString();
            mallAnnouncementData.mIsTop = source.readInt();
            mallAnnouncementData.mReleaseTime = source.readLong();
            mallAnnouncementData.mClkCount = source.readInt();
            mallAnnouncementData.mLinkUrl = source.readString();
            mallAnnouncementData.mContent = source.readString();
            mallAnnouncementData.mLinkType = source.readInt();
            return mallAnnouncementData;
        }

        @Override
        public MallAnnouncementData[] newArray(int size) {
            return new MallAnnouncementData[size];
        }
    };

}
