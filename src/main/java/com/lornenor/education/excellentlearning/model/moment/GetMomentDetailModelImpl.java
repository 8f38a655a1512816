/*
 * Serves the moment-detail screen by handing detail, comment and like requests to three
 * sub-models, while running the delete-comment and delete-moment requests itself. Deleting a
 * comment reports 101301, or 101302 with the error code in arg1. Deleting a moment reports 101401
 * with a text, or 101402 with a resource string and no code. destroyModel cancels its own two
 * requests and then destroys all three sub-models, so one call here tears down everything the
 * screen started.
 */
package com.lornenor.education.excellentlearning.model.moment;

import android.os.Handler;
import android.os.Message;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.entity.httpparams.DelCommentParams;
import com.lornenor.education.excellentlearning.entity.httpparams.DelMomentParams;
import com.lornenor.education.excellentlearning.entity.httpparams.MomentLikeParams;
import com.lornenor.education.excellentlearning.entity.httpparams.SendCommentParams;
import com.lornenor.education.excellentlearning.manager.FindManager;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import org.json.JSONObject;

/**
 * 随笔详情界面的请求：详情、评论、点赞、删除评论（101301/101302）、删除随笔（101401/101402）
 */
public class GetMomentDetailModelImpl extends BaseModel {
    /**
     * The detail and comment sub-models share this screen's handler, so their result messages
     * reach the same processingMsg as the delete results.
     */
    private final MomentDetailModelImpl mDetailModel;
    private final CommentModelImpl mCommentModel;
    private final MomentLikeModelImpl mLikeModel;
    private String mDelCommentRequestId;
    private String mDelMomentRequestId;

    public GetMomentDetailModelImpl(Handler handler) {
        super(handler);
        mDetailModel = new MomentDetailModelImpl(handler);
        mCommentModel = new CommentModelImpl(handler);
        // Unlike the other two sub-models, this one is built without the handler.
        mLikeModel = new MomentLikeModelImpl();
    }

    /**
     * The result messages for this call come from MomentDetailModelImpl, not from this class.
     */
    public void getMomentDetail(YxApiParams params) {
        mDetailModel.getMomentDetail(params);
    }

    public void sendComment(SendCommentParams params) {
        mCommentModel.sendComment(params);
    }

    public void setMomentLike(MomentLikeParams params) {
        mLikeModel.setMomentLike(params);
    }

    /**
     * All three failure callbacks send the same 101302 code, so the only way to tell a server
     * error from a transport or parse error is the code in arg1.
     */
    public void delComment(DelCommentParams params) {
        mDelCommentRequestId = request(params, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackOk(YxApiParams p, int code, JSONObject response) {
                sendMessage(MessageUtils.getMessage(101301));
            }

            @Override
            public void callbackError(YxApiParams p, int code) {
                sendCodeMessage(101302, code);
            }

            @Override
            public void callbackResolveError(YxApiParams p, int code) {
                sendCodeMessage(101302, code);
            }

            @Override
            public void callbackHttpSystemError(YxApiParams p, int code) {
                sendCodeMessage(101302, code);
            }
        });
    }

    /**
     * The params must be a DelMomentParams, because both the success path and the 6300 path cast
     * them to read the moment id.
     */
    public void delMoment(DelMomentParams params) {
        mDelMomentRequestId = request(params, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackOk(YxApiParams p, int code, JSONObject response) {
                // The moment is removed locally before 101401 is sent, so the screen can close or
                // refresh against data that is already updated.
                FindManager.getInstance().deleteMomentByMomentId(((DelMomentParams) p).getmMomentId());
                sendMessage(MessageUtils.getMessage(101401, "已删除"));
            }

            @Override
            public void callbackError(YxApiParams p, int code) {
                // 6300 means the moment is already gone on the server. It is treated as a
                // successful delete: the moment is removed locally and 101401 is sent, only with a
                // different text.
                if (code == 6300) {
                    FindManager.getInstance().deleteMomentByMomentId(((DelMomentParams) p).getmMomentId());
                    sendMessage(MessageUtils.getMessage(101401, "该随笔已删除"));
                } else {
                    // Any other server error sends 101402 with a resource text and drops the
                    // numeric code.
                    sendMessage(MessageUtils.getMessage(101402, getShowText(2131690048)));
                }
            }

            @Override
            public void callbackResolveError(YxApiParams p, int code) {
                sendMessage(MessageUtils.getMessage(101402, getShowText(2131690048)));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams p, int code) {
                sendMessage(MessageUtils.getMessage(101402, getShowText(2131690048)));
            }
        });
    }

    /**
     * Shared by the delete-comment callbacks to send a message with the given what and the error
     * code in arg1.
     */
    private void sendCodeMessage(int what, int code) {
        Message msg = MessageUtils.getMessage(what);
        msg.arg1 = code;
        sendMessage(msg);
    }

    @Override
    public void destroyModel() {
        // Own requests are cancelled after the base teardown, and each sub-model then cancels its
        // own request.
        super.destroyModel();
        cancelRequest(mDelCommentRequestId);
        cancelRequest(mDelMomentRequestId);
        mDetailModel.destroyModel();
        mCommentModel.destroyModel();
        mLikeModel.destroyModel();
    }
}
