/*
 * Builds the request that removes members from a class. The members string is passed through
 * unchanged.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.http.HttpType;

//删除班级成员
public class DelClassMemberParams extends YxApiParams {

    private String mUserIds;
    private String mClassId;

    public DelClassMemberParams(String userIds) {
        // The one-argument form reads the selected class id from UserStateUtil once, when the
        // object is built.
        initData(userIds, UserStateUtil.getSelectedClassIdBySp());
    }

    public DelClassMemberParams(String userIds, String classId) {
        initData(userIds, classId);
    }

    /**
     * Both constructors end here, so cid and members are always put, even when they are null.
     */
    private void initData(String userIds, String classId) {
        mUserIds = userIds;
        mClassId = classId;
        put("cid", mClassId);
        put("members", mUserIds);
        setUrl("/3.1.6/kickFromClass.do");
    }

    public String getmUserIds() {
        return mUserIds;
    }

    public String getmClassId() {
        return mClassId;
    }

    @Override
    public int getApiType() {
        return HttpType.DEL_MEMBER_CLASS;
    }
}
