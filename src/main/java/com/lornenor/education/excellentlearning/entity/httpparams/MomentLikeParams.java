/*
 * Builds the like request for one moment. The moment id and its type are packed into a JSON object
 * that is sent as the single mnt string, beside a separate like value. The id must be non-empty,
 * and the id and like value are kept for the getters.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.utility.CheckUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * des 我的点赞
 */

public class MomentLikeParams extends YxApiParams {

    private String mMomentId;
    private int mLike;

    public MomentLikeParams(String momentId, int type, int like) {

        if (CheckUtils.stringIsEmpty(momentId)) {
            throw new IllegalArgumentException("点赞>>>>>>>>随笔ID不能为空！");
        }
        mMomentId = momentId;
        mLike = like;

        JSONObject jsonobject = new JSONObject();
        // A JSONException is only printed, so construction carries on and mnt holds whatever keys
        // were added before the failure.
        try {
            jsonobject.put("mtid", momentId);
            jsonobject.put("mt", String.valueOf(type));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        put("mnt", jsonobject.toString());
        put("like", String.valueOf(like));

        setUrl("/3.1.6/setLike.do");
    }

    public String getmMomentId() {
        return mMomentId;
    }

    public int getmLike() {
        return mLike;
    }


    @Override
    public int getApiType() {
        return HttpType.SET_LIKE_OF_MOMENT;
    }
}
