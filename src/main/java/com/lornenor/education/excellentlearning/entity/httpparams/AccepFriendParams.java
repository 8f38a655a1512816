/*
 * Builds the request for accepting a friend. The constructor validates both arguments, registers
 * only uid with put and sets the acceptFriend endpoint, while the name is held for getName.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.utility.CheckUtils;

public class AccepFriendParams extends YxApiParams {

    private String mUid;
    private String mName;

    public AccepFriendParams(String uid, String name) {
        // Both checks run before any field is assigned, so an empty uid or name throws and no
        // object is built.
        if (CheckUtils.stringIsEmpty(uid)) {
            throw new IllegalArgumentException("id不能为空!");
        }
        if (CheckUtils.stringIsEmpty(name)) {
            throw new IllegalArgumentException("name不能为空!");
        }
        mUid = uid;
        mName = name;
        put("uid", mUid);
        setUrl("/3.1.6/acceptFriend.do");

    }

    public String getUid() {
        return mUid;
    }

    public String getName() {
        return mName;
    }

    @Override
    public int getApiType() {
        return HttpType.ACCEPT_FRIEND;
    }
}
