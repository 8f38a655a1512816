/*
 * Builds the request for the user's class list, optionally narrowed to one class. The constructors
 * all pass through initParams, which records whether members and notices are wanted and whether
 * the whole list was requested.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.utility.CheckUtils;

//获取班级和班级成员的api参数
public class ClassAndMemberApiParams extends YxApiParams {

    private boolean mIsGetAllClass;
    // 是否获取成员
    private boolean mIsGetMember;
    // 是否获取通知
    private boolean mIsGetNotice;

    public ClassAndMemberApiParams() {
        // With the no-argument form, cid is empty, so every class is requested with both members
        // and notices flagged.
        initParams("", true, true);
    }

    public ClassAndMemberApiParams(String cid, boolean isGetclassMember) {
        initParams(cid, isGetclassMember, false);
    }

    public ClassAndMemberApiParams(String cid, boolean isGetclassMember, boolean isGetClassNotice) {
        initParams(cid, isGetclassMember, isGetClassNotice);
    }

    private void initParams(String cid, boolean isGetclassMember, boolean isGetClassNotice) {
        // A non-empty cid is sent and narrows the request. An empty cid omits the parameter and
        // sets mIsGetAllClass to true.
        if (!CheckUtils.stringIsEmpty(cid)) {
            put("cid", cid);
            mIsGetAllClass = false;
        } else {
            mIsGetAllClass = true;
        }
        mIsGetMember = isGetclassMember;
        mIsGetNotice = isGetClassNotice;
        setUrl("/3.1.6/achieveMyClassList.do");
    }

    /**
     * Reports the all-classes flag that initParams derived from whether cid was empty.
     */
    public boolean mGetAllClass() {
        return mIsGetAllClass;
    }

    public boolean isGetMember() {
        return mIsGetMember;
    }

    @Override
    public int getApiType() {
        return HttpType.GET_CLASS_LIST;
    }
}
