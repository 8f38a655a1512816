/*
 * Builds the friend-application request, carrying the target uid and an optional reason, and tags
 * it as HttpType.ADD_FRIEND.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.utility.CheckUtils;

public class AddFriendParams extends YxApiParams {

    public AddFriendParams(String uid) {
        // Delegates with an empty reason, which the two-argument constructor skips, so no content
        // parameter is sent.
        this(uid, "");
    }

    public AddFriendParams(String uid, String applyReason) {
        if (CheckUtils.stringIsEmpty(uid)) {
            throw new IllegalArgumentException("传入的用户ID不能为空!");
        }
        put("uid", uid);
        // The reason is added as content only when CheckUtils does not judge it empty.
        if (!CheckUtils.stringIsEmpty(applyReason)) {
            put("content", applyReason);
        }
        setUrl("/3.1.6/applyFriend.do");
    }

    @Override
    public int getApiType() {
        return HttpType.ADD_FRIEND;
    }
}
