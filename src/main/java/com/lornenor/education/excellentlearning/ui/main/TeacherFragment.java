/*
 * Builds the teacher's class tab: shortcut tiles for lesson preparation, homework and notices, a
 * list of the teacher's classes over a zooming header background, and a more button that opens the
 * create or join popup. When the tab is visible and ready, lazyLoad closes any open popup and
 * starts setDataForView, which loads all classes on a background task and posts them to the
 * fragment handler. fragmentProcessingMsg then sizes the list to fit its rows, fills the adapter
 * and shows or hides the failure dots. Each click first passes the click lock and the user state
 * check before it acts.
 */
package com.lornenor.education.excellentlearning.ui.main;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.TouchInterceptionFrameLayout;
import com.lornenor.education.base.system.BaiDuMtj;
import com.lornenor.education.base.ui.AppBaseLazyFragment;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.ClassBean;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.classes.HomeworkCreateActivity;
import com.lornenor.education.excellentlearning.ui.classes.NoticeCreateActivity;
import com.lornenor.education.excellentlearning.ui.classes.PrepareAssistantActivity;
import com.lornenor.education.excellentlearning.ui.classes.SingleClassActivity;
import com.lornenor.education.excellentlearning.ui.main.adapter.TeacherAdapter;
import com.lornenor.education.excellentlearning.ui.widget.BevelQuadrilateralView;
import com.lornenor.education.excellentlearning.ui.widget.ZoomScrollHelp;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.common.task.TaskUtil;
import com.nineoldandroids.view.ViewHelper;

import java.util.List;

public class TeacherFragment extends AppBaseLazyFragment {
    /**
     * Message code for loaded class data; being a final int set from a constant, it can serve as a
     * case label in fragmentProcessingMsg.
     */
    private final int mGetDataSuccess = 0;
    private TouchInterceptionFrameLayout mRootLayout;
    private MorePopupWindow mMorePw;
    private RelativeLayout mPrepareLayout, mHomeWorkLayout, mNoticeLayout;
    private TextView mNoticeFailPointTv, mHomeworkFailPointTv, mNoData;
    private ImageView mClassMoreIv;
    private RelativeLayout mContentLayout, mBgLayout;
    private ImageView mBg;
    private BevelQuadrilateralView mBgBottomIv;
    private ListView mClassShowLv;
    /**
     * Gets the fragment handler in initViews, so messages it posts reach the same handler the
     * loader uses.
     */
    private TeacherAdapter mAdapter;
    private ClickControlUtil mClickControlUtil;
    private ObservableScrollView mClassScrollView;
    private ZoomScrollHelp mZoomScrollHelp;
    private Handler mHandler;
    /**
     * Height in pixels last applied to the list; -1 means none yet, so the first load always sets
     * the layout params.
     */
    private int mDfHeightForLv = -1;
    /**
     * Height in pixels computed from the current rows, compared with mDfHeightForLv to skip
     * needless relayouts.
     */
    private int mHeightForLv;

    @Override
    public int getViewId() {
        return R.layout.main_class_fragment_layout;
    }

    @Override
    public void lazyLoad() {
        // Loading waits until the tab is both visible and its views are ready, since the handler
        // and list are set up in initViews.
        if (!isVisible||!isReady) {
            return;
        } else {
            YouXue.delClassId = "";
            //获取数据
            closePop();
            setDataForView();
        }
    }

    @Override
    public void onInvisible() {
        // Before initViews runs the scroll view is null, so this returns early; otherwise the
        // content scrolls back to the top.
        if (!isReady) {
            return;
        }
        mClassScrollView.fullScroll(View.FOCUS_UP);
    }

    @Override
    public void initViews(View rootView) {
        mHandler = getFgtHandler();
        mRootLayout = (TouchInterceptionFrameLayout) rootView.findViewById(R.id.root_layout);
        mContentLayout = (RelativeLayout) rootView.findViewById(R.id.class_content_layout);
        mClassScrollView = (ObservableScrollView) rootView.findViewById(R.id.class_scrollVew);
        // The root layout intercepts touches for the scroll view, which lets ZoomScrollHelp drive
        // the header zoom.
        mClassScrollView.setTouchInterceptionViewGroup(mRootLayout);
        mPrepareLayout = (RelativeLayout) rootView.findViewById(R.id.prepare_layout);
        mHomeWorkLayout = (RelativeLayout) rootView.findViewById(R.id.homework_create_layout);
        mNoticeLayout = (RelativeLayout) rootView.findViewById(R.id.notice_create_layout);
        mNoticeFailPointTv = (TextView) rootView.findViewById(R.id.notice_fail_point_tv);
        mHomeworkFailPointTv = (TextView) rootView.findViewById(R.id.homework_fail_point_tv);
        mClassMoreIv = (ImageView) rootView.findViewById(R.id.class_more_iv);
        mNoData = (TextView) rootView.findViewById(R.id.class_noData);
        mBgLayout = (RelativeLayout) rootView.findViewById(R.id.bg_layout);
        mBg = (ImageView) rootView.findViewById(R.id.class_bg);
        mBgBottomIv = (BevelQuadrilateralView) rootView.findViewById(R.id.class_bg_bottom_iv);
        mClassShowLv = (ListView) rootView.findViewById(R.id.class_show_lv);
        // The list does not take focus, so it does not pull the enclosing scroll view down to
        // itself when it fills.
        mClassShowLv.setFocusable(false);

        mZoomScrollHelp = new ZoomScrollHelp(mRootLayout, mClassScrollView, mBg, mBgBottomIv, mContentLayout);

        // On KitKat and above the header, scroll view and bevel get a top margin equal to the
        // status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewTools.addMarginTopStatusBarHeight(rootView.findViewById(R.id.login_bg_layout), getActivity());
            ViewTools.addMarginTopStatusBarHeight(mClassScrollView, getActivity());
            ViewTools.addMarginTopStatusBarHeight(mBgBottomIv, getActivity());
        }

        addListeners();
        mClickControlUtil = new ClickControlUtil();

        mAdapter = new TeacherAdapter(getActivity(), R.layout.teacher_view_item_layout);
        // The adapter receives the fragment handler, so anything it posts arrives in
        // fragmentProcessingMsg too.
        mAdapter.setHandler(getFgtHandler());
        mClassShowLv.setAdapter(mAdapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen dismisses the popup, which also restores the window alpha it dimmed.
        closePop();
    }

    @Override
    public void onClick(View view) {

        // Rapid repeat taps are dropped by the click lock, and users whose state check fails get
        // no action.
        if(mClickControlUtil.checkClickLock()){
            return;
        }
        if (!UserStateUtil.checkCurrentUserState(getActivity())) {
            return;
        }
        switch (view.getId()) {
            case R.id.prepare_layout:
                BaiDuMtj.setEvent(getActivity(), "HQ_030", "班级-备课助手");
                ViewUtil.jumpToOtherActivity(getActivity(), PrepareAssistantActivity.class);
                break;
            case R.id.homework_create_layout:
                Bundle data = new Bundle();
                BaiDuMtj.setEvent(getActivity(), "HQ_031", "班级-布置作业");
                // The homework and notice screens get a type and a jumpFrom value in the bundle;
                // both share the same jumpFrom value.
                data.putInt("type", 8550);
                data.putInt("jumpFrom", 8770);
                ViewUtil.jumpToOtherActivity(getActivity(), HomeworkCreateActivity.class, data);
                break;
            case R.id.notice_create_layout:
                Bundle d = new Bundle();
                BaiDuMtj.setEvent(getActivity(), "HQ_033", "班级-发布通知");
                d.putInt("type", 8560);
                d.putInt("jumpFrom", 8770);
                ViewUtil.jumpToOtherActivity(getActivity(), NoticeCreateActivity.class, d);
                break;
            case R.id.class_more_iv:
                createClassPopw();
                break;
            default:
                break;
        }
    }

    @Override
    public void fragmentProcessingMsg(Message msg) {
        ((ColorStatusBarActivity) getActivity()).closeLoadingDialog();
        switch (msg.what) {
            case mGetDataSuccess:
                List<ClassBean> recentList = (List<ClassBean>) msg.obj;
                // An empty or null result hides the list and shows the no-data text instead.
                if (recentList != null && recentList.size() > 0) {
                    mHeightForLv = 0;
                    for (ClassBean classes : recentList) {
                        // Unverified classes take 140 dp and others 90 dp; e.g. two unverified and
                        // one verified give 140 + 140 + 90 = 370 dp, then converted to pixels.
                        // Fixing the height lets the whole list show inside the scroll view.
                        if (classes.mIsVerification == 0) {
                            mHeightForLv += 140;
                        } else {
                            mHeightForLv += 90;
                        }
                    }
                    mHeightForLv = DpSpPxSwitch.dp2px(getActivity(), mHeightForLv);
                    if (mDfHeightForLv != mHeightForLv) {
                        ViewGroup.LayoutParams lp = mClassShowLv.getLayoutParams();
                        lp.height = mHeightForLv;
                        mClassShowLv.setLayoutParams(lp);
                        mDfHeightForLv = mHeightForLv;
                    }
                    mClassShowLv.setVisibility(View.VISIBLE);
                    mNoData.setVisibility(View.GONE);
                    mAdapter.resetDato(recentList);
                } else {
                    mClassShowLv.setVisibility(View.GONE);
                    mNoData.setVisibility(View.VISIBLE);
                }

                // Argument 0 checks homework and 1 checks notices, matching the dots they toggle.
                if (ClassManager.getmInstance().isHaveFailHomeworkNotice(0)) {
                    mHomeworkFailPointTv.setVisibility(View.VISIBLE);
                } else {
                    mHomeworkFailPointTv.setVisibility(View.GONE);
                }

                if (ClassManager.getmInstance().isHaveFailHomeworkNotice(1)) {
                    mNoticeFailPointTv.setVisibility(View.VISIBLE);
                } else {
                    mNoticeFailPointTv.setVisibility(View.GONE);
                }
                break;
            // Both codes show the message text and reload the classes; they differ only in whether
            // the toast comes before or after the reload starts.
            case 107401:

                OtherUtilities.showToastText(getActivity(), (String) msg.obj);
                setDataForView();
                break;
            case 107402:
                setDataForView();
                OtherUtilities.showToastText(getActivity(), (String) msg.obj);
                break;
            default:

                break;
        }
    }

    //创建班级
    private void createClassPopw() {
        // The popup is reused until closePop drops it, after which the next tap builds a new one.
        if (mMorePw == null) {
            mMorePw = new MorePopupWindow((BaseActivity) getActivity());
        }

        Window window = getActivity().getWindow();
        mMorePw.setWindow(window);
        // The activity window is dimmed to 0.6 alpha while the popup is open; the popup restores
        // it on dismiss, which is why it gets the window first.
        ViewTools.setWindowAlpha(window, .6f);
        mMorePw.showCreateClassView();
        // Shown below the more button and shifted 80 dp to the left.
        mMorePw.showPopupWindow(mClassMoreIv, -DpSpPxSwitch.dp2px(getActivity(), 80), 0);

    }

    private void closePop() {
        if (mMorePw != null) {
            mMorePw.dismiss();
            // Nulling the field makes createClassPopw build a fresh popup next time.
            mMorePw = null;
        }
    }

    private void addListeners() {
        mPrepareLayout.setOnClickListener(this);
        mHomeWorkLayout.setOnClickListener(this);
        mNoticeLayout.setOnClickListener(this);
        mClassMoreIv.setOnClickListener(this);
        mClassShowLv.setOnItemClickListener((parent, view, position, id) -> {
            if(mClickControlUtil.checkClickLock()){
                return;
            }
            if (!UserStateUtil.checkCurrentUserState(getActivity())) {
                return;
            }
            // Only a verified class the teacher belongs to opens; its id is stored first so the
            // class screen can read it. An unverified class shows one toast, and a verified class
            // without membership shows the other.
            if (mAdapter.getItem(position).mIsVerification == 1
                    && mAdapter.getItem(position).mIsClassMember == 1) {
                //跳转到相应的班级详情
                BaiDuMtj.setEvent(getActivity(), "HQ_034", "班级-老师进入班级");
                UserStateUtil.setCurrentClassIdInSp(mAdapter.getItem(position).mClassId);
                ViewUtil.jumpToOtherActivity(getActivity(), SingleClassActivity.class);
            } else if (mAdapter.getItem(position).mIsVerification != 1) {
                OtherUtilities.showToastText(getActivity(), "您创建的班级还在审核中");
            } else {
                OtherUtilities.showToastText(getActivity(), "加班申请正在审核中");
            }
        });
        mZoomScrollHelp.setScrollChangedListener((scrollY, firstScroll, dragging) -> {
            // The background moves at a third of the scroll, upward as content scrolls. The update
            // is skipped once gap drops below -50: integer division gives -50 for scrollY 152 and
            // -51 for 153. Negative scrollY gives a positive gap, which still applies.
            int gap = -scrollY / 3;
            if (gap >= -50) {
                ViewHelper.setTranslationY(mBgLayout, gap);
            }
        });
    }

    private void setDataForView() {
        // The class list is read off the main thread and delivered to the handler as
        // mGetDataSuccess, where the views are updated.
        TaskUtil.getInstance().addCallable(() -> {
            List<ClassBean> classlist = ClassManager.getmInstance().getAllClasses();
            Message msg = Message.obtain();
            msg.obj = classlist;
            msg.what = mGetDataSuccess;
            mHandler.sendMessage(msg);
            return null;
        });
    }

}
