/*
 * Makes sure the user's profile is cached before a caller goes on. If UserInfoConfigs already
 * holds a student id, the callback gets 0 at once. Otherwise a user-info request runs, and a
 * UserInfoSettingEntity result is copied field by field into UserInfoConfigs. The callback then
 * gets 0 when a student id is present after saving, and -1 when the request fails or the saved
 * data has no student id.
 */
package com.ixnevel.corelib.core;

import android.text.TextUtils;

import com.galnerex.mrouter.core.UserInfoConfigs;
import com.ixnevel.corelib.core.oldnetwork.RequestTypeEnum;
import com.ixnevel.corelib.core.oldnetwork.RequestUtil;
import com.ixnevel.corelib.entity.UserInfoSettingEntity;

/**
 * 确认模块的用户信息已缓存：没有学生 id 时先取 /student/info/getinfo 并存入 UserInfoConfigs
 */
public class AppConfigHelper {
    private static final AppConfigHelper sInstance = new AppConfigHelper();

    public static AppConfigHelper instance() {
        return sInstance;
    }

    /**
     * 完成回调：0 用户信息已缓存，-1 缓存用户失败
     */
    public interface OnCompleteBaseInfo {
        void onComplete(int code);
    }

    public void makeSureUserInfoExist(final OnCompleteBaseInfo callback) {
        // A null or empty student id counts as not cached.
        if (!TextUtils.isEmpty(UserInfoConfigs.getInstance().getStudentId())) {
            callback.onComplete(0);
            return;
        }
        RequestUtil requestUtil = RequestUtil.newInstance();
        // The callback is set on the new RequestUtil before sendRequestUseInfo runs, so the
        // response reaches it.
        requestUtil.mOnHttpCallBack = new RequestUtil.OnHttpCallBack<Object>() {
            @Override
            public void onSuccessful(RequestTypeEnum requestTypeEnum, Object resultObject) {
                if (resultObject instanceof UserInfoSettingEntity) {
                    saveUserInfo((UserInfoSettingEntity) resultObject);
                    // Success is judged from the cache after saving, so a response without a
                    // student id reports -1.
                    callback.onComplete(TextUtils.isEmpty(UserInfoConfigs.getInstance().getStudentId()) ? -1 : 0);
                }
            }

            @Override
            public void onFailed(String errorString) {
                callback.onComplete(-1);
            }
        };
        requestUtil.sendRequestUseInfo();
    }

    /**
     * Copies each listed field of the response into UserInfoConfigs, overwriting whatever it held
     * before.
     */
    private static void saveUserInfo(UserInfoSettingEntity info) {
        UserInfoConfigs configs = UserInfoConfigs.getInstance();
        configs.setId(info.id);
        configs.setMobile(info.mobile);
        configs.setUserName(info.username);
        configs.setTrueName(info.truename);
        configs.setSex(info.sex);
        configs.setAvatar(info.avatar);
        configs.setRole(info.role);
        configs.setIsVip(info.isVip);
        configs.setVipEndtime(info.vipEndtime);
        configs.setStudentId(info.studentId);
        configs.setStudentState(info.studentState);
        configs.setSchoolId(info.schoolId);
        configs.setSchoolName(info.schoolName);
        configs.setClassId(info.classId);
        configs.setClassName(info.className);
        configs.setGradeId(info.gradeId);
        configs.setGradeName(info.gradeName);
        configs.setVersionId(info.versionId);
        configs.setPeriod(info.period);
        configs.setPeriodName(info.periodName);
        configs.setUserId(info.userId);
    }
}
