/*
 * Reads user and system settings stored as JSON strings in PreferencesManager and turns them into
 * entities with Gson. parseSystemInfoJson parses the stored array into JsonObject items, then each
 * item into a SystemInfoEntity. updateBuildConfigs takes the first entry and copies its app id and
 * URLs into the BuildConfigs singleton, so the system info must be stored before it runs.
 */
package com.ixnevel.practice.utils;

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
     * 解析用户信息
     *
     * @return UserInfoSettingEntity
     */
    public static UserInfoSettingEntity parseUserInfoJson(Context context) {
        // Gson returns null for a null or empty string, so with nothing stored this returns null,
        // not a default entity.
        String json = PreferencesManager.getInstance(context).readUserInfoJson();
        Gson gson = new Gson();
        return gson.fromJson(json, UserInfoSettingEntity.class);
    }

    public static void updateBuildConfigs(Context context) {
        ArrayList<SystemInfoEntity> systemInfoEntityArrayList = parseSystemInfoJson(context);
        // An empty list, which is what missing stored data yields, leaves BuildConfigs unchanged.
        if (systemInfoEntityArrayList == null || systemInfoEntityArrayList.size() <= 0) {
            return;
        }
        SystemInfoEntity systemInfoEntity = systemInfoEntityArrayList.get(0);
        SystemUrlEntity systemUrlEntity = systemInfoEntity.url;
        BuildConfigs.getInstance().setAppId(systemInfoEntity.appId);
        // The H5 base gets "/#" appended: for m equal to "base" the stored value is "base/#".
        BuildConfigs.getInstance().setH5Url(systemUrlEntity.m+"/#");
        BuildConfigs.getInstance().setNativeUrl(systemUrlEntity.api);
        BuildConfigs.getInstance().setNativeUrl2(systemUrlEntity.api2);
    }

    /**
     * 解析系统信息JSON
     *
     * @return ArrayList<SystemInfoEntity>
     */
    public static ArrayList<SystemInfoEntity> parseSystemInfoJson(Context context) {
        String json = PreferencesManager.getInstance(context).readSystemInfoArrayJson();
        // TypeToken keeps the generic element type that erasure would lose, so Gson builds
        // JsonObject items.
        Type mapType = new TypeToken<ArrayList<JsonObject>>() {
        }.getType();
        ArrayList<JsonObject> list = new Gson().fromJson(json, mapType);
        ArrayList<SystemInfoEntity> systemInfoEntityList = new ArrayList<SystemInfoEntity>();
        // A null parse gives an empty list, so callers never receive null.
        if (list != null) {
            for (JsonObject jsonObject : list) {
                systemInfoEntityList.add(new Gson().fromJson(jsonObject, SystemInfoEntity.class));
            }
        }
        return systemInfoEntityList;
    }
}
