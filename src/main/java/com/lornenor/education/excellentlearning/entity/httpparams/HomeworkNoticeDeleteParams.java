/*
 * Builds the delete-task request and keeps the list position, notice id and class id so the
 * getters can return them.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;

/**
 * 作业通知删除
 */
public class HomeworkNoticeDeleteParams extends YxApiParams {

    public HomeworkNoticeDeleteParams(String noticeId, String clazzId, int position) {
        setUrl("/3.1.6/deleteTask.do");
        put("tid", noticeId);
        // A class id containing a comma, such as "c1,c2", sends no cid, although mClassId still
        // keeps the full string; a null clazzId throws NullPointerException here.
        if (!clazzId.contains(",")) {
            put("cid", clazzId);
        }
        mPosition = position;
        mServerId = noticeId;
        mClassId = clazzId;
    }

    @Override
    public int getApiType() {
        return HttpType.DEL_HOMEWORK_NOTICE;
    }

    public int getmPosition() {
        return mPosition;
    }

    public String getmServerId() {
        return mServerId;
    }

    public String getmClassId() {
        return mClassId;
    }

    /**
     * 列表item的位置索引
     */
    private int mPosition;

    /**
     * 班级ID
     */
    private String mClassId;
    /**
     * 班级通知ID
     */
    private String mServerId;
}
