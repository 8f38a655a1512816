/*
 * Holds one app's configuration record, filled either by Gson through the SerializedName keys or
 * by instance(), which reads the same keys from a JSON string by hand, and passed between Android
 * components as a Parcelable. instance() copies the eleven top-level values and builds a nested
 * AppInfoUrlEntity from the "url" object. The Parcel constructor and writeToParcel must handle the
 * fields in the same order: six strings, then five ints, then the nested URL entity.
 */
package com.ixnevel.corelib.entity.baseinfov2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfoEntity implements Parcelable {
    @SerializedName("app_id")
    public String appId;
    @SerializedName("engine_id")
    public String engineId;
    @SerializedName("app_name")
    public String appName;
    @SerializedName("secretKey")
    public String secretKey;
    @SerializedName("appicon")
    public String appIcon;
    @SerializedName("company_info")
    public String companyInfo;
    @SerializedName("pay_able")
    public int payAble;
    @SerializedName("isregister")
    public int isRegister;
    @SerializedName("ischangeclass")
    public int isChangeClass;
    @SerializedName("show_school")
    public int isShowSchool;
    @SerializedName("show_myclass")
    public int isShowMyClass;
    /**
     * Nested object under the "url" key. instance() always sets it to a non-null entity, while
     * unparcelling returns whatever was written, including null.
     */
    @SerializedName("url")
    public AppInfoUrlEntity urlEntity;


    public AppInfoEntity() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Changing one side alone shifts every later
     * value into the wrong field.
     */
    protected AppInfoEntity(Parcel in) {
        appId = in.readString();
        engineId = in.readString();
        appName = in.readString();
        secretKey = in.readString();
        appIcon = in.readString();
        companyInfo = in.readString();
        payAble = in.readInt();
        isRegister = in.readInt();
        isChangeClass = in.readInt();
        isShowSchool = in.readInt();
        isShowMyClass = in.readInt();
        // The class loader of AppInfoUrlEntity lets the Parcel resolve the written class name and
        // find its CREATOR.
        urlEntity = in.readParcelable(AppInfoUrlEntity.class.getClassLoader());
    }

    /**
     * Returns null when the string is not a valid JSON object, after printing the stack trace.
     * Missing string keys become "" through optString, and missing or unparseable int keys become
     * 0 through optInt. For example, {"app_id":"a1","pay_able":1} gives appId "a1", payAble 1,
     * engineId "" and isRegister 0.
     */
    public static AppInfoEntity instance(String jsonObject) {
        try {
            AppInfoEntity entity = new AppInfoEntity();
            JSONObject object = new JSONObject(jsonObject);
            String appId = object.optString("app_id");
            String engineId = object.optString("engine_id");
            String appName = object.optString("app_name");
            String secretKey = object.optString("secretKey");
            String appIcon = object.optString("appicon");
            String companyInfo = object.optString("company_info");
            int payAble = object.optInt("pay_able");
            int isRegister = object.optInt("isregister");
            int isChangeClass = object.optInt("ischangeclass");
            int isShowSchool = object.optInt("show_school");
            int isShowMyClass = object.optInt("show_myclass");
            JSONObject urlOb = object.optJSONObject("url");
            // Substituting an empty object means a missing or non-object "url" still yields a URL
            // entity, with all three of its fields set to "".
            if (urlOb == null) urlOb = new JSONObject();
            String url_m = urlOb.optString("m");
            String url_api = urlOb.optString("api");
            String url_api2 = urlOb.optString("api2");
            entity.appId = appId;
            entity.engineId = engineId;
            entity.appName = appName;
            entity.secretKey = secretKey;
            entity.appIcon = appIcon;
            entity.companyInfo = companyInfo;
            entity.payAble = payAble;
            entity.isRegister = isRegister;
            entity.isChangeClass = isChangeClass;
            entity.isShowSchool = isShowSchool;
            entity.isShowMyClass = isShowMyClass;


            // Keys m, api and api2 go to h5Url, apiV1 and apiV2. This is the same mapping the
            // SerializedName annotations give Gson.
            AppInfoUrlEntity urlEntity = new AppInfoUrlEntity();
            urlEntity.h5Url = url_m;
            urlEntity.apiV1 = url_api;
            urlEntity.apiV2 = url_api2;
            entity.urlEntity = urlEntity;
            return entity;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static final Creator<AppInfoEntity> CREATOR = new Creator<AppInfoEntity>() {
        @Override
        public AppInfoEntity createFromParcel(Parcel in) {
            return new AppInfoEntity(in);
        }

        @Override
        public AppInfoEntity[] newArray(int size) {
            return new AppInfoEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors the Parcel constructor field for field. flags is passed on to the nested URL entity.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(engineId);
        dest.writeString(appName);
        dest.writeString(secretKey);
        dest.writeString(appIcon);
        dest.writeString(companyInfo);
        dest.writeInt(payAble);
        dest.writeInt(isRegister);
        dest.writeInt(isChangeClass);
        dest.writeInt(isShowSchool);
        dest.writeInt(isShowMyClass);
        dest.writeParcelable(this.urlEntity, flags);
    }
}
