/*
 * Builds the request that deletes a comment on a moment. The moment is identified by a nested JSON
 * string, and the comment by its own id.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.utility.CheckUtils;

import org.json.JSONException;
import org.json.JSONObject;

//删除随笔评论参数
public class DelCommentParams extends YxApiParams {

    public DelCommentParams(String momentId, int momentType, String commentId) {
        if (CheckUtils.stringIsEmpty(momentId)) {
            throw new IllegalArgumentException("删除评论>>>>随笔ID不能为空!");
        }
        if (CheckUtils.stringIsEmpty(commentId)) {
            throw new IllegalArgumentException("评论ID不能为空!");
        }
        // The moment id and type are packed into one JSON object and sent as the string mnt. For
        // example, id "m1" with type 2 yields the fields mtid "m1" and mt "2", with the type
        // stored as a string.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mtid", momentId);
            jsonObject.put("mt", String.valueOf(momentType));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        put("mnt", jsonObject.toString());
        put("ctid", commentId);
        setUrl("/3.1.6/deleteComment.do");
    }

    @Override
    public int getApiType() {
        return HttpType.DEL_COMMENT_OF_MOMENT;
    }
}
