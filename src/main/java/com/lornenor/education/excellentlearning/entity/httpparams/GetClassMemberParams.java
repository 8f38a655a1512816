/*
 * Builds the class-member list request. Both constructors go through initParams, which puts cid
 * and the members selector and records whether the full member list was requested.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.utility.CheckUtils;

/**
 * Description: new GetClassMemberParams(classId, propertyStr)
 * 或者new GetClassMemberParams(classId)
 */
public class GetClassMemberParams extends YxApiParams {

    public boolean isAll() {
        return isAll;
    }

    public String getCid() {
        return mCid;
    }

    private String mCid;
    private boolean isAll;

    @Override
    public int getApiType() {
        return HttpType.GET_CLASS_MEMBER;
    }

    public GetClassMemberParams(String classid) {
        initParams(classid, "");
    }


    public GetClassMemberParams(String classid,String propertyStr) {
        initParams(classid, propertyStr);
    }


    /**
     * Called by each constructor; the getters later return mCid and isAll.
     */
    private void initParams(String classid, String propertyStr) {
        this.mCid = classid;
        put("cid", classid);

        // A null or empty selector is replaced by "all" and isAll becomes true; any other text is
        // sent unchanged and isAll is false.
        if (CheckUtils.stringIsEmpty(propertyStr)) {
            propertyStr = "all";
            isAll = true;
        } else {
            isAll = false;
        }
        put("members", propertyStr);
        setUrl("/3.1.6/achieveClassMembersList.do");
    }


}
