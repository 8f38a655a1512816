/*
 * Posts a comment and, on success, builds a local MomentComment from the request parameters plus
 * the comment id the server returns. It saves that comment, raises the moment's comment count and
 * then notifies the handler with 101201. Every failure path goes through sendError, so the screen
 * gets one message code with the server code in arg1. A 6300 error also removes the moment locally
 * before the error is reported. The request id is kept so destroyModel can cancel a post that is
 * still in flight.
 */
package com.lornenor.education.excellentlearning.model.moment;

import android.os.Handler;
import android.os.Message;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.db.dao.MomentCommentDao;
import com.lornenor.education.excellentlearning.db.dao.MomentDao;
import com.lornenor.education.excellentlearning.entity.MomentComment;
import com.lornenor.education.excellentlearning.entity.httpparams.SendCommentParams;
import com.lornenor.education.excellentlearning.manager.FindManager;
import com.lornenor.education.excellentlearning.utility.JsonUtils;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import org.json.JSONObject;

/**
 * 发表评论（sendComment.do）：成功后存入本地评论并增加评论数，发 101201；失败发 101202（arg1 为错误码，
 * 6300 表示随笔已删除，本地也删除）
 */
public class CommentModelImpl extends BaseModel {
    /**
     * Each sendComment call overwrites this, so destroyModel can cancel only the most recent
     * request.
     */
    private String mRequestId;

    public CommentModelImpl() {
    }

    public CommentModelImpl(Handler handler) {
        super(handler);
    }

    public void sendComment(YxApiParams httpParams) {
        // Callers must pass a SendCommentParams, because both the success path and the 6300 path
        // cast the returned params to that type.
        mRequestId = request(httpParams, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackOk(YxApiParams p, int code, JSONObject response) {
                SendCommentParams params = (SendCommentParams) p;
                MomentComment comment = new MomentComment();
                // The new comment's id comes from the "ctid" field of the response; every other
                // field comes from what was sent.
                comment.commentId = JsonUtils.getString(response, "ctid");
                comment.commentParentId = params.getmCommentId();
                comment.momentId = params.getmMomentId();
                comment.creatUserId = BaseManager.getInstance().getLoginInfo().getUserId();
                // A missing target user is stored as an empty string, so the local row never holds
                // a null toUserId.
                comment.toUserId = params.getmToUserId() == null ? "" : params.getmToUserId();
                comment.commentText = params.getmCommentText();
                comment.commentType = MomentComment.TYPE_COMMENT;
                comment.status = MomentComment.STATU_SUCESS;
                // The insert and the count increase both happen before 101201 is sent, so a screen
                // that reloads on that message already sees the new comment and count.
                new MomentCommentDao().insert(comment);
                new MomentDao().increaseComment(params.getmMomentId());
                sendMessage(MessageUtils.getMessage(101201));
            }

            @Override
            public void callbackError(YxApiParams p, int code) {
                // 6300 means the moment has been deleted, so the local copy is dropped as well.
                // The error message is still sent afterwards with 6300 in arg1.
                if (code == 6300) {
                    FindManager.getInstance().deleteMomentByMomentId(((SendCommentParams) p).getmMomentId());
                }
                sendError(code);
            }

            @Override
            public void callbackResolveError(YxApiParams p, int code) {
                sendError(code);
            }

            @Override
            public void callbackHttpSystemError(YxApiParams p, int code) {
                sendError(code);
            }
        });
    }

    /**
     * Builds a 101202 message with the error code in arg1; for example, a deleted moment arrives
     * as what=101202, arg1=6300.
     */
    private void sendError(int code) {
        Message msg = MessageUtils.getMessage(101202);
        msg.arg1 = code;
        sendMessage(msg);
    }

    @Override
    public void destroyModel() {
        super.destroyModel();
        cancelRequest(mRequestId);
    }
}
