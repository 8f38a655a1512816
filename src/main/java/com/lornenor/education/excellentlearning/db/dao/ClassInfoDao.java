/*
 * Thin wrappers that expose the parent ClassDao's lookup by class id and its audit-flag update
 * under other names, passing the arguments through unchanged.
 */
package com.lornenor.education.excellentlearning.db.dao;

import com.lornenor.education.excellentlearning.entity.ClassBean;

/**
 * 班级信息（班级表）
 */
public class ClassInfoDao extends ClassDao {

    public ClassBean getClassById(String classId) {
        return getClassInfoByClassID(classId);
    }

    /**
     * 班级的审核状态
     */
    public void updateClassStatus(String classId, int status) {
        updateClassIsAudit(classId, status);
    }
}
