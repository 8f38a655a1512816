/*
 * Handles the single login session: setting it up from a login response and tearing it down on
 * logout. processLoginData clears cached head photos and in-memory state, then builds a LoginInfo
 * from the response's "user" object and stores it in BaseManager. For accounts with isactive 1 it
 * calls initDataAfterLogin, which prepares the head photo folder and hands off to getAppCommonData
 * to request user, board, class, friend and group data. Other accounts only get a minimal local
 * user record. logout cancels requests and clears caches, the SDK session, preferences,
 * notifications and the database, and can then open LoginActivity.
 */
package com.lornenor.education.excellentlearning.manager;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.entity.LoginInfo;
import com.lornenor.education.base.system.ChangeManager;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.db.YouXueDb;
import com.lornenor.education.excellentlearning.db.dao.ModuleDao;
import com.lornenor.education.excellentlearning.db.dao.StudentMessageDao;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.lornenor.education.excellentlearning.entity.httpparams.ClassAndMemberApiParams;
import com.lornenor.education.excellentlearning.entity.httpparams.GetFriendListParams;
import com.lornenor.education.excellentlearning.entity.httpparams.GetMyGroupListParams;
import com.lornenor.education.excellentlearning.entity.httpparams.GetUserInfoParams;
import com.lornenor.education.excellentlearning.entity.httpparams.HomeworkNoticeListParams;
import com.lornenor.education.excellentlearning.model.classes.GetClassModelImpl;
import com.lornenor.education.excellentlearning.model.classes.HomeworkNoticeListModelImpl;
import com.lornenor.education.excellentlearning.model.conversation.FriendModelImpl;
import com.lornenor.education.excellentlearning.model.conversation.GetMyGroupListModeImpl;
import com.lornenor.education.excellentlearning.model.index.TeacherIndexModel;
import com.lornenor.education.excellentlearning.model.mine.ILocalUserInfo;
import com.lornenor.education.excellentlearning.model.mine.UserInfoModelImpl;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.login.LoginActivity;
import com.lornenor.education.excellentlearning.utility.ExceptionPrintUtils;
import com.lornenor.education.excellentlearning.utility.JsonUtils;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.lornenor.whiteboard.system.BoardManager;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.common.http.OkHttpUtil;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.mirenor.hqutilslibrary.common.task.TaskUtil;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccountManager {

    /**
     * Eager singleton built when the class loads; the private constructor below keeps it the only
     * instance.
     */
    private static AccountManager mInstance = new AccountManager();

    public static AccountManager getInstance() {
        return mInstance;
    }

    private AccountManager() {
    }

    /**
     * 登录初始化获取数据等
     *
     * @param responseJson
     * @param loginKey
     * @return
     * @throws JSONException
     */
    public boolean processLoginData(JSONObject responseJson, String loginKey) throws JSONException {
        // 清除上一次登录缓存的用户头像
        cleanAllHeadCache();

        // 清理内存单例
        BaseManager.getInstance().cleanForLogout();

        //重置获取所有群成员标记
        YouXue.mIsGetData = false;

        // Values read with optString/optInt fall back to empty string or 0 when absent, while the
        // getString/getInt reads (ss, sdkacc, sdkpwd, isactive) throw JSONException to the caller
        // when a key is missing.
        JSONObject jsonObject = responseJson.optJSONObject("user");
        String loginName = jsonObject.optString("acc");
        String userId = jsonObject.optString("uid");
        String card = jsonObject.optString("idcard");
        int userType = jsonObject.optInt("utype");
        String phone = jsonObject.optString("phone");
        // The same uid is stored as both user id and login user id, and the caller's loginKey
        // becomes the last login user name rather than the server's acc value.
        LoginInfo.Builder loginInfoBuilder = new LoginInfo.Builder().setLoginName(loginName)
                .setLastLoginUserName(loginKey).setUserId(userId).setLoginUserId(userId)
                .setUserSession(jsonObject.getString("ss")).setUserType(userType)
                .setRKLoginName(jsonObject.getString("sdkacc"))
                .setRKLoginPWD(jsonObject.getString("sdkpwd"))
                .setCard(card).setPhone(phone).setLoginUserIsIntact(jsonObject.optString("isintact"))
                .setLoginUserToken(jsonObject.optString("token"));
        // Stored before the branch below, because the empty-id check and getAppCommonData both
        // read the user id back from BaseManager.
        BaseManager.getInstance().setLoginInfo(loginInfoBuilder.create());

        //判断设置头像的位置
        if (ImageLoader.getInstance().getImageLoaderConfig() != null) {
            // Points the image loader's head photo storage at the cache path that
            // initDataAfterLogin later prepares; skipped when the loader has no config yet.
            ImageLoader.getInstance().getImageLoaderConfig().setHeadPhotoSavePath(ViewTools.getHeadPhotoCachePath());
        }
        // 如果已激活直接获取数据
        int userState = jsonObject.getInt("isactive");
        // Only isactive 1 loads server data now; any other value takes the else branch and only
        // writes a local record.
        if (userState == 1) {
            //登录成功存储数据,有时会有问题提交数据是空,做容错处理
            if (1 == UserStateUtil.getCurrentUserType() && -1 == UserStateUtil.getRemindPrepareState()) {
                UserStateUtil.setRemindPrepareState(0);
            }

            // Returning false here also skips the changeUserState call at the end, so the stored
            // LoginInfo keeps its default state.
            if (TextUtils.isEmpty(BaseManager.getInstance().getLoginInfo().getUserId())) {
                return false;
            }

            initDataAfterLogin();
        } else {
            // 获取个人信息
            ILocalUserInfo localUserInfo = new UserInfoModelImpl();
            // Inserts only when no local row exists for this uid, so an existing local profile is
            // never overwritten by the smaller set of login fields.
            if (!localUserInfo.exists(userId)) {
                UserInfoBean userInfo = new UserInfoBean();
                userInfo.mAccount = loginName;
                userInfo.mType = userType;
                //从服务器端获取districtid
                userInfo.mDistrictid = JsonUtils.getString(jsonObject, "districtid");
                userInfo.mUserID = userId;
                userInfo.mCard = card;
                userInfo.mMobile = phone;

                localUserInfo.insertUserInfo(userInfo);
            }
            // 缓存的状态为2时沿用缓存的状态
            userState = (UserStateUtil.getCurrentUserState() == 2) ? 2 : userState;
        }

        // 更新当前用户的状态
        BaseManager.getInstance().getLoginInfo().changeUserState(userState);
        return true;
    }

    /**
     * 登录后初始化数据
     */
    public void initDataAfterLogin() {
        /**
         * 登录成功后需要将目录文件夹创建出来，并在里面放一个.nomedia文件，以防媒体扫描服务，扫描到
         * 保存图片的文件
         */
        File noMediaFile = new File(ViewTools.getHeadPhotoCachePath() + ".nomedia");
        // The parent folder is created first, because createNewFile cannot create missing
        // directories; a failure to create the file is only logged and login goes on.
        if (!noMediaFile.getParentFile().exists()) {
            noMediaFile.getParentFile().mkdirs();
        }
        if (!noMediaFile.exists()) {
            try {
                noMediaFile.createNewFile();
            } catch (Exception e) {
                ExceptionPrintUtils.printException(e);
            }
        }
        // 获取通讯录、班级等基本信息
        getAppCommonData();
    }

    /**
     * 登录退出
     *
     * @param activity
     * @param finish
     */
    public void logout(Activity activity, boolean finish) {
        // Defaults to jumping to LoginActivity.
        logout(activity, finish, true);
    }

    /**
     * 退出登录，包括应用内退出，将一些app运行时内存数据清空，消息通道的退出
     *
     * @param activity
     * @param finish
     * @param isGoToLoginActivity
     */
    public void logout(Activity activity, boolean finish, boolean isGoToLoginActivity) {
        // 取消所有网络请求
        OkHttpUtil.getInstance().cancleAll();

        // Both timing maps live in static fields of YouXue, so they would outlast the session
        // unless cleared here.
        YouXue.mAnnouncementUpdataTimeMap.clear();
        YouXue.mRequestApplyTimeMap.clear();
        PhotoUploadManager.getInstance().closeWork();

        ChangeManager.getInstance().clear();

        // The SDK logout runs only when the SDK reports it was initialized.
        if (SDKManager.getInstance().getSDKInitStatus()) {
            SDKManager.getInstance().logout();
        }

        //清除所有组件数据
        BaseManager.getInstance().getSpConfig().removeAll();
        //清除所有通知栏中Notify
        NotificationManagerCenter.getInstance(BaseManager.getInstance().getContext()).cacelAllNotice();

        // Module rows are deleted while the database is still open, before YouXueDb.destroy tears
        // it down.
        new ModuleDao().deleteData();
        YouXueDb.destroy();

        YouXue.setIsShowKickDialog(false);

        // When false, the caller handles navigation itself; the finish flag is passed through
        // unchanged.
        if (isGoToLoginActivity) {
            ViewUtil.jumpToOtherActivity(activity, LoginActivity.class, finish);
        }
        // The in-memory BaseManager state is cleared last, after the preference and database
        // cleanup above have already used BaseManager.
        BaseManager.getInstance().cleanForLogout();
    }

    /**
     * 获取用户班级列表、朋友列表等信息
     */
    public void getAppCommonData() {
        //获取用户信息
        new UserInfoModelImpl().getUserInfo(new GetUserInfoParams(BaseManager.getInstance().getLoginInfo().getUserId()));

        //获取黑板列表
        BoardManager.getInstance().getBoardApi().getBoardListForServer(null);

        // User type 7 additionally loads notice data and module data from the server.
        if (BaseManager.getInstance().getLoginInfo().getUserType() == 7) {
            //获取通告列表
            new StudentMessageDao().initData();
            //获取组件列表
            new TeacherIndexModel().getModuleDataFromServer();
        }

        //获取班级、用户列表
        TaskUtil.getInstance().addCallable(() -> {
            // The class list, friend list and group list requests are queued together as one
            // TaskUtil callable, in that order.
            new GetClassModelImpl().getMyClassList(new ClassAndMemberApiParams(), new IBackMessage() {

                // Runs only for message code 101803 with user type 7, and then sends two homework
                // notice requests for the selected class that differ only in their second
                // argument, 0 and 1.
                @Override
                public void returnMsg(Message msg) {
                    // 获取班级列表成功后，获取该班的通知列表
                    if (msg.what == 101803
                            && BaseManager.getInstance().getLoginInfo().getUserType() == 7) {
                        new HomeworkNoticeListModelImpl(null).getHomeworkListFromeServer(new HomeworkNoticeListParams(UserStateUtil.getSelectedClassIdBySp(),
                                0, null, 1, "", 1,
                                "pr", 0, false, false));
                        new HomeworkNoticeListModelImpl(null).getHomeworkListFromeServer(new HomeworkNoticeListParams(UserStateUtil.getSelectedClassIdBySp(),
                                1, null, 1, "", 1,
                                "pr", 0, false, false));
                    }
                }

            });
            //获取好友列表
            new FriendModelImpl().getFriendList(new GetFriendListParams());
            //获取群列表
            new GetMyGroupListModeImpl().getMyGroupList(new GetMyGroupListParams(), null);
            // The Callable must return a value, and nothing reads it.
            return null;
        });
    }

    /**
     * 获取本地用户信息
     *
     * @param userId
     * @return
     */
    public UserInfoBean getUserInfoBeanByIdForLocal(String userId) {
        // Each helper creates a new UserInfoModelImpl per call; no model instance is kept.
        return new UserInfoModelImpl().queryUserInfo(userId);
    }


    /**
     * 插入用户信息到数据库
     *
     * @param userInfoBean
     */
    public void insertUserInfo(UserInfoBean userInfoBean) {
        new UserInfoModelImpl().insertUserInfo(userInfoBean);
    }

    /**
     * 清除头像缓存
     *
     * @param headImgPath
     */
    public void cleanHeadPhotoCache(String headImgPath) {
        ImageLoader.getInstance().clearCache(headImgPath);
    }

    /**
     * 清楚所有头像缓存
     */
    public void cleanAllHeadCache() {
        ImageLoader.getInstance().clearAllCache();
    }

    /**
     * 检查所给用户Id是否是朋友或者为同时加入的班级成员
     *
     * @param userId
     * @return
     */
    public boolean isFriendOrClassMember(String userId) {
        // A friend counts only when isFriend returns an object whose mType is 0. Otherwise the
        // answer comes from whether the contact table holds the user in any class.
        return (FriendManager.getInstance().isFriend(userId) != null && (FriendManager.getInstance().isFriend(userId).mType == 0))
                || (ClassManager.getmInstance().isClassMember(userId));
    }
}
