/*
 * Builds the "mine" page: a profile header, the points and level labels, a daily sign-in button, a
 * message badge and a set of ripple entries that open other activities. initViews binds the views,
 * chooses which entries appear from the current user type and completeness flag, and then
 * registers listeners. lazyLoad runs again on every onResume. It requests counts, redraws user
 * data on first show or when ChangeManager flags the login user info as changed, refreshes points
 * and level at most once per REFRESH_TIME, and recomputes the sign state and red points. The
 * models are built with the fragment handler, and fragmentProcessingMsg applies the messages they
 * send to the views. Plain views navigate in onClick, while RippleView entries only arm a lock
 * there and navigate later in onComplete.
 */
package com.lornenor.education.excellentlearning.ui.main;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.entity.LoginInfo;
import com.lornenor.education.base.system.BaiDuMtj;
import com.lornenor.education.base.system.ChangeManager;
import com.lornenor.education.base.ui.AppBaseLazyFragment;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.base.utils.ViewUtils;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.manager.AccountManager;
import com.lornenor.education.excellentlearning.model.mine.IUserInfo;
import com.lornenor.education.excellentlearning.model.mine.UserInfoModelImpl;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.classes.ClassNoticeRecordListActivity;
import com.lornenor.education.excellentlearning.ui.classes.HomeworkRecordListActivity;
import com.lornenor.education.excellentlearning.ui.classes.SingleClassActivity;
import com.lornenor.education.excellentlearning.ui.conversation.ConversationActivity;
import com.lornenor.education.excellentlearning.ui.file.MyFileActivity;
import com.lornenor.education.excellentlearning.ui.mine.AttentionWXActivity;
import com.lornenor.education.excellentlearning.ui.mine.ChangeBgIconActivity;
import com.lornenor.education.excellentlearning.ui.mine.IntegralActivity;
import com.lornenor.education.excellentlearning.ui.mine.MyOrdersActivity;
import com.lornenor.education.excellentlearning.ui.mine.PersonDetailsActivity;
import com.lornenor.education.excellentlearning.ui.mine.QrCodeActivity;
import com.lornenor.education.excellentlearning.ui.mine.RankActivity;
import com.lornenor.education.excellentlearning.ui.mine.SettingActivity;
import com.lornenor.education.excellentlearning.ui.signintask.CardTaskListActivity;
import com.lornenor.education.excellentlearning.ui.widget.touchview.ZoomLookImagesActivity;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.lornenor.education.mall.entity.MallGlobalEntity;
import com.lornenor.education.mall.model.HomePageModelImpl;
import com.lornenor.education.mall.model.IMall;
import com.lornenor.education.mall.model.MallCountModelImpl;
import com.lornenor.education.mall.ui.HomePageActivity;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.mirenor.hqutilslibrary.customwidget.RippleView;
import com.mirenor.hqutilslibrary.customwidget.touch.PathEntry;

import java.util.ArrayList;

public class MineFragment extends AppBaseLazyFragment implements RippleView.OnRippleCompleteListener {
    /**
     * Sent as the "type" string extra when onClick opens ChangeBgIconActivity.
     */
    public static final String ENTER_ACTIVITY_REQUEST_CODE = "1";
    /**
     * Wall-clock milliseconds of the last points/level request. It starts at 0, so the first call
     * to refreshRealTimeDisplayData always passes the time check when the network is up.
     */
    private long mPreviousRefreshTime;

    /**
     * 5分钟刷新一次
     */
    private static final long REFRESH_TIME = 300000;

    private ObservableScrollView mScrollView;

    private SimpleDraweeView mUserBgSdv, mUserHeadPhotoSdv;

    private TextView mUserNameTv, mUserSchoolNameTv, mUserSignTv, mScoreRedTv;

    private ImageView mUserEditIv, mQRCodeBtn, mNewsBtn;

    private TextView mIntegral, mLevelTv;

    private LinearLayout mIntegralLayout, mRankLayout;

    private RippleView mFileRippleView, mScoreRippleView, mWeixinRippleView, mSettingRippleView, mMyClassRippleView,
            mMyOrderRippleView,
            mMyHomeWorkRippleView, mMyNoticeRippleView, mMyCardTaskRippleView;

    private TextView mNewsSmallRedPointTv, mNewsBigRedPointTv;

    /**
     * Click gate shared by onClick and onComplete. A ripple press records its id through
     * checkRippleLock, onComplete proceeds only when isCompleteEventActive accepts that id, and
     * checkClickLock filters every other click.
     */
    private ClickControlUtil mClickControlUtil;

    /**
     * Read back from BaseManager slot 0 after lazyLoad stores a new MallGlobalEntity there.
     * Message 200113 copies its mIntegral into the points label.
     */
    private MallGlobalEntity mMEntity;
    private IMall.IHomePage mHomePageModel;

    private IUserInfo mModel;

    /**
     * Forces setUserData on the first visible lazyLoad, whether or not the change flag is set.
     */
    private boolean isFirstShow = true;

    /**
     * Set by setUserData. It is true only when a local user bean exists and the user state is 1,
     * and it gates refreshRealTimeDisplayData.
     */
    private boolean isRefreshRealTimeDisplayData = false;

    public MineFragment() {
        mPreviousRefreshTime = 0;
    }

    @Override
    public int getViewId() {
        return R.layout.frag_mine;
    }

    @Override
    public void lazyLoad() {
        // These steps run on every lazyLoad call, before the visibility check, so the global slot
        // is replaced and the home count is requested even while the fragment is hidden.
        BaseManager.getInstance().setGlobalEntity(0, new MallGlobalEntity());
        mHomePageModel = new HomePageModelImpl(getFgtHandler());
        mMEntity = (MallGlobalEntity) BaseManager.getInstance().getGlobalEntity(0);
        mHomePageModel.getCountForHome();

        // View updates need both flags. lazyLoad is also called from onResume, where the fragment
        // may not be visible yet.
        if (isVisible && isReady) {
            /**
             * 重建reset Fragment时修改用户信息再回到此界面
             */
            if (isFirstShow) {
                isFirstShow = false;
                setUserData();
            } else if (ChangeManager.getInstance().isChanged("login.user.info.changed")) {
                ChangeManager.getInstance().reset("login.user.info.changed");
                setUserData();
            }
            if (isRefreshRealTimeDisplayData) {
                refreshRealTimeDisplayData();
            }

            // The sign state is recomputed on every visible load, so a stored sign date from an
            // earlier day switches the button back to "签到".
            checkUserSign();
            rushMessageRedPoint();
        }
    }


    @Override
    public void onInvisible() {
        // mScrollView is assigned in initViews. Without this guard, an early onInvisible call
        // would hit a null field.
        if (!isReady) {
            return;
        }
        // Scrolls back to the top so the page opens at the header the next time it is shown.
        mScrollView.fullScroll(View.FOCUS_UP);
    }

    @Override
    public void initViews(View view) {
        mClickControlUtil = new ClickControlUtil();
        // The user model receives the fragment handler. Sign-in and points/level results are
        // handled as messages in fragmentProcessingMsg.
        mModel = new UserInfoModelImpl(getFgtHandler());
        mScrollView = (ObservableScrollView) view.findViewById(R.id.frag_mine_sv);

        mUserBgSdv = (SimpleDraweeView) view.findViewById(R.id.frag_mine_user_bg_sdv);
        mUserNameTv = (TextView) view.findViewById(R.id.frag_mine_user_name_tv);
        mUserSchoolNameTv = (TextView) view.findViewById(R.id.frag_mine_user_school_tv);
        mUserHeadPhotoSdv = (SimpleDraweeView) view.findViewById(R.id.frag_mine_user_head_photo_sdv);
        mUserSignTv = (TextView) view.findViewById(R.id.frag_mine_user_sign_tv);
        // Hidden for every user type, before the type-specific visibility below.
        view.findViewById(2131299413).setVisibility(View.GONE);

        mUserEditIv = (ImageView) view.findViewById(R.id.frag_mine_user_edit_data_tv);
        mIntegral = (TextView) view.findViewById(R.id.frag_mine_integral_number_tv);
        mIntegralLayout = (LinearLayout) view.findViewById(R.id.frag_mine_integral_number_title_ll);
        mRankLayout = (LinearLayout) view.findViewById(R.id.frag_mine_rank_ll);
        mLevelTv = (TextView) view.findViewById(R.id.frag_mine_level_tv);

        mFileRippleView = (RippleView) view.findViewById(R.id.frag_mine_my_file_rv);
        // The file entry is shown for every user type. The other entries depend on the branch
        // below.
        mFileRippleView.setVisibility(View.VISIBLE);
        mMyHomeWorkRippleView = (RippleView) view.findViewById(R.id.frag_mine_my_homework_rv);
        mMyNoticeRippleView = (RippleView) view.findViewById(R.id.frag_mine_my_notice_rv);
        mMyCardTaskRippleView = (RippleView) view.findViewById(R.id.frag_mine_my_cardtask_rv);
        mScoreRippleView = (RippleView) view.findViewById(R.id.frag_mine_my_score_rv);
        mScoreRedTv = (TextView) view.findViewById(R.id.frag_mine_my_score_red_tv);

        mQRCodeBtn = (ImageView) view.findViewById(R.id.frag_mine_my_qr_code_iv);

        mNewsSmallRedPointTv = (TextView) view.findViewById(R.id.main_bottom_ib_two_small_red_point_tv);
        mNewsBigRedPointTv = (TextView) view.findViewById(R.id.main_bottom_ib_two_big_red_point_tv);
        mNewsBtn = (ImageView) view.findViewById(R.id.frag_mine_news_btn);


        mWeixinRippleView = (RippleView) view.findViewById(R.id.frag_mine_weixin_rv);
        mSettingRippleView = (RippleView) view.findViewById(R.id.frag_mine_setting_rv);

        mMyClassRippleView = (RippleView) view.findViewById(R.id.frag_mine_my_class_rv);
        mMyOrderRippleView = (RippleView) view.findViewById(R.id.frag_mine_my_order_rv);

        RelativeLayout mUserTageJsimplyRl = (RelativeLayout) view.findViewById(R.id.frag_mine_user_tage_jianyu_rl);
        RelativeLayout mUserTageStudentRl = (RelativeLayout) view.findViewById(R.id.frag_mine_user_tage_student_rl);

        View mScoreRl = view.findViewById(R.id.frag_mine_integral_rl);
        // User type 1 gets the score row, homework, notice and card-task entries plus the student
        // tag, and hides class and order. Every other type gets the reverse. Rank, sign, points
        // and mall appear only for type 1 whose completeness flag is "1".
        if (UserStateUtil.getCurrentUserType() == 1) {
            mScoreRl.setVisibility(View.VISIBLE);
            mMyHomeWorkRippleView.setVisibility(View.VISIBLE);
            mMyNoticeRippleView.setVisibility(View.VISIBLE);
            mMyCardTaskRippleView.setVisibility(View.VISIBLE);
            mMyClassRippleView.setVisibility(View.GONE);
            mMyOrderRippleView.setVisibility(View.GONE);
            mUserTageJsimplyRl.setVisibility(View.GONE);
            mUserTageStudentRl.setVisibility(View.VISIBLE);
            String isIntact = UserStateUtil.getUserIsIntact();
            // Calling equals on the literal keeps a null completeness flag on the hiding branch
            // instead of throwing.
            if ("1".equals(isIntact)) {
                mRankLayout.setVisibility(View.VISIBLE);
                mUserSignTv.setVisibility(View.VISIBLE);
                mIntegralLayout.setVisibility(View.VISIBLE);
                mScoreRippleView.setVisibility(View.VISIBLE);
            } else {
                mRankLayout.setVisibility(View.GONE);
                mUserSignTv.setVisibility(View.GONE);
                mIntegralLayout.setVisibility(View.GONE);
                mScoreRippleView.setVisibility(View.GONE);
            }
        } else {
            mScoreRl.setVisibility(View.GONE);
            mMyHomeWorkRippleView.setVisibility(View.GONE);
            mMyNoticeRippleView.setVisibility(View.GONE);
            mMyCardTaskRippleView.setVisibility(View.GONE);
            mMyClassRippleView.setVisibility(View.VISIBLE);
            mMyOrderRippleView.setVisibility(View.VISIBLE);
            mScoreRippleView.setVisibility(View.GONE);
            mUserTageJsimplyRl.setVisibility(View.VISIBLE);
            mUserTageStudentRl.setVisibility(View.GONE);
            mRankLayout.setVisibility(View.GONE);
            mIntegralLayout.setVisibility(View.GONE);
            mUserSignTv.setVisibility(View.GONE);
        }

        // On API 19 and above, the header container and the scroll view are both pushed down by
        // the status-bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewTools.addMarginTopStatusBarHeight(view.findViewById(R.id.frag_mine_user_head_photo_rl), getActivity());
            ViewTools.addMarginTopStatusBarHeight(mScrollView, getActivity());
        }

        int imgResId;
        // Type 1 uses teacher_bg and every other type uses parent_bg.
        imgResId = 1 == UserStateUtil.getCurrentUserType() ? R.mipmap.teacher_bg : R.mipmap.parent_bg;
        // The background is passed one fifth of the screen width and one fifth of 270dp as its
        // target size. For example, a 1080px-wide screen at density 3 gives 216 by 162 (810 / 5).
        int screenWidth = YouXue.screenWidth / 5;
        int getDesiredHeight = DpSpPxSwitch.dp2px(getActivity(), 270) / 5;
        ViewTools.disPlayResImg(imgResId, mUserBgSdv, screenWidth, getDesiredHeight);

        // Listeners are registered last, after every field they reference has been assigned.
        addListeners();
    }

    @Override
    public void rushMessageRedPoint() {
        // Passes both badge views to ViewTools, which decides which one to show. lazyLoad calls
        // this on every visible load.
        ViewTools.showConverRedPoint(mNewsBigRedPointTv, mNewsSmallRedPointTv);
    }

    @Override
    public void onClick(View v) {
        // A ripple press only arms the lock for its id and returns. The matching navigation runs
        // in onComplete once RippleView reports the ripple finished.
        if (v instanceof RippleView) {
            mClickControlUtil.checkRippleLock(v.getId());
            return;
        }
        // When checkClickLock returns true the click is dropped, which filters out repeated taps.
        if (mClickControlUtil.checkClickLock()) {
            return;
        }
        switch (v.getId()) {
            // Matches a literal view id and opens ChangeBgIconActivity with type
            // ENTER_ACTIVITY_REQUEST_CODE.
            case 2131297036:
                // Each navigation case first calls checkCurrentUserState with the activity and
                // does nothing when it returns false.
                if (!UserStateUtil.checkCurrentUserState(getActivity())) {
                    return;
                }
                Bundle changeBgIconBundle = new Bundle();
                changeBgIconBundle.putString("type", ENTER_ACTIVITY_REQUEST_CODE);
                ViewUtil.jumpToOtherActivity(getActivity(), ChangeBgIconActivity.class, changeBgIconBundle);
                break;
            case R.id.frag_mine_user_head_photo_sdv:
                // The network check comes before the user-state check, so offline users see only
                // the network toast.
                if (!NetworkUtil.isNetworkAvaliable(getActivity())) {
                    OtherUtilities.showToastText(getActivity(), getResources().getString(R.string.network_is_not_available));
                    return;
                }
                if (!UserStateUtil.checkCurrentUserState(getActivity())) {
                    return;
                }
                UserInfoBean bean = getUserInfoBean();
                // A missing or empty face URL does nothing at all. The "请先上传头像" toast appears only
                // when splitPathForImgPath cannot split a non-empty URL.
                if (bean != null && bean.mFaceUrl != null && !TextUtils.isEmpty(bean.mFaceUrl)) {
                    PathEntry pathVo = new PathEntry();
                    ArrayList<PathEntry> imagelist = new ArrayList<>();
                    String[] imgPathTemp = StringUtil.splitPathForImgPath(bean.mFaceUrl);
                    if (imgPathTemp != null) {
                        // Elements 1 and 3 of the split array become the full and thumbnail URLs.
                        // The viewer then opens on the single entry at index 0.
                        pathVo.mUrl = imgPathTemp[1];
                        pathVo.mThumbUrl = imgPathTemp[3];
                        imagelist.add(pathVo);
                        ZoomLookImagesActivity.jumpToZoomLookAtyForPathEntry(getActivity(), 0, imagelist);
                    } else {
                        OtherUtilities.showToastText(getActivity(), "请先上传头像");
                    }

                }
                break;
            case R.id.frag_mine_integral_number_title_ll:
                if (!UserStateUtil.checkCurrentUserState(getActivity())) {
                    return;
                }
                BaiDuMtj.setEvent(getActivity(), "HQ_024", "我-积分");
                ViewUtil.jumpToOtherActivity(getActivity(), IntegralActivity.class);
                break;
            case R.id.frag_mine_rank_ll:
                if (!UserStateUtil.checkCurrentUserState(getActivity())) {
                    return;
                }
                BaiDuMtj.setEvent(getActivity(), "HQ_023", "我-等级");
                ViewUtil.jumpToOtherActivity(getActivity(), RankActivity.class);
                break;
            case R.id.frag_mine_news_btn:// 消息
                if (!UserStateUtil.checkCurrentUserState(getActivity())) {
                    return;
                }
                BaiDuMtj.setEvent(getActivity(), "HQ_056", "消息");
                ViewUtil.jumpToOtherActivity(getActivity(), ConversationActivity.class);
                break;
            case R.id.frag_mine_my_qr_code_iv:
                if (!UserStateUtil.checkCurrentUserState(getActivity())) {
                    return;
                }
                BaiDuMtj.setEvent(getActivity(), "HQ_026", "我-二维码");
                UserInfoBean userInfoBean = getUserInfoBean();
                QrCodeActivity.jumpToQrCodeAcForUser(getActivity(), userInfoBean);
                break;
            case R.id.frag_mine_user_edit_data_tv:
                if (!UserStateUtil.checkCurrentUserState(getActivity())) {
                    return;
                }
                BaiDuMtj.setEvent(getActivity(), "HQ_027", "我-编辑个人信息");
                ViewUtil.jumpToOtherActivity(getActivity(), PersonDetailsActivity.class);
                break;
            case R.id.frag_mine_user_sign_tv:
                if (!NetworkUtil.isNetworkAvaliable(getActivity())) {
                    OtherUtilities.showToastText(getActivity(), getResources().getString(R.string.network_is_not_available));
                    return;
                }
                if (!UserStateUtil.checkCurrentUserState(getActivity())) {
                    return;
                }
                BaiDuMtj.setEvent(getActivity(), "HQ_028", "我-签到");
                // The sign-in request's outcome returns through the handler. Success updates
                // points, level and the button, and failure shows the server text.
                mModel.sign(new CommonParams()
                        .setApiType(HttpType.USER_SIGN)
                        .setUrl("/3.1.6/userClockin.do"));
                break;
            default:
                break;
        }
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Ignores completions whose id was not armed through onClick. Ids with no matching case
        // fall out of the switch unchanged.
        if (!mClickControlUtil.isCompleteEventActive(rippleView.getId())) {
            return;
        }
        switch (rippleView.getId()) {
            case R.id.frag_mine_my_file_rv:
                if (!UserStateUtil.checkCurrentUserState(getActivity())) {
                    return;
                }
                BaiDuMtj.setEvent(getActivity(), "HQ_019", "我-文件");
                ViewUtil.jumpToOtherActivity(getActivity(), MyFileActivity.class);
                break;
            case R.id.frag_mine_my_score_rv:// 商城
                if (!UserStateUtil.checkCurrentUserState(getActivity())) {
                    return;
                }
                BaiDuMtj.setEvent(getActivity(), "HQ_021", "我-商城");
                ViewUtil.jumpToOtherActivity(getActivity(), HomePageActivity.class);
                break;
            case R.id.frag_mine_weixin_rv:
                // The WeChat-follow and settings entries skip the user-state check, so they open
                // in any login state.
                BaiDuMtj.setEvent(getActivity(), "HQ_055", "关注微信端");
                ViewUtil.jumpToOtherActivity(getActivity(), AttentionWXActivity.class);
                break;
            case R.id.frag_mine_setting_rv:
                BaiDuMtj.setEvent(getActivity(), "HQ_022", "我-设置");
                ViewUtil.jumpToOtherActivity(getActivity(), SettingActivity.class, false);
                break;
            case R.id.frag_mine_my_class_rv:
                if (!UserStateUtil.checkCurrentUserState(getActivity())) {
                    return;
                }
                BaiDuMtj.setEvent(getActivity(), "HQ_057", "我的班级");
                ViewUtil.jumpToOtherActivity(getActivity(), SingleClassActivity.class);
                break;
            case R.id.frag_mine_my_order_rv://我的订单
                if (!UserStateUtil.checkCurrentUserState(getActivity())) {
                    return;
                }
                BaiDuMtj.setEvent(getActivity(), "HQ_058", "我的订单");
                ViewUtil.jumpToOtherActivity(getActivity(), MyOrdersActivity.class);
                break;
            case R.id.frag_mine_my_homework_rv:
                if (!UserStateUtil.checkCurrentUserState(getActivity())) {
                    return;
                }
                Bundle homeworkBundle = new Bundle();
                homeworkBundle.putInt("type", 8730);
                homeworkBundle.putString("classId", null);
                ViewUtil.jumpToOtherActivity(getActivity(), HomeworkRecordListActivity.class, homeworkBundle);
                break;
            case R.id.frag_mine_my_notice_rv:
                if (!UserStateUtil.checkCurrentUserState(getActivity())) {
                    return;
                }
                Bundle noticeBundle = new Bundle();
                noticeBundle.putInt("type", 8740);
                noticeBundle.putString("classId", null);
                ViewUtil.jumpToOtherActivity(getActivity(), ClassNoticeRecordListActivity.class, noticeBundle);
                break;
            case R.id.frag_mine_my_cardtask_rv://签卡任务
                if (!UserStateUtil.checkCurrentUserState(getActivity())) {
                    return;
                }
                ViewUtil.jumpToOtherActivity(getActivity(), CardTaskListActivity.class);
                break;
        }

    }

    @Override
    public void fragmentProcessingMsg(Message msg) {
        // Replies arrive asynchronously. Messages that come after the activity is gone or
        // finishing are dropped before any view is touched.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        switch (msg.what) {
            case 105504: {
                // The payload is a list of strings, with points at index 0 and level at index 1.
                ArrayList<String> list = (ArrayList<String>) msg.obj;
                mIntegral.setText(list.get(0));
                mLevelTv.setText(list.get(1));
                break;
            }
            case 200113: {
                // Shows the points stored in the shared mall entity fetched in lazyLoad.
                mIntegral.setText(String.valueOf(mMEntity.mIntegral));
                break;
            }
            case 107901: {
                // Carries the same list layout as 105504. It also marks the user as signed and
                // formats arg1 into the success toast.
                ArrayList<String> list = (ArrayList<String>) msg.obj;
                setUserSignState(false);
                mIntegral.setText(list.get(0));
                mLevelTv.setText(list.get(1));
                OtherUtilities.showToastText(getActivity(), getString(R.string.user_sign_success, String.valueOf(msg.arg1)));
                break;
            }
            case 107902: {
                // 6703: 用户已签到
                if (msg.arg1 == 6703) {
                    // The error text in obj is shown for every failure, but only this code
                    // switches the button to the signed state.
                    setUserSignState(false);
                }
                OtherUtilities.showToastText(getActivity(), (String) msg.obj);
                break;
            }
            case 200901: {
                // The count is read from index 1. For example, {0, 3} shows a badge of 3, while a
                // count of 0 or less hides it. The same badge is also set from the cached order
                // count.
                int[] mTaskCount = (int[]) msg.obj;
                int count = mTaskCount[1];
                if (count > 0) {
                    mScoreRedTv.setVisibility(View.VISIBLE);
                    ViewUtils.setRedNum(mScoreRedTv, count);
                } else {
                    mScoreRedTv.setVisibility(View.GONE);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running lazyLoad on every resume re-applies the change check, throttled refresh, sign
        // state and badge after returning from any activity opened here.
        lazyLoad();
    }


    /**
     * 显示用户数据
     */
    private void setUserData() {
        UserInfoBean userInfoBean = getUserInfoBean();

        // The fallback covers a missing local bean and any user state other than 1. It masks
        // points and level, clears the sex icon and shows the QR button.
        if (userInfoBean == null || UserStateUtil.getCurrentUserState() != 1) {
            isRefreshRealTimeDisplayData = false;

            mLevelTv.setText("***");
            mIntegral.setText("***");
            LoginInfo loginInfo = BaseManager.getInstance().getLoginInfo();
            // The name falls back in order from account to phone to "未激活".
            if (!TextUtils.isEmpty(loginInfo.getAccount())) {
                mUserNameTv.setText(loginInfo.getAccount());
            } else if (!TextUtils.isEmpty(loginInfo.getPhone())) {
                mUserNameTv.setText(loginInfo.getPhone());
            } else {
                mUserNameTv.setText("未激活");
            }
            mUserSchoolNameTv.setText("暂无信息");
            mUserNameTv.setCompoundDrawables(null, null, null, null);
            mQRCodeBtn.setVisibility(View.VISIBLE);
        } else {
            isRefreshRealTimeDisplayData = true;
            int img;
            // mSex 0 selects the male icon and any other value selects the female icon.
            img = userInfoBean.mSex == 0 ? R.mipmap.male_icon : R.mipmap.female_icon;
            Drawable drawable = getResources().getDrawable(img);
            // setCompoundDrawables draws with the drawable's current bounds, so the bounds are set
            // to its minimum size first. Without this, the icon would have empty bounds and not
            // appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mUserNameTv.setCompoundDrawables(drawable, null, null, null);
            mUserSchoolNameTv.setText(userInfoBean.mSchoolName);
            // An empty level shows "Lv1" in its place.
            mLevelTv.setText(TextUtils.isEmpty(userInfoBean.mLevel) ? "Lv1" : userInfoBean.mLevel);
            mIntegral.setText(String.valueOf(userInfoBean.mScore));
            mUserEditIv.setVisibility(View.VISIBLE);
            // The account is used when the name is empty.
            mUserNameTv.setText(TextUtils.isEmpty(userInfoBean.mName) ? userInfoBean.mAccount : userInfoBean.mName);
            ImageLoader.getInstance().displayHeadPhoto(mUserHeadPhotoSdv, userInfoBean.mFaceThumbPath);
        }
    }

    /**
     * 刷新部分实时显示数据
     */
    private void refreshRealTimeDisplayData() {
        // -1 表示订单数缓存无效
        if (YouXue.mOrderCount != -1) {
            // The cached count is applied once and then reset to -1, so later loads leave the
            // badge alone until a new count is stored.
            int count = YouXue.mOrderCount;
            if (count > 0) {
                mScoreRedTv.setVisibility(View.VISIBLE);
                ViewUtils.setRedNum(mScoreRedTv, count);
            } else {
                mScoreRedTv.setVisibility(View.GONE);
            }
            YouXue.mOrderCount = -1;
        }
        //5分钟刷新一次用户积分、等级及商城任务数
        if (System.currentTimeMillis() > mPreviousRefreshTime + REFRESH_TIME && NetworkUtil.isNetworkAvaliable(getActivity())) {
            mModel.getLevelIntegralMoney(new CommonParams()
                    .setApiType(HttpType.GET_USER_LEVEL_INTEGRAL_MONEY)
                    .setUrl("/3.1.6/getScoreIndex.do"));
            MallCountModelImpl model = new MallCountModelImpl(getFgtHandler());
            model.getMallCount(2);
            // The timestamp is recorded after both requests are issued, not when their replies
            // arrive.
            mPreviousRefreshTime = System.currentTimeMillis();
        }
    }

    /**
     * 检测用户是否签到
     */

    private void checkUserSign() {
        // The stored sign date is compared with today's date in "yyyy-MM-dd", built from epoch
        // seconds. Any mismatch, including a null stored date, shows the unsigned "签到" state.
        String date = UserStateUtil.getUserSignTime();
        boolean isInTheSameDay = SwitchTimeDate.getTimeFormat("yyyy-MM-dd", System.currentTimeMillis() / 1000).equals(date);
        if (!isInTheSameDay) { //是否是同一天
            setUserSignState(true);
        } else {
            setUserSignState(false);
        }
    }

    /**
     * 设置用户签到状态
     */

    private void setUserSignState(boolean isSign) {
        // true means not signed yet, which uses the text "签到" and the drawable with the literal
        // id. false means signed, which uses "已签到" with orange for user type 1 and green for
        // others.
        mUserSignTv.setText(isSign ? "签到" : "已签到");
        if (1 == UserStateUtil.getCurrentUserType()) {
            mUserSignTv.setBackgroundResource(isSign ? 2131230871 : R.drawable.mine_sign_bg_orange_selector);
        } else {
            mUserSignTv.setBackgroundResource(isSign ? 2131230871 : R.drawable.mine_sign_bg_green_selector);
        }
    }

    /**
     * 获取用户信息Bean
     *
     * @return UserInfoBean
     */

    private UserInfoBean getUserInfoBean() {
        // Looks up the locally cached bean by the login user id. setUserData and the head-photo
        // click both handle a null result.
        return AccountManager.getInstance().getUserInfoBeanByIdForLocal(BaseManager.getInstance().getLoginInfo().getUserId());
    }

    /**
     * Each RippleView gets both listeners: the click arms the lock and the completion callback
     * performs the navigation. The other views use only the click listener.
     */
    private void addListeners() {
        mUserHeadPhotoSdv.setOnClickListener(this);
        mUserBgSdv.setOnClickListener(this);
        mFileRippleView.setOnClickListener(this);
        mFileRippleView.setOnRippleCompleteListener(this);
        mScoreRippleView.setOnClickListener(this);
        mScoreRippleView.setOnRippleCompleteListener(this);
        mWeixinRippleView.setOnClickListener(this);
        mWeixinRippleView.setOnRippleCompleteListener(this);
        mSettingRippleView.setOnClickListener(this);
        mSettingRippleView.setOnRippleCompleteListener(this);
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
        mQRCodeBtn.setOnClickListener(this);
        mNewsBtn.setOnClickListener(this);
        mIntegralLayout.setOnClickListener(this);
        mRankLayout.setOnClickListener(this);
        mUserEditIv.setOnClickListener(this);
        mLevelTv.setOnClickListener(this);
        mUserSignTv.setOnClickListener(this);
    }


}
