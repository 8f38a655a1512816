/*
 * Shows the home screen of the selected class, or, when no class is selected or found, a fallback
 * panel listing all known classes or an empty state. initViews looks up the child views, styles
 * icons, texts and colors by the current user type, wires the listeners and creates the list
 * adapter. changedViewsForUser must run after it: it reads the selected class id, loads the class
 * bean into mCb, and fills the header and red-point markers. Plain views navigate from onClick,
 * while ripple views only register the tap there and navigate from onComplete once the ripple
 * ends. The more-options popup is created on demand and dismissed before each navigation.
 */
package com.lornenor.education.excellentlearning.ui.main;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import chat.demo.ui.RKCloudChatMsgActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.entity.ClassBean;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.lornenor.education.excellentlearning.manager.NotifyUpdateRecordManager;
import com.lornenor.education.excellentlearning.manager.SessionManager;
import com.lornenor.education.excellentlearning.operator.base.BaseLayoutView;
import com.lornenor.education.excellentlearning.operator.main.MainClassOperator;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.achievement.AchievementActivity;
import com.lornenor.education.excellentlearning.ui.attendance.ClassAttendanceAbnormalActivity;
import com.lornenor.education.excellentlearning.ui.classes.AddClassActivity;
import com.lornenor.education.excellentlearning.ui.classes.ClassAllMemberActivity;
import com.lornenor.education.excellentlearning.ui.classes.ClassInfoAndManagerActivity;
import com.lornenor.education.excellentlearning.ui.classes.ClassNoticeListActivity;
import com.lornenor.education.excellentlearning.ui.classes.ClassParentActivity;
import com.lornenor.education.excellentlearning.ui.classes.ClassStyleActivity;
import com.lornenor.education.excellentlearning.ui.classes.FilesActivity;
import com.lornenor.education.excellentlearning.ui.classes.HomeworkListActivity;
import com.lornenor.education.excellentlearning.ui.classes.SyllabusActivity;
import com.lornenor.education.excellentlearning.ui.conversation.ConversationActivity;
import com.lornenor.education.excellentlearning.ui.main.adapter.TeacherAdapter;
import com.lornenor.education.excellentlearning.ui.main.teacher.TeacherMainActivity;
import com.lornenor.education.excellentlearning.ui.mine.QrCodeActivity;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.GradeClassCode;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.lornenor.whiteboard.system.BoardManager;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.mirenor.hqutilslibrary.customwidget.RippleView;
import com.rm.freedrawsample.R;

import java.util.List;

/**
 * Acts as its own click listener and ripple-completion listener, so every wired view is routed by
 * its id into either onClick or onComplete.
 */
public class ClassLayoutView extends BaseLayoutView<MainClassOperator> implements View.OnClickListener, RippleView.OnRippleCompleteListener {
    private ImageView mBackIv;
    private SimpleDraweeView mClassHeadPhoto;
    private ImageView mClassMessageIv;
    private TextView mClassRealNameTv;
    private TextView mClassNickNameTv;
    private TextView mClassMasterNameTv;
    private TextView mClassStudentCountTv;
    private ImageView mClassInfoIv;
    private RippleView mClassConversationRelayout;
    private ImageView mClassORCodeIv;
    private TextView mMessageTextRedTv;
    private TextView mMessageRedPointTv;
    private RelativeLayout mClassMainFirstRl;
    private RelativeLayout mClassMainSecondRl;
    private RelativeLayout mClassMainThreeRl;
    private RippleView mClassMemberRv;
    private RippleView mClassParentsRv;
    private RippleView mClassCheckRv;
    private RippleView mClassFilesRv;
    private RippleView mClassSyllabusRv;
    private TextView mRedHomeWorkTv;
    private TextView mRedNotifyTv;
    private TextView mNotifyRedTv;
    private RippleView mClassStyleRv;
    private TextView mClassStyleRedTv;
    private RippleView mClassBoardRv;
    private ImageView mAddClassIv;
    private ScrollView mRootViewOsv;
    private LinearLayout mNoClassLayout;
    private LinearLayout ll_toolbar;
    private RelativeLayout mClassEmpty;
    private TextView mRedStyleTv;
    private ListView mClassListView;
    private TextView mNoClassTv;
    private LinearLayout mApplyClassLayout;

    private TextView mToolbarNameTv;
    /**
     * Guards against repeated taps: onClick asks it for a click lock and registers ripple taps
     * with it, and onComplete asks it whether a finished ripple should act.
     */
    private ClickControlUtil mClickControlUtil;
    /**
     * Created on first use by createClassPopw and set back to null by closePop, so this view holds
     * at most one popup instance at a time.
     */
    private MorePopupWindow mMorePw;
    /**
     * Id of the class whose header is currently built; the empty string means no header is built,
     * so the next selected class always triggers a rebuild.
     */
    private String mCurrentClassId = "";
    /**
     * Built from the grade and class codes only when the shown class changes, then reused on later
     * refreshes and passed to the QR code screen.
     */
    private String mClassName = "";
    private GradeClassCode mGradeClassCode;
    private Context mContext;
    /**
     * Bean of the selected class, assigned inside the condition in changedViewsForUser; null when
     * the selected id is unknown to ClassManager.
     */
    private ClassBean mCb;
    /**
     * Created in setAdapter at the end of initViews; changedViewsForUser fills it, so initViews
     * must run first.
     */
    private TeacherAdapter mAdapter;

    public ClassLayoutView(Context context) {
        super(context);
    }

    @Override
    public void initViews(View view) {
        mClickControlUtil = new ClickControlUtil();
        mContext = getContext();
        RelativeLayout rlToolBg = (RelativeLayout) view.findViewById(R.id.rl_toolbar_bg);
        RelativeLayout rlToolBarClases = (RelativeLayout) view.findViewById(R.id.rl_toolbar_classes);
        mBackIv = (ImageView) view.findViewById(R.id.toolbar_back_iv);
        SimpleDraweeView sdvClassHead = (SimpleDraweeView) view.findViewById(R.id.sdv_class_head);
        mAddClassIv = (ImageView) view.findViewById(R.id.toolbar_more_btn);
        mClassMessageIv = (ImageView) view.findViewById(R.id.iv_class_message);
        mMessageTextRedTv = (TextView) view.findViewById(R.id.tv_message_text_red);
        mMessageRedPointTv = (TextView) view.findViewById(R.id.message_redpoint_tv);
        mRootViewOsv = (ScrollView) view.findViewById(R.id.osv_root_view);
        mClassRealNameTv = (TextView) view.findViewById(R.id.tv_class_real_name);
        mClassNickNameTv = (TextView) view.findViewById(R.id.tv_class_nick_name);
        mClassMasterNameTv = (TextView) view.findViewById(R.id.tv_class_master);
        mClassStudentCountTv = (TextView) view.findViewById(R.id.tv_class_student);
        mClassInfoIv = (ImageView) view.findViewById(R.id.class_info_iv);
        mClassORCodeIv = (ImageView) view.findViewById(R.id.class_qr_code_iv);
        mClassConversationRelayout = (RippleView) view.findViewById(R.id.class_conversation_relayout);
        final TextView classInformationTv = (TextView) view.findViewById(R.id.class_information_tv);
        mClassMainSecondRl = (RelativeLayout) view.findViewById(R.id.class_ll_two);
        mClassMainThreeRl = (RelativeLayout) view.findViewById(R.id.class_ll_three);
        mClassMainFirstRl = (RelativeLayout) view.findViewById(R.id.class_ll_one);
        final TextView secondItemTv = (TextView) view.findViewById(R.id.class_main_second_item_tv);
        final TextView threeItemTv = (TextView) view.findViewById(R.id.class_main_three_item_tv);
        mClassMemberRv = (RippleView) view.findViewById(R.id.class_members_rl);
        mClassParentsRv = (RippleView) view.findViewById(R.id.class_parents_rl);
        mClassFilesRv = (RippleView) view.findViewById(R.id.class_files_rl);
        mClassSyllabusRv = (RippleView) view.findViewById(R.id.class_syllabus_rl);
        mRedHomeWorkTv = (TextView) view.findViewById(R.id.work_red_point_tv);
        mRedNotifyTv = (TextView) view.findViewById(R.id.iv_notify_red);
        mNotifyRedTv = (TextView) view.findViewById(R.id.tv_notify_red);
        mClassStyleRv = (RippleView) view.findViewById(R.id.class_style_rl);
        mClassCheckRv = (RippleView) view.findViewById(R.id.class_attendence_rl);
        mClassStyleRedTv = (TextView) view.findViewById(R.id.tv_class_style_red);
        mRedStyleTv = (TextView) view.findViewById(R.id.tv_style_red);
        mClassBoardRv = (RippleView) view.findViewById(R.id.class_board_rl);

        ll_toolbar = (LinearLayout) view.findViewById(R.id.ll_toolbar);
        final ImageView ivClassMain = (ImageView) view.findViewById(R.id.class_main_iv);
        final ImageView ivClassMainSecond = (ImageView) view.findViewById(R.id.class_homework_iv);
        final ImageView ivClassMainThree = (ImageView) view.findViewById(R.id.class_main_three_iv);
        final ImageView ivClassConvr = (ImageView) view.findViewById(R.id.class_conversation_live_iv);
        final ImageView ivClassMainMember = (ImageView) view.findViewById(R.id.class_main_member_iv);
        final ImageView ivClassMainParent = (ImageView) view.findViewById(R.id.class_main_parents_iv);
        final ImageView ivClassMainFiles = (ImageView) view.findViewById(R.id.class_main_files_iv);
        final ImageView ivClassMainSylabus = (ImageView) view.findViewById(R.id.class_main_syllabus_iv);

        mNoClassLayout = (LinearLayout) view.findViewById(R.id.ll_no_class);
        mClassEmpty = (RelativeLayout) view.findViewById(R.id.class_empty);
        mNoClassTv = (TextView) view.findViewById(R.id.tv_no_class);
        mClassHeadPhoto = (SimpleDraweeView) view.findViewById(R.id.sdv_class_no_head);
        mApplyClassLayout = (LinearLayout) view.findViewById(R.id.search_class_layout);
        mClassListView = (ListView) view.findViewById(R.id.apply_class_lv);
        mToolbarNameTv = (TextView) view.findViewById(R.id.toolbar_name_tv);

        LinearLayout llClassConver = (LinearLayout) view.findViewById(R.id.rl_class_conver);

        // Avatar image size in pixels, a fifth of the screen width by a fifth of 350 dp; with a
        // 1080 px wide screen and dp2px returning 1050, the image is decoded at 216 by 210.
        final int avatarWidth = YouXue.screenWidth / 5;
        final int avatarHeight = DpSpPxSwitch.dp2px(getContext(), 350) / 5;

        // The toolbar icons depend on the host: inside TeacherMainActivity the add and message
        // icons show and back is hidden, anywhere else only back shows.
        if (mContext instanceof TeacherMainActivity) {
            setVisibility(true);
        } else {
            setVisibility(false);
        }
        // User type 1 gets level 0 of every level-list icon, a visible parents entry, and its own
        // header image, score text and background colors; every other type gets level 1, hides the
        // parents entry and uses the student colors.
        if (1 == UserStateUtil.getCurrentUserType()) {
            ImageLoader.getInstance().displayImage(sdvClassHead, "res:///" + R.mipmap.icon_class_main_bg_head, avatarWidth, avatarHeight);
            ivClassMain.setImageLevel(0);
            ivClassMainSecond.setImageLevel(0);
            ivClassMainThree.setImageLevel(0);
            ivClassMainMember.setImageLevel(0);
            ivClassConvr.setImageLevel(0);
            ivClassMainParent.setImageLevel(0);
            ivClassMainFiles.setImageLevel(0);
            ivClassMainSylabus.setImageLevel(0);

            mClassParentsRv.setVisibility(View.VISIBLE);
            secondItemTv.setText(mContext.getString(R.string.class_main_class_remind_tv));
            threeItemTv.setText("成绩查询");
            classInformationTv.setText(mContext.getString(R.string.class_class_homework_tv));
            llClassConver.setBackgroundColor(mContext.getResources().getColor(R.color.class_layout_v_color));
            rlToolBg.setBackgroundColor(mContext.getResources().getColor(R.color.class_layout_v_color));
        } else {
            ImageLoader.getInstance().displayImage(sdvClassHead, "res:///" + R.mipmap.icon_class_main_bg_stud, avatarWidth, avatarHeight);
            List<ClassBean> myClassesBeans = ClassManager.getmInstance().getActiveClassList();
            // With exactly one active class, its id is stored as the current class so the screen
            // can open on it; with none or several, nothing is stored here.
            if (myClassesBeans != null && myClassesBeans.size() == 1) {
                UserStateUtil.setCurrentClassIdInSp(myClassesBeans.get(0).mClassId);
            }
            ivClassMain.setImageLevel(1);
            ivClassMainSecond.setImageLevel(1);
            ivClassMainThree.setImageLevel(1);
            ivClassMainMember.setImageLevel(1);
            ivClassConvr.setImageLevel(1);
            ivClassMainParent.setImageLevel(1);
            ivClassMainFiles.setImageLevel(1);
            ivClassMainSylabus.setImageLevel(1);

            mClassParentsRv.setVisibility(View.GONE);
            secondItemTv.setText(mContext.getString(R.string.class_main_class_remind_tv));
            threeItemTv.setText("我的成绩");
            classInformationTv.setText(mContext.getString(R.string.class_class_homework_tv));
            llClassConver.setBackgroundColor(mContext.getResources().getColor(R.color.class_layout_color_student));
            rlToolBg.setBackgroundColor(mContext.getResources().getColor(R.color.class_layout_color_student));
        }

        // The status-bar top margin for the toolbar container is applied only on API 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewTools.addMarginTopStatusBarHeight(rlToolBarClases, mContext);
        }
        // Listeners are attached only after every view has been looked up, and the adapter is
        // created last; changedViewsForUser depends on that adapter.
        addListeners();
        setAdapter();
    }

    public void resetScrollView() {
    }

    /**
     * Toggles the toolbar icons as a pair: true shows add and message and hides back, false does
     * the reverse.
     */
    private void setVisibility(boolean isVisible) {
        if (isVisible) {
            mAddClassIv.setVisibility(View.VISIBLE);
            mClassMessageIv.setVisibility(View.VISIBLE);
            mBackIv.setVisibility(View.GONE);
        } else {
            mBackIv.setVisibility(View.VISIBLE);
            mAddClassIv.setVisibility(View.GONE);
            mClassMessageIv.setVisibility(View.GONE);
        }
    }

    /**
     * Binds an empty TeacherAdapter to the apply-class list; its data arrives later through
     * resetDato in changedViewsForUser.
     */
    private void setAdapter() {
        mAdapter = new TeacherAdapter(mContext, R.layout.apply_class_item_view);
        mClassListView.setAdapter(mAdapter);
    }

    /**
     * Ripple views get both a click listener and a ripple-complete listener, because their
     * navigation runs in onComplete; plain views and icons get only the click listener and are
     * handled in onClick's switch.
     */
    private void addListeners() {
        mClassInfoIv.setOnClickListener(this);
        mClassORCodeIv.setOnClickListener(this);
        mClassConversationRelayout.setOnClickListener(this);
        mClassMainSecondRl.setOnClickListener(this);
        mClassMainThreeRl.setOnClickListener(this);
        mClassMainFirstRl.setOnClickListener(this);
        mClassMemberRv.setOnClickListener(this);
        mClassParentsRv.setOnClickListener(this);
        mClassCheckRv.setOnClickListener(this);
        mClassFilesRv.setOnClickListener(this);
        mClassStyleRv.setOnClickListener(this);
        mClassBoardRv.setOnClickListener(this);
        mClassSyllabusRv.setOnClickListener(this);
        mNoClassTv.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
        mClassMessageIv.setOnClickListener(this);
        mAddClassIv.setOnClickListener(this);
        mClassConversationRelayout.setOnRippleCompleteListener(this);
        mClassMemberRv.setOnRippleCompleteListener(this);
        mClassParentsRv.setOnRippleCompleteListener(this);
        mClassCheckRv.setOnRippleCompleteListener(this);
        mClassFilesRv.setOnRippleCompleteListener(this);
        mClassStyleRv.setOnRippleCompleteListener(this);
        mClassBoardRv.setOnRippleCompleteListener(this);
        mClassSyllabusRv.setOnRippleCompleteListener(this);
    }

    /**
     * Only shows the back icon; it leaves the add and message icons as setVisibility left them.
     */
    public void useBack() {
        mBackIv.setVisibility(View.VISIBLE);
    }

    /**
     * Refreshes the screen for the stored selected class; it can be called repeatedly, and
     * rebuilds the header only when the class id has changed since the last call.
     */
    public void changedViewsForUser() {
        if (1 == UserStateUtil.getCurrentUserType()) {
            // For user type 1, a non-empty YouXue.delClassId that ClassManager still knows about,
            // or an empty selected id, shows a dialog that leads to TeacherMainActivity and
            // returns before any view is touched.
            if (!TextUtils.isEmpty(YouXue.delClassId) && ClassManager.getmInstance().getClassEntityByClassId(YouXue.delClassId) != null) {
                ViewTools.showDialogForJumpActivity((BaseActivity) getContext(), TeacherMainActivity.class, "你被班主任移出了该班级");
                return;
            }
            if (TextUtils.isEmpty(UserStateUtil.getSelectedClassIdBySp())) {
                ViewTools.showDialogForJumpActivity((BaseActivity) getContext(), TeacherMainActivity.class, "你被班主任移出了该班级");
                return;
            }
        }
        // Created once and kept, since it is only used to turn grade and class codes into the
        // display name.
        if (null == mGradeClassCode) {
            mGradeClassCode = new GradeClassCode();
        }
        // Java short-circuits here: when the selected id is empty the lookup is skipped and mCb
        // keeps whatever it held before; only a non-empty id reassigns mCb, possibly to null.
        if (TextUtils.isEmpty(UserStateUtil.getSelectedClassIdBySp()) || (mCb = ClassManager.getmInstance().getClassEntityByClassId(UserStateUtil.getSelectedClassIdBySp())) == null) {
            // Clearing the id makes the header rebuild run again once a class is selected, even if
            // it is the same class as before.
            mCurrentClassId = "";
            mToolbarNameTv.setText("我的班级");
            mNoClassLayout.setVisibility(View.VISIBLE);
            ll_toolbar.setVisibility(View.VISIBLE);
            List<ClassBean> list = ClassManager.getmInstance().getAllClasses();
            // A null or empty class list shows the empty-state layout; otherwise the list panel
            // shows all classes from ClassManager.
            if (null == list || list.size() <= 0) {
                mApplyClassLayout.setVisibility(View.GONE);
                mClassEmpty.setVisibility(View.VISIBLE);
            } else {
                mApplyClassLayout.setVisibility(View.VISIBLE);
                mClassEmpty.setVisibility(View.GONE);
                // The adapter gets both the list and this view's handler, so its items can post
                // back to it.
                mAdapter.resetDato(list);
                mAdapter.setHandler(getHandler());
            }
            mRootViewOsv.setVisibility(View.GONE);
            mClassORCodeIv.setVisibility(View.GONE);
            mToolbarNameTv.setTextColor(mContext.getResources().getColor(R.color.toolbar_counet));
            mBackIv.setImageResource(R.mipmap.youxue_common_btn_back);
            // The no-class panel uses a gray status bar and dark toolbar text, and all red-point
            // markers are hidden because no class is shown.
            ViewTools.setWindowStatusBarColor((ColorStatusBarActivity) mContext, com.calvodor.live.R.color.background_gray);
            restRedPoint();
        } else {
            // Runs only when the bean's id differs from mCurrentClassId: switching from class A to
            // class B rebuilds the toolbar and header, while a second refresh of B skips this
            // block and only updates the details below.
            if (!(mCurrentClassId.equals(mCb.mClassId))) {
                mCurrentClassId = mCb.mClassId;
                mNoClassLayout.setVisibility(View.GONE);
                ll_toolbar.setVisibility(View.GONE);
                mClassORCodeIv.setVisibility(View.VISIBLE);
                mRootViewOsv.setVisibility(View.VISIBLE);
                // The name is the grade value followed by the class value, each looked up by key
                // in GradeClassCode.
                mClassName = mGradeClassCode.getValueByKey(mCb.mGradeCode) + mGradeClassCode.getValueByKey(mCb.mClassCode);
                mToolbarNameTv.setText(mClassName);
                mToolbarNameTv.setTextColor(mContext.getResources().getColor(R.color.yx_main_color_ffffff));
                mBackIv.setImageResource(R.mipmap.sean_back_icon);
                ViewTools.setWindowStatusBarColor((ColorStatusBarActivity) mContext, com.lornenor.appres.R.color.transparent);
            }
            // These details are refreshed on every call, even when the class is unchanged, so
            // member counts and nickname stay current.
            mClassRealNameTv.setText(mClassName);
            mClassNickNameTv.setText(mCb.mClassNickName);
            ContactBean contactBean = ClassManager.getmInstance().getHeadMasterInfo(mCb.mClassId);
            // Without head-master info, the master name is cleared to an empty string instead of
            // keeping the previous class's name.
            mClassMasterNameTv.setText(null == contactBean ? "" : contactBean.mName);
            mClassStudentCountTv.setText(String.valueOf(mCb.mStudentCount));
            // An empty face URL skips loading, so the photo view keeps whatever image it showed
            // before.
            if (!TextUtils.isEmpty(mCb.mClassFaceUrl)) {
                ImageLoader.getInstance().displayImage(mClassHeadPhoto, mCb.mClassFaceUrl);
            }
            // Every marker is hidden first so that only the ones the current state calls for
            // become visible again.
            restRedPoint();
            showRedPoint();
            showMessageRed();
        }
    }

    /**
     * Hides all five red-point markers and leaves the message markers alone.
     */
    private void restRedPoint() {
        mRedNotifyTv.setVisibility(View.GONE);
        mNotifyRedTv.setVisibility(View.GONE);
        mRedHomeWorkTv.setVisibility(View.GONE);
        mClassStyleRedTv.setVisibility(View.GONE);
        mRedStyleTv.setVisibility(View.GONE);
    }

    /**
     * Shows the homework marker with the text "催" only for user type 7 with a non-empty list of
     * rush-homework ids; in any other case the marker stays as restRedPoint left it.
     */
    private void showRedPoint() {
        if (7 == UserStateUtil.getCurrentUserType() && !TextUtils.isEmpty(UserStateUtil.getRushHomeworkIds())) {
            mRedHomeWorkTv.setVisibility(View.VISIBLE);
            mRedHomeWorkTv.setText("催");
        }
    }

    /**
     * The conversation markers are updated only inside TeacherMainActivity, the only host where
     * the message icon is visible.
     */
    private void showMessageRed() {
        if (mContext instanceof TeacherMainActivity) {
            ViewTools.showConverRedPoint(mMessageTextRedTv, mMessageRedPointTv);
        }
    }

    @Override
    public void onClick(View v) {
        // A ripple view only registers its id here and returns, so it never reaches the switch
        // below; its action runs later in onComplete after the ripple animation.
        if (v instanceof RippleView) {
            //水波纹的点击事件绑定了RippleView的onComplete方法
            mClickControlUtil.checkRippleLock(v.getId());
            return;
        }
        // A true lock result drops this tap as a repeat.
        if (mClickControlUtil.checkClickLock()) {
            return;
        }
        // Any open popup is dismissed before the state check and navigation, so it does not stay
        // over the next screen.
        closePop();
        // When the user state check fails, the method returns and none of the targets below open.
        if (!UserStateUtil.checkCurrentUserState((Activity) mContext)) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_no_class:
                ViewUtil.jumpToOtherActivity(mContext, AddClassActivity.class);
                break;
            case R.id.toolbar_more_btn:
                createClassPopw();
                break;
            case R.id.toolbar_back_iv:
                ViewUtil.backToOtherActivity(getContext());
                break;
            case R.id.iv_class_message:
                ViewUtil.jumpToOtherActivity(mContext, ConversationActivity.class);
                break;
            case R.id.class_ll_one:
                jumpNotice();
                break;
            case R.id.class_qr_code_iv:
                getQrCodeToJump(mCb.mQrCodePath);
                break;
            case R.id.class_info_iv:
                ClassInfoAndManagerActivity.jume2Me((Activity) mContext, "class_info_flag", UserStateUtil.getSelectedClassIdBySp());
                break;
            // Opens the homework list with type 8590, using the bean's class id or, when that is
            // empty, the stored selected id.
            case R.id.class_ll_two: {
                Bundle bundle = new Bundle();
                bundle.putString("classId", TextUtils.isEmpty(mCb.mClassId) ? UserStateUtil.getSelectedClassIdBySp() : mCb.mClassId);
                bundle.putInt("type", 8590);
                ViewUtil.jumpToOtherActivity(mContext, HomeworkListActivity.class, bundle);
            }
            break;
            case R.id.class_ll_three:
                ViewUtil.jumpToOtherActivity(mContext, AchievementActivity.class);
                break;
        }
    }

    /**
     * Same class-id fallback as the homework entry, but opens the notice list with type 8600.
     */
    private void jumpNotice() {
        Bundle bundle = new Bundle();
        bundle.putString("classId", TextUtils.isEmpty(mCb.mClassId) ? UserStateUtil.getSelectedClassIdBySp() : mCb.mClassId);
        bundle.putInt("type", 8600);
        ViewUtil.jumpToOtherActivity(mContext, ClassNoticeListActivity.class, bundle);
    }

    /**
     * Opens the class style screen only when the class has verification flag 1 and at least one
     * contact; its red point in category 5 is cleared first, and any other case shows a waiting
     * toast.
     */
    private void jumpClassStyle() {
        if (mCb != null && mCb.mIsVerification == 1 && ClassManager.getmInstance().getClassContactCount(UserStateUtil.getSelectedClassIdBySp()) > 0) {
            NotifyUpdateRecordManager.getInstance().clearRedPoit(UserStateUtil.getSelectedClassIdBySp(), 5);
            ViewUtil.jumpToOtherActivity(mContext, ClassStyleActivity.class);
        } else {
            OtherUtilities.showToastText(mContext, "您的班级还在审核中，请待心等待!");
        }
    }

    /**
     * Looks up the class group number, clears its unread count in SessionManager, then opens the
     * group chat with that number as chatid.
     */
    private void jumpConversation() {
        SessionManager.getInstance().clearCount(ClassManager.getmInstance().getClassGroupNo(UserStateUtil.getSelectedClassIdBySp()));
        Bundle bundle = new Bundle();
        bundle.putString("type", "group");
        bundle.putString("chatid", ClassManager.getmInstance().getClassGroupNo(UserStateUtil.getSelectedClassIdBySp()));
        ViewUtil.jumpToOtherActivity(mContext, RKCloudChatMsgActivity.class, bundle);
    }

    /**
     * Runs when a ripple animation ends; it acts only if the click controller marks this view's
     * completion as active.
     */
    @Override
    public void onComplete(RippleView rippleView) {
        if (mClickControlUtil.isCompleteEventActive(rippleView.getId())) {
            if (!UserStateUtil.checkCurrentUserState((Activity) mContext)) {
                return;
            }
            // A null bean or a verification flag of 0 stops every ripple action with a toast; any
            // other flag value passes, although jumpClassStyle still requires the flag to be
            // exactly 1.
            if (null == mCb || mCb.mIsVerification == 0) {
                OtherUtilities.showToastText(mContext, "您的班级还在审核中，请待心等待!");
                return;
            }
            closePop();
            switch (rippleView.getId()) {
                case R.id.class_conversation_relayout: {
                    jumpConversation();
                }
                break;
                case R.id.class_members_rl:
                    ViewUtil.jumpToOtherActivity(mContext, ClassAllMemberActivity.class);
                    break;
                case R.id.class_parents_rl:
                    ViewUtil.jumpToOtherActivity(mContext, ClassParentActivity.class);
                    break;
                case R.id.class_files_rl: {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "class_type");
                    ViewUtil.jumpToOtherActivity(mContext, FilesActivity.class, bundle);
                }
                break;
                case R.id.class_syllabus_rl: {
                    Bundle bundle = new Bundle();
                    bundle.putString("syllabus", "");
                    ViewUtil.jumpToOtherActivity(mContext, SyllabusActivity.class, bundle);
                }
                break;
                case R.id.class_style_rl: {
                    jumpClassStyle();
                }
                break;
                case R.id.class_board_rl: {
                    // Enters the board with the id of the class whose header is currently built,
                    // not the stored selected id.
                    BoardManager.getInstance().enterBoard((Activity) mContext, mCurrentClassId, 4);
                }
                break;
                case R.id.class_attendence_rl: {
                    ClassAttendanceAbnormalActivity.jump2Me((Activity) mContext, TextUtils.isEmpty(mCb.mClassId) ? UserStateUtil.getSelectedClassIdBySp() : mCb.mClassId);
                }
                break;
            }
        }
    }

    /**
     * Packs the class photo URL, display name, id and head-master line into a bundle for
     * QrCodeActivity; the head-master line falls back to an unknown label when no info exists.
     */
    private void getQrCodeToJump(String pathResult) {
        Bundle bundle = new Bundle();
        bundle.putString("headurl", mCb.mClassFaceUrl);
        bundle.putString("headname", "");
        bundle.putString("name", mClassName);
        bundle.putString("id", mCb.mClassId);
        ContactBean contactBean = ClassManager.getmInstance().getHeadMasterInfo(mCb.mClassId);
        bundle.putString("intor", (null == contactBean ? "班主任:未知" : ("班主任:" + contactBean.mName)));
        bundle.putInt("type", 1);
        if (!TextUtils.isEmpty(pathResult)) {
            // Only element 1 of the split path is sent as the QR image; an empty path sends an
            // empty string instead.
            String[] imgBack = StringUtil.splitPathForImgPath(pathResult);
            bundle.putString("qrcode", imgBack[1]);
        } else {
            bundle.putString("qrcode", "");
        }
        QrCodeActivity.jumpToQrCodeActivity((Activity) mContext, bundle);
    }

    /**
     * Reuses or creates the popup, dims the host window, switches the popup to its create-class
     * content and anchors it to the add icon.
     */
    private void createClassPopw() {
        if (mMorePw == null) {
            mMorePw = new MorePopupWindow((BaseActivity) mContext);
        }
        Window mWindow = ((BaseActivity) mContext).getWindow();
        mMorePw.setWindow(mWindow);
        // The host window drops to 60% alpha while the popup is open.
        ViewTools.setWindowAlpha(mWindow, 0.6f);
        mMorePw.showCreateClassView();
        // Anchored to the add icon, shifted 20 dp along x and not at all along y.
        mMorePw.showPopupWindow(mAddClassIv, DpSpPxSwitch.dp2px(mContext, 20), 0);
    }

    /**
     * Dismisses the popup and drops the reference, so the next createClassPopw creates a new one.
     */
    private void closePop() {
        if (mMorePw != null) {
            mMorePw.dismiss();
            mMorePw = null;
        }
    }

    /**
     * Supplies the id of the layout whose child views initViews looks up.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_class_main_layout;
    }
}
