/*
 * Builds the group member request: initParams puts gid and the members selector, stores the group
 * id, and sets isAll when the selector equals "all".
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;

public class GetGroupMemberForServerParams extends YxApiParams {


    @Override
    public int getApiType() {
        return HttpType.GET_GROUP_MEMBER;
    }

    public String getGid() {
        return mGid;
    }

    public boolean isAll() {
        return isAll;
    }

    /**
     * 是否改变群头像
     */
    public boolean isChangeGroupHead() {
        return mIsChangeHead;
    }

    private String mGid;
    private boolean isAll;
    /**
     * Field initializers run before the constructor body, so this field already holds "all" when
     * initParams reads it.
     */
    private final String allUserIds = "all";//获取群成员bean数据的用户id字段
    /**
     * Stays true for the selector constructor; only the boolean constructor can set it to false.
     */
    private boolean mIsChangeHead = true;


    public GetGroupMemberForServerParams(String groupId, boolean isChangeGroupHead) {
        initParams(groupId, allUserIds);
        this.mIsChangeHead = isChangeGroupHead;
    }

    public GetGroupMemberForServerParams(String groupId, String propertyStr) {
        initParams(groupId, propertyStr);
    }

    private void initParams(String groupId, String propertyStr) {
        put("gid", groupId);
        put("members", propertyStr);
        this.mGid = groupId;
        this.isAll = allUserIds.equals(propertyStr) ? true : false;
        setUrl("/3.1.6/getGroupMemberInfo.do");
    }


}
