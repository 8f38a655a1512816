/*
 * Holds process-wide static UI and session state: screen size, application context, change flags
 * and per-key timestamp maps. create builds an instance whose constructor fills these statics,
 * writes base-data flags for low version codes, refreshes the user SP and initializes the SDK.
 * Because the constructor writes the statics, every static holds the values from the most recent
 * creation. Apart from the kick-dialog flag, reads and writes are not synchronized.
 */
package com.lornenor.education.excellentlearning.system;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.util.DisplayMetrics;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.db.dao.ClassBasicDataDao;
import com.lornenor.education.excellentlearning.db.dao.SubjectDao;
import com.lornenor.education.excellentlearning.entity.ClassNoticeData;
import com.lornenor.education.excellentlearning.manager.SDKManager;
import com.mirenor.hqutilslibrary.common.SystemInfo;

public class YouXue {
    public static int screenWidth;        //屏幕宽度
    public static int screenHeight; 	    //屏幕高度
    public static Context context;
    public static String delClassId;
    public static String currentMtid; //当前布置作业成功后的mtid
    public static ClassNoticeData mClassNoticeData;
    //作业的serverID
    public static String currentHomeworkServerId;

    /**
     * Plain ArrayMap with no locking, so it needs access from one thread at a time.
     */
    public static ArrayMap<String, Long> mAnnouncementUpdataTimeMap = new ArrayMap<>();
    /**
     * 中转服务班级数量
     */
    public static int mOrderCount = -1;

    public static ArrayMap<String, Long> mRequestApplyTimeMap = new ArrayMap<>();

    public static int mOpreateMomentType = -1;//0是消息删除;1是消息置顶;2是进入辅导中心

    public static int mCurrentFgtPosition;
    private static boolean isShowKickDialog = false;
    public static boolean isHome = false;
    public static boolean mIsGetData = true;
    private static boolean isPersonAlbumDataChangeed = false;
    private static boolean isAlbumDetailDataChangeed = false;
    public static boolean isAttendanceRecordDataChangeed = false;

    private static YouXue mInstance = null;

    private YouXue(Context context) {
        this.context = context;
        delClassId = "";
        // Screen size is read once here, so later rotation or resizing does not update it.
        DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        //旧版本时根据本地基础数据是否可用记录获取标志
        if (SystemInfo.getVersionCode(context) <= 13) {
            if (new SubjectDao().isBaseDataValiable()) {
                BaseManager.getInstance().getSpConfig().put("_is_get_subject_code", true);
            } else {
                BaseManager.getInstance().getSpConfig().put("_is_get_subject_code", false);
            }
            if (new ClassBasicDataDao().isBaseDataValiable()) {
                BaseManager.getInstance().getSpConfig().put("_is_get_class_basic_code", true);
            } else {
                BaseManager.getInstance().getSpConfig().put("_is_get_class_basic_code", false);
            }
        }
        UserStateUtil.updateSP();
        SDKManager.getInstance().initSDK();
    }

    public static YouXue create(Context context) {
        // a later Application of the same process (Robolectric makes one per test) gets its own
        if (mInstance == null || createdWith != context) {
            createdWith = context;
            mInstance = new YouXue(context);
        }
        return mInstance;
    }

    /**
     * Used only by create, to notice when a different context arrives.
     */
    private static Context createdWith;

    /**
     * Synchronized on the class, unlike the other flag accessors.
     */
    public synchronized static boolean getIsShowKickDialog() {
        return isShowKickDialog;
    }

    public synchronized static void setIsShowKickDialog(boolean isShow) {
        isShowKickDialog = isShow;
    }

    public static boolean getPersonAlbumChanged() {
        return isPersonAlbumDataChangeed;
    }

    public static boolean getAlbumDetailChanged() {
        return isAlbumDetailDataChangeed;
    }

    public static void setPersonAlbumChanged(boolean isChanged) {
        isPersonAlbumDataChangeed = isChanged;
    }

    public static void setAlbumDetailChanged(boolean isChanged) {
        isAlbumDetailDataChangeed = isChanged;
        // Setting this to true also marks the person album as changed. Setting it to false leaves
        // the person album flag as it is.
        if (isAlbumDetailDataChangeed == true) {
            isPersonAlbumDataChangeed = true;
        }
    }

}
