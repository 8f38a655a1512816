/*
 * Builds the request that accepts a group invitation. The constructor validates the group id and
 * the inviter id, puts both as gid and iuid, and sets the agreeWithGroup endpoint, while the
 * getters return the same values that were sent.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.utility.CheckUtils;

public class AgreeWithGroupParams extends YxApiParams {

    private String mGid;
    private String mIuid;

    public AgreeWithGroupParams(String gid, String iuid) {
        // The group id is checked before the inviter id, so when both are empty the group-id
        // message is the one thrown.
        if (CheckUtils.stringIsEmpty(gid)) {
            throw new IllegalArgumentException("群id不能为空!");
        }
        if (CheckUtils.stringIsEmpty(iuid)) {
            throw new IllegalArgumentException("邀请人id不能为空!");
        }
        mGid = gid;
        mIuid = iuid;
        put("gid", mGid);
        put("iuid", mIuid);
        setUrl("/3.1.6/agreeWithGroup.do");
    }

    public String getGid() {
        return mGid;
    }

    public String getIuid() {
        return mIuid;
    }

    @Override
    public int getApiType() {
        return HttpType.INVITE_AGREE_GROUP;
    }
}
