/*
 * Loads one photo's detail with its comments and likes from the server, saves them locally and
 * reports the outcome as messages on the handler given at construction. It also passes comment and
 * like sends to a companion model and deletes single comments. getPhotoDetail fills the photo and
 * album beans from the response and writes the comment and like rows through the comment DAO. When
 * some of the users involved have no local record, it asks the user-lookup model for them before
 * sending success. Detail and delete request ids are kept so destroyModel can cancel them along
 * with both helper models.
 */
package com.lornenor.education.excellentlearning.model.album;

import android.os.Handler;
import android.os.Message;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.db.dao.MomentCommentDao;
import com.lornenor.education.excellentlearning.db.dao.UserInfoDao;
import com.lornenor.education.excellentlearning.entity.AlbumData;
import com.lornenor.education.excellentlearning.entity.MomentComment;
import com.lornenor.education.excellentlearning.entity.PhotoData;
import com.lornenor.education.excellentlearning.entity.httpparams.DelPhotoCommentParams;
import com.lornenor.education.excellentlearning.entity.httpparams.GetForwardMomentUserInfoParams;
import com.lornenor.education.excellentlearning.entity.httpparams.GetPhotoDetailParams;
import com.lornenor.education.excellentlearning.model.moment.GetUserForMomentModelImpl;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.BaseApiParams;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail loading reports with 107201 and 107202, deletion with 107203 and 107204; callers read the
 * loaded data through getPhotoBean and getAlbumBean after a 107201.
 */
public class PhotoCommentModelImpl extends BaseModel {

    /**
     * Both stay null until a detail request succeeds, then hold the beans taken from that
     * request's params, filled in place.
     */
    private PhotoData mPhotoBean = null;
    private AlbumData mAlbumBean = null;
    private GetUserForMomentModelImpl mGetForwardMomentUserInfoModel;
    private PhotoCommentAndLikeModelImpl mCommentAndLikeModel;

    public PhotoData getPhotoBean() {
        return mPhotoBean;
    }

    public AlbumData getAlbumBean() {
        return mAlbumBean;
    }

    /**
     * Both helpers are built here so destroyModel can call them unconditionally; the comment/like
     * model shares this handler, while the user-lookup model reports through a callback instead.
     */
    public PhotoCommentModelImpl(Handler handler) {
        super(handler);
        mCommentAndLikeModel = new PhotoCommentAndLikeModelImpl(handler);
        mGetForwardMomentUserInfoModel = new GetUserForMomentModelImpl();
    }

    /**
     * Kept only for cancellation; a second call overwrites it, so destroyModel cancels just the
     * latest detail request.
     */
    private String mGetDetailRequestId;

    /**
     * The params must be a GetPhotoDetailParams carrying the photo and album beans, because
     * callbackOk casts to that type and writes into those beans.
     */
    public void getPhotoDetail(YxApiParams momentListParams) {
        mGetDetailRequestId = request(momentListParams, new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams baseApiParams, int status) {
                // Only this failure path passes the status as well as the text; the other two send
                // the text alone.
                sendMessage(MessageUtils.getMessage(107202, status, getMsgText(status)));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int resolveCode) {
                sendMessage(MessageUtils.getMessage(107202, getMsgText(resolveCode)));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int status) {
                sendMessage(MessageUtils.getMessage(107202, getMsgText(status)));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int resultCode, JSONObject jsonObject) throws JSONException {
                GetPhotoDetailParams getPhotoDetailParams = (GetPhotoDetailParams) baseApiParams;
                Set<String> userSet = new HashSet<>();
                List<MomentComment> commentList = new ArrayList<MomentComment>();
                // The beans from the params are mutated rather than copied here, so whoever built
                // the params sees the new values too.
                mPhotoBean = getPhotoDetailParams.getmPhotoBean();
                mAlbumBean = getPhotoDetailParams.getmAlbumBean();
                JSONObject photoObj = jsonObject.getJSONObject("photo");
                mPhotoBean.mId = photoObj.getString("id");
                mAlbumBean.mUserId = photoObj.getString("uid");
                mAlbumBean.mId = photoObj.getString("paid");
                // createtime arrives as a string and is converted with StringUtil.Str2Long.
                mPhotoBean.mCreateTime = StringUtil.Str2Long(photoObj.getString("createtime"));
                mPhotoBean.mUrl = photoObj.getString("photourl");
                mPhotoBean.mDesc = photoObj.getString("descript");
                // optInt makes a missing hits value 0, whereas a missing key in the getString
                // calls above throws a JSONException out of callbackOk.
                mPhotoBean.mHits = photoObj.optInt("hits");
                // Both the cmt and lt arrays must be present, since getJSONArray throws when a key
                // is absent.
                JSONArray cmtJsonArray = jsonObject.getJSONArray("cmt");
                for (int i = 0; i < cmtJsonArray.length(); i++) {
                    MomentComment commentItem = new MomentComment();
                    commentItem.momentId = mPhotoBean.mId;
                    commentItem.creatUserId = cmtJsonArray.getJSONObject(i).getString("uid");
                    commentItem.publishTime = cmtJsonArray.getJSONObject(i).getLong("time");
                    commentItem.commentText = cmtJsonArray.getJSONObject(i).getString("text");
                    commentItem.commentParentId = cmtJsonArray.getJSONObject(i).getString("rctid");
                    commentItem.commentId = cmtJsonArray.getJSONObject(i).getString("ctid");
                    // ruid is read with optString, so a comment without a reply target gets an
                    // empty string instead of failing the whole parse.
                    commentItem.toUserId = cmtJsonArray.getJSONObject(i).optString("ruid");
                    // Type 1 marks a comment and type 2 a like, which lets both kinds share one
                    // list and one save call.
                    commentItem.commentType = 1;
                    commentItem.status = 4;
                    // The set removes duplicates: a user with two comments and one like adds three
                    // rows but only one id.
                    userSet.add(cmtJsonArray.getJSONObject(i).getString("uid"));
                    commentList.add(commentItem);
                }
                // Likes carry only a user and a time, so text, parent and comment ids stay unset
                // on these rows.
                JSONArray likeJsonArray = jsonObject.getJSONArray("lt");
                for (int i = 0; i < likeJsonArray.length(); i++) {
                    MomentComment likeItem = new MomentComment();
                    likeItem.momentId = mPhotoBean.mId;
                    likeItem.creatUserId = likeJsonArray.getJSONObject(i).getString("uid");
                    likeItem.publishTime = likeJsonArray.getJSONObject(i).getLong("time");
                    likeItem.commentType = 2;
                    likeItem.status = 4;
                    userSet.add(likeJsonArray.getJSONObject(i).getString("uid"));
                    commentList.add(likeItem);
                }
                MomentCommentDao commentDao = new MomentCommentDao();
                // Rows are saved before the user check, so they remain stored even if the later
                // user lookup fails.
                commentDao.saveCommentNoTransaction(commentList, mPhotoBean.mId);
                UserInfoDao userInfoDao = new UserInfoDao();
                // The returned set decides whether a remote user lookup is needed; when it is
                // empty, success is sent at once.
                Set<String> unknownUserSet = userInfoDao.checkLocalIsHaveUser(userSet);
                userSet.remove(BaseManager.getInstance().getLoginInfo().getUserId());
                if (unknownUserSet.size() > 0) {
                    // fetch the users not yet stored locally before reporting success
                    mGetForwardMomentUserInfoModel.getForwardUser(new GetForwardMomentUserInfoParams(unknownUserSet), new IBackMessage() {
                        @Override
                        public void returnMsg(Message msg) {
                            // Only these two lookup results are mapped, and a lookup failure is
                            // reported with the same message as a failed detail request, although
                            // the photo rows are already saved.
                            switch (msg.what) {
                                case 101501:
                                    sendMessage(MessageUtils.getMessage(107201));
                                    break;
                                case 101502:
                                    sendMessage(MessageUtils.getMessage(107202));
                                    break;
                            }
                        }
                    });
                } else {
                    sendMessage(MessageUtils.getMessage(107201));
                }
            }
        });
    }


    /**
     * Results of this send come from the companion model through the shared handler, not from this
     * class.
     */
    public void sendPhotoComment(String paid, String comment, String parentId, String ruId) {
        mCommentAndLikeModel.requestPhotoComment(paid, comment, parentId, ruId);
    }


    /**
     * isLike is passed through unchanged; PhotoCommentAndLikeModelImpl decides what its values
     * mean.
     */
    public void setPhotoLike(int isLike, String paid) {
        mCommentAndLikeModel.requestPhotoLike(isLike, paid);
    }

    private String mDelCommentRequestId;

    /**
     * The params must be a DelPhotoCommentParams, whose ctid selects the local row to delete once
     * the server accepts the request.
     */
    public void delPhotoComment(YxApiParams delParams) {
        mDelCommentRequestId = request(delParams, new IModelCallback() {
            @Override
            public void callbackOk(BaseApiParams baseApiParams, int resultCode, JSONObject resultJsonObj) throws JSONException {
                MomentCommentDao commentDao = new MomentCommentDao();
                DelPhotoCommentParams commentParams = (DelPhotoCommentParams) baseApiParams;
                commentDao.deletePhotoComment(commentParams.getmCtid());
                // The local delete runs before the message is sent, so a caller reloading on
                // 107203 no longer sees the comment.
                sendMessage(MessageUtils.getMessage(107203));
            }

            @Override
            public void callbackError(BaseApiParams baseApiParams, int status) {
                sendMessage(MessageUtils.getMessage(107204, status, getMsgText(status)));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int resolveCode) {
                sendMessage(MessageUtils.getMessage(107204, getMsgText(resolveCode)));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int status) {
                sendMessage(MessageUtils.getMessage(107204, getMsgText(status)));
            }


        });
    }

    /**
     * Tears down both helper models and cancels the two stored request ids, so no callback sends a
     * message after destruction.
     */
    @Override
    public void destroyModel() {
        super.destroyModel();
        mCommentAndLikeModel.destroyModel();
        mGetForwardMomentUserInfoModel.destroyModel();
        cancelRequest(mGetDetailRequestId);
        cancelRequest(mDelCommentRequestId);
    }

    // error code 6605 has its own hint text, everything else gets the default one
    private String getMsgText(int status) {
        return getShowText(status == 6605 ? 2131690183 : 2131690048);

    }
}
