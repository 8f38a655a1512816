/*
 * Shows the teacher's classes tab: it loads all classes off the UI path and renders them as a
 * list, a single full class view, or an empty placeholder. setDataForView submits a TaskUtil
 * callable that reads ClassManager and posts the list to the fragment handler with what =
 * mGetDataSuccess; fragmentProcessingMsg then chooses the layout. Data is reloaded from lazyLoad
 * when the tab is visible and ready, and on every onResume. The add icon opens a create-class
 * popup and the message icon opens the conversation screen, each only after the click lock and the
 * user-state check pass. A tap on a list row either opens that class or shows a toast saying why
 * it cannot.
 */
package com.lornenor.education.excellentlearning.ui.main.teacher;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornenor.education.base.system.BaiDuMtj;
import com.lornenor.education.base.ui.AppBaseLazyFragment;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.ClassBean;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.lornenor.education.excellentlearning.operator.main.MainClassOperator;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.classes.SingleClassActivity;
import com.lornenor.education.excellentlearning.ui.conversation.ConversationActivity;
import com.lornenor.education.excellentlearning.ui.main.ClassLayoutView;
import com.lornenor.education.excellentlearning.ui.main.MorePopupWindow;
import com.lornenor.education.excellentlearning.ui.main.adapter.TeacherAdapter;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.common.task.TaskUtil;

import java.util.List;

public class TeacherClassFragment extends AppBaseLazyFragment {
    private ListView mClassShowLv;
    private TeacherAdapter mAdapter;
    private Handler mHandler;
    /**
     * The what code for the loaded class list; the other codes that fragmentProcessingMsg handles
     * are literal numbers.
     */
    private final int mGetDataSuccess = 0;
    private RelativeLayout mClassNoData, mClassListLayout, mClassTitleLayout;
    private ImageView mAddClassIv, mClassMessageIv;
    private TextView mClassMessageNumTv, mClassMessageRedTv;
    private MorePopupWindow mMorePw;
    private MainClassOperator mClassOperator;
    private ClickControlUtil mClickControlUtil;
    /**
     * mHeightForLv is the computed list height in px. mDfHeightForLv is the last height applied,
     * starting at 0, so the layout params are replaced only when the height changes.
     */
    private int mHeightForLv, mDfHeightForLv;

    @Override
    public void lazyLoad() {
        if (isVisible && isReady) {
            YouXue.delClassId = "";
            // closePop both dismisses the popup and drops it, so the next add tap builds a fresh
            // MorePopupWindow.
            closePop();
            setDataForView();
            ViewTools.showConverRedPoint(mClassMessageNumTv, mClassMessageRedTv);
        } else {
            return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so class changes made in screens opened from this tab appear on
        // return.
        setDataForView();
    }

    @Override
    public void initViews(View pView) {
        // mHandler is the channel the background task in setDataForView uses to hand back the
        // class list.
        mHandler = getFgtHandler();
        mClassListLayout = (RelativeLayout) pView.findViewById(R.id.id_list_class_layout);
        mClassTitleLayout = (RelativeLayout) pView.findViewById(R.id.id_main_class_title_layout);
        mAddClassIv = (ImageView) pView.findViewById(R.id.id_main_add_class_iv);
        mClassMessageIv = (ImageView) pView.findViewById(R.id.id_main_class_message_iv);
        mClassMessageNumTv = (TextView) pView.findViewById(R.id.id_main_class_message_num_tv);
        mClassMessageRedTv = (TextView) pView.findViewById(R.id.id_main_class_message_red_tv);
        mClassShowLv = (ListView) pView.findViewById(R.id.id_class_show_lv);
        mClassNoData = (RelativeLayout) pView.findViewById(R.id.id_class_no_data_rl);
        mClassShowLv.setFocusable(false);
        mClickControlUtil = new ClickControlUtil();
        mAdapter = new TeacherAdapter(getActivity(), R.layout.item_teacher_manage_class_adapter);
        mAdapter.setHandler(getFgtHandler());
        mClassShowLv.setAdapter(mAdapter);
        addListeners();
        // The title bar is pushed below the status bar only on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewTools.addMarginTopStatusBarHeight(mClassTitleLayout, getContext());
        }
    }

    @Override
    public void onClick(View v) {
        // A true result from checkClickLock drops the click; the list item listener in
        // addListeners applies the same lock.
        if (mClickControlUtil.checkClickLock()) {
            return;
        }
        switch (v.getId()) {
            case R.id.id_main_add_class_iv:
                if (!UserStateUtil.checkCurrentUserState(getActivity())) {
                    return;
                }
                createClassPopw();
                break;
            case R.id.id_main_class_message_iv:
                if (!UserStateUtil.checkCurrentUserState(getActivity())) {
                    return;
                }
                ViewUtil.jumpToOtherActivity(getActivity(), ConversationActivity.class);
                break;
        }
    }

    @Override
    public void rushMessageRedPoint() {
        // Does nothing until a single-class result has created mClassOperator. In list mode, the
        // operator from an earlier single-class result, if any, is kept and restarted.
        if (mClassOperator != null) {
            mClassOperator.startWork();
        }
    }

    @Override
    public void fragmentProcessingMsg(Message msg) {
        ((ColorStatusBarActivity) getActivity()).closeLoadingDialog();
        switch (msg.what) {
            case mGetDataSuccess:
                List<ClassBean> mList = (List<ClassBean>) msg.obj;
                if (mList != null && mList.size() > 0) {
                    mClassListLayout.setVisibility(View.VISIBLE);
                    mClassNoData.setVisibility(View.GONE);
                    // A single verified class of which the teacher is a member is shown as a full
                    // class layout in place of the list, and the title bar is hidden.
                    if (mList.size() == 1 && mList.get(0).mIsVerification == 1 && mList.get(0).mIsClassMember == 1) {
                        // Each time this case arrives, a new ClassLayoutView and MainClassOperator
                        // are built and the previous operator is replaced.
                        mClassListLayout.removeAllViews();
                        ClassLayoutView mLayoutView = new ClassLayoutView(getActivity());
                        mLayoutView.setHandler(getFgtHandler());
                        mClassOperator = new MainClassOperator(getActivity(), mLayoutView);
                        mClassListLayout.addView(mClassOperator.getBaseLayoutView().getRootView());
                        mClassOperator.startWork();
                        mClassTitleLayout.setVisibility(View.GONE);
                    } else {
                        mClassListLayout.removeAllViews();
                        // The ListView has to be added back after removeAllViews, because an
                        // earlier single-class result may have removed it from this layout.
                        mClassListLayout.addView(mClassShowLv);
                        mClassTitleLayout.setVisibility(View.VISIBLE);
                        // The height is summed per row in dp: 140 for a class that is unverified
                        // or that the teacher has not joined, and 90 otherwise. For example, one
                        // pending class and one open class give 140 + 90 = 230 dp, which is
                        // converted to px below.
                        mHeightForLv = 0;
                        for (ClassBean bean : mList) {
                            if ((bean.mIsVerification == 0) || (bean.mIsClassMember == 0)) {
                                mHeightForLv = mHeightForLv + 140;
                            } else {
                                mHeightForLv = mHeightForLv + 90;
                            }
                        }
                        mHeightForLv = DpSpPxSwitch.dp2px(getActivity(), mHeightForLv);
                        // Reassigning the layout params triggers a relayout, so it is skipped when
                        // the height is unchanged since the last list.
                        if (mDfHeightForLv != mHeightForLv) {
                            ViewGroup.LayoutParams layoutParams = mClassShowLv.getLayoutParams();
                            layoutParams.height = mHeightForLv;
                            mClassShowLv.setLayoutParams(layoutParams);
                            mDfHeightForLv = mHeightForLv;
                        }
                        mAdapter.resetDato(mList);
                    }
                } else {
                    // A null or empty list hides the list area and shows the no-data placeholder.
                    mClassListLayout.setVisibility(View.GONE);
                    mClassNoData.setVisibility(View.VISIBLE);
                }
                break;
            // Both codes show msg.obj as a toast text and reload the classes; they differ only in
            // the order of the two steps.
            case 107401:
                OtherUtilities.showToastText(getActivity(), (String) msg.obj);
                setDataForView();
                break;
            case 107402:
                setDataForView();
                OtherUtilities.showToastText(getActivity(), (String) msg.obj);
                break;
        }
    }

    private void addListeners() {
        mAddClassIv.setOnClickListener(this);
        mClassMessageIv.setOnClickListener(this);
        mClassShowLv.setOnItemClickListener((parent, view, position, id) -> {
            if (mClickControlUtil.checkClickLock()) {
                return;
            }
            if (!UserStateUtil.checkCurrentUserState(getActivity())) {
                return;
            }
            // A class that is verified and that the teacher has joined opens; an unverified one
            // toasts that the created class is still under review; a verified class the teacher
            // has not joined toasts that the join request is under review.
            if ((mAdapter.getItem(position).mIsVerification == 1) && (mAdapter.getItem(position).mIsClassMember == 1)) {
                BaiDuMtj.setEvent(getActivity(), "HQ_034", "班级-老师进入班级");
                // The chosen class id reaches SingleClassActivity through shared preferences, not
                // an intent extra, so it must be stored before the jump.
                UserStateUtil.setCurrentClassIdInSp(mAdapter.getItem(position).mClassId);
                ViewUtil.jumpToOtherActivity(getActivity(),SingleClassActivity.class);
            } else if (!(mAdapter.getItem(position).mIsVerification == 1)) {
                OtherUtilities.showToastText(getActivity(), "您创建的班级还在审核中");
            } else {
                OtherUtilities.showToastText(getActivity(), "加班申请正在审核中");
            }
        });
    }

    private void createClassPopw() {
        // The popup is created lazily and then reused until closePop discards it.
        if (mMorePw == null) {
            mMorePw = new MorePopupWindow((BaseActivity) getActivity());
        }
        Window window = getActivity().getWindow();
        mMorePw.setWindow(window);
        // The window is dimmed to 0.6 alpha while the popup shows, and the popup is given that
        // window.
        ViewTools.setWindowAlpha(window, 0.6f);
        mMorePw.showCreateClassView();
        // The popup is anchored at the add icon with a 20 dp x offset converted to px.
        mMorePw.showPopupWindow(mAddClassIv, DpSpPxSwitch.dp2px(getActivity(), 20), 0);
    }

    private void closePop() {
        if (mMorePw != null) {
            mMorePw.dismiss();
            mMorePw = null;
        }
    }

    @Override
    public int getViewId() {
        return R.layout.fragment_main_class_layout;
    }

    public void setDataForView() {
        // The class list is read inside a TaskUtil callable and sent back through mHandler as a
        // Message with what = mGetDataSuccess. The callable returns null because it has no result
        // of its own.
        TaskUtil.getInstance().addCallable(() -> {
            List<ClassBean> mList1 = ClassManager.getmInstance().getAllClasses();
            Message msg = Message.obtain();
            msg.obj = mList1;
            msg.what = mGetDataSuccess;
            mHandler.sendMessage(msg);
            return null;
        });
    }
}
