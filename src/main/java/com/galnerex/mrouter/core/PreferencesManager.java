/*
 * Wraps a SharedPreferencesManager with named read and write methods for cached JSON strings, all
 * kept in the preferences file "module_router". getInstance creates one shared instance from the
 * first context it sees, passing that context's application context and "module_router_ps" as the
 * second argument. Each read passes "" as its default, so a missing key comes back as an empty
 * string, and hasBaseInfo separates a missing system info array from a stored empty one.
 */
package com.galnerex.mrouter.core;

import android.content.Context;

public class PreferencesManager {

    private static PreferencesManager sPManager;

    protected SharedPreferencesManager sPreferencesManager;

    /**
     * The null check is on an instance field, so it is always null here and the store is fetched
     * on each construction.
     */
    protected PreferencesManager(Context context) {
        if (sPreferencesManager == null) {
            sPreferencesManager = SharedPreferencesManager.getInstance(context.getApplicationContext(), "module_router_ps");
        }
    }

    //获取
    public static PreferencesManager getInstance(Context context) {
        // Later calls ignore their context and return the first instance.
        if (sPManager == null) {
            sPManager = new PreferencesManager(context);
        }
        return sPManager;
    }

    /**
     * 用户信息缓存的Json字符串
     */
    public String readUserInfoJson() {
        // The String cast relies on getParam choosing getString because the default is a String.
        return (String) sPreferencesManager.getParam("module_router", "user_info_json", "");
    }

    public void writeUserInfoJson(String userInfoJson) {
        // setParam skips null, so passing null leaves the previous JSON in place rather than
        // clearing it.
        sPreferencesManager.setParam("module_router", "user_info_json", userInfoJson);
    }

    /**
     * 系统公共信息的Json字符串
     */
    public String readSystemInfoJson() {
        return (String) sPreferencesManager.getParam("module_router", "system_info_json", "");
    }


    public void writeSystemInfoJson(String systemInfoJson) {
        sPreferencesManager.setParam("module_router", "system_info_json", systemInfoJson);
    }

    /**
     * 系统公共信息的Array Json字符串
     */
    public String readSystemInfoArrayJson() {
        return (String) sPreferencesManager.getParam("module_router", "base_info_json_array", "");
    }

    public boolean hasBaseInfo() {
        // Checks only that the key is present, so a stored empty string still counts as existing.
        return sPreferencesManager.isExist("module_router", "base_info_json_array");
    }

    public void writeSystemInfoArrayJson(String systemInfoArrayJson) {
        sPreferencesManager.setParam("module_router", "base_info_json_array", systemInfoArrayJson);
    }

    public void writeAtsSystemInfoArrayJson(String atsSystemInfoArrayJson) {
        sPreferencesManager.setParam("module_router", "base_info_ats_json_array", atsSystemInfoArrayJson);
    }

    public String readAtsSystemInfoArrayJson() {
        return (String) sPreferencesManager.getParam("module_router", "base_info_ats_json_array", "");
    }
}
