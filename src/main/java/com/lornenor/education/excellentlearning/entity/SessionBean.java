/*
 * Models a chat session (ids, names, type, unread count, sync and top-pinning times, reminder and
 * invite flags, group and face data) and moves it between components through a Parcel. Every field
 * except highLightName is written and read back in one fixed order. matchName builds highLightName
 * for name filtering; for class sessions it takes the name from ClassManager's class data instead
 * of mSessionName.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;

import com.lornenor.education.excellentlearning.manager.ClassManager;

public class SessionBean implements Parcelable {
    /**
     * mSessionID and mCreatUserID start as non-null strings, but createFromParcel replaces them
     * with whatever was written, including null.
     */
    public String mSessionID = "";
    public String mSessionName;
    public String mCreatUserID = "";
    public String mRemarkName;
    public String mBgImageName;
    public int mSessionType;
    public int mUnReadTotal;
    /**
     * The four time fields are boxed Longs defaulting to 0, so writeLong, which unboxes them, has
     * a value even when they were never set.
     */
    public Long mCreatTime = 0l;
    public Long mLastInfoSyncTime = 0l;
    public Long mLastMemberSyncTime = 0l;
    public Long mSetTopTime = 0l;
    public int mIsRemind;
    public int mIsEnableInvit;
    public int mIsTop;
    public int mIsDelSession;
    public String mCreatUserName;
    public String mGroupId;
    public String mLastMsgId;//最后一条消息ID
    public int mIsClassSession;
    public String mGroupFace;
    public String mGroupFaceUrl;
    public String mGroupFaceName;
    public String mGroupCodePath;
    public SpannableStringBuilder highLightName = null;//按名字过滤时会用

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This 23-value sequence is the wire format; createFromParcel mirrors it call for call,
        // and any added field must take the same position on both sides.
        dest.writeString(mSessionID);
        dest.writeString(mSessionName);
        dest.writeString(mCreatUserID);
        dest.writeString(mRemarkName);
        dest.writeString(mBgImageName);
        dest.writeInt(mSessionType);
        dest.writeInt(mUnReadTotal);
        dest.writeLong(mCreatTime);
        dest.writeLong(mLastInfoSyncTime);
        dest.writeLong(mLastMemberSyncTime);
        dest.writeLong(mSetTopTime);
        dest.writeInt(mIsRemind);
        dest.writeInt(mIsEnableInvit);
        dest.writeInt(mIsTop);
        dest.writeInt(mIsDelSession);
        dest.writeString(mCreatUserName);
        dest.writeString(mGroupId);
        dest.writeString(mLastMsgId);
        dest.writeInt(mIsClassSession);
        dest.writeString(mGroupFace);
        dest.writeString(mGroupFaceUrl);
        dest.writeString(mGroupFaceName);
        dest.writeString(mGroupCodePath);
    }

    public static final Creator<SessionBean> CREATOR = new Creator<SessionBean>() {
        @Override
        public SessionBean createFromParcel(Parcel in) {
            // highLightName is not carried by the parcel, so it is null on the rebuilt bean until
            // matchName runs.
            SessionBean sessionBean = new SessionBean();
            sessionBean.mSessionID = in.readString();
            sessionBean.mSessionName = in.readString();
            sessionBean.mCreatUserID = in.readString();
            sessionBean.mRemarkName = in.readString();
            sessionBean.mBgImageName = in.readString();
            sessionBean.mSessionType = in.readInt();
            sessionBean.mUnReadTotal = in.readInt();
            sessionBean.mCreatTime = in.readLong();
            sessionBean.mLastInfoSyncTime = in.readLong();
            sessionBean.mLastMemberSyncTime = in.readLong();
            sessionBean.mSetTopTime = in.readLong();
            sessionBean.mIsRemind = in.readInt();
            sessionBean.mIsEnableInvit = in.readInt();
            sessionBean.mIsTop = in.readInt();
            sessionBean.mIsDelSession = in.readInt();
            sessionBean.mCreatUserName = in.readString();
            sessionBean.mGroupId = in.readString();
            sessionBean.mLastMsgId = in.readString();
            sessionBean.mIsClassSession = in.readInt();
            sessionBean.mGroupFace = in.readString();
            sessionBean.mGroupFaceUrl = in.readString();
            sessionBean.mGroupFaceName = in.readString();
            sessionBean.mGroupCodePath = in.readString();
            return sessionBean;
        }

        @Override
        public SessionBean[] newArray(int size) {
            return new SessionBean[size];
        }
    };

    public void matchName(String key, BackgroundColorSpan ccs) {
        // class sessions are matched against the class nickname
        String sessionName = "";
        // A value of 1 looks up a ClassBean through ClassManager, using the class id it returns
        // for mSessionID; any other value uses mSessionName.
        if (mIsClassSession == 1) {
            ClassBean cEntity = ClassManager.getmInstance().getClassEntityByClassId(ClassManager.getmInstance().getClassID(mSessionID));
            // When no class bean is found the name stays empty, so a non-empty key finds no match
            // and highLightName is cleared.
            if (cEntity != null)
                sessionName = cEntity.mClassNickName;
        } else
            sessionName = mSessionName;
        // Upper-casing both sides makes the match case-insensitive; for example, "Math Group" with
        // key "group" gives index 5 and end 10, covering "Group".
        int index = sessionName.toUpperCase().indexOf(key.toUpperCase());
        if (-1 != index) {
            int end = index + key.length();

            highLightName = new SpannableStringBuilder(sessionName);
            // A null span still produces an unstyled copy of the name.
            if (null != ccs)
                highLightName.setSpan(ccs, index, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // Clearing on a miss stops a highlight from an earlier filter key from being reused.
            highLightName = null;
        }
    }

}
