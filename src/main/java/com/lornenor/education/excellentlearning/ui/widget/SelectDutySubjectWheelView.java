/*
 * A bottom popup with two linked wheels. The first wheel holds level-one entries loaded from
 * DutySubjectDataDao. The second wheel holds the entries the DAO returns for the chosen level-one
 * code. Selecting on the first wheel reloads the second wheel and resets its choice to the top
 * item. Confirm turns the two chosen beans into one InterestBean for the SubmitListener, and both
 * buttons close the popup. showAtBOTTOM resets both wheels to index 0 every time the popup opens,
 * so no selection is kept from a previous opening.
 */
package com.lornenor.education.excellentlearning.ui.widget;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.db.dao.DutySubjectDataDao;
import com.lornenor.education.excellentlearning.entity.DutySubjectBaseDataBean;
import com.lornenor.education.excellentlearning.entity.InterestBean;
import com.lornenor.education.excellentlearning.utility.ExceptionPrintUtils;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.customwidget.BasePopupWindow;
import com.mirenor.hqutilslibrary.customwidget.wheelview.WheelViewLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 发布答疑---我的学段 使用 弹窗
 */
public class SelectDutySubjectWheelView extends BasePopupWindow {
    /**
     * 一级滚轮
     */
    private WheelViewLayout mFirstWheelView;
    private TextView mConfirmTv;
    private TextView mCancelTv;
    private SubmitListener mListener;
    /**
     * 二级滚轮
     */
    private WheelViewLayout mSecondWheelView;
    /**
     * Level-one beans whose names fill the first wheel in the same order, so a wheel position
     * indexes straight into this list.
     */
    private List<DutySubjectBaseDataBean> mFirstDataList;
    /**
     * Level-two beans for the current level-one choice; replaced each time changeFirstData runs.
     */
    private List<DutySubjectBaseDataBean> mSecondDataList;
    private DutySubjectBaseDataBean mSelectFirstBean;
    private DutySubjectBaseDataBean mSelectSecondBean;
    private DutySubjectDataDao mDao = new DutySubjectDataDao();


    public SelectDutySubjectWheelView(BaseActivity context) {
        super(context);
        // This dereferences mFirstWheelView, so initWidgetByRootView must already have bound the
        // wheels by the time the constructor reaches this line.
        initFirstData();
    }

    private void initFirstData() {
        mFirstDataList = mDao.getFirstLevelData();
        mFirstWheelView.setItems(getNameList(mFirstDataList));
    }

    @Override
    public int getAnimationStyleId() {
        return R.style.popwindow_anim_style;
    }

    @Override
    public int getLayoutId() {
        return R.layout.popupwindow_duty_subject;
    }

    @Override
    public void initWidgetByRootView(View contentView) {

        mFirstWheelView = (WheelViewLayout) contentView.findViewById(R.id.select_first_level_wheel_view);
        mFirstWheelView.setNotLoop();
        mSecondWheelView = (WheelViewLayout) contentView.findViewById(R.id.select_second_level_wheel_view);
        mSecondWheelView.setNotLoop();
        mConfirmTv = (TextView) contentView.findViewById(R.id.select_duty_subject_popup_btn_submit);
        mCancelTv = (TextView) contentView.findViewById(R.id.select_duty_subject_popup_btn_cancel);
        addListener();
    }

    private void addListener() {
        mFirstWheelView.setSelectedListener(position -> {
            changeFirstData(position);
        });

        mSecondWheelView.setSelectedListener(position -> {
            mSelectSecondBean = mSecondDataList.get(position);
        });

        // Both wheels get cancelFuture before the selected beans are read. Both beans must be
        // non-null here; resetData sets them before the popup is shown.
        mConfirmTv.setOnClickListener(v -> {
            mFirstWheelView.cancelFuture();
            mSecondWheelView.cancelFuture();
            if (mListener != null) {
                InterestBean bean = new InterestBean();
                // The display name joins the two level names with a slash, while the topic and
                // grade code take the ids of the level-one and level-two beans.
                bean.mName = mSelectFirstBean.mName + "/" + mSelectSecondBean.mName;
                bean.mTopic = mSelectFirstBean.mId;
                bean.mGradeCode = mSelectSecondBean.mId;
                bean.mVersion = "0";
                mListener.submitAction(bean);
            }
            dismiss();
        });

        mCancelTv.setOnClickListener(v -> {
            dismiss();
        });
    }

    /**
     * Position must be valid for mFirstDataList. If the DAO returns an empty level-two list,
     * get(0) throws here.
     */
    private void changeFirstData(int position) {
        mSelectFirstBean = mFirstDataList.get(position);

        mSecondDataList = mDao.getSecondLevelDataByCode((mSelectFirstBean.mCode));

        // The start position is set to 0 before the new items, so the wheel shows the same item
        // that mSelectSecondBean is set to below.
        mSecondWheelView.setInitPosition(0);
        mSecondWheelView.setItems(getNameList(mSecondDataList));
        mSelectSecondBean = mSecondDataList.get(0);
    }

    /**
     * 获取对应滚轮内容
     *
     * @param dataList
     * @return
     */
    private List<String> getNameList(List<DutySubjectBaseDataBean> dataList) {
        // A null or empty list gives an empty name list. Otherwise names keep the order of the
        // beans, so wheel positions match list indices.
        List<String> nameList = new ArrayList<>();
        if (dataList != null && dataList.size() > 0) {
            for (DutySubjectBaseDataBean dataBean : dataList) {
                nameList.add(dataBean.mName);
            }
        }
        return nameList;
    }

    /**
     * Puts both wheels back to their first items and reloads the level-two list for the first
     * level-one entry.
     */
    private void resetData() {
        mFirstWheelView.setInitPosition(0);
        mFirstWheelView.setItems(getNameList(mFirstDataList));
        changeFirstData(0);
    }

    /**
     * A second call while the popup is open does nothing. Any exception from resetting the data,
     * such as an empty list reaching get(0), is printed and the popup is not shown, because
     * showAtLocation comes after resetData.
     */
    public void showAtBOTTOM(View anchorView) {
        if (isShowing()) {
            return;
        }
        try {
            resetData();
            showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } catch (Exception e) {
            ExceptionPrintUtils.printException(e);
        }
    }

    public void setSubmitListener(SubmitListener l) {
        mListener = l;
    }

}
