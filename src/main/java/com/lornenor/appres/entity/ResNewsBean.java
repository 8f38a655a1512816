/*
 * Parcelable news notice with an id, title, creation time and content, all kept as strings.
 * parseNewsJson fills it from a JSON object, and the parcel writes the four fields in a fixed
 * order that createFromParcel reads back identically.
 */
package com.lornenor.appres.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.lornenor.appres.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ResNewsBean implements Parcelable {
    public String mNewsId; //公告id
    public String mNewsTitle; //标题
    public String mNewsCreateTime;  //公告发布时间time
    public String mNewsContent; //公告内容

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mNewsId);
        out.writeString(mNewsTitle);
        out.writeString(mNewsCreateTime);
        out.writeString(mNewsContent);
    }

    public static final Creator<ResNewsBean> CREATOR = new Creator<ResNewsBean>() {
        @Override
        public ResNewsBean createFromParcel(Parcel in) {
            ResNewsBean resNewsBean = new ResNewsBean();
            resNewsBean.mNewsId = in.readString();
            resNewsBean.mNewsTitle = in.readString();
            resNewsBean.mNewsCreateTime = in.readString();
            resNewsBean.mNewsContent = in.readString();
            return resNewsBean;
        }

        @Override
        public ResNewsBean[] newArray(int size) {
            return new ResNewsBean[size];
        }
    };

    /**
     * Fills the four fields from the keys newsid, title, createtime and content. A null object
     * returns early and leaves any existing values untouched, and the creation time is stored as
     * the raw string without being parsed.
     */
    public void parseNewsJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }
        mNewsId = JsonUtils.getString(jsonObject, "newsid");
        mNewsTitle = JsonUtils.getString(jsonObject, "title");
        mNewsCreateTime = JsonUtils.getString(jsonObject, "createtime");
        mNewsContent = JsonUtils.getString(jsonObject, "content");
    }
}
