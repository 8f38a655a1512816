/*
 * Models one photo album: identity, name, description, counts, visibility state with optional
 * password, cover images, creation time in seconds and owner id. It is filled from server JSON by
 * parseJson, written back by toJson, and passed between screens as a Parcelable. As a list item it
 * either forwards clicks to listeners set on the base class or, by default, opens the album
 * details screen with itself in the bundle. getAlbumState turns the numeric state into a Chinese
 * display label.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import com.lornenor.education.excellentlearning.ui.photo.AlbumDetailsActivity;
import com.lornenor.education.excellentlearning.utility.CommonUtil;
import com.lornenor.education.excellentlearning.utility.JsonUtils;
import com.mirenor.hqutilslibrary.common.ViewUtil;

import org.json.JSONObject;

public class AlbumData extends BaseAlbumData {
    //    相册状态（1：公开、2：会员可见、3：密码共享、4：隐私）
    public static final int KSTATE_ERROR = 0;
    /**
     * KSTATE_ERROR (0) lies outside the accepted range: parseJson only stores types 1 to 4, and
     * getAlbumState gives an empty label for anything else.
     */
    public static final int KSTATE_OPEN = 1;
    public static final int KSTATE_MEMBER = 2;
    public static final int KSTATE_PASSWORD = 3;
    public static final int KSTATE_PRIVATE = 4;

    public String mId = "";           //相册id

    public String mName = "";              //	相册名

    public String mDesc = "";              //相册描述

    public int mCount = 0;           //相册里照片/视频数

    public int mHits = 0;           //相册点击数

    /**
     * Defaults to KSTATE_OPEN, which parseJson keeps whenever the JSON type falls outside 1..4.
     */
    public int mState = KSTATE_OPEN;           //相册状态

    public String mPassword = "";           //相册是密码分享时的密码

    public String mCoverUrl = "";           //相册封面

    public String mThumbUrl = "";           //相册封面缩略图

    public long mCreateTime = 0;           //相册创建时间(10位时间戳，以秒为单位)

    public String mUserId = "";           //相册用户id

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public String getName() {
        return mName;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getDesc() {
        return mDesc;
    }


    @Override
    public int getState() {
        return mState;
    }

    @Override
    public String getUrl() {
        return mCoverUrl;
    }

    @Override
    public String getThumbUrl() {
        return mThumbUrl;
    }

    /**
     * Converts the stored seconds to milliseconds in long arithmetic, e.g. 1500000000 becomes
     * 1500000000000, while getTimeStr below returns the unscaled seconds.
     */
    @Override
    public long getTime() {
        return mCreateTime * 1000;
    }

    public String getTimeStr() {
        return Long.toString(mCreateTime);
    }

    @Override
    public void onClick(View v) {
        // A listener set on the base class takes precedence; only without one does the album put
        // itself under the key "PhotoBean" and open AlbumDetailsActivity, which receives a
        // parcelled copy.
        if (mClickListener != null) {
            mClickListener.onClick(v);
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable("PhotoBean", this);
            ViewUtil.jumpToOtherActivity(CommonUtil.getActivityFromView(v), AlbumDetailsActivity.class, bundle, false, -1, -1);
        }

    }

    @Override
    public boolean onLongClick(View v) {
        // The long click is consumed only if a listener exists and returns true; otherwise false
        // lets the event pass on.
        if (mLongClickListener != null) {
            return mLongClickListener.onLongClick(v);
        }
        return false;
    }

    public String getAlbumState() {
        // Starts as the empty string, so KSTATE_ERROR or any value outside 1..4 yields an empty
        // label.
        String state = "";
        switch (mState) {
            case KSTATE_OPEN:
                state = "公开相册";
                break;
            case KSTATE_MEMBER:
                state = "会员可见";
                break;
            case KSTATE_PASSWORD:
                state = "密码共享";
                break;
            case KSTATE_PRIVATE:
                state = "隐私相册";
                break;
        }
        return state;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel holds all eleven fields in this order, including mPassword, which toJson and
        // parseJson leave out; CREATOR must read them identically. No click listener is written
        // here.
        dest.writeString(mId);
        dest.writeString(mName);
        dest.writeString(mDesc);
        dest.writeInt(mCount);
        dest.writeInt(mHits);
        dest.writeInt(mState);
        dest.writeString(mPassword);
        dest.writeString(mCoverUrl);
        dest.writeString(mThumbUrl);
        dest.writeLong(mCreateTime);
        dest.writeString(mUserId);
    }

    public static final Parcelable.Creator<AlbumData> CREATOR = new Parcelable.Creator<AlbumData>() {
        @Override
        public AlbumData createFromParcel(Parcel source) {
            AlbumData bean = new AlbumData();
            bean.mId = source.readString();
            bean.mName = source.readString();
            bean.mDesc = source.readString();
            bean.mCount = source.readInt();
            bean.mHits = source.readInt();

            bean.mState = source.readInt();
            bean.mPassword = source.readString();
            bean.mCoverUrl = source.readString();
            bean.mThumbUrl = source.readString();
            bean.mCreateTime = source.readLong();
            bean.mUserId = source.readString();

            return bean;
        }

        @Override
        public AlbumData[] newArray(int size) {
            return new AlbumData[size];
        }
    };

    /**
     * id and uid replace the current values only when non-empty, while name, cover, thumb and
     * description take whatever JsonUtils returns.
     */
    public void parseJson(JSONObject jsonObject) {
        String str = JsonUtils.getString(jsonObject, "id");
        if (!TextUtils.isEmpty(str)) {
            mId = str;
        }
        mName = JsonUtils.getString(jsonObject, "name");
        // Counts are kept only when positive, so a zero or negative photonum or hits leaves the
        // previous value in place.
        int value = JsonUtils.getInt(jsonObject, "photonum");
        if (value > 0) {
            mCount = value;
        }

        value = JsonUtils.getInt(jsonObject, "hits");
        if (value > 0) {
            mHits = value;
        }
        mCoverUrl = JsonUtils.getString(jsonObject, "coverurl");
        mThumbUrl = JsonUtils.getString(jsonObject, "thumburl");
        value = JsonUtils.getInt(jsonObject, "type");
        // Types outside 1..4 are ignored: a type of 0 or 5 leaves mState at its earlier value,
        // which is KSTATE_OPEN for a new album.
        if (value >= KSTATE_OPEN && value <= KSTATE_PRIVATE) {
            mState = value;
        }

        mCreateTime = JsonUtils.getLong(jsonObject, "createtime");
        mDesc = JsonUtils.getString(jsonObject, "descript");
        str = JsonUtils.getString(jsonObject, "uid");
        if (!TextUtils.isEmpty(str)) {
            mUserId = str;
        }
    }

    /**
     * Writes the same keys parseJson reads, so the output can be fed back to it; mPassword is not
     * included. If a put throws, the stack trace is printed and an empty string is returned.
     */
    public String toJson() {
        String json = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", mId);
            jsonObject.put("name", mName);
            jsonObject.put("photonum", mCount);
            jsonObject.put("hits", mHits);
            jsonObject.put("coverurl", mCoverUrl);
            jsonObject.put("thumburl", mThumbUrl);
            jsonObject.put("type", mState);
            jsonObject.put("createtime", mCreateTime);
            jsonObject.put("descript", mDesc);
            jsonObject.put("uid", mUserId);

            json = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
