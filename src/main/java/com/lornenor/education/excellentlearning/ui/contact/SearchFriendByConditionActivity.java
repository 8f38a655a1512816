/*
 * Collects friend-search conditions (area, user type, school, grade and class) and sends them to
 * FriendSearchResultActivity. Area comes from a three-level wheel popup whose third code becomes
 * mCityCode. School is picked in SelectSchoolActivity, which can only be opened once a city is
 * set, and the pick comes back through onActivityResult. Type, grade and class share one
 * single-column wheel, and mViewId tells its confirm and cancel callbacks which row opened it.
 * Each ripple row acts in onComplete only after ClickControlUtil allows its id, and the submit
 * button packs the collected codes into a Bundle.
 */
package com.lornenor.education.excellentlearning.ui.contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.SchoolBean;
import com.lornenor.education.excellentlearning.ui.login.SelectSchoolActivity;
import com.lornenor.education.excellentlearning.ui.widget.SingleWheelViewPopupWindow;
import com.lornenor.education.excellentlearning.ui.widget.ThreeWheelViewPopupWindow;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.GradeClassCode;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.RippleView;

import java.util.Arrays;
import java.util.List;

public class SearchFriendByConditionActivity extends ColorStatusBarActivity implements RippleView.OnRippleCompleteListener {
    private RippleView mSearch_address_linearlayout, mSearch_type_linearlayout, mSearch_school_linearlayout,
            mSearch_grade_linearlayout, mSearch_class_linearlayout;
    private TextView mCondition_address_tv, mCondition_type_tv, mCondition_school_tv,
            mCondition_grade_tv, mCondition_class_tv, mSearch_submit_tv;
    private LinearLayout mRootLayout;
    private SingleWheelViewPopupWindow mWheelView;
    private ThreeWheelViewPopupWindow mThreeWheelView;
    /**
     * Id of the row that last opened mWheelView. mClickWheelView sets it, and the confirm and
     * cancel callbacks read it to decide which condition they update.
     */
    private int mViewId;
    /**
     * The list currently loaded into the shared single wheel. It is replaced each time a row opens
     * the wheel.
     */
    private List<String> gradeList;
    private ClickControlUtil clickControlUtil;
    private GradeClassCode grideClassCode;
    /**
     * mCityCode gates both the school picker and submit. mSchoolId, mGradeCode and mClassCode go
     * into the result Bundle as they stand, which may be null or empty.
     */
    private String mCityCode, mSchoolId, mGradeCode, mClassCode;
    /**
     * mType becomes the userType extra and starts at 0. The three index fields remember the last
     * confirmed wheel position for each row, so reopening the wheel starts there.
     */
    private int mType = 0, mGradeIndex = 0, mClassIndex = 0, mTypeIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clickControlUtil = new ClickControlUtil();
        grideClassCode = new GradeClassCode();
        initViews();
        addListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        mSearch_address_linearlayout = (RippleView) this
                .findViewById(R.id.search_address_linearlayout);
        mSearch_type_linearlayout = (RippleView) this
                .findViewById(R.id.search_type_linearlayout);
        mSearch_school_linearlayout = (RippleView) this
                .findViewById(R.id.search_school_linearlayout);
        mSearch_grade_linearlayout = (RippleView) this
                .findViewById(R.id.search_grade_linearlayout);
        mSearch_class_linearlayout = (RippleView) this
                .findViewById(R.id.search_class_linearlayout);
        mCondition_address_tv = (TextView) this
                .findViewById(R.id.condition_address_tv);
        mCondition_type_tv = (TextView) this
                .findViewById(R.id.condition_type_tv);
        mCondition_school_tv = (TextView) this
                .findViewById(R.id.condition_school_tv);
        mCondition_grade_tv = (TextView) this
                .findViewById(R.id.condition_grade_tv);
        mCondition_class_tv = (TextView) this
                .findViewById(R.id.condition_class_tv);
        mSearch_submit_tv = (TextView) this.findViewById(R.id.search_submit_tv);
        ViewTools.setBottomViewBackground(mSearch_submit_tv);
        mRootLayout = (LinearLayout) this.findViewById(R.id.search_rootLayout_ll);
        mThreeWheelView = new ThreeWheelViewPopupWindow(this);
        mWheelView = new SingleWheelViewPopupWindow(this);
        mWheelView.setNotLoop();
    }


    private void addListener() {
        mSearch_address_linearlayout.setOnRippleCompleteListener(this);
        mSearch_type_linearlayout.setOnRippleCompleteListener(this);
        mSearch_school_linearlayout.setOnRippleCompleteListener(this);
        mSearch_grade_linearlayout.setOnRippleCompleteListener(this);
        mSearch_class_linearlayout.setOnRippleCompleteListener(this);
        mSearch_address_linearlayout.setOnClickListener(this);
        mSearch_type_linearlayout.setOnClickListener(this);
        mSearch_school_linearlayout.setOnClickListener(this);
        mSearch_grade_linearlayout.setOnClickListener(this);
        mSearch_class_linearlayout.setOnClickListener(this);
        mSearch_submit_tv.setOnClickListener(this);
        mThreeWheelView.setSubmitListener(new ThreeWheelViewPopupWindow.SubmitListener() {
            @Override
            public void submitAction(String codeAndStr) {
                // The third entry of the wheel's code list is used as the city code. When it
                // differs from the stored one, the chosen school no longer matches the area, so
                // the school text and id are dropped. On a first pick mCityCode is null, equals
                // returns false, and the still-empty school is cleared.
                String cityCode = mThreeWheelView.getCodeList().get(2);
                if (!cityCode.equals(mCityCode)) {
                    mCondition_school_tv.setText("");
                    mSchoolId = null;
                }
                mCityCode = cityCode;
                mCondition_address_tv.setText(codeAndStr);
            }

            @Override
            public void cancel() {
                // Cancelling clears area and school together, because the school picker depends on
                // a city. restData then resets the wheel.
                mCondition_address_tv.setText("");
                mCondition_school_tv.setText("");
                mSchoolId = "";
                mCityCode = null;
                mThreeWheelView.restData();
            }
        });

        mWheelView.setSumbitListenering(new SingleWheelViewPopupWindow.SumbitListenering() {

            @Override
            public void getIndexAndContent(int mSelectIndex, String mSelectWord) {
                // Both callbacks delegate to methods that branch on mViewId, because one wheel
                // instance serves three rows.
                mWheelViewConfirm(mSelectIndex, mSelectWord);
            }

            @Override
            public void cacle() {
                mWheelViewCacle();
            }
        });
    }

    //wheelwindow点击确定的回调
    private void mWheelViewConfirm(int index, String content) {
        // The else branch covers the type row, since mClickWheelView is only reached from the
        // type, grade and class rows. Grade and class codes are looked up from the shown text with
        // getKeyByValue, passing 0 for grade and 1 for class.
        if (mViewId == R.id.search_grade_linearlayout) {
            mGradeIndex = index;
            mCondition_grade_tv.setText(content);
            mGradeCode = grideClassCode.getKeyByValue(content, 0);
        } else if (mViewId == R.id.search_class_linearlayout) {
            mClassIndex = index;
            mCondition_class_tv.setText(content);
            mClassCode = grideClassCode.getKeyByValue(content, 1);
        } else {
            mTypeIndex = index;
            mCondition_type_tv.setText(content);
            // Position 0 sets mType to 1 and position 1 sets it to 7. Any other position leaves
            // mType as it was.
            if (index == 0) {
                mType = 1;
            } else if (index == 1) {
                mType = 7;
            }
        }
    }

    //wheelwindow点击取消的回调
    private void mWheelViewCacle() {
        // Clears only the condition whose row opened the wheel and returns its remembered index to
        // 0. For the type row, mType becomes 2 rather than its initial 0.
        if (mViewId == R.id.search_grade_linearlayout) {
            mGradeIndex = 0;
            mCondition_grade_tv.setText("");
            mGradeCode = "";
        } else if (mViewId == R.id.search_class_linearlayout) {
            mClassIndex = 0;
            mCondition_class_tv.setText("");
            mClassCode = "";
        } else {
            mTypeIndex = 0;
            mType = 2;
            mCondition_type_tv.setText("");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_searchfriend_condition;
    }

    @Override
    public String getToolBarTitle() {
        return getString(R.string.friend_add_title);
    }

    public void goBackAction() {
        // Does nothing while the click lock is held. Otherwise it destroys the area wheel popup
        // before navigating back.
        if (!clickControlUtil.checkClickLock()) {
            if (mThreeWheelView != null) {
                mThreeWheelView.destroy();
            }
            ViewUtil.backToOtherActivity(SearchFriendByConditionActivity.this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key runs the same teardown and navigation as goBackAction but skips
        // the click-lock check. Returning true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mThreeWheelView != null) {
                mThreeWheelView.destroy();
            }
            ViewUtil.backToOtherActivity(SearchFriendByConditionActivity.this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_submit_tv:
                if (!clickControlUtil.checkClickLock()) {
                    // A school is required only once a city is chosen. With a city set and
                    // mSchoolId null or "", the toast appears and nothing is sent. With no city at
                    // all, the search goes out with just grade, class and type.
                    if (!TextUtils.isEmpty(mCityCode) && TextUtils.isEmpty(mSchoolId)) {
                        OtherUtilities.showToastText(this, "请选择学校");
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("schoolCode", mSchoolId);
                    bundle.putString("gradeCode", mGradeCode);
                    bundle.putString("classCode", mClassCode);
                    bundle.putInt("userType", mType);
                    // "type" is fixed at 1, separate from the userType chosen on the wheel.
                    bundle.putInt("type", 1);
                    ViewUtil.jumpToOtherActivity(this, FriendSearchResultActivity.class, bundle);
                }
                break;
            default:
                // Ripple rows land here. Their id goes to checkRippleLock on the same
                // ClickControlUtil that onComplete consults through isCompleteEventActive before
                // it acts.
                clickControlUtil.checkRippleLock(v.getId());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result, such as backing out of the school picker, clears the shown school name
        // and mSchoolId.
        if (data != null) {
            // Reads the SchoolBean stored under "school" without checking requestCode or
            // resultCode. Its name is shown and its id becomes mSchoolId.
            SchoolBean schoolBean = data.getParcelableExtra("school");
            mCondition_school_tv.setText(schoolBean.getName());
            mSchoolId = schoolBean.getId();
        } else {
            mCondition_school_tv.setText("");
            mSchoolId = null;
        }
    }

    /**
     * One popup serves three rows. The method records the row id, resets the popup, restores that
     * row's remembered index, loads its list and shows it at the bottom of the root layout. Grades
     * come from getAllGradeData("term"), classes from getClassValueList, and types from the
     * search_type_entrys array.
     */
    public void mClickWheelView(View v) {
        mViewId = v.getId();
        mWheelView.restPopupWindow();
        if (v.getId() == R.id.search_grade_linearlayout) {
            mWheelView.setPopupWindowIndex(mGradeIndex);
            gradeList = grideClassCode.getAllGradeData("term");
        } else if (v.getId() == R.id.search_class_linearlayout) {
            mWheelView.setPopupWindowIndex(mClassIndex);
            gradeList = grideClassCode.getClassValueList();
        } else {
            mWheelView.setPopupWindowIndex(mTypeIndex);
            gradeList = Arrays.asList(getResources().getStringArray(
                    R.array.search_type_entrys));
        }
        mWheelView.setDataForSingleWheelViewWindow(gradeList);
        mWheelView.showAtBOTTOM(mRootLayout);
    }

    @Override
    public void onComplete(RippleView rippleView) {
        if (clickControlUtil.isCompleteEventActive(rippleView.getId())) {
            switch (rippleView.getId()) {
                case R.id.search_address_linearlayout:
                    // The popup is shown first and then handed the trimmed address text through
                    // resetPositionByStr. That text is empty when no area has been chosen or after
                    // a cancel.
                    mThreeWheelView.showAtBOTTOM(mRootLayout);
                    mThreeWheelView.resetPositionByStr(mCondition_address_tv.getText().toString().trim());
                    break;
                case R.id.search_type_linearlayout:
                    mClickWheelView(rippleView);
                    break;
                case R.id.search_school_linearlayout:
                    // The picker receives the city code, so it stays closed until an area is
                    // chosen. Otherwise it opens for result with request code 1, and the pick
                    // returns through onActivityResult.
                    if (TextUtils.isEmpty(mCityCode)) {
                        OtherUtilities.showToastText(this, "请选择所在地");
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("cityCode", mCityCode);
                    bundle.putInt("type", 1);
                    ViewUtil.jumpToOherActivityForResult(this, SelectSchoolActivity.class, bundle, 1);
                    break;
                case R.id.search_grade_linearlayout:
                    mClickWheelView(rippleView);
                    break;
                case R.id.search_class_linearlayout:
                    mClickWheelView(rippleView);
                    break;
            }
        }
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }
}
