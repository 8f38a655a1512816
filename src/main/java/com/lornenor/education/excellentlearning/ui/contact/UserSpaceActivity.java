/*
 * Shows a user's profile page, either for the logged-in user or for another user whose id arrives
 * in the USER_ID extra, and offers friend, chat, call and sign-in actions. onCreate reads the
 * extras, initViews builds the views and two models that share mUiHandler, and loadData renders
 * from the local cache or asks the server. Server replies come back as Messages to processingMsg,
 * and broadcast events come back to notifyInterestedEvent; both store state and call
 * setDataForLocal, which rebuilds the visible controls from mUserInfoBean, the self-or-other
 * check, the user type and the friend state. Plain views act through onClick and
 * processOnclickCase, while ripple views act later in onComplete, once their animation ends.
 */
package com.lornenor.education.excellentlearning.ui.contact;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import av.demo.manager.RKCloudAVDemoManager;

import chat.demo.manager.RKCloudChatMmsManager;
import chat.demo.ui.RKCloudChatMsgActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.system.BaiDuMtj;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.ui.StatusBarCompat;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.lornenor.education.excellentlearning.entity.ContactVerificationBean;
import com.lornenor.education.excellentlearning.entity.SessionBean;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.lornenor.education.excellentlearning.entity.httpparams.AddFriendParams;
import com.lornenor.education.excellentlearning.entity.httpparams.DeleteFriendParams;
import com.lornenor.education.excellentlearning.entity.httpparams.GetPersonIndexParams;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.manager.AccountManager;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.lornenor.education.excellentlearning.manager.ConversationManager;
import com.lornenor.education.excellentlearning.manager.FriendManager;
import com.lornenor.education.excellentlearning.manager.SessionManager;
import com.lornenor.education.excellentlearning.model.conversation.IConversation;
import com.lornenor.education.excellentlearning.model.conversation.UserSpaceModelImpl;
import com.lornenor.education.excellentlearning.model.mine.IUserInfo;
import com.lornenor.education.excellentlearning.model.mine.UserInfoModelImpl;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.classes.ClassConstant;
import com.lornenor.education.excellentlearning.ui.classes.ClassNoticeRecordListActivity;
import com.lornenor.education.excellentlearning.ui.classes.HomeworkRecordListActivity;
import com.lornenor.education.excellentlearning.ui.classes.SingleClassActivity;
import com.lornenor.education.excellentlearning.ui.file.MyFileActivity;
import com.lornenor.education.excellentlearning.ui.mine.IntegralActivity;
import com.lornenor.education.excellentlearning.ui.mine.MyOrdersActivity;
import com.lornenor.education.excellentlearning.ui.mine.PersonDetailsActivity;
import com.lornenor.education.excellentlearning.ui.mine.QrCodeActivity;
import com.lornenor.education.excellentlearning.ui.mine.RankActivity;
import com.lornenor.education.excellentlearning.ui.widget.touchview.ZoomLookImagesActivity;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.RegularCheckTools;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.lornenor.education.excellentlearning.utility.dialog.InputDialog;
import com.lornenor.education.excellentlearning.utility.dialog.ParentDialog;
import com.lornenor.education.excellentlearning.utility.dialog.PhotoDialog;
import com.lornenor.education.excellentlearning.utility.dialog.VideoDialog;
import com.lornenor.education.mall.ui.HomePageActivity;
import com.mirenor.hqutilslibrary.common.CheckUserPermission;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.mirenor.hqutilslibrary.customwidget.RippleView;
import com.mirenor.hqutilslibrary.customwidget.touch.PathEntry;
import com.rm.freedrawsample.R;
import com.calvodor.chat.LocalMessage;
import com.calvodor.chat.RKCloudChatBaseMessage;
import com.calvodor.chat.SingleChat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Describe:(空间)
 */
public class UserSpaceActivity extends ColorStatusBarActivity implements RippleView.OnRippleCompleteListener {
    //------界面布局--begin
    private ImageView mBackBtn;
    private SimpleDraweeView mUserSpaceTpHeadPhotoSdv;
    private TextView mUserSpaceTpNameTv;
    private TextView mUserSpaceTpSchoolTv;
    private TextView mUserSpaceTpIntegralTv;
    private TextView mUserSpaceTpLevelTv;
    private LinearLayout mUserSpaceBottomLayout;
    private TextView mLeftTv;
    private TextView mRightTv;
    private View mLine;
    private ImageView mUserSpaceTpEnterIv;
    private ImageView mUserSpaceInfoIv;
    private ImageView mUserSpaceQrcodeIv;
    private LinearLayout mIntegrally;
    private LinearLayout mRankLayout;
    private LinearLayout mBottomLl;//Myself
    private LinearLayout mNoDataLl;//Friend
    private RippleView mFile;//文件
    private TextView mSignedTv;//签到
    private RippleView mMallRv;//商城
    private RippleView mAttentionWxRv;//关注微信公众号
    private RippleView mSettingRv;//设置
    //------界面布局--end
    private String mUserId;
    /**
     * Profile being rendered. It stays null until the local cache or a 106401 reply fills it, and
     * both click dispatchers refuse to act while it is null.
     */
    private UserInfoBean mUserInfoBean;
    private IUserInfo mModel;
    /**
     * The same handler is given to both models in initViews, so their replies reach processingMsg.
     * It also schedules the delayed refreshes in notifyInterestedEvent.
     */
    private Handler mUiHandler;
    /**
     * Recomputed by setDataForLocal on another user's page. It is true only when FriendManager
     * returns a contact whose mType is 0. The right bottom button reads it to decide between
     * opening a chat and sending a friend request.
     */
    private boolean mIsFriend;
    /**
     * One-shot guard. The first matching 10030008 event schedules a refresh and clears this flag,
     * so later 10030008 events on the same page schedule nothing.
     */
    private boolean mIsFriendDelete = true;
    /**
     * Verification text from the last validated friend request. addFriendForValidate saves it
     * before sending, and setVerification later writes it into the verification record.
     */
    private String mContent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class must run first, because it inflates the layout from getLayoutId, and
        // initViews looks up views in that layout.
        super.onCreate(savedInstanceState);
        // This checker is used only by the video-call path to request the overlay permission. The
        // chat permissions use mCheckPermission, which initViews creates.
        mCheckPermissions = new CheckUserPermission(this, "com.lornenor.education.excellentlearning", false);
        mClickControlUtil = new ClickControlUtil();
        StatusBarCompat.hideStatusBar(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mUserId = bundle.getString(USER_ID);
            // A scan launch changes two things: a load failure shows a dialog that jumps to the
            // main activity, and back navigation returns to the main activity instead of the
            // previous page.
            mIsScan = bundle.getBoolean("isScan", false);
        } else {
            finish();
        }
        // The order matters. initViews creates mUiHandler and mUserSpaceModel, which loadData
        // uses, and addListener needs the views that initViews finds.
        initViews();
        loadData();
        addListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-renders from the current bean each time the page comes back, so changes to friend or
        // sign-in state made on other screens show up. It does nothing while the bean is still
        // null.
        setDataForLocal();
    }

    @Override
    protected void onDestroy() {
        // Releases the space model before the activity is torn down.
        mUserSpaceModel.destroy();
        super.onDestroy();
    }

    /**
     * A ripple view's click only registers the ripple lock for its id, and the real action runs in
     * onComplete after the animation. Any other view goes through checkClickLock, which filters
     * rapid repeat taps so processOnclickCase runs once per accepted tap.
     */
    @Override
    public void onClick(View view) {
        if (view instanceof RippleView) {
            mClickControlUtil.checkRippleLock(view.getId());
        } else {
            if (!mClickControlUtil.checkClickLock()) {
                processOnclickCase(view.getId());
            }
        }
    }

    @Override
    public void processingMsg(Message msg) {
        // Every reply closes the loading dialog first, so each request that opened it with
        // showLoadingDialog finishes here, whether it succeeded or failed.
        closeLoadingDialog();
        switch (msg.what) {
            case 106401:
                // The fetched profile replaces any cached copy, and the page is rendered again.
                mUserInfoBean = (UserInfoBean) msg.obj;
                setDataForLocal();
                break;
            case 106402:
                // 获取用户信息失败
                if (mIsScan) {
                    ViewTools.showDialogForJumpMainActivity(this, (String) msg.obj);
                    break;
                }
                OtherUtilities.showToastText(this, (String) msg.obj);
                // Without a scan launch, the error is shown as a toast and the page leaves itself
                // 2000 ms later, giving the toast time to be read.
                getUiHandler().postDelayed(() -> ViewUtil.backToOtherActivity(UserSpaceActivity.this), 2000);
                break;
            // Reply to a friend request that succeeded at once. The user and contact are saved
            // locally first, so that setDataForLocal sees a friend. Then a verification record
            // with status 0 is stored, the page is re-rendered, and a local greeting message and
            // session are seeded so the new chat appears.
            case 106405:
                OtherUtilities.showToastText(this, (String) msg.obj);
                insertLocalUserInfo();
                setVerification(0);
                setDataForLocal();

                // The chat target is the viewed user and the sender is the logged-in user. The
                // session row is written before the message is added.
                LocalMessage message = LocalMessage.buildSendMsg(mUserId, "我们已经是好友了现在可以开始聊天了", BaseManager.getInstance().getLoginInfo().getUserId());
                updateSirenSessionTable(message, mUserInfoBean.mName);
                RKCloudChatMmsManager.getInstance(YouXue.context).addLocalMsg(message, SingleChat.class);
                break;
            case 106407:
                // The server asked for verification text. The input dialog's submit goes to
                // addFriendForValidate, which sends the request again with that text.
                showValidateDialog();
                break;
            case 106408:
                // The request is pending, so the verification record is stored with status 1
                // instead of the 0 used on direct success.
                setVerification(1);
                OtherUtilities.showToastText(this, (String) msg.obj);
                break;
            case 106406:
                OtherUtilities.showToastText(this, (String) msg.obj);
                break;
            case 106409:
                OtherUtilities.showToastText(this, (String) msg.obj);
                // Disables the right bottom button and changes its text colour, so this request
                // cannot be sent again from the page.
                mRightTv.setEnabled(false);
                mRightTv.setTextColor(getResources().getColor(2131100274));
                break;
            case 106403:
                OtherUtilities.showToastText(this, (String) msg.obj);
                // This reply and 106404 both show the server's text and then leave the page
                // through goBackAction, so scan launches return to the main activity.
                goBackAction();
                break;
            case 50002:
            case 106410:
                // 网络错误提示
                OtherUtilities.showToastText(this, getString(2131690048));
                break;
            case 106404:
                OtherUtilities.showToastText(this, (String) msg.obj);
                goBackAction();
                break;
            case 107901:
                // 签到成功: 积分与等级
                ArrayList<String> arrayList = (ArrayList<String>) msg.obj;
                setUserSignState(false);
                mUserSpaceTpIntegralTv.setText(arrayList.get(0));
                mUserSpaceTpLevelTv.setText(arrayList.get(1));
                OtherUtilities.showToastText(UserSpaceActivity.this, getString(2131690227, String.valueOf(msg.arg1)));
                break;
            case 107902:
                // When arg1 is 6703, the failure still switches the button to the signed state.
                // Every other failure only shows the server's text.
                if (msg.arg1 == 6703) {
                    setUserSignState(false);
                }
                OtherUtilities.showToastText(UserSpaceActivity.this, (String) msg.obj);
                break;
        }
    }

    /**
     * Writes the contact with mType 0, the same value that setDataForLocal and processOnclickCase
     * treat as a friend, so the next render shows the friend buttons. The profile itself is cached
     * as well.
     */
    private void insertLocalUserInfo() {
        ContactBean bean = new ContactBean();
        bean.mUserID = mUserInfoBean.mUserID;
        bean.mRemark = "";
        bean.mType = 0;
        AccountManager.getInstance().insertUserInfo(mUserInfoBean);
        FriendManager.getInstance().insertContact(bean);
    }

    /**
     * Builds a record for the viewed user with mIsSend 0. The time is stored in seconds, so
     * 1700000000123 ms becomes 1700000000. mContent is still null when no validated request was
     * sent on this page.
     */
    private void setVerification(int status) {
        ContactVerificationBean bean = new ContactVerificationBean();
        bean.mFriendUserID = mUserInfoBean.mUserID;
        bean.mType = 0;
        bean.mContent = mContent;
        bean.mIsSend = 0;
        bean.mStatus = status;
        bean.mFriendName = mUserInfoBean.mName;
        bean.mFace = mUserInfoBean.mFaceUrl;
        bean.mCreatTime = System.currentTimeMillis() / 1000;
        ConversationManager.getInstance().insertVerification(bean);
    }

    @Override
    protected void notifyInterestedEvent(int eventType, Bundle object) {
        // Events arrive for the action registered in interestedAction. Element 0 of the "key.flag"
        // string array is the user id that the event concerns.
        super.notifyInterestedEvent(eventType, object);
        String[] paramsArray = object.getStringArray("key.flag");
        switch (eventType) {
            case 10030025:
                // This toast appears for any user's event. The local insert and refresh happen
                // only when the event names the viewed user.
                OtherUtilities.showToastText(this, "对方添加你为好友");
                if (paramsArray != null && StringUtil.equlsUserId(mUserId, paramsArray[0])) {
                    insertLocalUserInfo();
                    // The refresh is posted 1000 ms after the contact is inserted, instead of
                    // running at once.
                    mUiHandler.postDelayed(() -> setDataForLocal(), 1000);
                }
                break;
            case 10030008:
                if (paramsArray != null && StringUtil.equlsUserId(mUserId, paramsArray[0])) {
                    if (mIsFriendDelete) {
                        mIsFriendDelete = false;
                        mUiHandler.postDelayed(() -> setDataForLocal(), 1000);
                    }
                }
                break;
            case 10030007:
                OtherUtilities.showToastText(this, "对方同意了你添加好友的请求");
                if (paramsArray != null && StringUtil.equlsUserId(mUserId, paramsArray[0])) {
                    insertLocalUserInfo();
                    mUiHandler.postDelayed(() -> setDataForLocal(), 1000);
                }
                break;
            case 10030002:
                if (paramsArray != null && StringUtil.equlsUserId(mUserId, paramsArray[0])) {
                    mUiHandler.postDelayed(() -> setDataForLocal(), 1000);
                }
                break;
            case 10030003:
                // Unlike the other cases, this event refreshes without checking which user it
                // names.
                setDataForLocal();
                break;
        }
    }

    @Override
    protected Set<String> interestedAction() {
        // Registers the single action string whose broadcasts are passed to notifyInterestedEvent.
        Set<String> hashSet = new HashSet<String>();
        hashSet.add("--action.convarcation.action--");
        return hashSet;
    }

    // 更新私人会话信息
    public void updateSirenSessionTable(RKCloudChatBaseMessage pTepMessage, String nickName) {
        SessionBean personalSessionBean = new SessionBean();
        if (pTepMessage != null) {
            personalSessionBean.mSessionID = pTepMessage.getChatId();
            personalSessionBean.mLastInfoSyncTime = pTepMessage.getCreatedTime();
            personalSessionBean.mSessionName = nickName;
            personalSessionBean.mLastMsgId = pTepMessage.getMsgSerialNum();
            personalSessionBean.mSessionType = 0;
            personalSessionBean.mIsClassSession = 0;
            SessionManager.getInstance().insertSessionBean(personalSessionBean);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The code 204 matches the request made by the right bottom button for the camera, audio
        // and storage permissions.
        if (204 == requestCode) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    // Each granted permission is reported to the checker. The chat opens only if
                    // isAllowAll then holds; otherwise the checker shows its explanation dialog.
                    mCheckPermission.rushPermissionsList(permissions[i]);
                }
            }
            if (!mCheckPermission.isAllowAll()) {
                mCheckPermission.showMessageDialog();
            } else {
                launchChat();
            }
        }
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // This pairs with checkRippleLock in onClick, so only a ripple view whose click was
        // registered runs its action once the animation completes.
        if (!mClickControlUtil.isCompleteEventActive(rippleView.getId())) {
            return;
        }
        if (mUserInfoBean == null) {
            OtherUtilities.showToastText(this, "用户信息获取失败，请退出重新进入查看");
            return;
        }
        switch (rippleView.getId()) {
            case R.id.rv_user_space_mall:
                // Each branch checks the current user's state first and does nothing if that check
                // fails.
                if (!UserStateUtil.checkCurrentUserState(this)) {
                    return;
                }
                BaiDuMtj.setEvent(this, "HQ_021", "我-商城");
                ViewUtil.jumpToOtherActivity(this, HomePageActivity.class);
                break;
            case R.id.rv_user_space_file:
                if (!UserStateUtil.checkCurrentUserState(this)) {
                    return;
                }
                BaiDuMtj.setEvent(this, "HQ_019", "我-文件");
                ViewUtil.jumpToOtherActivity(this, MyFileActivity.class);
                break;
            case R.id.rv_my_class:
                if (!UserStateUtil.checkCurrentUserState(this)) {
                    return;
                }
                BaiDuMtj.setEvent(this, "HQ_057", "我的班级");
                ViewUtil.jumpToOtherActivity(this, SingleClassActivity.class);
                break;
            case R.id.rv_my_order:
                if (!UserStateUtil.checkCurrentUserState(this)) {
                    return;
                }
                BaiDuMtj.setEvent(this, "HQ_058", "我的订单");
                ViewUtil.jumpToOtherActivity(this, MyOrdersActivity.class);
                break;
            case R.id.rv_my_run_class:
                if (!UserStateUtil.checkCurrentUserState(this)) {
                    return;
                }
                // The run-class and notice entries both open the notice history list with the same
                // type. No class id is passed, so the list is not scoped to one class.
                Bundle bundle = new Bundle();
                bundle.putInt("type", ClassConstant.CLASS_HISTORY_NOTICE);
                bundle.putString("classId", null);
                ViewUtil.jumpToOtherActivity(this, ClassNoticeRecordListActivity.class, bundle);
                break;
            case R.id.rv_my_homework:
                if (!UserStateUtil.checkCurrentUserState(this)) {
                    return;
                }
                Bundle bundle1 = new Bundle();
                bundle1.putInt("type", ClassConstant.CLASS_HISTORY_HOMEWORK);
                bundle1.putString("classId", null);
                ViewUtil.jumpToOtherActivity(this, HomeworkRecordListActivity.class, bundle1);
                break;
            case R.id.rv_my_notice:
                if (!UserStateUtil.checkCurrentUserState(this)) {
                    return;
                }
                Bundle bundle2 = new Bundle();
                bundle2.putInt("type", ClassConstant.CLASS_HISTORY_NOTICE);
                bundle2.putString("classId", null);
                ViewUtil.jumpToOtherActivity(this, ClassNoticeRecordListActivity.class, bundle2);
                break;
            default:
                break;
        }
    }

    @Override
    public void goBackAction() {
        // A page opened from a scan has no earlier screen of its own to return to, so back goes to
        // the main activity.
        if (mIsScan) {
            ViewTools.back2MainActivity(this, null);
        } else {
            super.goBackAction();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // The back key first runs goBackAction and then still hands the event to the base
            // class, whose result is returned.
            goBackAction();
        }
        return super.onKeyDown(keyCode, event);
    }

    // 界面初始化
    private void initViews() {
        mUiHandler = getUiHandler();
        // Both models post to the same handler. mModel sends the sign-in request, and
        // mUserSpaceModel sends the profile and friend requests.
        mModel = new UserInfoModelImpl(mUiHandler);
        mUserSpaceModel = new UserSpaceModelImpl(mUiHandler);
        // This checker handles the chat permissions requested with code 204 and read in
        // onRequestPermissionsResult.
        mCheckPermission = new CheckUserPermission(this, "com.lornenor.education.excellentlearning", false);

        ObservableScrollView observableScrollView = (ObservableScrollView) findViewById(R.id.scrollview_user_space);
        SimpleDraweeView mUserSpaceTpHeadImgBgSdv = (SimpleDraweeView) findViewById(R.id.sdv_user_space_tp_headimg_bg);
        mBackBtn = (ImageView) findViewById(R.id.iv_back);
        mUserSpaceTpHeadPhotoSdv = (SimpleDraweeView) findViewById(R.id.sdv_user_space_tp_headphoto);
        mUserSpaceTpNameTv = (TextView) findViewById(R.id.tv_user_space_tp_name);
        mUserSpaceTpSchoolTv = (TextView) findViewById(R.id.tv_user_space_tp_school);
        mUserSpaceInfoIv = (ImageView) findViewById(R.id.iv_return_more);
        mUserSpaceTpIntegralTv = (TextView) findViewById(R.id.tv_user_space_tp_integral);
        mIntegrally = (LinearLayout) findViewById(R.id.ll_tp_integral_level);
        mUserSpaceTpLevelTv = (TextView) findViewById(R.id.tv_user_space_tp_level);
        mRankLayout = (LinearLayout) findViewById(R.id.ll_tp_level);
        mUserSpaceQrcodeIv = (ImageView) findViewById(R.id.iv_user_space_qrcode);
        ImageView mReturnIv = (ImageView) findViewById(R.id.iv_return);
        mReturnIv.setVisibility(View.INVISIBLE);
        mUserSpaceBottomLayout = (LinearLayout) findViewById(R.id.ll_user_space_bottom);
        mLine = findViewById(R.id.view_user_space_tp_line);
        mLeftTv = (TextView) findViewById(R.id.tv_user_space_bottom_left);
        mRightTv = (TextView) findViewById(R.id.tv_user_space_bottom_right);
        mUserSpaceTpEnterIv = (ImageView) findViewById(R.id.iv_user_space_tp_enter);
        mFile = (RippleView) findViewById(R.id.rv_user_space_file);
        // The bottom buttons and the details arrow start hidden. setDataForLocal shows the ones
        // that fit the viewed user.
        mLeftTv.setVisibility(View.GONE);
        mRightTv.setVisibility(View.GONE);
        mUserSpaceInfoIv.setVisibility(View.GONE);
        mBottomLl = (LinearLayout) findViewById(R.id.ll_user_space_space_item);
        mNoDataLl = (LinearLayout) findViewById(R.id.ll_user_space_space_no_data);

        mSignedTv = (TextView) findViewById(R.id.tv_user_space_signed);
        // The sign-in text is the only view given a listener here. The other listeners are set in
        // addListener.
        mSignedTv.setOnClickListener(this);
        mMallRv = (RippleView) findViewById(R.id.rv_user_space_mall);
        mAttentionWxRv = (RippleView) findViewById(R.id.rv_user_space_att_wx);
        mSettingRv = (RippleView) findViewById(R.id.rv_user_space_setting);
        mLineOne = (RelativeLayout) findViewById(R.id.item_user_space_one);
        mLineTwo = (RelativeLayout) findViewById(R.id.item_user_space_two);
        mMallRv.setVisibility(View.GONE);
        mMyClassRippleView = (RippleView) findViewById(R.id.rv_my_class);
        mMyOrderRippleView = (RippleView) findViewById(R.id.rv_my_order);
        mMyHomeWorkRippleView = (RippleView) findViewById(R.id.rv_my_homework);
        mMyNoticeRippleView = (RippleView) findViewById(R.id.rv_my_notice);
        mMyCardTaskRippleView = (RippleView) findViewById(R.id.rv_my_run_class);
        // On API 19 and above, adds a top margin equal to the status bar height to the header, the
        // top bar and the scroll view, so their content sits below the bar that onCreate hid.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewTools.addMarginTopStatusBarHeight(findViewById(R.id.fl_user_space_info_header), this);
            ViewTools.addMarginTopStatusBarHeight(findViewById(R.id.ll_user_space_space_top), this);
            ViewTools.addMarginTopStatusBarHeight(observableScrollView, this);
        }
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Places the QR icon 9 dp from the top and 15 dp from the right, aligned to the parent's
        // right edge and to the left of the return icon.
        rlp.setMargins(0, DpSpPxSwitch.dp2px(this, 9), DpSpPxSwitch.dp2px(this, 15), 0);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlp.addRule(RelativeLayout.LEFT_OF, R.id.iv_return);
        mUserSpaceQrcodeIv.setLayoutParams(rlp);

        // The header background is chosen by the current user type (1 or any other value). It is
        // decoded at one fifth of the screen width and of 270 dp, so a 1080 px wide screen at 3x
        // density gives 216 by 162 px.
        ViewTools.disPlayResImg(1 == UserStateUtil.getCurrentUserType() ? 2131558591 : 2131558590, mUserSpaceTpHeadImgBgSdv, YouXue.screenWidth / 5, DpSpPxSwitch.dp2px(this, 270) / 5);
    }

    // addListener
    private void addListener() {
        // Ripple views get two listeners: the click listener sets the lock, and the
        // ripple-complete listener runs the action.
        mBackBtn.setOnClickListener(this);
        mLeftTv.setOnClickListener(this);
        mRightTv.setOnClickListener(this);
        mUserSpaceTpEnterIv.setOnClickListener(this);
        mUserSpaceTpHeadPhotoSdv.setOnClickListener(this);
        mFile.setOnClickListener(this);
        mFile.setOnRippleCompleteListener(this);
        mUserSpaceQrcodeIv.setOnClickListener(this);
        mUserSpaceInfoIv.setOnClickListener(this);
        mIntegrally.setOnClickListener(this);
        mRankLayout.setOnClickListener(this);

        mMyClassRippleView.setOnClickListener(this);
        mMyClassRippleView.setOnRippleCompleteListener(this);
        mMyOrderRippleView.setOnClickListener(this);
        mMyOrderRippleView.setOnRippleCompleteListener(this);
        mMyHomeWorkRippleView.setOnClickListener(this);
        mMyHomeWorkRippleView.setOnRippleCompleteListener(this);
        mMyNoticeRippleView.setOnClickListener(this);
        mMyNoticeRippleView.setOnRippleCompleteListener(this);

        mMyCardTaskRippleView.setOnClickListener(this);
        mMyCardTaskRippleView.setOnRippleCompleteListener(this);
    }

    private void loadData() {
        // A cached profile is shown right away. On your own page with a cached profile, no request
        // is made. Another user's page always refreshes from the server, and the loading dialog
        // appears only when there is nothing cached to show.
        mUserInfoBean = AccountManager.getInstance().getUserInfoBeanByIdForLocal(mUserId);
        if (mUserInfoBean == null) {
            showLoadingDialog();
            getUserInfoBean();
        } else {
            if (!StringUtil.equlsUserId(BaseManager.getInstance().getLoginInfo().getUserId(), mUserId)) {
                getUserInfoBean();
            }
        }
    }

    private void getUserInfoBean() {
        // When offline, only a toast is shown and no request is sent, so no 106401 or 106402 reply
        // follows.
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            OtherUtilities.showToastText(this, getResources().getString(2131689700));
            return;
        }
        mUserSpaceModel.getUserIndex(new GetPersonIndexParams(mUserId));
    }

    private void setDataForLocal() {
        // Nothing renders until a profile exists. onResume and the event refreshes rely on this
        // return.
        if (mUserInfoBean == null) {
            return;
        }
        if (1 == mUserInfoBean.mType) {
            // User type 1 also shows the separator line. Other types hide it and show the name
            // unchanged.
            mUserSpaceTpNameTv.setText("老师".endsWith(mUserInfoBean.mName) ? mUserInfoBean.mName : mUserInfoBean.mName + "老师");
            mLine.setVisibility(View.VISIBLE);
        } else {
            mUserSpaceTpNameTv.setText(mUserInfoBean.mName);
            mLine.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().displayHeadPhoto(mUserSpaceTpHeadPhotoSdv,mUserInfoBean != null ? mUserInfoBean.mFaceThumbPath : "res://com.lornenor.education.excellentlearning/2131559271");
        // Sex 0 picks one icon and any other value picks the second. The bounds must be set,
        // because setCompoundDrawables draws nothing without them.
        Drawable drawable = getResources().getDrawable(0 == mUserInfoBean.mSex ? 2131558531 : 2131558532);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mUserSpaceTpNameTv.setCompoundDrawables(drawable, null, null, null);
        mUserSpaceTpSchoolTv.setText(mUserInfoBean.mSchoolName);
        mUserSpaceTpIntegralTv.setText(String.valueOf(mUserInfoBean.mScore));
        // An empty level is shown as "Lv1".
        mUserSpaceTpLevelTv.setText(TextUtils.isEmpty(mUserInfoBean.mLevel) ? "Lv1" : mUserInfoBean.mLevel);
        // On your own page, the QR code and details arrow are shown, the friend action bar is
        // hidden, and the personal item list replaces the empty placeholder.
        if (StringUtil.equlsUserId(BaseManager.getInstance().getLoginInfo().getUserId(), mUserId)) {
            mUserSpaceInfoIv.setVisibility(View.VISIBLE);
            mUserSpaceTpEnterIv.setVisibility(View.GONE);
            mUserSpaceQrcodeIv.setVisibility(View.VISIBLE);
            mUserSpaceBottomLayout.setVisibility(View.GONE);
            mNoDataLl.setVisibility(View.GONE);
            mBottomLl.setVisibility(View.VISIBLE);
            // For user type 1, the rank, sign-in and score views appear only when getUserIsIntact
            // returns "1". The homework, notice and run-class entries are shown and the class,
            // order, public-account and setting rows are hidden. Other user types get none of
            // these entries.
            if (1 == UserStateUtil.getCurrentUserType()) {
                if ("1".equals(UserStateUtil.getUserIsIntact())) {
                    mRankLayout.setVisibility(View.VISIBLE);
                    mSignedTv.setVisibility(View.VISIBLE);
                    mIntegrally.setVisibility(View.VISIBLE);
                } else {
                    mRankLayout.setVisibility(View.GONE);
                    mSignedTv.setVisibility(View.GONE);
                    mIntegrally.setVisibility(View.GONE);
                }
                mMyClassRippleView.setVisibility(View.GONE);
                mMyOrderRippleView.setVisibility(View.GONE);
                mAttentionWxRv.setVisibility(View.GONE);
                mSettingRv.setVisibility(View.GONE);
                mLineOne.setVisibility(View.GONE);
                mLineTwo.setVisibility(View.GONE);
                mMyHomeWorkRippleView.setVisibility(View.VISIBLE);
                mMyNoticeRippleView.setVisibility(View.VISIBLE);
                mMyCardTaskRippleView.setVisibility(View.VISIBLE);
            } else {
                mRankLayout.setVisibility(View.GONE);
                mSignedTv.setVisibility(View.GONE);
                mIntegrally.setVisibility(View.GONE);
                mAttentionWxRv.setVisibility(View.GONE);
                mSettingRv.setVisibility(View.GONE);
                mLineOne.setVisibility(View.GONE);
                mLineTwo.setVisibility(View.GONE);
                mMyHomeWorkRippleView.setVisibility(View.GONE);
                mMyNoticeRippleView.setVisibility(View.GONE);
                mMyCardTaskRippleView.setVisibility(View.GONE);
            }
        } else {
            // On another user's page, the placeholder replaces the personal list, and the sign-in,
            // QR and details views are hidden.
            mNoDataLl.setVisibility(View.VISIBLE);
            mBottomLl.setVisibility(View.GONE);
            mMyHomeWorkRippleView.setVisibility(View.GONE);
            mMyNoticeRippleView.setVisibility(View.GONE);
            mMyCardTaskRippleView.setVisibility(View.GONE);
            if (mUserInfoBean.mType == 1) {
                if ("1".equals(UserStateUtil.getUserIsIntact())) {
                    mRankLayout.setVisibility(View.GONE);
                    mIntegrally.setVisibility(View.GONE);
                    mLine.setVisibility(View.GONE);
                } else {
                    mRankLayout.setVisibility(View.GONE);
                    mIntegrally.setVisibility(View.GONE);
                    mLine.setVisibility(View.GONE);
                }
            } else {
                mRankLayout.setVisibility(View.GONE);
                mIntegrally.setVisibility(View.GONE);
            }
            mSignedTv.setVisibility(View.GONE);
            mUserSpaceBottomLayout.setVisibility(View.VISIBLE);
            mUserSpaceQrcodeIv.setVisibility(View.GONE);
            mUserSpaceInfoIv.setVisibility(View.GONE);
            mIsFriend = true;
            // Someone is a friend only when FriendManager returns a contact and its mType is 0. A
            // null contact or any other type counts as not a friend.
            if (FriendManager.getInstance().isFriend(mUserId) == null || FriendManager.getInstance().isFriend(mUserId).mType != 0) {
                mIsFriend = false;
            }
            // Buttons by case: for a non-app user, the left button invites and the right button
            // deletes if the user is a friend. For an app user who is a friend, the buttons are
            // call and message. For a class member who is not a friend, they are add and message.
            // Anyone else gets only an add button.
            if (0 == mUserInfoBean.mIsAppUser) {
                mLeftTv.setVisibility(View.VISIBLE);
                mUserSpaceTpEnterIv.setVisibility(View.GONE);
                mLeftTv.setText("邀请开通移动端");
                if (mIsFriend) {
                    mRightTv.setVisibility(View.VISIBLE);
                    mRightTv.setText("删除好友");
                } else {
                    mRightTv.setVisibility(View.GONE);
                }
            } else {
                if (mIsFriend) {
                    mLeftTv.setVisibility(View.VISIBLE);
                    mRightTv.setVisibility(View.VISIBLE);
                    mUserSpaceTpEnterIv.setVisibility(View.VISIBLE);
                    mLeftTv.setText("视频通话");
                    mRightTv.setText("发送消息");
                } else {
                    if (ClassManager.getmInstance().isClassMember(mUserId)) {
                        mLeftTv.setVisibility(View.VISIBLE);
                        mRightTv.setVisibility(View.VISIBLE);
                        mUserSpaceTpEnterIv.setVisibility(View.VISIBLE);
                        mLeftTv.setText("加为好友");
                        mRightTv.setText("发送消息");
                    } else {
                        mRightTv.setVisibility(View.GONE);
                        mUserSpaceTpEnterIv.setVisibility(View.GONE);
                        mLeftTv.setVisibility(View.VISIBLE);
                        mLeftTv.setText("加为好友");
                    }
                }
            }
            // With two buttons, the left one gets its own background and colour and the right one
            // gets the right-edge style. A single left button takes the right-edge style and white
            // text.
            if (mRightTv.getVisibility() == View.VISIBLE) {
                mLeftTv.setBackgroundResource(2131231810);
                ViewTools.setBottomRightViewBackground(mRightTv);
                mLeftTv.setTextColor(getResources().getColor(2131100245));
            } else {
                ViewTools.setBottomRightViewBackground(mLeftTv);
                mLeftTv.setTextColor(getResources().getColor(R.color.yx_main_color_ffffff));
            }
        }
        // The sign-in label is refreshed at the end of every render, on both kinds of page.
        checkUserSign();
    }

    private void showDeleteDialog() {
        // The dialog is built once and reused. Only the group name text is set again on each show.
        if (mDeleteDialog == null) {
            mDeleteDialog = (PhotoDialog) DialogFactory.createDialog(this, DialogFactory.PHOTO_DIALOG);
            mDeleteDialog.hideIconView();
            mDeleteDialog.setGroupNoGone();
            mDeleteDialog.setTextForConfirmTv(getString(2131690948));
            mDeleteDialog.setPhotoDialogListener(new PhotoDialog.PhotoDialogListener() {
                @Override
                public void photoDialogCancel() {
                    mDeleteDialog.closeDialog();
                }

                @Override
                public void photoDialogConfirm() {
                    // Confirming closes the dialog, shows the loading dialog and sends the delete
                    // request. The reply arrives in processingMsg.
                    mDeleteDialog.closeDialog();
                    showLoadingDialog();
                    mUserSpaceModel.deleteFriend(new DeleteFriendParams(mUserId));
                }
            });
        }
        mDeleteDialog.setGroupName(getString(2131690828));
        mDeleteDialog.showDialog();
    }

    public void showVideoAudioDialog() {
        if (mVideoDialog == null) {
            mVideoDialog = DialogFactory.createDialog(this, DialogFactory.VIDEO_DIALOG);
            ((VideoDialog) mVideoDialog).setDatas(("视频通话"), ("语音通话"));
            ((VideoDialog) mVideoDialog).confirmDialogAudio(() -> {
                mVideoDialog.closeDialog();
                RKCloudAVDemoManager.getInstance(UserSpaceActivity.this).dial(UserSpaceActivity.this, mUserId, false);
            });
            ((VideoDialog) mVideoDialog).confirmDialogVideo(() -> {
                mVideoDialog.closeDialog();
                if(mCheckPermissions.requestAlertWindowPermission()){
                    RKCloudAVDemoManager.getInstance(UserSpaceActivity.this).dial(UserSpaceActivity.this, mUserId, true);
                }
            });
            mVideoDialog.getDialog().setCanceledOnTouchOutside(true);
        }
        mVideoDialog.showDialog();
    }

    private void showValidateDialog() {
        if (mValidateDialog == null) {
            // The dialog is built once with a 10-character limit. Its submit does not close it:
            // addFriendForValidate closes it only after the text passes its checks, so rejected
            // input stays open for editing.
            mValidateDialog = DialogFactory.createDialog(this, DialogFactory.INPUT_DIALOG);
            ((InputDialog) mValidateDialog).setEditTextHint("输入验证信息");
            ((InputDialog) mValidateDialog).setEditMaxlength(10);
            ((InputDialog) mValidateDialog).setImageViewVisable(View.GONE);
            ((InputDialog) mValidateDialog).setInputDialogListener(new InputDialog.InputDialogListener() {
                @Override
                public void inputDialogCancel() {
                    mValidateDialog.closeDialog();
                }

                @Override
                public void inputDialogSubmit(String content) {
                    addFriendForValidate(content);
                }
            });
        }
        mValidateDialog.showDialog();
    }

    private void addFriendForValidate(final String content) {
        // The checks run in this order: network, empty text, then the format check from
        // checkAccount2. Each failure shows a toast and sends nothing.
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            OtherUtilities.showToastText(this, getResources().getString(2131689700));
            return;
        }
        if (TextUtils.isEmpty(content)) {
            OtherUtilities.showToastText(this, "验证信息不能为空");
            return;
        } else if (!RegularCheckTools.checkAccount2(content)) {
            OtherUtilities.showToastText(this, "验证信息格式有误");
            return;
        }
        mValidateDialog.closeDialog();
        showLoadingDialog();
        // The text is saved before sending, so a later 106405 or 106408 reply can put it into the
        // verification record.
        mContent = content;
        mUserSpaceModel.addFriend(new AddFriendParams(mUserId, content));
    }

    /**
     * 跳转聊天界面
     */
    public void launchChat() {
        // Opens a single chat keyed by the viewed user's id. It is reached either directly, when
        // the permissions are already granted, or from onRequestPermissionsResult.
        Bundle bundle = new Bundle();
        bundle.putString("type", "single");
        bundle.putString("chatid", mUserId);
        ViewUtil.jumpToOtherActivity(UserSpaceActivity.this, RKCloudChatMsgActivity.class, bundle);
    }

    private void checkUserSign() {
        String signTime = UserStateUtil.getUserSignTime();
        // Formats the current time in seconds as yyyy-MM-dd and compares it with the stored
        // sign-in date. Any difference, including an empty stored value or a date from an earlier
        // day, shows the unsigned state.
        if (!SwitchTimeDate.getTimeFormat("yyyy-MM-dd", System.currentTimeMillis() / 1000).equals(signTime)) {
            setUserSignState(true);
        } else {
            setUserSignState(false);
        }
    }

    private void setUserSignState(boolean isUser) {
        // true means not yet signed today. The signed background is chosen by user type (1 or
        // other), while the unsigned background is the same for both.
        mSignedTv.setText(isUser ? "签到" : "已签到");
        if (1 == UserStateUtil.getCurrentUserType()) {
            mSignedTv.setBackgroundResource(isUser ? 2131230871 : 2131230870);
        } else {
            mSignedTv.setBackgroundResource(isUser ? 2131230871 : 2131230869);
        }
    }

    private void processOnclickCase(int resId) {
        // Every action here needs the profile, so nothing runs until a load has succeeded.
        if (mUserInfoBean == null) {
            OtherUtilities.showToastText(this, "用户信息获取失败，请退出重新进入查看");
            return;
        }
        switch (resId) {
            case R.id.iv_back:
                goBackAction();
                break;
            case R.id.tv_user_space_bottom_left:
                // Left button: a non-app user gets the share invitation. For an app user, a
                // contact with mType 0 opens the call dialog; anyone else gets a friend request
                // with no verification text. Both of these paths need the network.
                if (mUserInfoBean.mIsAppUser == 0) {
                    ViewTools.getShare(this);
                } else {
                    if (FriendManager.getInstance().isFriend(mUserId) != null && FriendManager.getInstance().isFriend(mUserId).mType == 0) {
                        if (!NetworkUtil.isNetworkAvaliable(this)) {
                            OtherUtilities.showToastText(this, getResources().getString(2131689700));
                            return;
                        }
                        showVideoAudioDialog();
                    } else {
                        if (!NetworkUtil.isNetworkAvaliable(this)) {
                            OtherUtilities.showToastText(this, getResources().getString(2131689700));
                            return;
                        }
                        showLoadingDialog();
                        mUserSpaceModel.addFriend(new AddFriendParams(mUserId));
                    }
                }
                break;
            case R.id.tv_user_space_bottom_right:
                // Right button: a non-app user gets the delete confirmation. A friend or class
                // member gets the chat after the permissions are granted; anyone else gets a
                // friend request.
                if (mUserInfoBean.mIsAppUser == 0) {
                    showDeleteDialog();
                } else {
                    if (mIsFriend || ClassManager.getmInstance().isClassMember(mUserId)) {
                        List<String> list = new ArrayList<>();
                        list.add(Manifest.permission.CAMERA);
                        list.add(Manifest.permission.RECORD_AUDIO);
                        list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        // The request uses code 204. A true result means all three permissions are
                        // already granted, so the chat opens at once; otherwise the result arrives
                        // in onRequestPermissionsResult.
                        if (mCheckPermission.requestUserPermissionForVersionForMore(list, 204)) {
                            launchChat();
                        }
                    } else {
                        if (!NetworkUtil.isNetworkAvaliable(this)) {
                            OtherUtilities.showToastText(this, getResources().getString(2131689700));
                            return;
                        }
                        showLoadingDialog();
                        mUserSpaceModel.addFriend(new AddFriendParams(mUserId));
                    }
                }
                break;
            case R.id.iv_return_more:
                ViewUtil.jumpToOtherActivity(this, PersonDetailsActivity.class);
                break;
            case R.id.iv_user_space_tp_enter:
                if (StringUtil.equlsUserId(BaseManager.getInstance().getLoginInfo().getUserId(), mUserId)) {
                    ViewUtil.jumpToOtherActivity(this, PersonDetailsActivity.class);
                } else {
                    // Another user's details page also receives the profile's mIsLookHim value.
                    FriendsDetailsActivity.jumpToFriendsDetailsAc(this, mUserId,mUserInfoBean.mIsLookHim);
                }
                break;
            case R.id.sdv_user_space_tp_headphoto:
                PathEntry itemPath;
                if (!TextUtils.isEmpty(mUserInfoBean.mFaceUrl)) {
                    itemPath = new PathEntry();
                    ArrayList<PathEntry> droplist = new ArrayList<PathEntry>();
                    // The split result supplies the full image URL at index 1 and the thumbnail at
                    // index 3. The single image opens in the zoom viewer at position 0. A null
                    // split shows a toast, and an empty face URL does nothing.
                    final String[] imgPath = StringUtil.splitPathForImgPath(mUserInfoBean.mFaceUrl);
                    if (imgPath != null) {
                        itemPath.mUrl = imgPath[1];
                        itemPath.mThumbUrl = imgPath[3];
                        droplist.add(itemPath);
                        ZoomLookImagesActivity.jumpToZoomLookAtyForPathEntry(UserSpaceActivity.this, 0, droplist);
                    } else {
                        OtherUtilities.showToastText(this, "该用户还未上传头像");
                    }
                }
                break;
            case R.id.iv_user_space_qrcode:
                QrCodeActivity.jumpToQrCodeAcForUser(this, mUserInfoBean);
                break;
            case R.id.tv_user_space_signed:
                if (!NetworkUtil.isNetworkAvaliable(this)) {
                    OtherUtilities.showToastText(this, getResources().getString(2131689700));
                    return;
                }
                if (!UserStateUtil.checkCurrentUserState(this)) {
                    return;
                }
                // The sign-in goes through mModel. Its reply, 107901 or 107902, arrives in
                // processingMsg through the shared handler.
                mModel.sign(new CommonParams().setApiType(HttpType.USER_SIGN).setUrl("/3.1.6/userClockin.do"));
                break;
            case R.id.ll_tp_integral_level:
                // The score and rank views act only on your own page, and the score page also
                // needs the network.
                if (StringUtil.equlsUserId(BaseManager.getInstance().getLoginInfo().getUserId(), mUserId)) {
                    if (!NetworkUtil.isNetworkAvaliable(this)) {
                        OtherUtilities.showToastText(this, getResources().getString(2131689700));
                        return;
                    }
                    ViewUtil.jumpToOtherActivity(this, IntegralActivity.class);
                }
                break;
            case R.id.ll_tp_level:
                if (StringUtil.equlsUserId(BaseManager.getInstance().getLoginInfo().getUserId(), mUserId)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("userId", mUserInfoBean.mUserID);
                    ViewUtil.jumpToOtherActivity(this, RankActivity.class, bundle);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return 2131427979;
    }

    private ClickControlUtil mClickControlUtil;
    private PhotoDialog mDeleteDialog;
    private ParentDialog mVideoDialog;
    private ParentDialog mValidateDialog;
    public static final String IS_CLASS_MEMBER = "isClassMember";
    /**
     * Extra key that onCreate reads to get the id of the user to show.
     */
    public static final String USER_ID = "user_id";
    private RelativeLayout mLineOne;
    private RelativeLayout mLineTwo;
    private RippleView mMyClassRippleView;
    private RippleView mMyOrderRippleView;
    private RippleView mMyHomeWorkRippleView;
    private RippleView mMyNoticeRippleView;
    private RippleView mMyCardTaskRippleView;//跑班
    /**
     * Used only for the overlay check in the video-call path, separately from mCheckPermission.
     */
    private CheckUserPermission mCheckPermissions;
    /**
     * Sends the profile, add-friend and delete-friend requests, and is destroyed in onDestroy.
     */
    private IConversation.IUserSpace mUserSpaceModel;

    /**
     * Set from the "isScan" extra. It is read by goBackAction and by the 106402 failure case.
     */
    private boolean mIsScan;
    private CheckUserPermission mCheckPermission;

}
