/*
 * Application class that sets up libraries and process-wide static state. onCreate configures
 * build settings, bug reporting, the file downloader and ARouter, then the toast helper.
 * initForApp runs initApp, which registers the database helpers and destroy targets with
 * BaseManager, creates YouXue, turns off debug logging, installs the crash handler, restores a
 * saved login and registers activity callbacks. Those callbacks track whether the live activity
 * exists and pause or resume its player as the activity pauses or resumes.
 */
package com.lornenor.education.excellentlearning.system;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lornenor.appres.AppRes;
import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.BaseManagerConfig;
import com.lornenor.education.base.entity.LoginInfo;
import com.lornenor.education.base.entity.LoginInfoBean;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.db.ExcellentCommonDbHelper;
import com.lornenor.education.excellentlearning.db.ExcellentYouXueDbHelper;
import com.lornenor.education.excellentlearning.utility.CrashHandler;
import com.lornenor.education.mall.dao.MallCommonDBHelper;
import com.lornenor.education.mall.dao.MallDBHelper;
import com.lornenor.whiteboard.system.BoardManager;
import com.hjq.toast.ToastUtils;
import com.mirenor.hqutilslibrary.baseui.BaseApplication;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.services.DownloadMgrInitialParams;
import com.calvodor.live.RKLivePlayer;
import com.calvodor.sdkbase.RKCloud;
import com.ixnevel.corelib.core.BugReport;
import com.galnerex.mrouter.core.BuildConfigs;
import com.socks.library.KLog;

import java.io.File;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;

public class App extends BaseApplication {

    private static final String TAG = App.class.getSimpleName();
    /**
     * Set by initApp from getAppRootPath, and an empty string when neither external directory is
     * available.
     */
    public static String mAppRootPath;
    /**
     * Static, so the instance setter and getter below share one value across the process.
     */
    public static LoginInfoBean loginInfoBean;
    public static String currentDate;
    public static List<String> mDateList = new ArrayList<>();
    public static String mIsSupportPunchTask;
    /**
     * True from creation to destruction of an activity whose simple class name matches
     * LIVE_ACTIVITY_NAME.
     */
    public static boolean mIsLaunchLiveActivity = false;
    /**
     * Compared with the simple class name only, so a class of this name in any package matches.
     */
    private final String LIVE_ACTIVITY_NAME = "RKLiveMainActivity";

    public static List<String> ids = new ArrayList<>();
    public static boolean isRemind = true;

    public static boolean isCompleteCardTask = false;

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Installed in attachBaseContext so classes in secondary dex files can load before
        // onCreate uses them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before ToastUtils.init, so toasts are not set up while these libraries initialize.
        setXianShengConfig();//初始化参数设置

        ToastUtils.init(this);
    }

    public void setLoginInfoBean(LoginInfoBean loginInfoBean) {
        this.loginInfoBean = loginInfoBean;
    }

    public LoginInfoBean getLoginInfoBean() {
        return this.loginInfoBean;
    }

    @Override
    public void initForApp() {
        initApp();
    }

    private void initApp() {
        mAppRootPath = getAppRootPath();
        // BaseManager must be initialized before YouXue.create, because the YouXue constructor
        // reads BaseManager's SP config.
        BaseManager.initialize(new BaseManagerConfig(this).addDataBaseHelper("YouXueDb", new MallDBHelper())
                .addDataBaseHelper("CommonDb", new MallCommonDBHelper())
                .addDataBaseHelper("CommonDb", new ExcellentCommonDbHelper())
                .addDataBaseHelper("YouXueDb", new ExcellentYouXueDbHelper())
                .addDestroyActivityTarget(AppRes.getInstance())
                .addDestroyActivityTarget(BoardManager.getInstance())
                , BaseManager.getInstance());
        // Also sets YouXue.context, which the lifecycle callbacks below pass to RKLivePlayer.
        YouXue.create(this);

        // Debug output is turned off for KLog, RKCloud and the live player.
        KLog.init(false);
        RKCloud.setDebugMode(false);
        RKLivePlayer.getInstance(this).setDebugMode(false);

        CrashHandler crashHandler = CrashHandler.getInstance(this);
        crashHandler.init();
        // A saved login is restored only when both the user id and the session are non-empty.
        // Otherwise BaseManager gets no login info here.
        if (!TextUtils.isEmpty(UserStateUtil.getCurrentUserId()) && !TextUtils.isEmpty(UserStateUtil.getCurrentUserSession())) {
            BaseManager.getInstance().setLoginInfo(new LoginInfo.Builder().setUserId(UserStateUtil.getCurrentUserId())
                    .setUserSession(UserStateUtil.getCurrentUserSession())
                    .setLoginName(UserStateUtil.getLoginName())
                    .setUserType(UserStateUtil.getCurrentUserType())
                    .setUserState(UserStateUtil.getCurrentUserState())
                    .setCard(UserStateUtil.getLoginUserCard())
                    .setPhone(UserStateUtil.getLoginUserPhone())
                    .setLoginUserIsIntact(UserStateUtil.getUserIsIntact())
                    .setLoginUserToken(UserStateUtil.getUserToken())
                    .create());
        }
        // Registered last, so activities created before this call are not seen by the callbacks.
        setActivityLifecycleCallbacks();
    }

    private void setXianShengConfig() {
        BuildConfigs.init(this);
        BugReport.init(this);
        FileDownloader.init(getApplicationContext(),
                new DownloadMgrInitialParams.InitCustomMaker()
                        .connectionCreator(new FileDownloadUrlConnection.Creator(new FileDownloadUrlConnection.Configuration()
                                .connectTimeout(15_000)
                                .readTimeout(15_000)
                                .proxy(Proxy.NO_PROXY)
                        )));//初始化下载器

        // Logging is turned on before init so that init itself is logged.
        ARouter.openLog(); // 打印日志
        ARouter.init(this);
    }


    private void setActivityLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (LIVE_ACTIVITY_NAME.equals(activity.getClass().getSimpleName())) {
                    KLog.w(TAG, "RKLiveMainActivity------------>Launch");
                    mIsLaunchLiveActivity = true;
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (LIVE_ACTIVITY_NAME.equals(activity.getClass().getSimpleName())) {
                    KLog.w(TAG, "RKLiveMainActivity------------>resumed");
                    // Uses YouXue.context, so it relies on initApp having created YouXue first.
                    RKLivePlayer.getInstance(YouXue.context).resumePlaying();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (LIVE_ACTIVITY_NAME.equals(activity.getClass().getSimpleName())) {
                    KLog.w(TAG, "RKLiveMainActivity------------>paused");
                    RKLivePlayer.getInstance(YouXue.context).pausePlaying();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (LIVE_ACTIVITY_NAME.equals(activity.getClass().getSimpleName())) {
                    KLog.w(TAG, "RKLiveMainActivity------------>destroy");
                    mIsLaunchLiveActivity = false;
                }
            }
        });
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * 返回的目录不建议过多使用。建议使用getExternalFilesDir(null)返回的目录
     *
     * @return String
     */
    private String getAppRootPath() {
        // Stays empty when both external directories are null.
        String appRootPath = "";
        File directory = getExternalFilesDir(null);
        if (directory != null) {
            // Takes the parent of the files directory, so a path ending in .../files gives its
            // containing app directory.
            appRootPath = directory.getParent();
        } else {
            File directory2 = getExternalCacheDir();
            if (directory2 != null) {
                appRootPath = directory2.getParent();
            }
        }
        return appRootPath;
    }

    @Override
    public String getPackageName() {
        // Always returns this fixed name, whatever package the APK was actually installed under.
        return "com.lornenor.education.excellentlearning";
    }
}
