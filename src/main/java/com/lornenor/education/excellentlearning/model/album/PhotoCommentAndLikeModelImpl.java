/*
 * Sends photo comments and like or unlike requests, and on success mirrors the change into the
 * local comment store before notifying the handler. A comment reply stores a MomentComment built
 * from the request's values plus the id the server returned; a like reply adds or removes the
 * current user's like row. Failures go through requestError, where server code 6605 gets its own
 * arg and text. Both requests write the same mRequestId, so destroyModel cancels only whichever
 * was sent last.
 */
package com.lornenor.education.excellentlearning.model.album;

import android.os.Handler;
import android.text.TextUtils;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.db.dao.MomentCommentDao;
import com.lornenor.education.excellentlearning.entity.MomentComment;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.BaseApiParams;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoCommentAndLikeModelImpl extends BaseModel {
    private String mRequestId;

    public PhotoCommentAndLikeModelImpl(Handler handler) {
        super(handler);
    }

    public void requestPhotoComment(final String photoId, final String commentText, final String toMtid, final String toUserId) {
        CommonParams commonParams = new CommonParams();
        commonParams.put("pid", photoId).put("text", commentText).setApiType(HttpType.SEND_PHOTO_COMMENT).
                setUrl("/3.1.6/sendPhotoComment.do");
        // The reply target id is sent only when non-empty; toUserId is kept for the local record
        // but is not part of the request.
        if (!TextUtils.isEmpty(toMtid)) {
            commonParams.put("ctid", toMtid);
        }
        mRequestId = request(commonParams, new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams apiParams, int error) {
                requestError(102502, error);
            }

            @Override
            public void callbackResolveError(BaseApiParams params, int resolveError) {
                requestError(102502, resolveError);
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams params, int httpSystemError) {
                requestError(102502, httpSystemError);
            }

            @Override
            public void callbackOk(BaseApiParams apiParams, int newBestTime, JSONObject obj) throws JSONException {
                MomentComment momentComment = new MomentComment();
                // Stored in seconds, as the milliseconds clock divided by 1000 and truncated.
                momentComment.publishTime = System.currentTimeMillis() / 1000;
                momentComment.momentId = photoId;
                momentComment.commentType = 1;
                momentComment.commentParentId = toMtid;
                momentComment.status = 1;
                momentComment.commentText = commentText;
                momentComment.creatUserId = BaseManager.getInstance().getLoginInfo().getUserId();
                momentComment.toUserId = toUserId;
                momentComment.status = 3;
                // getString throws JSONException if the reply lacks "ctid", and then nothing is
                // stored and no success message is sent.
                momentComment.commentId = obj.getString("ctid");
                MomentCommentDao momentCommentDao = new MomentCommentDao();
                momentCommentDao.insert(momentComment);
                sendMessage(MessageUtils.getMessage(102501, getShowText(2131690185)));

            }
        });
    }

    public void requestPhotoLike(final int likeFlag, final String pid) {
        CommonParams commonParams = new CommonParams();
        // likeFlag 0 sends like="1"; any other value sends "0".
        commonParams.put("pid", pid).put("like", likeFlag == 0 ? "1" : "0")
                .setApiType(HttpType.SET_PHOTO_LIKE).setUrl("/3.1.6/photoSetLike.do");
        mRequestId = request(commonParams, new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams apiParams, int error) {
                requestError(102504, error);
            }

            @Override
            public void callbackResolveError(BaseApiParams params, int resolveError) {
                requestError(102504, resolveError);
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams params, int httpSystemError) {
                requestError(102504, httpSystemError);
            }

            @Override
            public void callbackOk(BaseApiParams apiParams, int newBestTime, JSONObject obj) throws JSONException {
                // The local change follows the same flag: 0 adds the current user's like and
                // anything else removes it.
                if (likeFlag == 0) {
                    MomentCommentDao momentCommentDao = new MomentCommentDao();
                    momentCommentDao.addPhotoLike(pid, BaseManager.getInstance().getLoginInfo().getUserId());
                } else {
                    MomentCommentDao momentCommentDao = new MomentCommentDao();
                    momentCommentDao.deletePhotoLike(pid, BaseManager.getInstance().getLoginInfo().getUserId());
                }
                sendMessage(MessageUtils.getMessage(102503));
            }
        });
    }

    private void requestError(int messageType, int error) {
        // Errors other than 6605 keep arg 0 and the general error text.
        int messageWhat = 0;
        String errorShow = getShowText(2131690048);
        switch (error) {
            case 6605:
                messageWhat = 102505;
                errorShow = getShowText(2131690183);
                break;
            default:
                break;
        }
        sendMessage(MessageUtils.getMessage(messageType, messageWhat, errorShow));
    }

    @Override
    public void destroyModel() {
        super.destroyModel();
        // mRequestId holds only the id of the last request, whether comment or like.
        if (mRequestId != null) {
            cancelRequest(mRequestId);
            mRequestId = null;
        }
    }
}
