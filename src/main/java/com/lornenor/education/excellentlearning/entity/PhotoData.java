/*
 * Album photo with an id, title, description, full and thumbnail URLs, counts and a creation time.
 * It round-trips through a Parcel and through JSON: parseJson reads the server keys and toJson
 * writes the same keys back. copyData clones another photo. A click goes to the inherited listener
 * when one is set, otherwise it opens the zoom viewer on this one image; long clicks also defer to
 * the inherited listener.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.lornenor.education.excellentlearning.ui.widget.touchview.ZoomLookImagesActivity;
import com.lornenor.education.excellentlearning.utility.CommonUtil;
import com.lornenor.education.excellentlearning.utility.JsonUtils;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.mirenor.hqutilslibrary.customwidget.touch.PathEntry;

import java.util.ArrayList;

import org.json.JSONObject;

public class PhotoData extends BaseAlbumData {
    /**
     * Every field starts as an empty string or zero, so a photo that is never parsed or
     * unparcelled returns no nulls from its getters.
     */
    public String mId = "";
    public String mName = "";
    public String mDesc = "";
    public String mUrl = "";
    public String mThumbUrl = "";
    public long mCreateTime = 0;
    public int mHits = 0;
    public int mComment = 0;
    public int mLike = 0;
    public int mLikeNum = 0;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes five strings, then four ints, then the time last. createFromParcel must mirror
        // this order exactly.
        dest.writeString(mId);
        dest.writeString(mName);
        dest.writeString(mDesc);
        dest.writeString(mUrl);
        dest.writeString(mThumbUrl);
        dest.writeInt(mHits);
        dest.writeInt(mComment);
        dest.writeInt(mLike);
        dest.writeInt(mLikeNum);
        dest.writeLong(mCreateTime);
    }

    public static final Parcelable.Creator<PhotoData> CREATOR = new Parcelable.Creator<PhotoData>() {
        @Override
        public PhotoData createFromParcel(Parcel source) {
            PhotoData data = new PhotoData();
            data.mId = source.readString();
            data.mName = source.readString();
            data.mDesc = source.readString();
            data.mUrl = source.readString();
            data.mThumbUrl = source.readString();
            data.mHits = source.readInt();
            data.mComment = source.readInt();
            data.mLike = source.readInt();
            data.mLikeNum = source.readInt();
            data.mCreateTime = source.readLong();
            return data;
        }

        @Override
        public PhotoData[] newArray(int size) {
            return new PhotoData[size];
        }
    };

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

    @Override
    public String getThumbUrl() {
        return mThumbUrl;
    }

    public String getDesc() {
        return mDesc;
    }

    public int getLikeNum() {
        return mLikeNum;
    }

    @Override
    public void onClick(View view) {
        // With no listener set, it wraps the full and thumbnail URLs in one PathEntry. It then
        // opens the viewer at index 0 of that one-item list, using the activity found from the
        // clicked view.
        if (mClickListener != null) {
            mClickListener.onClick(view);
        } else {
            PathEntry entry = new PathEntry();
            entry.mUrl = mUrl;
            entry.mThumbUrl = mThumbUrl;
            ArrayList<PathEntry> list = new ArrayList<>();
            list.add(entry);
            ZoomLookImagesActivity.jumpToZoomLookAtyForPathEntry(CommonUtil.getActivityFromView(view), 0, list);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (mLongClickListener != null) {
            return mLongClickListener.onLongClick(v);
        }
        return false;
    }

    @Override
    public long getTime() {
        // Multiplies mCreateTime by 1000, so 1500 becomes 1500000. getTimeStr returns the unscaled
        // value as text.
        return mCreateTime * 1000;
    }

    public String getTimeStr() {
        return Long.toString(mCreateTime);
    }

    public void parseJson(JSONObject json) {
        // Reads islike and likenum as strings and converts them with StringUtil.Str2Int, while
        // hits and cmtnum are read as ints. toJson writes the first two back as strings to keep
        // that shape.
        mId = JsonUtils.getString(json, "id");
        mName = JsonUtils.getString(json, "title");
        mDesc = JsonUtils.getString(json, "descript");
        mHits = JsonUtils.getInt(json, "hits");
        mComment = JsonUtils.getInt(json, "cmtnum");
        mLike = StringUtil.Str2Int(JsonUtils.getString(json, "islike"));
        mLikeNum = StringUtil.Str2Int(JsonUtils.getString(json, "likenum"));
        mUrl = JsonUtils.getString(json, "photourl");
        mThumbUrl = JsonUtils.getString(json, "thumburl");
        mCreateTime = JsonUtils.getLong(json, "createtime");
    }

    public String toJson() {
        // Any exception while building the object is printed, and the method then returns an empty
        // string instead of JSON.
        try {
            JSONObject json = new JSONObject();
            json.put("id", mId);
            json.put("title", mName);
            json.put("descript", mDesc);
            json.put("hits", mHits);
            json.put("photourl", mUrl);
            json.put("thumburl", mThumbUrl);
            json.put("createtime", mCreateTime);
            json.put("cmtnum", mComment);
            json.put("islike", Integer.toString(mLike));
            json.put("likenum", Integer.toString(mLikeNum));
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public void copyData(PhotoData data) {
        // Has no null check and returns nothing, so a null argument throws NullPointerException on
        // this first line.
        mId = data.mId;
        mName = data.mName;
        mDesc = data.mDesc;
        mUrl = data.mUrl;
        mThumbUrl = data.mThumbUrl;
        mHits = data.mHits;
        mComment = data.mComment;
        mLike = data.mLike;
        mLikeNum = data.mLikeNum;
        mCreateTime = data.mCreateTime;
    }
}
