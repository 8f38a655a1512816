/*
 * Builds a sendComment request. The moment id and status are packed as a JSON string under mnt,
 * the text goes under text, and ctid is added only for a reply. The id, text, target user and
 * comment id are kept for the getters; toId is stored for getmToUserId only.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.utility.CheckUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SendCommentParams extends YxApiParams {

    private String mCommentText;
    private String mToUserId;
    private String mCommentId;
    private String mMomentId;


    /**
     * 发评论所需要的参数
     *
     * @param momentId       随笔Id
     * @param status         状态，3为评论随笔，4为评论回复
     * @param commentText    评论内容
     * @param toId           评论或回复的用户
     * @param commentOfReply 评论时赋值null,回复时赋值为评论id
     */
    public SendCommentParams(String momentId, int status, String commentText, String toId, String commentOfReply) {

        if (CheckUtils.stringIsEmpty(momentId)) {
            throw new IllegalArgumentException("评论随笔>>>>>>>随笔Id不能为空!");
        }

        mMomentId = momentId;
        mCommentId = commentOfReply;
        mToUserId = toId;
        mCommentText = commentText;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mtid", momentId);
            // The status is turned into a string, so moment abc with status 4 gives mnt =
            // {"mtid":"abc","mt":"4"}.
            jsonObject.put("mt", String.valueOf(status));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        put("mnt", jsonObject.toString());
        put("text", commentText);
        // A null or empty commentOfReply means a plain comment, so ctid is left out.
        if (!CheckUtils.stringIsEmpty(commentOfReply)) {
            put("ctid", commentOfReply);
        }
        setUrl("/3.1.6/sendComment.do");
    }

    public String getmMomentId() {
        return mMomentId;
    }


    public String getmCommentText() {
        return mCommentText;
    }

    public String getmToUserId() {
        return mToUserId;
    }

    public String getmCommentId() {
        return mCommentId;
    }

    @Override
    public int getApiType() {
        return HttpType.SEND_COMMENT_OF_MOMENT;
    }

}
