/*
 * Builds the request parameters for deleting a friend. The constructor rejects an empty friend id,
 * puts the id under fuid and sets the deleteFriend endpoint, and getApiType tags the request with
 * HttpType.DELETE_FRIEND.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.utility.CheckUtils;

/**
 * 删除好友的params
 */

public class DeleteFriendParams extends YxApiParams {

    @Override
    public int getApiType() {
        return HttpType.DELETE_FRIEND;
    }

    private String mFriendId;

    /**
     * @param friendId 好友Id
     */
    public DeleteFriendParams(String friendId) {
        // The check runs before anything is stored, so a failed check leaves no fuid parameter or
        // URL set.
        if (CheckUtils.stringIsEmpty(friendId)) {
            throw new IllegalArgumentException("传入的用户ID不能为空!");
        }

        this.mFriendId = friendId;
        put("fuid", friendId);
        setUrl("/3.1.6/deleteFriend.do");
    }

    public String getFriendId() {
        return mFriendId;
    }

}
