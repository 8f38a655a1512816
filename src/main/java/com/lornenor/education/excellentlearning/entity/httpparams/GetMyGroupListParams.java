/*
 * Builds the my-groups request for either every group or a single group, recording whether members
 * are wanted and whether the group head should be changed.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.utility.CheckUtils;

public class GetMyGroupListParams extends YxApiParams {


    public GetMyGroupListParams() {
        // Set in the constructor body, after the field initializer has set it to true, so only
        // this constructor turns it off; the single-group constructor keeps it true.
        mIsChangeGroupHead = false;//获取群列表时不需要替换群头像 而是群head
        initParams("", true);
    }

    public GetMyGroupListParams(String mGroupId, boolean isGetMember) {
        initParams(mGroupId, isGetMember);
    }

    private void initParams(String groupId, boolean isGetMember) {
        // An empty id, as passed by the no-argument constructor, sends no gid and marks the
        // request as fetching all groups; mGid still stores the id as given.
        if (CheckUtils.stringIsEmpty(groupId)) {
            mIsGetAllGroup = true;
        } else {
            put("gid", groupId);
            mIsGetAllGroup = false;
        }
        this.mIsGetMember = isGetMember;
        this.mGid = groupId;
        setUrl("/3.1.6/getMyGroups.do");
    }

    public String getGid() {
        return mGid;
    }

    public boolean isGetMember() {
        return mIsGetMember;
    }

    public boolean isGetAllGroup() {
        return mIsGetAllGroup;
    }

    public boolean isChangeGroupHead() {
        return mIsChangeGroupHead;
    }

    private String mGid;
    private boolean mIsGetMember;//是否获取群成员信息
    private boolean mIsGetAllGroup;//获取是否是通讯录进入的 获取所有group
    private boolean mIsChangeGroupHead = true;//分享群卡片时不需要改变groupHead

    @Override
    public int getApiType() {
        return HttpType.GET_MY_GROUP;
    }

}
