/*
 * Thin layer over two DAOs, one storing ResourcesBean rows and one storing ResBean rows, offering
 * insert, lookup by user id and local key, state update and delete by id. Each call builds a fresh
 * DAO, so no DAO state carries over between calls. It uses the no-argument BaseOperator
 * constructor, so it has no view attached.
 */
package com.lornenor.education.excellentlearning.operator.find;

import com.lornenor.education.excellentlearning.db.dao.ResDao;
import com.lornenor.education.excellentlearning.db.dao.ResourcesDao;
import com.lornenor.education.excellentlearning.entity.ResBean;
import com.lornenor.education.excellentlearning.entity.ResourcesBean;
import com.lornenor.education.excellentlearning.operator.base.BaseOperator;

import java.util.List;

public class AppOperator extends BaseOperator {

    private ResourcesDao getResourcesDao() {
        return new ResourcesDao();
    }

    private ResDao getResDao() {
        return new ResDao();
    }

    public void insertResourceList(List<ResourcesBean> list) {
        getResourcesDao().insertResourceList(list);
    }

    public void insertResList(List<ResBean> list) {
        getResDao().insertResourceList(list);
    }

    /**
     * Lists are filtered by both the login user id and the isLocalKey value, which are passed to
     * the DAO unchanged.
     */
    public List<ResourcesBean> getResourceList(String loginUserId, int isLocalKey) {
        return getResourcesDao().getResourceList(loginUserId, isLocalKey);
    }

    public List<ResBean> getResList(String loginUserId, int isLocalKey) {
        return getResDao().getResourceList(loginUserId, isLocalKey);
    }

    public void updateResourceState(String id, int state) {
        getResourcesDao().updateResourceState(id, state);
    }

    public void updateResState(String id, int state) {
        getResDao().updateResourceState(id, state);
    }

    /**
     * Deletes only through ResourcesDao, so ResBean rows with the same id are left in place.
     */
    public void deleteAppById(String id) {
        getResourcesDao().deleteAppById(id);
    }
}
