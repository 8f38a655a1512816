/*
 * Stores and reads the signed-in user's login details and settings in the key-value store returned
 * by BaseManager.getInstance().getSpConfig(). Sensitive strings are written through
 * Encryption.aesEncrypt and read back through Encryption.aesDecrypt. Many keys embed the text from
 * getPosition(), a one-based slot for the current user that setLoginUserId or setPosition writes,
 * so per-user keys only reach the right user once that slot is set. Each accessor first checks for
 * a null store and then falls back to a fixed default. checkCurrentUserState turns the stored
 * state into a blocking dialog, and updateSP moves older keys and folders named by user id over to
 * the slot scheme.
 */
package com.lornenor.education.base.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.excellentlearning.entity.Constants;
import com.lornenor.education.excellentlearning.manager.OtherManager;
import com.lornenor.education.excellentlearning.ui.login.PerfectUserInfoActivity;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.lornenor.education.excellentlearning.utility.dialog.PhotoDialog;
import com.mirenor.hqutilslibrary.common.FileUtil;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.common.security.Encryption;

import java.io.File;

/**
 * Holds only static members over one shared store; the public constructor creates an instance that
 * carries no state of its own.
 */
public final class UserStateUtil {
    /**
     * Process-wide flag read by isClose and written by setClose; it is never saved to the store,
     * so it starts as false each time the class is loaded.
     */
    private static volatile boolean isCloseAll = false;
    /**
     * Zero-length array used only as a monitor; isClose and setClose both synchronize on it.
     */
    private final static byte[] mLock = new byte[0];

    public UserStateUtil() {
    }

    public static boolean isClose() {
        boolean isClose;
        // The flag is copied inside the lock and the copy is returned, so the read happens under
        // the same monitor as the write in setClose.
        synchronized (mLock) {
            isClose = isCloseAll;
        }
        return isClose;
    }

    public static void setClose(boolean isClose) {
        synchronized (mLock) {
            isCloseAll = isClose;
        }
    }

    /**
     * 从sharedpreference读取当前用户的session
     */
    public static String getCurrentUserSession() {
        // Every accessor in this class starts with this guard. When the store is missing, getters
        // return their default (here an empty string) and setters return without writing.
        if (BaseManager.getInstance().getSpConfig() == null) {
            return "";
        }
        // An absent or empty stored value returns an empty string without calling aesDecrypt; only
        // a non-empty value is decrypted.
        if (TextUtils.isEmpty(BaseManager.getInstance().getSpConfig().getString("session", "")))
            return "";
        return Encryption.aesDecrypt(BaseManager.getInstance().getSpConfig().getString("session", ""), false);
    }

    public static void setCurrentUserSession(String session) {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return;
        }
        // The session is stored encrypted under the plain key "session", with no slot prefix, so
        // one value is shared by every user.
        BaseManager.getInstance().getSpConfig().put("session", Encryption.aesEncrypt(session, "", false));
    }

    public static String getCurrentUserId() {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return "";
        }
        // Reads the single encrypted id under "login.userid". This is kept apart from the
        // comma-joined list that setLoginUserId keeps under "_app_login_userid".
        if (TextUtils.isEmpty(BaseManager.getInstance().getSpConfig().getString("login.userid", "")))
            return "";
        return Encryption.aesDecrypt(BaseManager.getInstance().getSpConfig().getString("login.userid", ""), false);
    }

    public static String getPosition() {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return "";
        }
        // Returns the slot exactly as stored: a one-based number as text, or an empty string when
        // no slot has been set. updateSP relies on that empty case to decide whether to migrate.
        return BaseManager.getInstance().getSpConfig().getString("_position", "");
    }

    public static void setPosition(int position) {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return;
        }
        // The index is stored plus one as text, so index 0 becomes "1" and index 2 becomes "3".
        // Java evaluates left to right, so position + 1 is added as an int before the empty string
        // turns it into text.
        BaseManager.getInstance().getSpConfig().put("_position", position + 1 + "");
    }

    public static void setLoginName(String loginName) {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return;
        }
        BaseManager.getInstance().getSpConfig().put("login.name", Encryption.aesEncrypt(loginName, "", false));
    }

    public static String getLoginName() {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return "";
        }
        if (TextUtils.isEmpty(BaseManager.getInstance().getSpConfig().getString("login.name", "")))
            return "";
        return Encryption.aesDecrypt(BaseManager.getInstance().getSpConfig().getString("login.name", ""), false);
    }

    public static void setRKLoginName(String loginName) {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return;
        }
        // The RK name and password use the same encryption as the other login fields and are kept
        // outside the slot scheme.
        BaseManager.getInstance().getSpConfig().put("rk.login.name", Encryption.aesEncrypt(loginName, "", false));
    }

    public static String getRKLoginName() {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return "";
        }
        if (TextUtils.isEmpty(BaseManager.getInstance().getSpConfig().getString("rk.login.name", "")))
            return "";
        return Encryption.aesDecrypt(BaseManager.getInstance().getSpConfig().getString("rk.login.name", ""), false);
    }

    public static void setRKLoginPWD(String pwd) {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return;
        }
        BaseManager.getInstance().getSpConfig().put("rk.login.pwd", Encryption.aesEncrypt(pwd, "", false));
    }

    public static String getRKLoginPWD() {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return "";
        }
        if (TextUtils.isEmpty(BaseManager.getInstance().getSpConfig().getString("rk.login.pwd", "")))
            return "";
        return Encryption.aesDecrypt(BaseManager.getInstance().getSpConfig().getString("rk.login.pwd", ""), false);
    }

    public static String getAppVersion() {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return "";
        }
        // The version text is stored and returned in plain form, unlike the encrypted login
        // fields.
        return BaseManager.getInstance().getSpConfig().getString("_version", "");
    }


    public static void setAppVersion(String version) {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return;
        }
        BaseManager.getInstance().getSpConfig().put("_version", version);
    }


    public static void setCurrentUserId(String userId) {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return;
        }
        BaseManager.getInstance().getSpConfig().put("login.userid", Encryption.aesEncrypt(userId, "", false));
    }


    /**
     * Returns the decrypted comma-joined list of every user id recorded by setLoginUserId, for
     * example "a,b,c", or an empty string.
     */
    public static String getLoginUserId() {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return "";
        }
        if (TextUtils.isEmpty(BaseManager.getInstance().getSpConfig().getString("_app_login_userid", "")))
            return "";
        return Encryption.aesDecrypt(BaseManager.getInstance().getSpConfig().getString("_app_login_userid", ""), false);
    }

    public static void setLoginUserId(String userId) {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return;
        }
        // The list is read back already decrypted, so the new id can be appended before the whole
        // list is encrypted again at the end.
        String uids = getLoginUserId();
        if (!TextUtils.isEmpty(uids)) {
            // This tests for a whole entry in the joined list. An id that already appears as an
            // entry is not appended again.
            if (!("," + uids + ",").contains("," + userId + ",")) {
                uids += ("," + userId);
            }
        } else {
            // When no list is stored yet, the new id becomes the entire list.
            uids = userId;
        }
        // The slot comes from the merged list. With "a,b" stored and userId "c", the list becomes
        // "a,b,c"; "c" is at index 2, so setPosition(2) stores "3". With userId "b", the list
        // stays "a,b" and the slot becomes "2".
        String[] users = uids.split(",");
        for (int i = 0; i < users.length; i++) {
            // The first entry that StringUtil.equlsUserId matches decides the slot; if no entry
            // matches, the previous slot stays in place.
            if (StringUtil.equlsUserId(users[i], userId)) {
                UserStateUtil.setPosition(i);
                break;
            }
        }
        // The slot is written before the list is saved, so a per-user key read between the two
        // already uses the new slot.
        BaseManager.getInstance().getSpConfig().put("_app_login_userid", Encryption.aesEncrypt(uids, "", false));
    }

    public static int getCurrentUserType() {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return -1;
        }
        // -1 is returned both when the store is missing and when no type has been saved.
        return BaseManager.getInstance().getSpConfig().getInt("login.user.type", -1);
    }

    public static void setCurrentUserType(int type) {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return;
        }
        BaseManager.getInstance().getSpConfig().put("login.user.type", type);
    }

    public static int getCurrentUserState() {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return 0;
        }
        // The key embeds the slot, so slot "2" reads "_2_login.user.state"; with no slot set, the
        // key becomes "__login.user.state". A missing value reads as 0, which sends
        // checkCurrentUserState into its first dialog branch.
        return BaseManager.getInstance().getSpConfig().getInt("_" + UserStateUtil.getPosition() + "_login.user.state", 0);
    }

    public static void setCurrentUserState(int state) {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return;
        }
        BaseManager.getInstance().getSpConfig().put("_" + UserStateUtil.getPosition() + "_login.user.state", state);
    }

    public static String getSelectedClassIdBySp() {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return "";
        }
        if (TextUtils.isEmpty(BaseManager.getInstance().getSpConfig().getString("_" + UserStateUtil.getPosition() + "_currnet_classid", "")))
            return "";
        // The class id is stored encrypted per slot. The key text must match the one updateSP
        // reads and removes, or values saved before migration are not carried over.
        return Encryption.aesDecrypt(BaseManager.getInstance().getSpConfig().getString("_" + UserStateUtil.getPosition() + "_currnet_classid", ""), false);

    }

    public static void setCurrentClassIdInSp(String classId) {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return;
        }
        BaseManager.getInstance().getSpConfig().put("_" + UserStateUtil.getPosition() + "_currnet_classid", Encryption.aesEncrypt(classId, "", false));

    }


    public static boolean getIsHaveNewOfEssay() {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return false;
        }
        // A per-slot flag that defaults to false.
        return BaseManager.getInstance().getSpConfig().getBoolean("_" + UserStateUtil.getPosition() + "_is_updata_find_eassay", false);
    }


    public static void setStateOfEssay(boolean isNew) {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return;
        }
        BaseManager.getInstance().getSpConfig().put("_" + UserStateUtil.getPosition() + "_is_updata_find_eassay", isNew);
    }


    public static void setIsFirstLauch() {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return;
        }
        // Only false is ever written here, so after one call getIsFirstLauch returns false for as
        // long as that stored value remains.
        BaseManager.getInstance().getSpConfig().put("_is_first_active", false);
    }

    public static boolean getIsFirstLauch() {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return true;
        }
        // Returns true both when the store is missing and before setIsFirstLauch has run.
        return BaseManager.getInstance().getSpConfig().getBoolean("_is_first_active", true);
    }

    public static void setLastLoginUserName(String name) {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return;
        }
        BaseManager.getInstance().getSpConfig().put("_last_login_username", Encryption.aesEncrypt(name, "", false));
    }

    public static String getLastLoginUserName() {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return "";
        }
        if (TextUtils.isEmpty(BaseManager.getInstance().getSpConfig().getString("_last_login_username", "")))
            return "";
        return Encryption.aesDecrypt(BaseManager.getInstance().getSpConfig().getString("_last_login_username", ""), false);
    }

    public static void setLoginUserCard(String cardNum) {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return;
        }
        BaseManager.getInstance().getSpConfig().put("login_user_card", Encryption.aesEncrypt(cardNum, "", false));
    }

    public static String getLoginUserCard() {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return "";
        }
        // checkCurrentUserState uses an empty card value to separate a user with no submitted
        // details from one whose details are awaiting review.
        if (TextUtils.isEmpty(BaseManager.getInstance().getSpConfig().getString("login_user_card", "")))
            return "";
        return Encryption.aesDecrypt(BaseManager.getInstance().getSpConfig().getString("login_user_card", ""), false);
    }

    public static void setLoginUserPhone(String bindPhone) {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return;
        }
        BaseManager.getInstance().getSpConfig().put("login_user_phone", Encryption.aesEncrypt(bindPhone, "", false));
    }

    public static String getLoginUserPhone() {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return "";
        }
        if (TextUtils.isEmpty(BaseManager.getInstance().getSpConfig().getString("login_user_phone", "")))
            return "";
        return Encryption.aesDecrypt(BaseManager.getInstance().getSpConfig().getString("login_user_phone", ""), false);
    }

    //	是否显示确认对话框
    public static void setIsShowConfirm(int isConfirm) {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return;
        }
        // These keys put the slot directly before the name with no leading underscore, so slot "1"
        // gives "1_is_show_confirmdialog"; updateSP writes to them through this method.
        BaseManager.getInstance().getSpConfig().put(UserStateUtil.getPosition() + "_is_show_confirmdialog", isConfirm);
    }

    public static int getIsShowConfirm() {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return 0;
        }
        return BaseManager.getInstance().getSpConfig().getInt(UserStateUtil.getPosition() + "_is_show_confirmdialog", 0);
    }

    //	记录当前签到时间
    public static void setUserSignTime(String signTime) {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return;
        }
        // The sign time is stored per slot as plain text, exactly as passed in.
        BaseManager.getInstance().getSpConfig().put("_" + UserStateUtil.getPosition() + "_user_sign_time", signTime);
    }

    public static String getUserSignTime() {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return "";
        }
        return BaseManager.getInstance().getSpConfig().getString("_" + UserStateUtil.getPosition() + "_user_sign_time", "");
    }


    public static void setUpdateClassDataTime(long timeLong) {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return;
        }
        // Stored as given, with none of the first-save adjustment that the group and user times
        // get.
        BaseManager.getInstance().getSpConfig().put("update_classdata_lasttime", timeLong);
    }


    public static void setUpdateGroupDataTime(long timeLong) {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return;
        }

        // A stored 0 means no time has been saved yet, so the first save is moved back one day. 24
        // * 3600 * 1000 is 86,400,000 ms, computed as an int and well within its range, so a first
        // call with 100,000,000 stores 13,600,000. Later calls store the value unchanged.
        if (getUpdateGroupDataTime() == 0) {
            BaseManager.getInstance().getSpConfig().put("update_groupdata_lasttime", timeLong - 24 * 3600 * 1000);
        } else {
            BaseManager.getInstance().getSpConfig().put("update_groupdata_lasttime", timeLong);
        }
    }

    public static long getUpdateGroupDataTime() {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return 0;
        }
        return BaseManager.getInstance().getSpConfig().getLong("update_groupdata_lasttime", 0);
    }

    public static void setUpdateUserDataTime(long timeLong) {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return;
        }
        // Same first-save rule, but two days back: 48 * 3600 * 1000 is 172,800,000 ms, still
        // within int range, so 200,000,000 becomes 27,200,000 on the first save.
        if (getUpdateUserDataTime() == 0) {
            BaseManager.getInstance().getSpConfig().put("update_userdata_lasttime", timeLong - 48 * 3600 * 1000);
        } else {
            BaseManager.getInstance().getSpConfig().put("update_userdata_lasttime", timeLong);
        }
    }

    public static long getUpdateUserDataTime() {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return 0;
        }
        return BaseManager.getInstance().getSpConfig().getLong("update_userdata_lasttime", 0);
    }

    public static long getUpdateAppDataTime() {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return 0;
        }
        // Per-slot time with a long default of 0, so a user with no saved value reads as never
        // updated.
        return BaseManager.getInstance().getSpConfig().getLong("_" + UserStateUtil.getPosition() + "_appupdatetime", 0l);
    }

    public static void setUpdateAppDataTime(long time) {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return;
        }
        BaseManager.getInstance().getSpConfig().put("_" + UserStateUtil.getPosition() + "_appupdatetime", time);
    }

    public static void setUpdateMomentTime() {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return;
        }
        // Takes no argument and always records the current wall-clock time in milliseconds.
        BaseManager.getInstance().getSpConfig().put("update_moment_lasttime", System.currentTimeMillis());
    }

    /**
     * 最后更新朋友圈时间
     */
    public static long getUpdateMomentTime() {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return 0;
        }
        return BaseManager.getInstance().getSpConfig().getLong("update_moment_lasttime", 0);
    }

    /**
     * 课前备课最后推送时间
     */
    public static long getPrepareLessonsTime() {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return 0;
        }
        // The key has no underscore after the slot, giving for example
        // "_1user_prepare_lessons_notify_time"; the setter below must build the same text.
        return BaseManager.getInstance().getSpConfig().getLong("_" + UserStateUtil.getPosition() + "user_prepare_lessons_notify_time", 0);
    }

    public static void setPrepareLessonsTime(long values) {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return;
        }
        BaseManager.getInstance().getSpConfig().put("_" + UserStateUtil.getPosition() + "user_prepare_lessons_notify_time", values);
    }

    public static void setRecordAuto(boolean record) {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return;
        }
        BaseManager.getInstance().getSpConfig().put(UserStateUtil.getPosition() + "recordAuto", record);
    }

    public static boolean getRecordAuto() {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return true;
        }
        // Defaults to true, so automatic recording counts as on until false is saved for the slot.
        return BaseManager.getInstance().getSpConfig().getBoolean(UserStateUtil.getPosition() + "recordAuto", true);
    }


    public static boolean getPlay_voice() {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return true;
        }
        return BaseManager.getInstance().getSpConfig().getBoolean(UserStateUtil.getPosition() + "play_voice", true);
    }

    public static void setPlay_voice(boolean record) {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return;
        }
        BaseManager.getInstance().getSpConfig().put(UserStateUtil.getPosition() + "play_voice", record);
    }


    public static boolean getNotificationBarPromptNotification() {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return true;
        }
        return BaseManager.getInstance().getSpConfig().getBoolean(UserStateUtil.getPosition() + "notification_bar_prompt_notification", true);
    }

    public static void setNotificationBarPromptNotification(boolean status) {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return;
        }
        BaseManager.getInstance().getSpConfig().put(UserStateUtil.getPosition() + "notification_bar_prompt_notification", status);
    }

    //    通知栏提示音url
    public static String getPromptToneUriNotification() {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return "";
        }
        // Unlike the other string getters, a missing key returns null while a missing store
        // returns an empty string, so callers have to handle both.
        return BaseManager.getInstance().getSpConfig().getString(UserStateUtil.getPosition() + "prompt_tone_name_notification", null);
    }

    public static void setPromptToneUriNotification(String uri) {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return;
        }
        BaseManager.getInstance().getSpConfig().put(UserStateUtil.getPosition() + "prompt_tone_name_notification", uri);
    }

    /**
     * 版本升级
     */
    public static void setAppUpdateForce(boolean force) {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return;
        }
        // A single app-wide flag, not tied to any slot.
        BaseManager.getInstance().getSpConfig().put("_app_update_force", force);
    }

    public static boolean getAppUpdateForce() {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return false;
        }
        return BaseManager.getInstance().getSpConfig().getBoolean("_app_update_force", false);
    }


    public static String getRushHomeworkIds() {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return "";
        }
        return BaseManager.getInstance().getSpConfig().getString("_rush_homework_ids", "");
    }

    public static void addRushHoemworkId(String id) {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return;
        }
        String ids = getRushHomeworkIds();
        if (TextUtils.isEmpty(ids)) {
            // The list is app-wide. The first id is stored on its own and later ids are joined
            // with commas, so adding "7" and then "9" gives "7,9".
            BaseManager.getInstance().getSpConfig().put("_rush_homework_ids", id);
            return;
        }
        if (!ids.contains(id)) {
            BaseManager.getInstance().getSpConfig().put("_rush_homework_ids", ids + "," + id);
        }
    }

    public static void setRushHomeworkIds(String id) {
        // Replaces the whole stored list with the given text, which may itself be a comma-joined
        // list.
        BaseManager.getInstance().getSpConfig().put("_rush_homework_ids", id);
    }

    public static boolean getVoicePromptNotification() {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return true;
        }
        return BaseManager.getInstance().getSpConfig().getBoolean(UserStateUtil.getPosition() + "voice_prompt_notification", true);
    }

    public static void setVoicePromptNotification(boolean status) {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return;
        }
        BaseManager.getInstance().getSpConfig().put(UserStateUtil.getPosition() + "voice_prompt_notification", status);
    }

    public static boolean getVibrationPromptNotification() {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return true;
        }
        return BaseManager.getInstance().getSpConfig().getBoolean(UserStateUtil.getPosition() + "vibration_prompt_notification", true);
    }

    public static void setVibrationPromptNotification(boolean status) {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return;
        }
        BaseManager.getInstance().getSpConfig().put(UserStateUtil.getPosition() + "vibration_prompt_notification", status);
    }

    //提醒提交备课资料状态的sp
    public static int getRemindPrepareState() {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return -1;
        }
        // Defaults to -1 when the store is missing or nothing is saved for the slot.
        return BaseManager.getInstance().getSpConfig().getInt("_" + UserStateUtil.getPosition() + "_remind_prepare_state", -1);
    }

    public static void setRemindPrepareState(int state) {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return;
        }
        BaseManager.getInstance().getSpConfig().put("_" + UserStateUtil.getPosition() + "_remind_prepare_state", state);
    }


    public static void setUserIsIntact(String isCompleteInfo) {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return;
        }

        // Stored encrypted as text rather than as a boolean, so getUserIsIntact returns exactly
        // the string that was saved.
        BaseManager.getInstance().getSpConfig().put("login.user_is_intact", Encryption.aesEncrypt(isCompleteInfo, "", false));

    }

    public static String getUserIsIntact() {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return "";
        }
        if (TextUtils.isEmpty(BaseManager.getInstance().getSpConfig().getString("login.user_is_intact", "")))
            return "";
        return Encryption.aesDecrypt(BaseManager.getInstance().getSpConfig().getString("login.user_is_intact", ""), false);
    }


    /*
    * 用户token
	*/
    public static void setUserToken(String token) {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return;
        }
        // The token is encrypted and shared across slots, like the session.
        BaseManager.getInstance().getSpConfig().put("login.user_token", Encryption.aesEncrypt(token, "", false));
    }

    public static String getUserToken() {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return "";
        }
        if (TextUtils.isEmpty(BaseManager.getInstance().getSpConfig().getString("login.user_token", "")))
            return "";
        return Encryption.aesDecrypt(BaseManager.getInstance().getSpConfig().getString("login.user_token", ""), false);
    }


    /**
     * 获取当前subjectid
     */
    public static String getSubjectId() {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return "";
        }
        // Per-slot plain text under a key such as "_1subject_id", with no underscore after the
        // slot.
        return BaseManager.getInstance().getSpConfig().getString("_" + UserStateUtil.getPosition() + "subject_id", "");
    }


    /**
     * 记录当前subjectid
     */
    public static void setSubjectId(String subjectId) {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return;
        }
        BaseManager.getInstance().getSpConfig().put("_" + UserStateUtil.getPosition() + "subject_id", subjectId);
    }

    public static String getLocalTaskWay() {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return "";
        }
        // Per-slot plain text, defaulting to an empty string.
        return BaseManager.getInstance().getSpConfig().getString("_" + UserStateUtil.getPosition() + "_task_way", "");
    }

    public static void setLocalTaskWay(String way) {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return;
        }
        BaseManager.getInstance().getSpConfig().put("_" + UserStateUtil.getPosition() + "_task_way", way);
    }


    public static boolean checkCurrentUserState(final Activity activity) {
        // The dialog is built and its icon hidden before the state is checked, even on the path
        // that returns true without showing it.
        final PhotoDialog photoDialog = (PhotoDialog) DialogFactory.createDialog(activity, DialogFactory.PHOTO_DIALOG);
        photoDialog.hideIconView();
        // State 0 is also the value returned when nothing is stored, so a user with no saved state
        // takes this branch. The state is read again for the else-if, from the same key.
        if (UserStateUtil.getCurrentUserState() == 0) {   //用户未激活
            // An empty card value shows the dialog whose confirm button opens
            // PerfectUserInfoActivity; a stored card value shows the waiting-for-review message
            // instead.
            if (TextUtils.isEmpty(UserStateUtil.getLoginUserCard())) {
                photoDialog.setGroupName("您还没有完善资料");
                photoDialog.setPhotoDialogListener(new PhotoDialog.PhotoDialogListener() {
                    @Override
                    public void photoDialogCancel() {
                        photoDialog.closeDialog();
                    }

                    @Override
                    public void photoDialogConfirm() {
                        photoDialog.closeDialog();
                        ViewUtil.jumpToOtherActivity(activity, PerfectUserInfoActivity.class);
                    }
                });
                photoDialog.setTextForConfirmTv("激活");
                photoDialog.setGroupNo("功能无法使用!");
                photoDialog.showDialog();
                return false;
            } else {
                photoDialog.setGroupName("暂未激活");
                // Unlike the first branch, this path calls cancelTvView, and both listener
                // callbacks only close the dialog.
                photoDialog.cancelTvView();
                photoDialog.setTextForConfirmTv("确定");
                photoDialog.setPhotoDialogListener(new PhotoDialog.PhotoDialogListener() {
                    @Override
                    public void photoDialogCancel() {
                        photoDialog.closeDialog();
                    }

                    @Override
                    public void photoDialogConfirm() {
                        photoDialog.closeDialog();
                    }
                });
                photoDialog.setGroupNo("资料已经提交过,请等待审核");
                photoDialog.showDialog();
                return false;
            }
        } else if (UserStateUtil.getCurrentUserState() == 2) {
            photoDialog.setGroupName("暂未激活");
            photoDialog.cancelTvView();
            photoDialog.setTextForConfirmTv("确定");
            photoDialog.setPhotoDialogListener(new PhotoDialog.PhotoDialogListener() {
                @Override
                public void photoDialogCancel() {
                    photoDialog.closeDialog();
                }

                @Override
                public void photoDialogConfirm() {
                    photoDialog.closeDialog();
                }
            });
            photoDialog.setGroupNo("资料已经提交过,请等待审核");
            photoDialog.showDialog();
            return false;
        }
        // Returning true lets the caller go ahead; every false return has already shown its
        // dialog.
        return true;
    }


    public static void updateSP() {
        if (BaseManager.getInstance().getSpConfig() == null) {
            return;
        }
        // Migration runs only while no slot is saved. The first setPosition call in the loop makes
        // the slot non-empty, so later calls skip this block.
        if (TextUtils.isEmpty(UserStateUtil.getPosition())) {
            // The ids come from OtherManager as one comma-joined string; an empty result leaves
            // the store untouched and the slot still empty.
            String ids = OtherManager.getInstance().getAllUserByDataBase();
            if (TextUtils.isEmpty(ids)) {
                return;
            }
            String[] userIds = ids.split(",");
            int position = 0;
            // Each user gets slot i + 1 before its values are copied, because every setter below
            // builds its key from getPosition(); moving setPosition later would write one user's
            // settings under another user's slot.
            for (int i = 0; i < userIds.length; i++) {
                // position keeps the last index whose id matches the current user id; with no
                // match it stays 0.
                if (StringUtil.equlsUserId(userIds[i], UserStateUtil.getCurrentUserId())) {
                    position = i;
                }
                UserStateUtil.setPosition(i);
                // The old keys are named by user id, for example "_u7_login.user.state". Each
                // value is read from there, written to the slot key such as "_2_login.user.state",
                // and the old key is then removed.
                UserStateUtil.setCurrentUserState(BaseManager.getInstance().getSpConfig().getInt("_" + userIds[i] + "_login.user.state", 0));
                setCurrentClassIdInSp(BaseManager.getInstance().getSpConfig().getString("_" + userIds[i] + "_currnet_classid", ""));
                setStateOfEssay(BaseManager.getInstance().getSpConfig().getBoolean("_" + userIds[i] + "_is_updata_find_eassay", false));
                setIsShowConfirm(BaseManager.getInstance().getSpConfig().getInt(userIds[i] + "_is_show_confirmdialog", 0));
                setPlay_voice(BaseManager.getInstance().getSpConfig().getBoolean(userIds[i] + "play_voice", true));
                setNotificationBarPromptNotification(BaseManager.getInstance().getSpConfig().getBoolean(userIds[i] + "notification_bar_prompt_notification", true));
                setPromptToneUriNotification(BaseManager.getInstance().getSpConfig().getString(userIds[i] + "prompt_tone_name_notification", null));
                setVoicePromptNotification(BaseManager.getInstance().getSpConfig().getBoolean(userIds[i] + "voice_prompt_notification", true));
                setVibrationPromptNotification(BaseManager.getInstance().getSpConfig().getBoolean(userIds[i] + "vibration_prompt_notification", true));
                BaseManager.getInstance().getSpConfig().remove("_" + userIds[i] + "_login.user.state");
                BaseManager.getInstance().getSpConfig().remove("_" + userIds[i] + "_currnet_classid");
                // This key is removed without being copied to a slot key.
                BaseManager.getInstance().getSpConfig().remove("_" + userIds[i] + "_class_essay_classid");
                BaseManager.getInstance().getSpConfig().remove("_" + userIds[i] + "_is_updata_find_eassay");
                BaseManager.getInstance().getSpConfig().remove(userIds[i] + "_is_show_confirmdialog");
                BaseManager.getInstance().getSpConfig().remove(userIds[i] + "play_voice");
                BaseManager.getInstance().getSpConfig().remove(userIds[i] + "notification_bar_prompt_notification");
                BaseManager.getInstance().getSpConfig().remove(userIds[i] + "prompt_tone_name_notification");
                BaseManager.getInstance().getSpConfig().remove(userIds[i] + "voice_prompt_notification");
                BaseManager.getInstance().getSpConfig().remove(userIds[i] + "vibration_prompt_notification");
                // A folder under Constants.ROOT_PATH named by the user id is renamed to the slot
                // text, so "u7" at index 1 becomes "2".
                if (new File(Constants.ROOT_PATH + userIds[i]).exists()) {
                    FileUtil.renameFile(Constants.ROOT_PATH, userIds[i], UserStateUtil.getPosition());
                }
            }

            // After the loop the slot points at the last user. It is set back to the current
            // user's index here only when a current user id exists.
            if (!TextUtils.isEmpty(UserStateUtil.getCurrentUserId())) {
                UserStateUtil.setPosition(position);
                // These app-wide values are read as stored and passed through their setters, which
                // write them through Encryption.aesEncrypt under the same keys.
                UserStateUtil.setRKLoginName(BaseManager.getInstance().getSpConfig().getString("rk.login.name", ""));
                UserStateUtil.setRKLoginPWD(BaseManager.getInstance().getSpConfig().getString("rk.login.pwd", ""));
                UserStateUtil.setCurrentUserSession(BaseManager.getInstance().getSpConfig().getString("session", ""));
                UserStateUtil.setLastLoginUserName(BaseManager.getInstance().getSpConfig().getString("_last_login_username", ""));
            }

        }

    }


}
