/*
 * Carries one achievement entry of four fields that Android can pass between components as a
 * Parcelable. CREATOR rebuilds it by reading the fields in the exact order writeToParcel wrote
 * them, so the two must change together. copyData lets an existing instance take over another's
 * values, and equality and hashing go by the title alone.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AchievementBean implements Parcelable {
    public String mGId;
    public String mTitle;
    /** The result's text (AchievementAdapter) and its kind (7 or 1 pick the icon there). */
    public String mContent;
    public int mType;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout: CREATOR reads id, title, content and type in this
        // sequence, and any mismatch shifts every later field.
        dest.writeString(mGId);
        dest.writeString(mTitle);
        dest.writeString(mContent);
        dest.writeInt(mType);
    }

    public static final Creator<AchievementBean> CREATOR = new Creator<AchievementBean>() {
        @Override
        public AchievementBean createFromParcel(Parcel source) {
            AchievementBean bean = new AchievementBean();
            bean.mGId = source.readString();
            bean.mTitle = source.readString();
            bean.mContent = source.readString();
            bean.mType = source.readInt();

            return bean;
        }

        @Override
        public AchievementBean[] newArray(int size) {
            return new AchievementBean[size];
        }
    };

    /**
     * Overwrites the fields from the given bean and returns false, leaving this bean unchanged,
     * when it is null.
     */
    public boolean copyData(AchievementBean bean) {
        if (null==bean) {
            return false;
        }

        mGId = bean.mGId;
        mTitle = bean.mTitle;
        mContent = bean.mContent;
        mType = bean.mType;
        return true;
    }

    /**
     * Only mTitle is compared, so two beans with the same title but different ids or content are
     * equal; hashCode below hashes that same single field to keep the equals/hashCode contract.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof AchievementBean)) {
            return false;
        }
        AchievementBean bean = (AchievementBean) object;
        return mTitle.equals(bean.mTitle);
    }

    @Override
    public int hashCode() {
        return mTitle == null ? 0 : mTitle.hashCode();
    }
}
