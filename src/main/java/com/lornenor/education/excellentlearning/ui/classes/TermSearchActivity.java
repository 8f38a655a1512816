/*
 * Lets the user pick a grade, a class or both from a bottom wheel popup, then opens the class
 * search results with the chosen codes. One SingleWheelViewPopupWindow serves both pickers. On
 * each open, onComplete fills the popup with grade or class options, restores the last picked
 * index and installs a fresh listener. That listener stores the picked text, its code and its
 * index, or clears them on cancel. After each change, setSearchTvColorAndState enables the search
 * button when at least one code is set, and checkDataAndSubmit repeats that check and adds a
 * network check before starting SearchClassResultActivity.
 */
package com.lornenor.education.excellentlearning.ui.classes;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.ui.widget.SingleWheelViewPopupWindow;
import com.lornenor.education.excellentlearning.utility.GradeClassCode;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.RippleView;
import com.rm.freedrawsample.R;

import java.util.List;

public class TermSearchActivity extends ColorStatusBarActivity implements RippleView.OnRippleCompleteListener {
    private TextView mGradeTv;
    private TextView mClassTv;
    private TextView mSearchTv;
    /**
     * Code looked up from the picked grade text. It is null before any pick and empty after a
     * cancel, and TextUtils.isEmpty treats both as unset.
     */
    private String mGradeCode;
    private String mClassCode;
    /**
     * Wheel position of the last grade pick, restored when the grade wheel reopens; it returns to
     * 0 after a cancel.
     */
    private int mGradeIndex = 0;
    private int mClassIndex = 0;
    /**
     * Single popup shared by the grade and class pickers; each open replaces its data, start index
     * and listener.
     */
    private SingleWheelViewPopupWindow mWheelView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewAndSetListener();
    }

    @Override
    public String getToolBarTitle() {
        return getString(2131691040);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                checkDataAndSubmit();
                break;
            default:
                break;
        }
    }

    private void initViewAndSetListener() {
        RippleView gradeRv = (RippleView) findViewById(R.id.layout_select_grade_rv);
        mGradeTv = (TextView) findViewById(R.id.tv_first_grade);
        RippleView classRv = (RippleView) findViewById(R.id.layout_select_class_rv);
        mClassTv = (TextView) findViewById(R.id.tv_select_class);
        mSearchTv = (TextView) findViewById(R.id.tv_search);
        mWheelView = new SingleWheelViewPopupWindow(this);

        //监听设置
        gradeRv.setOnRippleCompleteListener(this);
        classRv.setOnRippleCompleteListener(this);
        mSearchTv.setOnClickListener(this);
        // Search starts disabled with the inactive color because both codes are unset;
        // setSearchTvColorAndState keeps this in step afterwards.
        mSearchTv.setEnabled(false);
        mSearchTv.setTextColor(getResources().getColor(2131100274));
        ViewTools.setBottomViewBackground(mSearchTv);
    }

    private void checkDataAndSubmit() {
        // Either code alone is enough, so a grade only, a class only or both pass; the search is
        // refused only when both are empty.
        if (TextUtils.isEmpty(mGradeCode) && TextUtils.isEmpty(mClassCode)) {
            OtherUtilities.showToastText(this, getString(2131691037));
            return;
        }
        // When offline, a toast is shown and no search screen is opened.
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            OtherUtilities.showToastText(this, getString(2131689700));
        } else {
            enterySearchResultActivity();
        }
    }

    private void enterySearchResultActivity() {
        Bundle bundle = new Bundle();
        // Marks the launch as entery_from_term_search. One of grade and class may be null or
        // empty, as long as the other is set.
        bundle.putString("entery_type", "entery_from_term_search");
        bundle.putString("grade", mGradeCode);
        bundle.putString("class", mClassCode);
        ViewUtil.jumpToOtherActivity(this, SearchClassResultActivity.class, bundle);
    }

    private void setSearchTvColorAndState() {
        // For example, picking a grade and then cancelling the class leaves mGradeCode set, so the
        // button stays enabled; cancelling the grade as well makes both codes empty and disables
        // it.
        if (TextUtils.isEmpty(mGradeCode) && TextUtils.isEmpty(mClassCode)) {
            mSearchTv.setEnabled(false);
            mSearchTv.setTextColor(getResources().getColor(2131100274));
        } else {
            mSearchTv.setEnabled(true);
            mSearchTv.setTextColor(getResources().getColor(R.color.yx_main_color_ffffff));
        }
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return 2131427894;
    }


    @Override
    public void onComplete(RippleView rippleView) {
        // Both ripple rows share one branch; the id is checked again to choose the index, the
        // options and the fields the listener writes.
        switch (rippleView.getId()) {
            case R.id.layout_select_class_rv:
            case R.id.layout_select_grade_rv:
                final GradeClassCode grideClassCode = new GradeClassCode();
                List<String> optionsList;
                if (rippleView.getId() == R.id.layout_select_grade_rv) {
                    // The wheel reopens at the grade chosen last, or at 0 when nothing has been
                    // picked or after a cancel.
                    mWheelView.setPopupWindowIndex(mGradeIndex);
                    optionsList = grideClassCode.getAllGradeData("");
                } else {
                    mWheelView.setPopupWindowIndex(mClassIndex);
                    //班级数据
                    optionsList = grideClassCode.getClassValueList();
                }
                // A freshly inflated copy of the screen layout, not the attached view, is passed
                // as the anchor for showing the popup at the bottom.
                View parent = LayoutInflater.from(this).inflate(2131427894, null);
                mWheelView.showAtBOTTOM(parent);
                mWheelView.setDataForSingleWheelViewWindow(optionsList);
                mWheelView.setNotLoop();
                // Each open replaces the previous listener with one that captures this call's
                // rippleView and GradeClassCode, so it writes only the fields of the row that
                // opened it.
                mWheelView.setSumbitListenering(new SingleWheelViewPopupWindow.SumbitListenering() {
                    @Override
                    public void getIndexAndContent(int index, String contend) {
                        if (rippleView.getId() == R.id.layout_select_grade_rv) {
                            mGradeIndex = index;
                            mGradeTv.setText(contend);
                            // The picked text is mapped back to a code, with 0 passed for grade
                            // lookups and 1 for class lookups.
                            mGradeCode = grideClassCode.getKeyByValue(contend, 0);
                        } else {
                            mClassIndex = index;
                            mClassTv.setText(contend);
                            mClassCode = grideClassCode.getKeyByValue(contend, 1);
                        }
                        setSearchTvColorAndState();
                    }

                    @Override
                    public void cacle() {
                        // Cancel clears that row's text, code and index, which can disable the
                        // search button.
                        if (rippleView.getId() == R.id.layout_select_grade_rv) {
                            mGradeTv.setText("");
                            mGradeCode = "";
                            mGradeIndex = 0;
                        } else {
                            mClassTv.setText("");
                            mClassCode = "";
                            mClassIndex = 0;
                        }
                        setSearchTvColorAndState();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }
}
