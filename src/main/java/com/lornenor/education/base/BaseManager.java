/*
 * Holds one process-wide instance that owns the app's BaseManagerConfig, the login state, a store
 * of keyed global objects and the GlobalAttribute flags read from shared preferences. The
 * Application must call initialize before any method that calls checkInit; init then sets up the
 * HTTP, image, whiteboard and statistics libraries once per process. Login info is set once per
 * session through setLoginInfo and reset by cleanForLogout, which also walks the registered
 * destroy targets, this manager included. Database open helpers call DataBaseCreate and
 * DataBaseUpgrade with a key, and the call is passed to each IDataBaseHelper registered under that
 * key in the config.
 */
package com.lornenor.education.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.baidu.mobstat.StatService;
import com.lornenor.education.base.db.IDataBaseHelper;
import com.lornenor.education.base.entity.GlobalAttribute;
import com.lornenor.education.base.entity.LoginInfo;
import com.lornenor.education.base.sharedpreference.Config;
import com.lornenor.education.base.utils.ViewUtils;
import com.lornenor.education.excellentlearning.business.board.BoardMsgImpl;
import com.lornenor.education.excellentlearning.business.board.BoardOperateImpl;
import com.lornenor.education.excellentlearning.entity.Constants;
import com.lornenor.education.excellentlearning.manager.OtherManager;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.lornenor.whiteboard.system.BoardManager;
import com.mirenor.hqutilslibrary.common.ActivityDestroy;
import com.mirenor.hqutilslibrary.common.http.OkHttpUtil;
import com.mirenor.hqutilslibrary.common.http.ParseResultByteArray;
import com.mirenor.hqutilslibrary.common.http.ParseResultJsonString;
import com.mirenor.hqutilslibrary.common.http.config.HttpConfig;
import com.mirenor.hqutilslibrary.common.http.httpclient.OkClient;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoaderConfig;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.List;

public final class BaseManager implements ActivityDestroy.IDestroyActivity {
    private BaseManagerConfig mBaseManagerConfig; // 传入配置文件
    private GlobalAttribute mGlobalAttribute;  // 全局属性管理

    /**
     * Zero-length array used only as the monitor guarding mLoginInfo and mHaveLoginInfo.
     */
    private final byte[] mLock = new byte[0];
    /**
     * Keyed by int and read or written without checkInit or mLock, so it can be used before
     * initialization.
     */
    private final SparseArray mSparseArray = new SparseArray();
    /**
     * true:表示本次登录获取到了登录信息
     * false:表示当前没有登录信息
     */
    private volatile boolean mHaveLoginInfo = false;
    // 用户登录信息
    private LoginInfo mLoginInfo;

    private BaseManager() {
    }

    //===================================================================
    // 单例模式
    //===================================================================
    private static class BaseManagerHolder {
        /**
         * Created when BaseManagerHolder is first loaded, on the first getInstance call; JVM class
         * initialization makes this creation happen once even across threads.
         */
        private static BaseManager mInstance = new BaseManager();
    }

    public static BaseManager getInstance() {
        return BaseManagerHolder.mInstance;
    }

    //===================================================================
    // 初始化BaseManager
    //===================================================================
    public static void initialize(BaseManagerConfig cfg, BaseManager baseManager) {
        // A second call with a config for the same Context throws from init; a config for a
        // different Context replaces the old one, as init shows.
        baseManager.init(cfg);
    }

    /**
     * application对象
     */
    public Context getContext() {
        checkInit();
        return mBaseManagerConfig.getContext();
    }

    //===================================================================
    // 配置文件
    //===================================================================
    public Config getSpConfig() {
        checkInit();
        return mBaseManagerConfig.getSpConfig();
    }

    //===================================================================
    // 注销
    //===================================================================
    public ActivityDestroy getLogoutEntity() {
        checkInit();
        return mBaseManagerConfig.getActivityDestroy();
    }

    /**
     * The previous session must be cleared first: after setLoginInfo(a), a second setLoginInfo(b)
     * throws, while cleanForLogout followed by setLoginInfo(b) succeeds. Null is accepted and
     * still counts as set.
     */
    public void setLoginInfo(LoginInfo loginUserInfo) {
        checkInit();
        synchronized (mLock) {
            if (mHaveLoginInfo) {
                throw new IllegalArgumentException("loginUserInfo已经设置过，再次设置，请先调用cleanLoginUserInfo()方法！！！");
            }
            mHaveLoginInfo = true;
            this.mLoginInfo = loginUserInfo;
        }
    }

    /**
     * Returns null before the first login after init or a re-init, and an empty builder-made
     * LoginInfo after cleanForLogout.
     */
    public LoginInfo getLoginInfo() {
        checkInit();
        synchronized (mLock) {
            return this.mLoginInfo;
        }
    }

    //===================================================================
    // 全局属性
    //===================================================================
    public GlobalAttribute getGlobalAttribute() {
        checkInit();
        return this.mGlobalAttribute;
    }

    //===================================================================
    // 退出登录
    //===================================================================
    public void cleanForLogout() {
        checkInit();
        synchronized (mLock) {
            mHaveLoginInfo = false;
            // Replaces the info with an empty LoginInfo instead of null, so callers of
            // getLoginInfo after logout still get an object.
            mLoginInfo = new LoginInfo.Builder().create();

            // Every registered target is asked to destroy its activities while mLock is held; the
            // list holds this manager, added in init, which passes the call on to the config's
            // ActivityDestroy.
            List<ActivityDestroy.IDestroyActivity> array = mBaseManagerConfig.getDestroyActivityList();
            if (array.size() > 0) {
                for (ActivityDestroy.IDestroyActivity iDestroyActivity : array) {
                    iDestroyActivity.destroyActivities();
                }
            }
        }
    }

    @Override
    public void destroyActivities() {
        mBaseManagerConfig.getActivityDestroy().destroyActivities();
    }

    //===================================================================
    // 数据库
    //===================================================================
    public void DataBaseCreate(String dataBaseUpGrage, SQLiteDatabase db) {
        checkInit();
        // The key picks the helper list registered through addDataBaseHelper; an unknown key or an
        // empty list makes this a no-op, and helpers run in registration order.
        ArrayList<IDataBaseHelper> arrayList = mBaseManagerConfig.getDataBaseHelperMap().get(dataBaseUpGrage);
        if (arrayList != null && arrayList.size() > 0) {
            for (IDataBaseHelper iDataBaseHelper : arrayList) {
                iDataBaseHelper.onCreate(db);
            }
        }
    }

    /**
     * oldVersion and newVersion are passed straight through.
     */
    public void DataBaseUpgrade(String dataBaseUpGrage, SQLiteDatabase db, int oldVersion, int newVersion) {
        checkInit();
        ArrayList<IDataBaseHelper> arrayList = mBaseManagerConfig.getDataBaseHelperMap().get(dataBaseUpGrage);
        if (arrayList != null && arrayList.size() > 0) {
            for (IDataBaseHelper iDataBaseHelper : arrayList) {
                iDataBaseHelper.onUpgrade(db, oldVersion, newVersion);
            }
        }
    }

    //===================================================================
    // 全局属性
    //===================================================================
    public void setGlobalEntity(int key, Object value) {
        // First value wins: setGlobalEntity(5, a) then setGlobalEntity(5, b) leaves a stored until
        // removeGlobalEntity(5) is called.
        if (mSparseArray.indexOfKey(key) >= 0) {
            return;
        }
        mSparseArray.put(key, value);
    }

    public Object getGlobalEntity(int key) {
        return mSparseArray.get(key);
    }

    public void removeGlobalEntity(int key) {
        mSparseArray.remove(key);
    }

    //===================================================================
    // 初始化
    //===================================================================
    void init(BaseManagerConfig cfg) {
        // Once per Application: a new Application in the same process (Robolectric makes one per test) takes over
        // the config, and the process-wide libraries below stay as they were set up the first time.
        boolean again = mBaseManagerConfig != null;
        // The same Context means the same Application initializing twice, which is refused; a
        // different Context falls through and replaces the config.
        if (again && mBaseManagerConfig.getContext() == cfg.getContext()) {
            throw new IllegalArgumentException("BaseManager已经初始化，无法再次进行初始化！！！");
        }

        this.mBaseManagerConfig = cfg;
        // On a re-init the old session's login state is dropped, so the new Application starts
        // with mHaveLoginInfo false and getLoginInfo returning null.
        if (again) {
            synchronized (mLock) {
                mHaveLoginInfo = false;
                mLoginInfo = null;
            }
        }
        // This registration lets cleanForLogout reach destroyActivities below; the config skips a
        // target it already contains, so this manager is listed once per config.
        this.mBaseManagerConfig.addDestroyActivityTarget(this);

        //初始化全局属性
        mGlobalAttribute = new GlobalAttribute.Builder(mBaseManagerConfig.getSpConfig().getBoolean("_is_immediately_advert", false),
                mBaseManagerConfig.getSpConfig().getBoolean("sdk_is_kicked", false),
                mBaseManagerConfig.getSpConfig().getBoolean("_is_change_user", false)).create();
        // The GlobalAttribute above is rebuilt from the new config's preferences on every init,
        // each flag false when its key is absent; only the library setup below is skipped on a
        // re-init. Order matters there: the image loader takes OkHttpUtil's underlying client and
        // casts it to OkHttpClient, so the HTTP setup must run first.
        if (again) {
            return;
        }
        //网络框架初始化
        OkHttpUtil.getInstance().init(new HttpConfig.Builder().addParseResponse("ResultJsonString", new ParseResultJsonString())
                .addParseResponse("ResultByteArray", new ParseResultByteArray())
                .setHttpClient(new OkClient()).create());

        //图片加载初始化
        ImageLoader.getInstance().initImageLoader(mBaseManagerConfig.getContext(), new ImageLoaderConfig.Builder()
                .setOkHttpClient((OkHttpClient) OkHttpUtil.getInstance().getHttpClient().getRealClient())
                .setBaseDirectoryPath(Constants.ROOT_PATH)
                .setHeadPhotoSavePath(ViewTools.getHeadPhotoCachePath())
                .setDownloader(imageUrl -> OtherManager.getInstance().downLoadHeadImg(imageUrl))
                .create());

        //电子白板初始化
        BoardManager.getInstance().init("https://mapi.example/api/3.1.6/", new BoardOperateImpl(), new BoardMsgImpl());
        // Kicked-out checks for whiteboard activities are handed to ViewUtils.checkKickedOut.
        BoardManager.getInstance().setCheckKickedCallback(activity -> ViewUtils.checkKickedOut(activity));

        //百度统计
        StatService.setDebugOn(false);
        StatService.setSessionTimeOut(1);
    }


    private void checkInit() {
        // Each method that relies on the config calls this first, so use before initialize fails
        // at once with this exception instead of a NullPointerException later.
        if (mBaseManagerConfig == null) {
            throw new IllegalArgumentException("BaseManager还没有初始化，请先在Application中调用init()方法！！！");
        }
    }
}
