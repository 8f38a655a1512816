/*
 * Builds the friend list request. Both constructors share initData, which decides whether a uid is
 * sent and sets isGetAll to match.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.utility.CheckUtils;

/**
 * 获取好友列表
 * <p>
 * 非进入通讯录：传入具体用户Id
 * 进入通讯录：无需传入用户ID
 */

public class GetFriendListParams extends YxApiParams {
    @Override
    public int getApiType() {
        return HttpType.GET_FRIEND_LIST;
    }

    private boolean isGetAll;

    //进入通讯录调用这个
    public GetFriendListParams() {
        initData(null);
    }

    //非进入通讯录调用
    public GetFriendListParams(String userId) {
        initData(userId);
    }

    private void initData(String mUserId) {
        // A null or empty id, including the null passed by the no-argument constructor, sends no
        // uid and sets isGetAll to true; otherwise the id is sent as uid.
        if (CheckUtils.stringIsEmpty(mUserId)) {
            isGetAll = true;
        } else {
            put("uid", mUserId);
            isGetAll = false;
        }

        setUrl("/3.1.6/getFriends.do");
    }

    public boolean isGetAll() {
        return isGetAll;
    }
}
