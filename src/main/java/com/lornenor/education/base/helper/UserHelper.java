package com.lornenor.education.base.helper;

import com.lornenor.education.base.utils.UserStateUtil;

/**
 * 当前用户：选中的班级、用户类型
 */
public final class UserHelper {
    private UserHelper() {
    }

    public static String getCurrentClassId() {
        return UserStateUtil.getSelectedClassIdBySp();
    }

    public static int getUserType() {
        return UserStateUtil.getCurrentUserType();
    }
}
