/*
 * Describes one share target, a person or a class, as a Parcelable bean with a search-highlight
 * helper. writeToParcel and CREATOR exchange eleven fields in an order that differs from the
 * declaration order, so both sides must change together. copyData overwrites this object's
 * parcelled fields from another bean. matchName sets highLightName, which is neither parcelled nor
 * copied.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;

public class ShareListBean implements Parcelable {
    public String mUserID = "";
    public String mName;
    public String mFaceThumbPath;
    public String mRemark;
    public int mIsAppUser;
    public String mClassFaceUrl;
    public String mClassGroupNo;
    public String mClassId;
    public String mGradeCode;
    public String mClassCode;
    public int mShareType;

    public SpannableStringBuilder highLightName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // mRemark is written before mFaceThumbPath here, unlike the field declarations; CREATOR
        // reads in this same order.
        dest.writeString(mUserID);
        dest.writeString(mName);
        dest.writeString(mRemark);
        dest.writeString(mFaceThumbPath);
        dest.writeInt(mIsAppUser);
        dest.writeString(mClassFaceUrl);
        dest.writeString(mClassGroupNo);
        dest.writeString(mClassId);
        dest.writeString(mGradeCode);
        dest.writeString(mClassCode);
        dest.writeInt(mShareType);
    }

    /**
     * Returns false and changes nothing when given null. Otherwise it assigns every parcelled
     * field by reference and returns true, while highLightName keeps its current value.
     */
    public boolean copyData(ShareListBean shareListBean) {
        if (null == shareListBean) {
            return false;
        } else {
            mUserID = shareListBean.mUserID;
            mName = shareListBean.mName;
            mRemark = shareListBean.mRemark;
            mFaceThumbPath = shareListBean.mFaceThumbPath;
            mIsAppUser = shareListBean.mIsAppUser;
            mClassFaceUrl = shareListBean.mClassFaceUrl;
            mClassGroupNo = shareListBean.mClassGroupNo;
            mClassId = shareListBean.mClassId;
            mGradeCode = shareListBean.mGradeCode;
            mClassCode = shareListBean.mClassCode;
            mShareType = shareListBean.mShareType;
            return true;
        }
    }

    public static final Parcelable.Creator<ShareListBean> CREATOR =
            new Parcelable.Creator<ShareListBean>() {
                public ShareListBean createFromParcel(Parcel source) {
                    ShareListBean shareListBean = new ShareListBean();
                    shareListBean.mUserID = source.readString();
                    shareListBean.mName = source.readString();
                    shareListBean.mRemark = source.readString();
                    shareListBean.mFaceThumbPath = source.readString();
                    shareListBean.mIsAppUser = source.readInt();
                    shareListBean.mClassFaceUrl = source.readString();
                    shareListBean.mClassGroupNo = source.readString();
                    shareListBean.mClassId = source.readString();
                    shareListBean.mGradeCode = source.readString();
                    shareListBean.mClassCode = source.readString();
                    shareListBean.mShareType = source.readInt();
                    return shareListBean;
                }

                public ShareListBean[] newArray(int size) {
                    return new ShareListBean[size];
                }
            };

    /**
     * The match position is searched in mName ignoring case, but the span is laid over the text of
     * name, so the offsets must fall within name. For mName "Bob" and key "o", the span covers 1
     * to 2 of name. No match sets highLightName to null.
     */
    public void matchName(String name, String key, BackgroundColorSpan colorSpan) {
        int startPosition = mName.toUpperCase().indexOf(key.toUpperCase());
        if (startPosition != -1) {
            int endPosition = key.length() + startPosition;
            highLightName = new SpannableStringBuilder(name);
            // A null colorSpan still produces an unstyled builder, so a match is signalled only by
            // highLightName being non-null.
            if (colorSpan != null) {
                highLightName.setSpan(colorSpan,
                        startPosition, endPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            highLightName = null;
        }
    }

}
