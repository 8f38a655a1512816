/*
 * Process-wide entry point for the resource module, created lazily as a singleton. init copies the
 * config's session, host, download path and callback into static SystemConfig fields for other
 * classes to read. Most public methods first check that init has run, then start the matching
 * activity. As an Observable, acceptMsg forwards messages to registered observers; ResBaseActivity
 * screens add themselves on resume. destroyActivities hands off to the ActivityDestroy stored in
 * SystemConfig.
 */
package com.lornenor.appres;

import android.app.Activity;
import android.content.Context;

import com.lornenor.appres.entity.ResourcesBean;
import com.lornenor.appres.system.AppResConfig;
import com.lornenor.appres.system.ResOpenApi;
import com.lornenor.appres.system.SystemConfig;
import com.lornenor.appres.ui.AppResMainActivity;
import com.lornenor.appres.ui.ArticleResourceActivity;
import com.lornenor.appres.ui.CurrentAffairsPoliticsActivity;
import com.lornenor.appres.ui.DocumentResDetailsActivity;
import com.lornenor.appres.ui.ProFormaInfoActivity;
import com.lornenor.appres.ui.VideoResourceActivity;
import com.mirenor.hqutilslibrary.common.ActivityDestroy;
import com.mirenor.hqutilslibrary.common.ViewUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Observable;

public class AppRes extends Observable implements ActivityDestroy.IDestroyActivity {
    private AppResConfig mConfig;
    private ResOpenApi mResOpenApi;

    /**
     * The holder class is initialized on the first getInstance call, which gives lazy, thread-safe
     * creation without locks.
     */
    private static class AppResHolder {
        private static final AppRes mInstance = new AppRes();
    }

    private AppRes() {
    }

    public static AppRes getInstance() {
        return AppResHolder.mInstance;
    }

    public void init(AppResConfig config) {
        // Calling init again with the same session changes nothing. A different session replaces
        // the config and all the shared SystemConfig values, including a new ActivityDestroy.
        if (this.mConfig != null && this.mConfig.getSession().equals(config.getSession())) {
            return;
        }
        this.mConfig = config;
        SystemConfig.session = this.mConfig.getSession();
        SystemConfig.serviceHost = this.mConfig.getHost();
        SystemConfig.downLoadPath = this.mConfig.getDownLoadPath();
        SystemConfig.resCallback = this.mConfig.getCallback();
        SystemConfig.activityDestroy = new ActivityDestroy();
        this.mResOpenApi = new ResOpenApi();
    }

    public void openResApp(Activity activity, int resAppType, String appName) {
        checkInit();
        SystemConfig.appName = appName;
        // Type 21 opens the current-affairs screen directly; every other type goes to the main
        // activity with the type passed on.
        if (resAppType == 21) {
            ViewUtil.jumpToOtherActivity(activity, CurrentAffairsPoliticsActivity.class);
            return;
        }
        AppResMainActivity.jump2Me(activity, resAppType);
    }

    public void enterResInfo(Activity activity, String roid, String resTitle, String phase) {
        checkInit();
        DocumentResDetailsActivity.jump2Me(activity, roid, resTitle, phase);
    }

    public void enterVideoResInfo(Activity activity, String roid, String title, String phase, String caIds) {
        checkInit();
        // The video screen gets a bean holding only id, title and phase, plus the separate caIds
        // string.
        ResourcesBean resourcesBean = new ResourcesBean();
        resourcesBean.mRoid = roid;
        resourcesBean.mResTitle = title;
        resourcesBean.mPhase = phase;
        VideoResourceActivity.jump2Me(activity, resourcesBean, caIds);
    }

    public void enterArticleResInfo(Activity activity, String roid, String resTitle, String phase) {
        checkInit();
        // phase must not be null because equals is called on it; "bkhb" chooses the pro-forma
        // screen, anything else the article screen.
        if (phase.equals("bkhb")) {
            ProFormaInfoActivity.jump2Me(activity, roid, resTitle, phase);
        } else {
            ArticleResourceActivity.jump2Me(activity, roid, resTitle, phase);
        }
    }

    public void destroyActivities() {
        if (SystemConfig.activityDestroy != null) {
            SystemConfig.activityDestroy.destroyActivities();
        }
    }

    public int getResAppType(String appId) {
        // appId is stored before checkInit, so it is kept even if the check then throws.
        SystemConfig.appId = appId;
        checkInit();
        Context context = this.mConfig.getContext();
        List<String> testIdList = Arrays.asList(context.getResources().getStringArray(R.array.test_res_app_id));
        // Test ids are searched before release ids, and both index the same res_app_type array. An
        // appId at position 2 of res_app_id returns res_app_type[2]; an unknown id returns -100.
        int position = testIdList.indexOf(appId);
        if (position != -1) {
            return context.getResources().getIntArray(R.array.res_app_type)[position];
        }
        List<String> releaseIdList = Arrays.asList(context.getResources().getStringArray(R.array.res_app_id));
        position = releaseIdList.indexOf(appId);
        if (position != -1) {
            return context.getResources().getIntArray(R.array.res_app_type)[position];
        }
        return -100;
    }

    public Context getContext() {
        checkInit();
        return this.mConfig.getContext();
    }

    public void acceptMsg(Object msg) {
        // notifyObservers does nothing unless the changed flag is set, and it clears the flag
        // afterwards, so each message needs its own setChanged.
        super.setChanged();
        super.notifyObservers(msg);
    }

    private void checkInit() {
        if (this.mConfig == null) {
            // Thrown by every guarded method until init has stored a config.
            throw new IllegalArgumentException("AppRes没有进行初始化!");
        }
    }
}
