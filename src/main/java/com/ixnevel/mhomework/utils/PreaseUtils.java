/*
 * Reads JSON saved in preferences and turns it into entity objects with Gson. It also copies the
 * first system-info entry's app id and URLs into the shared BuildConfigs singleton.
 * updateBuildConfigs depends on parseSystemInfoJson, which always returns a list and never null,
 * so the size check alone decides whether BuildConfigs is changed.
 */
package com.ixnevel.mhomework.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ixnevel.corelib.entity.UserInfoSettingEntity;
import com.ixnevel.corelib.entity.baseinfo.SystemInfoEntity;
import com.ixnevel.corelib.entity.baseinfo.SystemUrlEntity;
import com.galnerex.mrouter.core.BuildConfigs;
import com.galnerex.mrouter.core.PreferencesManager;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PreaseUtils {

    /**
     * 获得UserInfoSettingEntity实例
     *
     * @param context
     * @return
     */
    public static UserInfoSettingEntity parseUserInfoJson(Context context) {
        UserInfoSettingEntity userInfoSettingEntity = null;
        String jsonString = PreferencesManager.getInstance(context).readUserInfoJson();
        // Gson returns null when the stored string is null or empty, so callers must handle a null
        // entity.
        userInfoSettingEntity = new Gson().fromJson(jsonString, UserInfoSettingEntity.class);
        return userInfoSettingEntity;
    }

    /**
     * 更新默认url
     *
     * @param context
     */
    public static void updateBuildConfigs(Context context) {
        ArrayList<SystemInfoEntity> systemInfoEntityArray = parseSystemInfoJson(context);
        // Only the first entry is used; when the list is empty, BuildConfigs keeps its current
        // values.
        if (null != systemInfoEntityArray && systemInfoEntityArray.size()>0){
            SystemInfoEntity systemInfoEntity = systemInfoEntityArray.get(0);
            SystemUrlEntity systemUrlEntity = systemInfoEntity.url;
            BuildConfigs.getInstance().setAppId(systemInfoEntity.appId);
            BuildConfigs.getInstance().setH5Url(systemUrlEntity.m+"/#");
            BuildConfigs.getInstance().setNativeUrl(systemUrlEntity.api);
            BuildConfigs.getInstance().setNativeUrl2(systemUrlEntity.api2);
        }



    }

    /**
     * 返回数组类型
     * @param context
     * @return
     */
    public static ArrayList<SystemInfoEntity> parseSystemInfoJson(Context context) {
        String jsonString = PreferencesManager.getInstance(context).readSystemInfoArrayJson();
        // A TypeToken keeps the generic element type, which erasure would otherwise lose for
        // ArrayList.
        Type objectType = new TypeToken<ArrayList<JsonObject>>() {}.getType();
        // Each element is parsed first as a raw JsonObject and then mapped to SystemInfoEntity one
        // at a time.
        ArrayList<JsonObject> baseInfos = new Gson().fromJson(jsonString, objectType);
        ArrayList<SystemInfoEntity> systemInfoEntityArray = new ArrayList<SystemInfoEntity>();
        // A missing or empty stored string leaves baseInfos null, and the method returns an empty
        // list.
        if (null != baseInfos) {
            for(JsonObject jsonObject:baseInfos){
                SystemInfoEntity systemInfoEntity = new Gson().fromJson(jsonObject, SystemInfoEntity.class);
                systemInfoEntityArray.add(systemInfoEntity);
            }
        }
        return systemInfoEntityArray;
    }


}
