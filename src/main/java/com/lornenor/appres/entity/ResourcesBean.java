/*
 * Holds one resource record, filled from a JSON object by parseVideoJson and passed between
 * components as a Parcelable. Identity rests on mResId alone: equals and hashCode ignore every
 * other field, so two beans with the same id count as the same resource in sets, maps and list
 * lookups. The parcel carries nineteen strings and two ints in a fixed order, which
 * createFromParcel mirrors exactly.
 */
package com.lornenor.appres.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import com.lornenor.appres.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资源
 */
public class ResourcesBean implements Parcelable {
    /*Resource cover images*/
    public String mResUrl;
    /*The title of the resource*/
    public String mResTitle;
    /*The resource of the star*/
    public String mResStars;
    /*Resource id*/
    public String mResId;
    /*Resource size*/
    public String mResSize;
    /*Resource creation time*/
    public String mResTime;
    /*Internet address*/
    public String mServerUrl;
    /*Resource type*/
    public String mSuffix;
    /*Resource educational stage*/
    public String mPhase;
    /*Resource committee*/
    public String mRoid;
    /*Resources profile*/
    public String mIntroduce;
    /*Resource teachers*/
    public String mTeacher;
    /*The length of the resource*/
    public int mDuration;
    /*Resource browse volume*/
    public String mLookCount;
    /*Resource subjects*/
    public String mSubject;
    /*Version*/
    public String mVersion;
    /*Resource Grade*/
    public String mGrade;
    /*Source of resources*/
    public String mResSource;
    /*Resources*/
    public String mResContent;
    /*The publisher of the resource*/
    public String mResPromulgator;
    /*Resource data type*/
    public int mResDataType;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mResUrl);
        out.writeString(mResTitle);
        out.writeString(mResStars);
        out.writeString(mResId);
        out.writeString(mResSize);
        out.writeString(mResTime);
        out.writeString(mServerUrl);
        out.writeString(mSuffix);
        out.writeString(mPhase);
        out.writeString(mRoid);
        out.writeString(mIntroduce);
        out.writeString(mTeacher);
        out.writeInt(mDuration);
        out.writeString(mLookCount);
        out.writeString(mSubject);
        out.writeString(mVersion);
        out.writeString(mGrade);
        out.writeString(mResSource);
        out.writeString(mResContent);
        out.writeString(mResPromulgator);
        out.writeInt(mResDataType);
    }

    public static final Creator<ResourcesBean> CREATOR = new Creator<ResourcesBean>() {
        @Override
        public ResourcesBean createFromParcel(Parcel in) {
            ResourcesBean resourcesBean = new ResourcesBean();
            resourcesBean.mResUrl = in.readString();
            resourcesBean.mResTitle = in.readString();
            resourcesBean.mResStars = in.readString();
            resourcesBean.mResId = in.readString();
            resourcesBean.mResSize = in.readString();
            resourcesBean.mResTime = in.readString();
            resourcesBean.mServerUrl = in.readString();
            resourcesBean.mSuffix = in.readString();
            resourcesBean.mPhase = in.readString();
            resourcesBean.mRoid = in.readString();
            resourcesBean.mIntroduce = in.readString();
            resourcesBean.mTeacher = in.readString();
            resourcesBean.mDuration = in.readInt();
            resourcesBean.mLookCount = in.readString();
            resourcesBean.mSubject = in.readString();
            resourcesBean.mVersion = in.readString();
            resourcesBean.mGrade = in.readString();
            resourcesBean.mResSource = in.readString();
            resourcesBean.mResContent = in.readString();
            resourcesBean.mResPromulgator = in.readString();
            resourcesBean.mResDataType = in.readInt();
            return resourcesBean;
        }

        @Override
        public ResourcesBean[] newArray(int size) {
            // Returns an array of the requested size.
            return new ResourcesBean[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false; an instance of a subclass
        // with the same id also counts as equal.
        if (!(obj instanceof ResourcesBean)) {
            return false;
        }

        ResourcesBean resourcesBean = (ResourcesBean) obj;

        // Only the ids are compared. A null mResId on this bean throws NullPointerException, while
        // a null id on the other bean just gives false.
        return this.mResId.equals(resourcesBean.mResId);
    }

    @Override
    public int hashCode() {
        // Agrees with equals because both depend only on mResId. A null id throws here, so a bean
        // needs an id, for example from parseVideoJson, before it goes into a hash-based
        // collection.
        return this.mResId.hashCode();
    }

    /**
     * Maps server keys onto fields: for example, vimg goes to the cover URL, viewurl to the server
     * URL, roid to mRoid, lecturer to the teacher and issure to the publisher. A null object
     * returns without changes. mResStars, mResSize and mSuffix are not set here, so they keep
     * whatever value they already had.
     */
    public void parseVideoJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }

        mResTime = JsonUtils.getString(jsonObject, "createtime");
        mResId = JsonUtils.getString(jsonObject, "id");
        mRoid = JsonUtils.getString(jsonObject, "roid");
        mLookCount = JsonUtils.getString(jsonObject, "hits");
        mResTitle = JsonUtils.getString(jsonObject, "title");
        mResUrl = JsonUtils.getString(jsonObject, "vimg");
        mServerUrl = JsonUtils.getString(jsonObject, "viewurl");
        mSubject = JsonUtils.getString(jsonObject, "subject");
        // vtime and type are the only keys read with JsonUtils.getInt, feeding the two int fields;
        // every other key, including hits and createtime, is kept as a string.
        mDuration = JsonUtils.getInt(jsonObject, "vtime");
        mVersion = JsonUtils.getString(jsonObject, "version");
        mTeacher = JsonUtils.getString(jsonObject, "lecturer");
        // Decoded twice: the first pass turns escaped entities into markup text, the second strips
        // that markup to plain text. For example "&lt;p&gt;Hi&lt;/p&gt;" becomes "<p>Hi</p>" and
        // then "Hi".
        mIntroduce = Html.fromHtml(Html.fromHtml(JsonUtils.getString(jsonObject, "intro")).toString()).toString();
        mPhase = JsonUtils.getString(jsonObject, "phase");
        mGrade = JsonUtils.getString(jsonObject, "grade");
        mLookCount =JsonUtils. getString(jsonObject, "hits");
        mResSource =JsonUtils.getString(jsonObject, "source");
        mResContent = JsonUtils.getString(jsonObject, "content");
        mResPromulgator = JsonUtils.getString(jsonObject, "issure");
        // The type value becomes mResDataType, which is also the last value written to and read
        // from the parcel.
        mResDataType = JsonUtils.getInt(jsonObject, "type");
    }
}
