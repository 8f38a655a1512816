/*
 * Holds the module's process-wide settings in one lazily created instance: service base addresses,
 * the H5 page address, evaluation-engine credentials, the app id, the access token, back-button
 * display switches, and host callbacks for token expiry, payment and timeouts. The host calls init
 * with its Application first, which also initializes UserInfoConfigs; other code then reads values
 * through getInstance. Changing a service address raises the switchedHost flags, which stay set
 * until cleared through their setters, and a changed access token triggers a ConfigProxy refresh.
 */
package com.galnerex.mrouter.core;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.galnerex.mrouter.callback.PayActivityCallback;
import com.galnerex.mrouter.callback.TimeOutCallBack;
import com.galnerex.mrouter.callback.TokenInvalidCallback;
import com.galnerex.mrouter.utils.CacheUtils;

import java.io.File;

/**
 * Description:英语听说平台（练习、口语作业、模考、配音）的配置：接口地址、H5 地址、评测引擎、应用 id 和访问令牌。
 * 宿主在 Application 中调用 init；地址可被缓存的 baseInfo 覆盖（PreaseUtils.updateBuildConfigs）。
 */
public class BuildConfigs {

    /**
     * Created by the first getInstance call and never replaced afterwards.
     */
    private static BuildConfigs sBuildConfigs;

    private Application mApplication;

    /** 旧接口地址（RetrofitClient.service） */
    private String nativeUrl = "https://api.english.example/";
    /** 主接口地址 api2 */
    private String nativeUrl2 = "https://api2.english.example/";
    /** 启动时取 baseInfo 的地址 */
    private String appInfoUrl = "https://api2.english.example/";
    /** H5 页面地址（url.m + "/#"） */
    private String h5Url = "https://m.english.example/#";
    /** 云端评测引擎地址 */
    private String engineServerUrl = "wss://engine.english.example";
    private String engineAppKey = "YOUR_ENGINE_APP_KEY";
    private String engineAppSecret = "YOUR_ENGINE_APP_SECRET";
    private String appId = "YOUR_APP_ID";
    private String env = "release";
    private String accessToken = "";

    private boolean appDebug = false;
    private boolean hasHttpLog = false;
    /** 作为独立应用运行（组件单独调试）时为 true；集成在宿主中为 false */
    private boolean isModule = false;
    private boolean mockExamVip = false;
    /** H5 练习、作业页面是否显示返回按钮：1 显示 */
    private int isShowBackPractice = 0;
    private int isShowBackHomeWork = 0;

    /** 接口地址变化后，RetrofitClient 与 Api 在下次使用时重建 */
    private boolean switchedHost = false;
    private boolean apiSwitchedHost = false;

    private TokenInvalidCallback tokeInvalidCallback;
    private PayActivityCallback payActivityCallback;
    private TimeOutCallBack timeOutCallBack;

    private BuildConfigs() {
    }

    /**
     * Goes through getInstance, so init works even as the very first call; before init,
     * getApplication returns null.
     */
    public static void init(Application application) {
        getInstance().mApplication = application;
        UserInfoConfigs.init(application);
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized BuildConfigs getInstance() {
        if (sBuildConfigs == null) {
            sBuildConfigs = new BuildConfigs();
        }
        return sBuildConfigs;
    }

    public Application getApplication() {
        return mApplication;
    }

    public String getNativeUrl() {
        return nativeUrl;
    }

    public void setNativeUrl(String nativeUrl) {
        // Null, empty or unchanged addresses are ignored, so setting the same value again never
        // raises switchedHost.
        if (!TextUtils.isEmpty(nativeUrl) && !nativeUrl.equals(this.nativeUrl)) {
            this.nativeUrl = nativeUrl;
            switchedHost = true;
        }
    }

    public String getNativeUrl2() {
        return nativeUrl2;
    }

    public void setNativeUrl2(String nativeUrl2) {
        if (!TextUtils.isEmpty(nativeUrl2) && !nativeUrl2.equals(this.nativeUrl2)) {
            this.nativeUrl2 = nativeUrl2;
            // The api2 address raises both flags, whereas setNativeUrl raises only switchedHost.
            switchedHost = true;
            apiSwitchedHost = true;
        }
    }

    public String getAppInfoUrl() {
        return appInfoUrl;
    }

    public String getH5Url() {
        return h5Url;
    }

    /**
     * Unlike the service addresses, this setter accepts any value, including null or empty, and
     * raises no switch flag.
     */
    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public String getEngineServerUrl() {
        return engineServerUrl;
    }

    public String getEngineAppKey() {
        return engineAppKey;
    }

    public String getEngineAppSecret() {
        return engineAppSecret;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getEnv() {
        return env;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * 换取到新的访问令牌后调用；令牌变化时通知登记过的页面刷新。
     */
    public void setAccessToken(String accessToken) {
        String old = this.accessToken;
        // Null is stored as the empty string, so getAccessToken never returns null and the
        // comparison below cannot throw.
        this.accessToken = accessToken == null ? "" : accessToken;
        // For example, going from empty to a new token notifies once; setting the same token again
        // does not notify.
        if (!this.accessToken.equals(old)) {
            ConfigProxy.getInstance().notifyRefresh();
        }
    }

    public boolean isAppDebug() {
        return appDebug;
    }

    public boolean isHasHttpLog() {
        return hasHttpLog;
    }

    public boolean isIsModule() {
        return isModule;
    }

    public boolean isMockExamVip() {
        return mockExamVip;
    }

    public int getIsShowBackPractice() {
        return isShowBackPractice;
    }

    public int getIsShowBackHomeWork() {
        return isShowBackHomeWork;
    }

    public boolean isSwitchedHost() {
        return switchedHost;
    }

    /**
     * Passing false clears the flag; setNativeUrl and setNativeUrl2 only ever set it to true.
     */
    public void setSwitchedHost(boolean switchedHost) {
        this.switchedHost = switchedHost;
    }

    public boolean isApiSwitchedHost() {
        return apiSwitchedHost;
    }

    public void setApiSwitchedHost(boolean apiSwitchedHost) {
        this.apiSwitchedHost = apiSwitchedHost;
    }

    public TokenInvalidCallback getTokeInvalidCallback() {
        return tokeInvalidCallback;
    }

    public void setTokeInvalidCallback(TokenInvalidCallback tokeInvalidCallback) {
        this.tokeInvalidCallback = tokeInvalidCallback;
    }

    public PayActivityCallback getPayActivityCallback() {
        return payActivityCallback;
    }

    public void setPayActivityCallback(PayActivityCallback payActivityCallback) {
        this.payActivityCallback = payActivityCallback;
    }

    public TimeOutCallBack getTimeOutCallBack() {
        return timeOutCallBack;
    }

    public void setTimeOutCallBack(TimeOutCallBack timeOutCallBack) {
        this.timeOutCallBack = timeOutCallBack;
    }

    /**
     * 退出登录：清除令牌和会员状态，地址保持不变。
     */
    public void cleaner() {
        // Fields are written directly, so unlike setAccessToken this does not notify ConfigProxy.
        accessToken = "";
        mockExamVip = false;
    }

    /**
     * 清除模块的全部缓存文件（录音、下载的音视频、头像等），目录保留。
     */
    public void clearAppCache(Context context) {
        for (String path : NativeConfigs.getAppCachePaths(context)) {
            CacheUtils.deleteDirContents(new File(path));
        }
    }
}
