/*
 * Serves user profile data from the server and from the local UserInfoDao. getUserInfo fetches a
 * profile, merges it into any stored copy through parseUserInfo, saves it and reports to an
 * optional listener. getLevelIntegralMoney and sign both pass their response to saveScore, which
 * writes the logged-in user's score and level to the stored row and returns them for the handler
 * message. Every request id is kept so destroyModel can cancel pending calls. The local section
 * passes straight through to the DAO.
 */
package com.lornenor.education.excellentlearning.model.mine;

import android.os.Handler;
import android.os.Message;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.db.dao.UserInfoDao;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.lornenor.education.excellentlearning.manager.AccountManager;
import com.lornenor.education.excellentlearning.utility.CommonUtil;
import com.lornenor.education.excellentlearning.utility.JsonUtils;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息：从服务器取（getUserInfo.do）并存入本地；积分等级、签到；本地用户信息的读写
 */
public class UserInfoModelImpl extends BaseModel implements IUserInfo {
    /**
     * 积分、等级：obj 为 [积分, 等级]
     */
    public static final int LEVEL_INTEGRAL_OK = 105504;
    /**
     * 签到成功：obj 为 [积分, 等级]，arg1 为本次得到的积分；失败：arg1 为错误码，obj 为提示
     */
    public static final int SIGN_OK = 107901;
    public static final int SIGN_FAIL = 107902;
    /**
     * 取用户信息的结果（给 IBackMessage）：成功 obj 为 UserInfoBean
     */
    public static final int GET_USER_INFO_OK = 105501;
    public static final int GET_USER_INFO_FAIL = 105502;

    private final UserInfoDao mUserInfoDao = new UserInfoDao();
    /**
     * Ids of all requests sent by this model; emptied after they are cancelled in destroyModel.
     */
    private final List<String> mRequestIds = new ArrayList<>();

    public UserInfoModelImpl() {
    }

    public UserInfoModelImpl(Handler handler) {
        super(handler);
    }

    //===================================================================
    // 服务器
    //===================================================================
    public void getUserInfo(YxApiParams yxApiParams) {
        // Passes a null listener; the profile is still saved locally on success.
        getUserInfo(yxApiParams, null);
    }

    @Override
    public void getUserInfo(YxApiParams yxApiParams, final IBackMessage backMessage) {
        mRequestIds.add(request(yxApiParams, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackOk(YxApiParams params, int code, JSONObject response) throws JSONException {
                // getJSONObject throws JSONException when user is missing, so nothing is parsed or
                // saved in that case.
                UserInfoBean bean = parseUserInfo(response.getJSONObject("user"));
                // Saved before the listener is told, so a listener that reads the DAO sees the new
                // profile.
                insertUserInfo(bean);
                sendMsgForListener(backMessage, MessageUtils.getMessage(GET_USER_INFO_OK, bean));
            }

            @Override
            public void callbackError(YxApiParams params, int code) {
                sendMsgForListener(backMessage, MessageUtils.getMessage(GET_USER_INFO_FAIL, code));
            }

            @Override
            public void callbackResolveError(YxApiParams params, int code) {
                sendMsgForListener(backMessage, MessageUtils.getMessage(GET_USER_INFO_FAIL, code));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams params, int code) {
                sendMsgForListener(backMessage, MessageUtils.getMessage(GET_USER_INFO_FAIL, code));
            }
        }));
    }

    /**
     * 服务器的用户信息，未返回的字段保留本地的值
     */
    private UserInfoBean parseUserInfo(JSONObject user) throws JSONException {
        String userId = user.getString("uid");
        // Starts from the stored row, so fields this method does not set keep their local values.
        // Fields read with optInt become 0 when the key is absent, except isappuser, which
        // defaults to 1.
        UserInfoBean bean = queryUserInfo(userId);
        if (bean == null) {
            bean = new UserInfoBean();
        }
        bean.mUserID = userId;
        bean.mAccount = JsonUtils.getString(user, "acc");
        bean.mName = JsonUtils.getString(user, "rname");
        bean.mType = user.optInt("type");
        bean.mSex = user.optInt("sex");
        bean.mMobile = JsonUtils.getString(user, "phone");
        bean.mEmail = JsonUtils.getString(user, "email");
        bean.mCard = JsonUtils.getString(user, "idcard");
        bean.mSchoolCode = JsonUtils.getString(user, "scode");
        bean.mSchoolName = JsonUtils.getString(user, "sname");
        bean.mPhase = JsonUtils.getString(user, "phase");
        bean.mDistrictid = JsonUtils.getString(user, "districtid");
        bean.mInyear = user.optInt("inyear");
        bean.mParentsName = JsonUtils.getString(user, "pname");
        bean.mParentsMobile = JsonUtils.getString(user, "pphone");
        bean.mBgImagePath = JsonUtils.getString(user, "bgimg");
        bean.mIsAppUser = user.optInt("isappuser", 1);
        bean.mUserSp = user.optInt("sp");
        bean.mScore = user.optInt("score");
        bean.mLevel = JsonUtils.getString(user, "level");
        bean.mInfoVersion = user.optInt("pver");
        String face = JsonUtils.getString(user, "face");
        int faceVersion = user.optInt("fver");
        // 头像换了：清除旧的头像缓存
        if (bean.mFaceVersion < faceVersion && bean.mFaceUrl != null) {
            AccountManager.getInstance().cleanHeadPhotoCache(bean.mFaceUrl);
        }
        bean.mFaceUrl = face;
        bean.mFaceVersion = faceVersion;
        String[] facePaths = StringUtil.splitPathForImgPath(face);
        if (facePaths != null) {
            bean.mFaceThumbPath = CommonUtil.getFaceUrl(facePaths);
            bean.mFaceName = facePaths[2];
        } else {
            bean.mFaceThumbPath = "res://com.lornenor.education.excellentlearning/2131559271";
        }
        // Records when this profile was last synced from the server.
        bean.mInfoSyncLastTime = System.currentTimeMillis();
        return bean;
    }

    /**
     * 积分、等级（getScoreIndex.do）
     */
    @Override
    public void getLevelIntegralMoney(YxApiParams params) {
        // Only success sends a message. The three failure callbacks do nothing, so the handler
        // hears nothing on error.
        mRequestIds.add(request(params, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackOk(YxApiParams p, int code, JSONObject response) throws JSONException {
                sendMessage(MessageUtils.getMessage(LEVEL_INTEGRAL_OK, saveScore(response)));
            }

            @Override
            public void callbackError(YxApiParams p, int code) {
            }

            @Override
            public void callbackResolveError(YxApiParams p, int code) {
            }

            @Override
            public void callbackHttpSystemError(YxApiParams p, int code) {
            }
        }));
    }

    /**
     * 签到（userClockin.do）
     */
    @Override
    public void sign(YxApiParams params) {
        mRequestIds.add(request(params, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackOk(YxApiParams p, int code, JSONObject response) throws JSONException {
                Message msg = MessageUtils.getMessage(SIGN_OK, saveScore(response));
                // arg1 carries the points gained by this sign-in, or 0 if addscore is absent.
                msg.arg1 = response.optInt("addscore");
                sendMessage(msg);
            }

            @Override
            public void callbackError(YxApiParams p, int code) {
                // Code 6703 shows the already-signed text; any other code shows the generic text.
                String text = code == 6703 ? getShowText(R.string.user_signed_already) : getShowText(2131690048);
                Message msg = MessageUtils.getMessage(SIGN_FAIL, text);
                msg.arg1 = code;
                sendMessage(msg);
            }

            @Override
            public void callbackResolveError(YxApiParams p, int code) {
                // Resolve and HTTP errors reuse callbackError, so they also send SIGN_FAIL with
                // their own code in arg1.
                callbackError(p, code);
            }

            @Override
            public void callbackHttpSystemError(YxApiParams p, int code) {
                callbackError(p, code);
            }
        }));
    }

    /**
     * 积分、等级存入本地；返回 [积分, 等级]
     */
    private ArrayList<String> saveScore(JSONObject response) {
        // Score is read twice: as text for the returned list and as an int for the stored row. A
        // missing score gives 0 in both.
        String score = String.valueOf(response.optInt("score"));
        String level = JsonUtils.getString(response, "level");
        // Updates the row of the user in the login info. If no row is stored, nothing is written,
        // but the list is still returned.
        UserInfoBean bean = queryUserInfo(com.lornenor.education.base.BaseManager.getInstance().getLoginInfo().getUserId());
        if (bean != null) {
            bean.mScore = response.optInt("score");
            bean.mLevel = level;
            updateUserInfo(bean);
        }
        ArrayList<String> list = new ArrayList<>();
        list.add(score);
        list.add(level);
        return list;
    }

    @Override
    public void destroy() {
        // Same teardown as destroyModel, exposed through IUserInfo.
        destroyModel();
    }

    @Override
    public void destroyModel() {
        super.destroyModel();
        for (String id : mRequestIds) {
            cancelRequest(id);
        }
        // Clearing means a later destroyModel does not cancel the same ids again.
        mRequestIds.clear();
    }

    //===================================================================
    // 本地
    //===================================================================
    @Override
    public UserInfoBean queryUserInfo(String userId) {
        return mUserInfoDao.getLocalUserInfoByUserId(userId);
    }

    @Override
    public void insertUserInfo(UserInfoBean userBean) {
        mUserInfoDao.insertUserInfo(userBean);
    }

    @Override
    public void insertUserInfoList(List<UserInfoBean> list) {
        mUserInfoDao.insertUserInfoList(list);
    }

    @Override
    public boolean exists(String userId) {
        return mUserInfoDao.existence(userId);
    }

    @Override
    public int getUserFaceVersion(String userId) {
        return mUserInfoDao.getUserFaceVersion(userId);
    }

    public void updateUserInfo(UserInfoBean bean) {
        mUserInfoDao.updateUserInfoById(bean);
    }

    public void updateUserQRCodePath(String userId, String path) {
        mUserInfoDao.updateUserQrcode(userId, path);
    }

    public int getUserSpForLocal() {
        return mUserInfoDao.getUserSpForLocal();
    }
}
