/*
 * Collects what BaseManager needs from the app: the Application, a preference-backed Config built
 * from it, an ActivityDestroy, database helpers grouped by key and the destroy targets for logout.
 * The app adds helpers and targets through the chained add methods and then passes the config to
 * BaseManager.initialize. The protected getters return the live collections themselves, so
 * BaseManager also sees entries added afterwards.
 */
package com.lornenor.education.base;

import com.lornenor.education.base.db.IDataBaseHelper;
import com.lornenor.education.base.sharedpreference.Config;
import com.mirenor.hqutilslibrary.baseui.BaseApplication;
import com.mirenor.hqutilslibrary.common.ActivityDestroy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseManagerConfig {
    private final BaseApplication mContext;
    private final Config mSpConfig;
    private final ActivityDestroy mActivityDestroy;
    private final HashMap<String, ArrayList<IDataBaseHelper>> mMap;
    private final ArrayList<ActivityDestroy.IDestroyActivity> mDestroyActivityArrayList;

    public BaseManagerConfig(BaseApplication application) {
        mContext = application;
        mSpConfig = new Config(application);
        mActivityDestroy = new ActivityDestroy();
        mMap = new HashMap<>();
        mDestroyActivityArrayList = new ArrayList<>();
    }

    protected ActivityDestroy getActivityDestroy() {
        return mActivityDestroy;
    }

    protected Config getSpConfig() {
        return mSpConfig;
    }

    protected BaseApplication getContext() {
        return mContext;
    }

    protected HashMap<String, ArrayList<IDataBaseHelper>> getDataBaseHelperMap() {
        return mMap;
    }

    protected List<ActivityDestroy.IDestroyActivity> getDestroyActivityList() {
        return mDestroyActivityArrayList;
    }

    /**
     * Helpers under one key keep insertion order and duplicates are kept, so adding the same
     * helper twice makes it run twice on create and on upgrade.
     */
    public BaseManagerConfig addDataBaseHelper(String key, IDataBaseHelper iDataBaseHelper) {
        if (!mMap.containsKey(key)) {
            ArrayList<IDataBaseHelper> arrayList = new ArrayList<>();
            arrayList.add(iDataBaseHelper);
            mMap.put(key, arrayList);
        } else {
            ArrayList<IDataBaseHelper> arrayList = mMap.get(key);
            arrayList.add(iDataBaseHelper);
        }
        return this;
    }

    public BaseManagerConfig addDestroyActivityTarget(ActivityDestroy.IDestroyActivity iDestroyActivity) {
        // Targets are compared with equals before adding, so each one appears at most once and
        // re-adding is harmless.
        if (!mDestroyActivityArrayList.contains(iDestroyActivity)) {
            mDestroyActivityArrayList.add(iDestroyActivity);
        }
        return this;
    }
}
