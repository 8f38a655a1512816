/*
 * Builds the group-join request, which also serves to approve a join. The type value decides
 * whether the request carries an application message or a user id.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.utility.CheckUtils;

//申请添加到群(包括同意添加到群)
public class ApplyGroupParams extends YxApiParams {

    private String mGid;
    private int mType;
    private String mUid;

    public ApplyGroupParams(String gid, String content, int type, String uid) {
        if (CheckUtils.stringIsEmpty(gid)) {
            throw new IllegalArgumentException("gid不能为空!");
        }
        mGid = gid;
        mUid = uid;
        mType = type;
        put("gid", mGid);
        put("type", String.valueOf(type));
        // With type 1 the content is sent and uid is not. With any other type, for example 2, uid
        // is sent and content is dropped. Neither content nor uid is checked for emptiness.
        if (type == 1) {
            put("content", content);
        } else {
            put("uid", mUid);
        }
        setUrl("/3.1.6/applyGroup.do");
    }

    public String getGid() {
        return mGid;
    }

    public int getType() {
        return mType;
    }

    public String getUid() {
        return mUid;
    }

    @Override
    public int getApiType() {
        return HttpType.ADD_GROUP;
    }
}
