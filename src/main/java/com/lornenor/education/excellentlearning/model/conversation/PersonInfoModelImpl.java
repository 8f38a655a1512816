/*
 * Backs a person detail screen. It fetches a user's profile, edits a friend remark or a profile
 * visibility flag, and deletes a friend, reporting each result as a Message with a numeric code
 * through the BaseModel sendMessage path. Fetching is delegated to a UserInfoModelImpl created at
 * construction, and deleting to a FriendModelImpl created on the first delete. The result codes of
 * both helpers are renamed into this model's own codes before they are forwarded. Remark and
 * visibility edits share one request helper, and destroyModel cancels those two requests and tears
 * down the helper models.
 */
package com.lornenor.education.excellentlearning.model.conversation;

import android.os.Handler;
import android.os.Message;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.db.dao.FriendDao;
import com.lornenor.education.excellentlearning.db.dao.UserInfoDao;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.lornenor.education.excellentlearning.entity.httpparams.DeleteFriendParams;
import com.lornenor.education.excellentlearning.entity.httpparams.GetPersonIndexParams;
import com.lornenor.education.excellentlearning.entity.httpparams.UpdatePersonInfoParams;
import com.lornenor.education.excellentlearning.manager.AccountManager;
import com.lornenor.education.excellentlearning.model.mine.IUserInfo;
import com.lornenor.education.excellentlearning.model.mine.UserInfoModelImpl;
import com.lornenor.education.excellentlearning.utility.CommonUtil;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息详情页
 */
public class PersonInfoModelImpl extends BaseModel implements IConversation.IPersonInfo {
    /**
     * Created by initData in both constructors, so it is set before any other method runs,
     * including destroyModel, which destroys it.
     */
    private IUserInfo mUserInfoModel;
    /**
     * Stays null until the first deleteFriend call; destroyModel checks for null before destroying
     * it.
     */
    private FriendModelImpl mFriendModel;
    /**
     * These hold the request ids returned by processModify, so destroyModel can cancel a pending
     * edit. A second call of the same kind overwrites the id, so only the latest one is cancelled.
     */
    private String mModifyRemarkRequestId;
    private String mNotLookRequestId;

    public PersonInfoModelImpl() {
        initData();
    }

    public PersonInfoModelImpl(Handler baseHandler) {
        super(baseHandler);
        initData();
    }

    @Override
    public void modifyRemark(YxApiParams requestUpdateApiParams) {
        // The params must be an UpdatePersonInfoParams, because every callback in processModify
        // casts to that type.
        mModifyRemarkRequestId = processModify(requestUpdateApiParams);
    }

    @Override
    public void notLookInfo(YxApiParams requestUpdateApiParams) {
        mNotLookRequestId = processModify(requestUpdateApiParams);
    }

    @Override
    public void deleteFriend(DeleteFriendParams requestDeleteFriendParams) {
        // Created lazily and then reused, so later deletes share one FriendModelImpl.
        if (null == mFriendModel) {
            mFriendModel = new FriendModelImpl();
        }
        mFriendModel.deleteFriend(requestDeleteFriendParams, new IBackMessage() {
            @Override
            public void returnMsg(Message msg) {
                // Translates the friend model's codes into this screen's codes; for example,
                // 103705 becomes 105707. Any code not listed is forwarded with what set to 0.
                int what = 0;
                switch (msg.what) {
                    case 103705:
                        what = 105707;
                        break;
                    case 103706:
                        what = 105708;
                        break;
                    case 103712:
                        what = 105711;
                        break;
                }
                // The same Message object is rewritten and resent, keeping its other fields as the
                // friend model set them.
                msg.what = what;
                sendMessage(msg);
            }
        });
    }

    @Override
    public void getPersonInfo(YxApiParams requestApiParams) {
        mUserInfoModel.getUserInfo(requestApiParams, new IBackMessage() {
            @Override
            public void returnMsg(Message msg) {
                // Codes 105502 and 105503 both collapse to 105702; any unlisted code is forwarded
                // as -1.
                int what = -1;
                switch (msg.what) {
                    case 105501:
                        what = 105701;
                        break;
                    case 105502:
                    case 105503:
                        what = 105702;
                        break;
                }
                msg.what = what;
                sendMessage(msg);

            }
        });
    }

    /**
     * Each outcome is reported twice: to this model's handler via sendMessage and to the caller's
     * listener via sendMsgForListener.
     */
    public void getPersonIndex(final YxApiParams requestPersonIndexParams, final IBackMessage listener) {
        request(requestPersonIndexParams, new IModelCallback<GetPersonIndexParams>() {
            @Override
            public void callbackError(GetPersonIndexParams baseApiParams, int error_code) {
                String showText;
                // Error 6108 gets an account-not-found text; every other server error code gets
                // the generic retry text.
                if (6108 == error_code) {
                    showText = "账号不存在";
                } else {
                    showText = "获取用户信息失败，请稍后再试";
                }
                sendMessage(MessageUtils.getMessage(105710,
                        showText));
                sendMsgForListener(listener, MessageUtils.getMessage(105710, showText));
            }

            @Override
            public void callbackResolveError(GetPersonIndexParams baseApiParams, int error_code) {
                sendMessage(MessageUtils.getMessage(105711,
                        getShowText(2131690048)));
                sendMsgForListener(listener, MessageUtils.getMessage(105711,
                        getShowText(2131690048)));
            }

            @Override
            public void callbackHttpSystemError(GetPersonIndexParams baseApiParams, int error_code) {
                sendMessage(MessageUtils.getMessage(105711,
                        getShowText(2131690048)));
                sendMsgForListener(listener, MessageUtils.getMessage(105711,
                        getShowText(2131690048)));
            }

            @Override
            public void callbackOk(GetPersonIndexParams baseApiParams, int error_code, JSONObject jsonObject) throws JSONException {
                // Starts from the locally stored user, so fields not in the response keep their
                // cached values. A new bean is used when nothing is stored for that id.
                UserInfoBean userInfoEntity = mUserInfoModel.queryUserInfo(baseApiParams.getUserId());
                if (userInfoEntity == null) {
                    userInfoEntity = new UserInfoBean();
                }
                // Every field below is read with getString or getInt, which throw JSONException if
                // a key is missing; that ends this callback before any message is sent.
                JSONObject object = jsonObject.getJSONObject("index");
                userInfoEntity.mUserID = object.getString("uid");
                userInfoEntity.mFaceUrl = object.getString("face");
                userInfoEntity.mBgImagePath = object.getString("bgimg");
                userInfoEntity.mName = object.getString("rname");
                userInfoEntity.mType = object.getInt("type");
                userInfoEntity.mSchoolName = object.getString("sname");
                userInfoEntity.mIsProfile = object.getInt("isprofile");
                userInfoEntity.mIsAppUser = object.getInt("isappuser");
                userInfoEntity.mExp = object.getInt("totalscore");
                userInfoEntity.mScore = object.getInt("score");
                userInfoEntity.mLevel = object.getString("level");
                userInfoEntity.mRank = object.getString("leveltitle");
                userInfoEntity.mSex = object.getInt("sex");
                int fver = object.getInt("fver");
                // A newer face version on the server means the stored head image is stale. The
                // cached photo for the face URL is cleared, and the head URL and version are
                // written to the user table before the bean takes the new version.
                if (userInfoEntity.mFaceVersion < fver) {
                    AccountManager.getInstance().cleanHeadPhotoCache(userInfoEntity.mFaceUrl);
                    UserInfoDao userInfoDao = new UserInfoDao();
                    userInfoDao.updateUserHead(baseApiParams.getUserId(), userInfoEntity.mFaceUrl, fver);
                }
                userInfoEntity.mFaceVersion = fver;
                // When the face URL can be split, the thumbnail path is built from the parts and
                // element 2 becomes the face name. Otherwise a bundled default image is used and
                // mFaceName is not touched.
                String strTemp[] = StringUtil.splitPathForImgPath(userInfoEntity.mFaceUrl);
                if (strTemp != null) {
                    userInfoEntity.mFaceThumbPath = CommonUtil.getFaceUrl(strTemp);
                    userInfoEntity.mFaceName = strTemp[2];
                } else {
                    userInfoEntity.mFaceThumbPath = "res://com.lornenor.education.excellentlearning/2131559271";
                }
                // privacy values 2, 3, 6, 7 show dynamics; values above 3 mean "don't look at him"
                int privacy = object.getInt("privacy");
                if (privacy == 2 || privacy == 3 || privacy == 6 || privacy == 7) {
                    userInfoEntity.mIsdyn = 1;
                } else {
                    userInfoEntity.mIsdyn = 0;
                }
                // For example, privacy 5 gives mIsdyn 0 and mIsLookHim 1, while privacy 3 gives
                // mIsdyn 1 and mIsLookHim 0.
                if (privacy > 3) {
                    userInfoEntity.mIsLookHim = 1;
                } else {
                    userInfoEntity.mIsLookHim = 0;
                }

                int serverPver = object.getInt("pver");
                // The whole bean is persisted only when the server's info version is newer. With
                // cached 4 and server 6 it is saved with version 6; with equal versions the merged
                // bean is still sent below but not stored.
                if (userInfoEntity.mInfoVersion < serverPver) {
                    userInfoEntity.mInfoVersion = serverPver;
                    mUserInfoModel.insertUserInfo(userInfoEntity);
                }
                sendMessage(MessageUtils.getMessage(105709,
                        userInfoEntity));
                sendMsgForListener(listener, MessageUtils.getMessage(105709,
                        userInfoEntity));
            }
        });

    }

    @Override
    public void destroyModel() {
        super.destroyModel();
        // Cancels the pending remark and visibility edits by their stored ids, then destroys the
        // helper models.
        cancelRequest(mModifyRemarkRequestId);
        cancelRequest(mNotLookRequestId);
        mUserInfoModel.destroy();
        if (null != mFriendModel) {
            mFriendModel.destroyModel();
        }
    }

    @Override
    public void destroy() {
        // destroy and destroyModel run the same teardown.
        destroyModel();
    }

    private void initData() {
        mUserInfoModel = new UserInfoModelImpl();
    }

    /**
     * Shared by modifyRemark and notLookInfo. Whether the params carry a remark decides both the
     * table that is updated and the code that is sent.
     */
    private String processModify(YxApiParams baseApiParams) {
        return request(baseApiParams, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams baseApiParams, int i) {
                // All three failure paths report through send: 105704 when a remark was being set,
                // and 105706 when the profile flag was.
                send((UpdatePersonInfoParams) baseApiParams, 105704,
                        105706);
            }

            @Override
            public void callbackResolveError(YxApiParams baseApiParams, int i) {
                send((UpdatePersonInfoParams) baseApiParams, 105704,
                        105706);
            }

            @Override
            public void callbackHttpSystemError(YxApiParams baseApiParams, int i) {
                send((UpdatePersonInfoParams) baseApiParams, 105704,
                        105706);
            }

            @Override
            public void callbackOk(YxApiParams baseApiParams, int i, JSONObject jsonObject) throws JSONException {
                UpdatePersonInfoParams updatePersonInfoParams = (UpdatePersonInfoParams) baseApiParams;
                int msgWhat;
                // A non-empty remark renames the friend's session through FriendDao and reports
                // 105703. Otherwise the profile flag is saved to the user table and 105705 is
                // reported.
                if (!updatePersonInfoParams.isEmptyForMark()) {
                    FriendDao friendDao = new FriendDao();
                    friendDao.updateSessionName(updatePersonInfoParams.getFuid(), updatePersonInfoParams.getMark());
                    msgWhat = 105703;
                } else {
                    UserInfoDao userInfoDao = new UserInfoDao();
                    userInfoDao.updateisprofile(updatePersonInfoParams.getFuid(), updatePersonInfoParams.getProFile());
                    msgWhat = 105705;
                }
                sendMessage(MessageUtils.getMessage(msgWhat));
            }
        });
    }

    /**
     * Sends remarkWhat when the request carried a remark, otherwise profileWhat.
     */
    private void send(UpdatePersonInfoParams baseApiParams, int remarkWhat, int profileWhat) {
        int msgWhat;
        if (!baseApiParams.isEmptyForMark()) {
            msgWhat = remarkWhat;
        } else {
            msgWhat = profileWhat;
        }
        sendMessage(MessageUtils.getMessage(msgWhat));
    }
}
