/*
 * Holds one member of a session for display and for passing between Android components as a
 * Parcelable. writeToParcel and CREATOR move the seven data fields in one fixed order.
 * highLightName is never parcelled and is filled only by matchName for search highlighting.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;

public class SessionMemberBean implements Parcelable {
    public String mSessionID;
    public String mUserID = "";
    public String mUserName;

    public String mFace;
    public String mFaceName;
    public String mServerFaceThumbPath;
    public int mFaceVersion;

    /**
     * Search-result name with the matched part coloured. It is set to null when the last matchName
     * call found no match, and it is not carried across a parcel.
     */
    public SpannableStringBuilder highLightName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in CREATOR field by field, since Parcel values
        // carry no names.
        dest.writeString(mSessionID);
        dest.writeString(mUserID);
        dest.writeString(mUserName);
        dest.writeString(mFace);
        dest.writeString(mFaceName);
        dest.writeString(mServerFaceThumbPath);
        dest.writeInt(mFaceVersion);
    }

    /**
     * Finds key inside mUserName ignoring case; both must be non-null. For mUserName "Alice" and
     * key "li", the upper-cased "ALICE" holds "LI" at 1, so the span covers 1 to 3. An empty key
     * matches at 0 and yields an empty span.
     */
    public void matchName(String key, BackgroundColorSpan colorSpan) {
        int startPosition = mUserName.toUpperCase().indexOf(key.toUpperCase());
        if (startPosition != -1) {
            int endPosition = key.length() + startPosition;
            highLightName = new SpannableStringBuilder(mUserName);
            if (colorSpan != null) {
                highLightName.setSpan(colorSpan,
                        startPosition, endPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            highLightName = null;
        }
    }

    public static final Creator<SessionMemberBean> CREATOR = new Creator<SessionMemberBean>() {
        public SessionMemberBean createFromParcel(Parcel source) {
            SessionMemberBean sessionMemberBean = new SessionMemberBean();
            sessionMemberBean.mSessionID = source.readString();
            sessionMemberBean.mUserID = source.readString();
            sessionMemberBean.mUserName = source.readString();
            sessionMemberBean.mFace = source.readString();
            sessionMemberBean.mFaceName = source.readString();
            sessionMemberBean.mServerFaceThumbPath = source.readString();
            sessionMemberBean.mFaceVersion = source.readInt();
            return sessionMemberBean;
        }

        public SessionMemberBean[] newArray(int size) {
            return new SessionMemberBean[size];
        }
    };
}
