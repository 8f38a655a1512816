/*
 * Shows a popup menu with three entries: joining a class, creating a class only while the computed
 * class count is below 20, and opening the capture screen. getLayoutId, initWidgetByRootView and
 * getAnimationStyleId supply the layout, bind the entries to onClick and give the animation for
 * the base popup. Each entry dismisses the popup after it acts, and dismiss also restores the
 * alpha of the window handed in through setWindow, which the caller dims before showing.
 */
package com.lornenor.education.excellentlearning.ui.main;

import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.ClassBean;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.classes.AddClassActivity;
import com.lornenor.education.excellentlearning.ui.classes.CreateClassActivity;
import com.lornenor.education.excellentlearning.ui.widget.zxing.activity.CaptureActivity;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.BasePopupWindow;

import java.util.List;

public class MorePopupWindow extends BasePopupWindow implements View.OnClickListener {
    /**
     * Activity used to start the next screens; every entry needs it, so it is fixed at
     * construction.
     */
    private final BaseActivity mCt;
    private TextView mCreateClass_tv;
    private TextView mScanTv;
    private TextView mAddClass_tv;
    /**
     * Window whose alpha dismiss restores; it stays null until setWindow is called.
     */
    private Window window;

    public MorePopupWindow(BaseActivity activity) {
        super(activity);
        this.mCt = activity;
    }

    @Override
    public void initWidgetByRootView(View view) {
        // tv_more_01 creates a class, tv_more_00 joins one and tv_more_02 scans; onClick switches
        // on these same ids.
        mCreateClass_tv = (TextView) view.findViewById(R.id.tv_more_01);
        mAddClass_tv = (TextView) view.findViewById(R.id.tv_more_00);
        mScanTv = (TextView) view.findViewById(R.id.tv_more_02);
        mCreateClass_tv.setOnClickListener(this);
        mAddClass_tv.setOnClickListener(this);
        mScanTv.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_more_pop_window_layout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_more_00:
                ViewUtil.jumpToOtherActivity(mCt, AddClassActivity.class, false);
                dismiss();
                break;
            case R.id.tv_more_01:
                //检测班级数量，教师最多有20个班级数量
                List<ClassBean> classList = ClassManager.getmInstance().getAllClasses();
                List<ClassBean> mClassList = ClassManager.getmInstance().getActiveClassList();
                // The count stays 0 when the full list is null, which lets creation go ahead. With
                // both lists present, e.g. 5 classes, 3 active and a manager count of 2, it is 5 -
                // 3 + 2 = 4.
                int classCount = 0;
                if (classList != null && mClassList != null) {
                    classCount = (classList.size() - mClassList.size() + ClassManager.getmInstance().getClassCount());
                }

                // When only the active list is missing every class counts, e.g. 5 classes plus a
                // manager count of 2 gives 7.
                if (mClassList == null && classList != null) {
                    classCount = classList.size() + ClassManager.getmInstance().getClassCount();
                }

                // The create screen opens only below 20; at 20 or more a toast is shown instead,
                // and the popup closes either way.
                if (classCount < 20) {
                    ViewUtil.jumpToOtherActivity(mCt, CreateClassActivity.class, false);
                } else {
                    OtherUtilities.showToastText(YouXue.context, "您创建的班级数量已经达到上限，请解散部分班级后再次尝试");
                }
                dismiss();
                break;
            case R.id.tv_more_02:
                CaptureActivity.jumpToMe(mCt,1);
                dismiss();
                break;
        }
    }

    /**
     * Makes the create entry visible; the fragment calls it each time just before showing the
     * popup.
     */
    public void showCreateClassView() {
        mCreateClass_tv.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getAnimationStyleId() {
        return R.style.popwindow_animstyle;
    }

    @Override
    public void dismiss() {
        // Restores the window alpha after closing so the screen behind is no longer dimmed.
        super.dismiss();
        ViewTools.resetWindowAlpha(window);
    }

    public void setWindow(Window window) {
        this.window = window;
    }
}
