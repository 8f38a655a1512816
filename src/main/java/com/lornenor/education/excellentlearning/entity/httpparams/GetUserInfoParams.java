/*
 * Builds the user info request for any uid and records whether that uid belongs to the logged-in
 * user.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.utility.StringUtil;

/**
 * +myInfo
 * +otherUserInfo
 */

public class GetUserInfoParams extends YxApiParams {

    public boolean isMine() {
        return mIsMine;
    }

    private boolean mIsMine;//是否是获取自己的信息

    public GetUserInfoParams(String uid) {
        put("uid", uid);
        setUrl("/3.1.6/getUserInfo.do");
        // Computed at construction from the login info held by BaseManager, so it reflects the
        // user who was logged in at that moment.
        mIsMine = StringUtil.equlsUserId(BaseManager.getInstance().getLoginInfo().getUserId(), uid);
    }

    @Override
    public int getApiType() {
        return HttpType.GET_USER_INFO;
    }
}
