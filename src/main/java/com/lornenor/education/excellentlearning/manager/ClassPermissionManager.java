package com.lornenor.education.excellentlearning.manager;

import com.lornenor.education.base.utils.UserStateUtil;

/**
 * 班级管理权限：当前班级的班主任可以管理
 */
public final class ClassPermissionManager {
    private static final ClassPermissionManager mInstance = new ClassPermissionManager();

    public static ClassPermissionManager getInstance() {
        return mInstance;
    }

    private ClassPermissionManager() {
    }

    public boolean hasManagePermission(String userId) {
        return ClassManager.getmInstance().isClassAdviser(userId, UserStateUtil.getSelectedClassIdBySp());
    }
}
