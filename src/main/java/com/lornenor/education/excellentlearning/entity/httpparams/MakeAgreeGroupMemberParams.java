/*
 * Builds the request that accepts users into a group. It throws IllegalArgumentException for an
 * empty gid or user id string, sends the values as gid and tuid, and keeps both for the getters.
 * userIds is passed through as a single string, so its list format is set by the caller.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.utility.CheckUtils;

public class MakeAgreeGroupMemberParams extends YxApiParams {
    private String mGid;
    private String mUserIds;

    public MakeAgreeGroupMemberParams(String gid, String userIds) {
        if (CheckUtils.stringIsEmpty(gid)) {
            throw new IllegalArgumentException("Gid不能为空!");
        }
        if (CheckUtils.stringIsEmpty(userIds)) {
            throw new IllegalArgumentException("userIds不能为空!");
        }
        mGid = gid;
        mUserIds = userIds;
        put("gid", gid);
        put("tuid", userIds);
        this.setUrl("/3.1.6/agreeAcceptGroup.do");
    }

    public String getGid() {
        return mGid;
    }

    public String getUserIds() {
        return mUserIds;
    }

    @Override
    public int getApiType() {
        return HttpType.MAKE_AGREE_GROUP;
    }
}
