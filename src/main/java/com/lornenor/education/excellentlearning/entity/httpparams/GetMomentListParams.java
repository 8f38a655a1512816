/*
 * Builds a moment list request in one of two modes: the three-argument constructor asks for a
 * class's moment list, and the four-argument one asks for a single user's list. Both call
 * initParams, which stores every argument, puts the type and time, adds classid or uid only when
 * they are non-empty, and chooses the endpoint; getApiType later reads the same stored mode flag.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.utility.CheckUtils;

public class GetMomentListParams extends YxApiParams {


    public GetMomentListParams(int momentType, String lastTime, String classId) {
        initParams(momentType, lastTime, classId, null, true);
    }


    public GetMomentListParams(int momentType, String lastTime, String userId, int mType) {
        // An empty user id falls back to the logged-in user's id from BaseManager, so the request
        // asks for the current user's own moments.
        if (CheckUtils.stringIsEmpty(userId)) {
            initParams(momentType, lastTime, null, BaseManager.getInstance().getLoginInfo().getUserId(), false);
        } else {
            initParams(momentType, lastTime, null, userId, false);
        }
    }

    private void initParams(int momentType, String lastTime, String classId, String userId, boolean isGetMomentList) {
        this.mMomentType = momentType;
        this.mLastMomentTime = lastTime;
        this.mClassId = classId;
        this.mUserId = userId;
        this.mIsGetMomentList = isGetMomentList;

        put("mt", String.valueOf(momentType));
        put("time", lastTime);
        if (!CheckUtils.stringIsEmpty(classId)) {
            put("classid", classId);
        }
        if (!CheckUtils.stringIsEmpty(userId)) {
            put("uid", userId);
        }

        // true selects getMomentList.do and GET_MOMENT_LIST; false selects getSelfMomentList.do
        // and GET_USER_MOMENT_LIST.
        setUrl(isGetMomentList ? "/3.1.6/getMomentList.do" : "/3.1.6/getSelfMomentList.do");
    }


    public int getmMomentType() {
        return mMomentType;
    }

    public String getmLastMomentTime() {
        return mLastMomentTime;
    }

    public String getmClassId() {
        return mClassId;
    }

    public String getmUserId() {
        return mUserId;
    }

    public boolean isGetMomentList() {
        return mIsGetMomentList;
    }

    private int mMomentType;//随笔类型
    private String mLastMomentTime;//上次获取随笔列表的时间
    private String mClassId;//班级id
    private String mUserId;//用户ID
    private boolean mIsGetMomentList;//获取到的是否是班级随笔列表


    @Override
    public int getApiType() {
        return mIsGetMomentList ? HttpType.GET_MOMENT_LIST : HttpType.GET_USER_MOMENT_LIST;
    }
}
