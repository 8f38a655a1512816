/*
 * Builds the moment detail request by wrapping the moment id and type in a JSON object sent as
 * text under mnt, and keeps whether the user list is wanted.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.utility.CheckUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMomentDetailParams extends YxApiParams {

    public GetMomentDetailParams(String momentId, int momentType, boolean isGetUserList) {
        if (CheckUtils.stringIsEmpty(momentId)) {
            throw new IllegalArgumentException("获取随笔详情>>>>>>>>动态ID不能为空");
        }

        this.mGetUserList = isGetUserList;
        // For id "m1" and type 2, the object holds mtid "m1" and mt "2". A JSONException is only
        // printed, and the text sent then holds only the keys put before the failure.
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("mtid", momentId);
            mJsonObject.put("mt", String.valueOf(momentType));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        put("mnt", mJsonObject.toString());
        setUrl("/3.1.6/getMomentDetail.do");
    }

    public boolean mGetUserList() {
        return mGetUserList;
    }

    private boolean mGetUserList;

    @Override
    public int getApiType() {
        return HttpType.GET_MOMENT_DETAIL;
    }
}
