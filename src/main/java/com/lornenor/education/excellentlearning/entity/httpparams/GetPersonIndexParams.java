/*
 * Builds the request that looks up one user on the server by id. It rejects an empty id, then puts
 * the id under uid and keeps it for getUserId.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.utility.CheckUtils;

/**
 * 从服务器搜索用户 前提是搜索的内容为指定的用户ID
 */

public class GetPersonIndexParams extends YxApiParams {

    private String mUserId;

    public GetPersonIndexParams(String userId) {
        // Throws before any parameter is put, so no partly built request is left behind.
        if (CheckUtils.stringIsEmpty(userId)) {
            throw new IllegalArgumentException("传入的用户ID不能为空!");
        }
        this.mUserId = userId;
        put("uid", userId);
        setUrl("/3.1.6/getUserIndex.do");
    }

    public String getUserId() {
        return mUserId;
    }

    @Override
    public int getApiType() {
        return HttpType.SEARCH_BY_ID_FROM_SERVER;
    }
}
