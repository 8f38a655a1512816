/*
 * Runs a screen where a logged-in user completes their profile (account, real name, sex, phone,
 * email, address, school, grade, and either an ID card for user type 1 or entrance year and parent
 * contact for user type 7), then sends it to the server. onCreate builds the models, which all
 * report back as Messages through processingMsg, and then fills the form from the stored login
 * info. The pickers form a chain in which address gates school, school gates grade and grade gates
 * year, and changing an earlier link clears the later ones. submit checks the fields in a fixed
 * order and sends one PerfectUserInfoParams request.
 */
package com.lornenor.education.excellentlearning.ui.login;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.entity.LoginInfo;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.SchoolBean;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.lornenor.education.excellentlearning.entity.httpparams.GetRegisterTypeParams;
import com.lornenor.education.excellentlearning.entity.httpparams.PerfectUserInfoParams;
import com.lornenor.education.excellentlearning.entity.httpparams.VerificationCodeApiParams;
import com.lornenor.education.excellentlearning.manager.AccountManager;
import com.lornenor.education.excellentlearning.model.common.ProvincialCityDataModelImpl;
import com.lornenor.education.excellentlearning.model.loginregister.ILoginRegister;
import com.lornenor.education.excellentlearning.model.loginregister.PerfectUserInfoModelImpl;
import com.lornenor.education.excellentlearning.model.loginregister.RegisterChooseCityModelImpl;
import com.lornenor.education.excellentlearning.model.loginregister.RegisterModelImpl;
import com.lornenor.education.excellentlearning.model.mine.IMine;
import com.lornenor.education.excellentlearning.model.mine.ModifyPersonInfoModelImpl;
import com.lornenor.education.excellentlearning.ui.main.student.StudentMainActivity;
import com.lornenor.education.excellentlearning.ui.main.teacher.TeacherMainActivity;
import com.lornenor.education.excellentlearning.ui.widget.SingleWheelViewPopupWindow;
import com.lornenor.education.excellentlearning.ui.widget.ThreeWheelViewPopupWindow;
import com.lornenor.education.excellentlearning.utility.CheckUtils;
import com.lornenor.education.excellentlearning.utility.GradeClassCode;
import com.lornenor.education.excellentlearning.utility.RegularCheckTools;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.lornenor.education.excellentlearning.utility.dialog.ConfirmDialog;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.lornenor.education.excellentlearning.utility.dialog.MobileInputDialog;
import com.lornenor.education.excellentlearning.utility.dialog.ParentDialog;
import com.lornenor.education.excellentlearning.utility.dialog.PhotoDialog;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.SystemInfo;
import com.mirenor.hqutilslibrary.common.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class PerfectUserInfoActivity extends ColorStatusBarActivity {

    /**
     * Form widgets: each edit field is paired with a read-only text view, and showUserLoginInfo
     * decides which one of a pair is visible.
     */
    private EditText mPerfectNameEdit, mAccEt, mPerfectCardEdit, mPerfectEmailEdit, mPerfectParentsNameEdit, mPerfectParentsMobileEdit;
    private TextView mPerfectSexTv, mPerfectGradeTv, mPerfectYearTv, mPerfectAddressTv, mPerfectSchoolTv, mAccTv, mCardTv, mPhoneTv;
    private InputMethodManager mInputMetHodManager;
    /**
     * mSchoolId comes from the school picker result, mInYear from the year wheel, and mAddressCode
     * is the third (district) code of the address wheel or the district saved for the user.
     */
    private String mParentName, mParentMobile, mSchoolId, mInYear, mAddressCode;
    /**
     * School phase taken from the chosen SchoolBean; getGrade uses it to build the grade list, so
     * it must be set before the grade wheel opens.
     */
    private String mPhase;
    private LinearLayout mPerfectStudentLayout;
    private SingleWheelViewPopupWindow iphonePopup;
    private ThreeWheelViewPopupWindow threeWheelView;
    /**
     * mSex 2 means no sex was chosen, because it starts at 2, the wheel's cancel resets it to 2
     * and submit rejects 2. mQuintile 0 means no grade was chosen. mYearConfig is how many past
     * years the entrance-year wheel offers, 11 until a grade narrows it.
     */
    private int mYearConfig = 11, mSex = 2, mQuintile = 0;
    private PhotoDialog mDialog;
    private ScrollView mRootView;
    /**
     * Full display name of the saved district, read in onCreate before the views exist and shown
     * by showUserLoginInfo.
     */
    private String mAddressInRegist;
    private RegisterChooseCityModelImpl mChooseCityModel;
    private ILoginRegister.IRegister mRegisterModel;
    private IMine.IModifyPersonInfo mModifyPersonInfoModel;
    private ParentDialog mMobileInputDialog;
    private ConfirmDialog mActDialog;
    private String mPhone;
    private int mUserType;
    private PerfectUserInfoModelImpl mPerfectUserInfoModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInputMetHodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Three models share the activity's UI handler, so their replies all arrive in
        // processingMsg; onDestroy releases them.
        mPerfectUserInfoModel= new PerfectUserInfoModelImpl(getUiHandler());
        mChooseCityModel = new RegisterChooseCityModelImpl(getUiHandler());
        mRegisterModel = new RegisterModelImpl(getUiHandler());
        // This one is a lifecycle ViewModel, so it is not in onDestroy; its observer forwards each
        // message into the same processingMsg dispatcher.
        mModifyPersonInfoModel = ViewModelProviders.of(this).get(ModifyPersonInfoModelImpl.class);
        ((ModifyPersonInfoModelImpl) mModifyPersonInfoModel).registerObserve(this,
                msg -> PerfectUserInfoActivity.this.processingMsg(msg));
        // The locally saved user info gives the district code to prefill the address; with no
        // saved info or an empty code the address stays blank.
        UserInfoBean userInfoBean = AccountManager.getInstance().getUserInfoBeanByIdForLocal(BaseManager.getInstance().getLoginInfo().getUserId());
        if (userInfoBean != null) {
            mAddressCode = userInfoBean.mDistrictid;
            if (!CheckUtils.stringIsEmpty(mAddressCode)) {
                mAddressInRegist = ProvincialCityDataModelImpl.getInstance().getFullName(mAddressCode);
            }
        }
        // Must run after mAddressInRegist is set, because initViews calls showUserLoginInfo, which
        // writes it to the address view.
        initViews();
        addListener();
    }

    private void initViews() {
        mPerfectNameEdit = findViewById(R.id.perfect_name_edit);
        mPerfectSexTv = findViewById(R.id.perfect_sex_tv);
        mPerfectCardEdit = findViewById(R.id.perfect_card_edit);
        mPerfectEmailEdit = findViewById(R.id.perfect_email_edit);
        mPerfectAddressTv = findViewById(R.id.perfect_address_tv);
        mPerfectSchoolTv = findViewById(R.id.perfect_school_tv);
        mPerfectGradeTv = findViewById(R.id.perfect_source_tv);
        mPerfectStudentLayout = findViewById(R.id.perfect_student_layout);
        mPerfectYearTv = findViewById(R.id.perfect_year_tv);
        mPerfectParentsNameEdit = findViewById(R.id.perfect_parents_name_edit);
        mPerfectParentsMobileEdit = findViewById(R.id.perfect_parents_mobile_edit);
        mRootView = findViewById(R.id.root_layout);
        mAccEt = findViewById(R.id.perfect_acc_edit);
        mAccTv = findViewById(R.id.perfect_acc_tv);
        mCardTv = findViewById(R.id.perfect_card_tv);
        mPhoneTv = findViewById(R.id.perfect_phone_tv);

        // Both wheel popups are built once and reused: the single wheel serves sex, grade and
        // year, and each opening swaps its data and listener.
        iphonePopup = new SingleWheelViewPopupWindow(this);
        threeWheelView = new ThreeWheelViewPopupWindow(this);

        showUserLoginInfo();
        // Filter on the ID card field: a non-empty insert with no digit or x/X is dropped
        // (returning "" discards it) with a toast, while returning null keeps the text as typed;
        // deletions have an empty source and always pass.
        InputFilter[] filters = {
                new InputFilter() {
                    private Pattern mCards = Pattern.compile("[0-9]|[X]|[x]", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        if (!mCards.matcher(source).find() && !TextUtils.isEmpty(source)) {
                            OtherUtilities.showToastText(PerfectUserInfoActivity.this, "请输入数字0-9或字母x");
                            return "";
                        }
                        return null;
                    }
                }
        };

        mPerfectCardEdit.setFilters(filters);
    }

    /**
     * Fills the form from the login info: each value the account already has is shown read-only,
     * and each missing one gets an input.
     */
    private void showUserLoginInfo() {
        LoginInfo loginInfo = BaseManager.getInstance().getLoginInfo();
        mUserType = loginInfo.getUserType();
        String mActStr = loginInfo.getAccount();
        String mCardStr = loginInfo.getCard();
        String mPhoneStr = loginInfo.getPhone();
        mPerfectAddressTv.setText(mAddressInRegist);
        // 1: teacher, 7: student
        if (1 == mUserType) {
            mPerfectStudentLayout.setVisibility(View.GONE);
        } else if (7 == mUserType) {
            mPerfectStudentLayout.setVisibility(View.VISIBLE);
        }
        // With no account yet, the editable account field is shown, and submit validates it only
        // in that case.
        if (TextUtils.isEmpty(mActStr)) {
            mAccEt.setVisibility(View.VISIBLE);
            mAccTv.setVisibility(View.GONE);
        } else {
            mAccEt.setVisibility(View.GONE);
            mAccTv.setVisibility(View.VISIBLE);
            mAccTv.setText(mActStr);
        }
        // A disabled text view receives no clicks, so once a phone exists the change-phone dialog
        // cannot be opened from it.
        if (TextUtils.isEmpty(mPhoneStr)) {
            mPhoneTv.setEnabled(true);
        } else {
            mPhoneTv.setEnabled(false);
            mPhoneTv.setText(mPhoneStr);
        }
        // When a card is already stored, the edit field is hidden, so submit skips the card
        // checks.
        if (TextUtils.isEmpty(mCardStr)) {
            mCardTv.setVisibility(View.GONE);
            mPerfectCardEdit.setVisibility(View.VISIBLE);
        } else {
            mCardTv.setVisibility(View.VISIBLE);
            mPerfectCardEdit.setVisibility(View.GONE);
            mCardTv.setText(mCardStr);
        }
    }

    @Override
    public void setToolBarSettingLayout(LinearLayout settingLayout) {
        settingLayout.setVisibility(View.VISIBLE);
        LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View mSettingView = mInflater.inflate(R.layout.include_toolbar_r_btn, null);
        settingLayout.addView(mSettingView, mParams);
        TextView mBtnTv = settingLayout.findViewById(R.id.button_for_function);
        mBtnTv.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = mBtnTv.getLayoutParams();
        mParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        mParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mBtnTv.setGravity(Gravity.CENTER);
        mBtnTv.setLayoutParams(layoutParams);
        mBtnTv.setText(getString(R.string.str_finish));

        ViewUtil.setTextSizeForViewBySizeId(mBtnTv, this, R.dimen.secondary_title_size);

        mBtnTv.setTextColor(getResources().getColorStateList(R.color.sl_toolbar_function));
        mBtnTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void addListener() {
        mPerfectSexTv.setOnClickListener(this);
        mPerfectGradeTv.setOnClickListener(this);
        mPerfectYearTv.setOnClickListener(this);
        mPerfectAddressTv.setOnClickListener(this);
        mPerfectSchoolTv.setOnClickListener(this);
        mPhoneTv.setOnClickListener(this);
        // Address wheel callbacks: confirming asks the server about the chosen area, and the reply
        // comes back to processingMsg.
        threeWheelView.setSubmitListener(new ThreeWheelViewPopupWindow.SubmitListener() {
            @Override
            public void submitAction(String dataStr) {
                // Without a network the popup closes and nothing changes; with an empty district
                // (below) it stays open so the user can pick again.
                if (!NetworkUtil.isNetworkAvaliable(PerfectUserInfoActivity.this)) {
                    OtherUtilities.showToastText(PerfectUserInfoActivity.this, getString(R.string.network_error));
                    threeWheelView.dismiss();
                    return;
                }
                List<String> codeList = threeWheelView.getCodeList();
                // The district code is stored before the server replies; if the request fails, the
                // 101102 branch restores it from saved info.
                mAddressCode = codeList.get(2);
                if (TextUtils.isEmpty(mAddressCode)) {
                    OtherUtilities.showToastText(PerfectUserInfoActivity.this, getString(R.string.choose_address_tip));
                    return;
                }
                // The three codes joined with commas, for example province, city and district
                // codes p, c, d give "p,c,d".
                String areaStr = codeList.get(0) + "," + codeList.get(1) + "," + codeList.get(2);
                PerfectUserInfoActivity.this.showLoadingDialog();
                mChooseCityModel.getRegistType(new GetRegisterTypeParams(areaStr, SystemInfo.getVersionName(PerfectUserInfoActivity.this)));
            }

            @Override
            public void cancel() {
                // Cancelling the address also clears the school, phase and grade text, because a
                // school is chosen within an address; mQuintile goes back to 0 with the grade text.
                // The entrance year keeps its value.
                mAddressCode = "";
                mPerfectAddressTv.setText("");
                mPerfectSchoolTv.setText("");
                mSchoolId = "";
                mPhase = "";
                mPerfectGradeTv.setText("");
                mQuintile = 0;
                threeWheelView.restData();
            }
        });
    }

    /**
     * Routes taps on the picker fields; each gated field shows a toast and stops if the field it
     * depends on is still empty.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.perfect_sex_tv:
                ViewTools.hideKeyboard(PerfectUserInfoActivity.this, mPerfectNameEdit, mInputMetHodManager);
                getSex();
                break;
            case R.id.perfect_source_tv:
                ViewTools.hideKeyboard(PerfectUserInfoActivity.this, mPerfectEmailEdit, mInputMetHodManager);
                // The grade list depends on the school's phase, so a school is required first.
                if (TextUtils.isEmpty(mSchoolId)) {
                    OtherUtilities.showToastText(this, "请选择学校");
                    return;
                }
                getGrade();
                break;
            case R.id.perfect_year_tv:
                // The year range depends on the grade (see getGrade), so a grade is required
                // first.
                if (mQuintile == 0) {
                    OtherUtilities.showToastText(this, getString(R.string.tip_choose_grade));
                    return;
                }
                ViewTools.hideKeyboard(PerfectUserInfoActivity.this, mPerfectEmailEdit, mInputMetHodManager);
                getYear();
                break;
            case R.id.perfect_address_tv:
                ViewTools.hideKeyboard(PerfectUserInfoActivity.this, mPerfectEmailEdit, mInputMetHodManager);
                getAddress();
                break;
            case R.id.perfect_school_tv:
                if (TextUtils.isEmpty(mAddressCode)) {
                    OtherUtilities.showToastText(this, getString(R.string.empty_school_address));
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("cityCode", mAddressCode);
                bundle.putInt("type", 0);
                // Request code 1; the chosen school comes back through onActivityResult.
                ViewUtil.jumpToOherActivityForResult(PerfectUserInfoActivity.this, SelectSchoolActivity.class, bundle, 1);
                break;
            case R.id.perfect_phone_tv:
                showMobileDialog();
                break;
        }
    }

    /**
     * Validates the form top to bottom and stops at the first failing field with a toast, so only
     * one problem is reported per tap; only when all checks pass is the request sent with the
     * loading dialog shown.
     */
    public void submit() {
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            OtherUtilities.showToastText(this, getResources().getString(R.string.network_error));
            return;
        }

        String mUserNameStr = mPerfectNameEdit.getText().toString().trim();
        String mEmailStr = mPerfectEmailEdit.getText().toString().trim();
        // Spaces are removed from inside the account as well as from its ends before it is checked
        // and sent.
        String mActStr = mAccEt.getText().toString().trim().replaceAll(" ", "");
        String mCardStr = mPerfectCardEdit.getText().toString().trim();
        String mPhoneStr = mPhoneTv.getText().toString().trim();

        // Only checked when the account edit is showing, meaning the login info had no account;
        // otherwise mActStr is the hidden edit's text.
        if (mAccEt.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(mActStr)) {
                OtherUtilities.showToastText(PerfectUserInfoActivity.this, getString(R.string.empty_nickname));
                return;
            } else if (!RegularCheckTools.checkAccount(mActStr)) {
                OtherUtilities.showToastText(this, getString(R.string.reg_tip_acc));
                return;
            }
        }
        if (TextUtils.isEmpty(mUserNameStr)) {
            OtherUtilities.showToastText(PerfectUserInfoActivity.this, getString(R.string.empty_nickname));
            return;
        } else if (!RegularCheckTools.checkRealName(mUserNameStr)) {
            OtherUtilities.showToastText(PerfectUserInfoActivity.this, getString(R.string.error_name_tip));
            return;
        }

        if (mSex == 2) {
            OtherUtilities.showToastText(PerfectUserInfoActivity.this, getString(R.string.tip_choose_sex));
            return;
        }
        if (TextUtils.isEmpty(mPhoneStr)) {
            OtherUtilities.showToastText(PerfectUserInfoActivity.this, getString(R.string.empty_nickname));
            return;
        }
        if (TextUtils.isEmpty(mEmailStr)) {
            OtherUtilities.showToastText(PerfectUserInfoActivity.this, getString(R.string.empty_nickname));
            return;
        } else if (!RegularCheckTools.isEmail(mEmailStr)) {
            OtherUtilities.showToastText(PerfectUserInfoActivity.this, getString(R.string.error_email_tip));
            return;
        }
        if (TextUtils.isEmpty(mAddressCode)) {
            OtherUtilities.showToastText(PerfectUserInfoActivity.this, getString(R.string.tip_receive_address_toast));
            return;
        }
        if (TextUtils.isEmpty(mSchoolId)) {
            OtherUtilities.showToastText(PerfectUserInfoActivity.this, getString(R.string.tip_choose_school));
            return;
        }
        if (mQuintile == 0) {
            OtherUtilities.showToastText(this, getString(R.string.tip_choose_grade));
            return;
        }
        // The card is required only for user type 1 whose card was not already stored.
        if (1 == mUserType && mPerfectCardEdit.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(mCardStr)) {
                OtherUtilities.showToastText(PerfectUserInfoActivity.this, getString(R.string.empty_nickname));
                return;
            } else if (!RegularCheckTools.checkCard(mCardStr)) {
                OtherUtilities.showToastText(PerfectUserInfoActivity.this, getString(R.string.error_card_tip));
                return;
            }
        }
        // Parent fields are read only here, so for other user types mParentName and mParentMobile
        // stay null in the request.
        if (7 == mUserType) {
            mParentName = mPerfectParentsNameEdit.getText().toString().trim();
            mParentMobile = mPerfectParentsMobileEdit.getText().toString().trim();
            if (TextUtils.isEmpty(mInYear)) {
                OtherUtilities.showToastText(PerfectUserInfoActivity.this, getString(R.string.toast_choose_entrance_year));
                return;
            }
            if (TextUtils.isEmpty(mParentName)) {
                OtherUtilities.showToastText(PerfectUserInfoActivity.this, getString(R.string.empty_nickname));
                return;
            } else if (!RegularCheckTools.checkRealName(mParentName)) {
                OtherUtilities.showToastText(PerfectUserInfoActivity.this, getString(R.string.err_parent_name));
                return;
            }
            if (TextUtils.isEmpty(mParentMobile)) {
                OtherUtilities.showToastText(PerfectUserInfoActivity.this, getString(R.string.empty_nickname));
                return;
            } else if (!RegularCheckTools.isMobile(mParentMobile)) {
                OtherUtilities.showToastText(PerfectUserInfoActivity.this, getString(R.string.err_mobile_format));
                return;
            }
        }
        showLoadingDialog();
        mPerfectUserInfoModel.perfectUserInfo(new PerfectUserInfoParams(mUserNameStr, mSex, mCardStr, mEmailStr,
                mAddressCode, mSchoolId, mQuintile, mInYear, mParentName, mParentMobile, mActStr));
    }

    @Override
    public  void disMissLoadingDialog(){
        mPerfectUserInfoModel.cancelPerfectUserInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result is read as a school pick carrying a "school" extra; a picked school with
        // an empty name clears the school id and restores the hint.
        if (resultCode == Activity.RESULT_OK) {
            SchoolBean bean = data.getParcelableExtra("school");
            if (TextUtils.isEmpty(bean.getName())) {
                mPerfectSchoolTv.setHint(getString(R.string.select_school));
                mPerfectSchoolTv.setText("");
                mSchoolId = "";
            } else {
                mPerfectSchoolTv.setText(bean.getName());
                mSchoolId = bean.getId();
                mPhase = bean.getPhase();
            }
        }
    }

    /**
     * Opens the single wheel with the sex options; the chosen index becomes mSex, and cancel puts
     * back the unchosen value 2.
     */
    public void getSex() {
        List<String> list = Arrays.asList(getResources().getStringArray(R.array.sex_array));
        iphonePopup.restPopupWindow();
        iphonePopup.showAtBOTTOM(mRootView);
        iphonePopup.setNotLoop();
        iphonePopup.setDataForSingleWheelViewWindow(list);
        iphonePopup.setSumbitListenering(new SingleWheelViewPopupWindow.SumbitListenering() {
            @Override
            public void getIndexAndContent(int index, String str) {
                mSex = index;
                mPerfectSexTv.setText(str);
            }

            @Override
            public void cacle() {
                mSex = 2;
                mPerfectSexTv.setText("");
            }
        });
    }

    /**
     * Opens the grade wheel built from the current school phase; picking a grade sets mQuintile
     * and the year range.
     */
    public void getGrade() {
        final GradeClassCode grideClassCode = new GradeClassCode();
        List<String> list = grideClassCode.getPhaseList(mPhase);
        iphonePopup.restPopupWindow();
        iphonePopup.showAtBOTTOM(mRootView);
        iphonePopup.setNotLoop();
        iphonePopup.setDataForSingleWheelViewWindow(list);
        iphonePopup.setSumbitListenering(new SingleWheelViewPopupWindow.SumbitListenering() {
            @Override
            public void getIndexAndContent(int index, String str) {
                mPerfectGradeTv.setText(str);
                // The wheel shows grade names, so the numeric code is looked up by the chosen name
                // and parsed; a non-numeric key would throw here.
                mQuintile = Integer.parseInt(grideClassCode.getKeyByValue(str, 2));
                // number of past years offered for the entrance year, by school phase
                switch (mQuintile) {
                    case 1:
                    case 5:
                        mYearConfig = 5;
                        break;
                    case 2:
                    case 3:
                    case 4:
                        mYearConfig = 2;
                        break;
                }
                // The year range may have changed, so any earlier entrance year is cleared and
                // must be picked again.
                mPerfectYearTv.setText("");
                mInYear = "";
            }

            @Override
            public void cacle() {
                mPerfectGradeTv.setText("");
                // Cancel returns to the unchosen state: the widest year range (11), no year and
                // mQuintile 0, which blocks the year picker.
                mYearConfig = 11;
                mPerfectYearTv.setText("");
                mInYear = "";
                mQuintile = 0;
            }
        });
    }

    /**
     * Opens the year wheel with getYearDatas; confirming stores the year text as mInYear, and
     * cancel clears it.
     */
    public void getYear() {
        List<String> list = getYearDatas();
        iphonePopup.restPopupWindow();
        iphonePopup.showAtBOTTOM(mRootView);
        iphonePopup.setNotLoop();
        iphonePopup.setDataForSingleWheelViewWindow(list);
        iphonePopup.setSumbitListenering(new SingleWheelViewPopupWindow.SumbitListenering() {
            @Override
            public void getIndexAndContent(int index, String str) {
                mPerfectYearTv.setText(str);
                mInYear = str;
            }

            @Override
            public void cacle() {
                mInYear = "";
                mPerfectYearTv.setText("");
            }
        });
    }

    public void getAddress() {
        threeWheelView.showAtBOTTOM(mRootView);
        // Scrolls the wheel to the address now shown, so reopening starts at the last choice.
        threeWheelView.resetPositionByStr(mPerfectAddressTv.getText().toString().trim());
    }

    /**
     * Builds the years from mYearConfig back to the current year, oldest first: with mYearConfig 2
     * and current year Y the list is Y-2, Y-1, Y (three entries), and with the default 11 it has
     * 12.
     */
    private List<String> getYearDatas() {
        List<String> list = new ArrayList<>(mYearConfig);

        // Takes the current year from the device clock in the default time zone.
        int i = Integer.valueOf(new SimpleDateFormat("yyyy").format(System.currentTimeMillis()));
        for (int j = mYearConfig; j > -1; j--) {
            list.add(String.valueOf(i - j));
        }
        return list;
    }

    @Override
    public String getToolBarTitle() {
        return getString(R.string.perfect_info_title);
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public void goBackAction() {
        if (threeWheelView != null) {
            threeWheelView.destroy();
        }
        ViewUtil.backToOtherActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (threeWheelView != null) {
                threeWheelView.destroy();
            }
            ViewUtil.backToOtherActivity(this);
            // Returning true consumes the back key, so the default finish from super does not run
            // as well.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void processingMsg(Message msg) {
        closeLoadingDialog();
        switch (msg.what) {
            case 101101:
                // School, phase and grade are cleared because they belong to the old address; the
                // entrance year is kept.
                mPerfectAddressTv.setText(ProvincialCityDataModelImpl.getInstance().getFullName(mAddressCode));
                mPerfectSchoolTv.setText("");
                mSchoolId = "";
                mPhase = "";
                mPerfectGradeTv.setText("");
                mQuintile = 0;
                // A non-zero arg1 brings up the re-register dialog, with msg.obj as the string
                // passed to cleanRegister.
                if (msg.arg1 != 0) {
                    showRegistDialog((String) msg.obj);
                }
                break;
            case 101102:
                UserInfoBean savedInfo = AccountManager.getInstance().getUserInfoBeanByIdForLocal(BaseManager.getInstance().getLoginInfo().getUserId());
                // Undoes the district code that submitAction set before the request, falling back
                // to null when nothing is saved locally.
                mAddressCode = savedInfo != null ? savedInfo.mDistrictid : null;
                OtherUtilities.showToastText(this, "修改地址失败，请稍后重试");
                break;
            case 105605:
                ((MobileInputDialog) mMobileInputDialog).updateView();
                ((MobileInputDialog) mMobileInputDialog).startTimer();
                OtherUtilities.showToastText(PerfectUserInfoActivity.this, (String) msg.obj);
                break;
            case 105606:
                OtherUtilities.showToastText(PerfectUserInfoActivity.this, (String) msg.obj);
                break;
            case 105620:
                ((MobileInputDialog) mMobileInputDialog).clearCode();
                UserInfoBean mUserInfoBean = (UserInfoBean) msg.obj;
                mPhone = mUserInfoBean.mMobile;
                mPhoneTv.setEnabled(false);
                // The new phone number is also written into the login info, and the view is
                // disabled so it cannot be changed again from this screen.
                BaseManager.getInstance().getLoginInfo().changeUserPhone(mPhone);
                mPhoneTv.setText(mPhone);
                OtherUtilities.showToastText(PerfectUserInfoActivity.this, getString(R.string.success_modify_phone_toast));
                break;
            case 105621:
                OtherUtilities.showToastText(PerfectUserInfoActivity.this, (String) msg.obj);
                break;
            case 100801:
                // Sets the user state to 2, then jumps to the main screen that matches the user
                // type, with msg.obj as the dialog text.
                UserStateUtil.setCurrentUserState(2);
                if (BaseManager.getInstance().getLoginInfo().getUserType() == 1) {
                    ViewTools.showDialogForJumpActivity(this, TeacherMainActivity.class, (String) msg.obj);
                } else {
                    ViewTools.showDialogForJumpActivity(this, StudentMainActivity.class, (String) msg.obj);
                }
                break;
            case 100802:
                OtherUtilities.showToastText(this, (String) msg.obj);
                break;
            case 100504:
                // Logs out and returns to the login screen, passing msg.obj along.
                AccountManager.getInstance().logout(PerfectUserInfoActivity.this, false, false);
                LoginActivity.jump2Me(PerfectUserInfoActivity.this, (String) msg.obj);
                break;
            case 100505:
                // Only this arg1 value leads to the re-login dialog; every other failure gets a
                // generic toast.
                if (msg.arg1 == 6138) {
                    showActiveDialog();
                } else {
                    OtherUtilities.showToastText(PerfectUserInfoActivity.this, getString(R.string.tip_get_user_info_fail));
                }
                break;
        }
    }

    /**
     * The dialog is built once and reused; confirming closes it, shows loading and asks the
     * register model to clean the registration at url.
     */
    private void showRegistDialog(final String url) {
        if (mDialog == null) {
            mDialog = (PhotoDialog) DialogFactory.createDialog(this, DialogFactory.PHOTO_DIALOG);
            mDialog.setTextForConfirmTv("重新注册");
            mDialog.setGroupName("您已切换注册平台");
            mDialog.hideIconView();
            mDialog.getPopWindowWidth();
            mDialog.setPhotoDialogListener(new PhotoDialog.PhotoDialogListener() {
                @Override
                public void photoDialogCancel() {
                    mDialog.closeDialog();
                }

                @Override
                public void photoDialogConfirm() {
                    mDialog.closeDialog();
                    PerfectUserInfoActivity.this.showLoadingDialog();
                    mRegisterModel.cleanRegister(url);
                }
            });
        }

        mDialog.setGroupNo("是否在子平台重新注册");
        mDialog.showDialog();
    }

    /**
     * Built once and reused; confirming logs the user out.
     */
    private void showActiveDialog() {
        if (mActDialog == null) {
            mActDialog = (ConfirmDialog) DialogFactory.createDialog(this, DialogFactory.CONFIRM_DIALOG);
            mActDialog.setTipText("您的账号已经激活，请重新登录");
            mActDialog.setConfirmDialogListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void confirmDialogSubmit() {
                    AccountManager.getInstance().logout(PerfectUserInfoActivity.this, true);
                }
            });
        }
        mActDialog.showDialog();
    }

    @Override
    protected void onDestroy() {
        // The ModifyPersonInfo ViewModel is not released here; the lifecycle library clears it
        // when the activity finishes.
        super.onDestroy();
        mPerfectUserInfoModel.destroyModel();
        mChooseCityModel.destroyModel();
        mRegisterModel.destroyModel();
    }

    /**
     * Builds the change-phone dialog on first use and only clears the code field on later
     * openings, so the number typed earlier stays.
     */
    private void showMobileDialog() {
        if (mMobileInputDialog == null) {
            mMobileInputDialog = DialogFactory.createDialog(this, DialogFactory.MOBILE_INPUT_DIALOG);
            mMobileInputDialog.getDialog().setCanceledOnTouchOutside(false);
            ((MobileInputDialog) mMobileInputDialog)
                    .setMobileInputDialogListener(new MobileInputDialog.MobileInputDialogListener() {
                        @Override
                        public void inputDialogCancel() {
                            mMobileInputDialog.closeDialog();
                        }

                        @Override
                        public void inputDialogSubmit(String mobile, String code) {
                            // Submit checks run in order (mobile, code, network); the dialog
                            // closes only after all pass, so a typing mistake keeps it open.
                            if (TextUtils.isEmpty(mobile)) {
                                OtherUtilities.showToastText(PerfectUserInfoActivity.this, getString(R.string.empty_mobile));
                                return;
                            } else if (!RegularCheckTools.isMobile(mobile)) {
                                OtherUtilities.showToastText(PerfectUserInfoActivity.this, getString(R.string.format_mobile));
                                return;
                            }
                            if (TextUtils.isEmpty(code)) {
                                OtherUtilities.showToastText(PerfectUserInfoActivity.this, getString(R.string.empty_pincode));
                                return;
                            } else if (!RegularCheckTools.isPincode(code)) {
                                OtherUtilities.showToastText(PerfectUserInfoActivity.this, getString(R.string.format_pincode));
                                return;
                            }
                            if (!NetworkUtil.isNetworkAvaliable(PerfectUserInfoActivity.this)) {
                                OtherUtilities.showToastText(PerfectUserInfoActivity.this, getResources().getString(R.string.network_error));
                                return;
                            }
                            mMobileInputDialog.closeDialog();
                            PerfectUserInfoActivity.this.showLoadingDialog();
                            // The change result comes back as message 105620 or 105621 in
                            // processingMsg.
                            mModifyPersonInfoModel.modifyPhone(mobile, code, 4);
                        }

                        @Override
                        public void inputDialogGetCode(String mobile) {
                            if (!NetworkUtil.isNetworkAvaliable(PerfectUserInfoActivity.this)) {
                                OtherUtilities.showToastText(PerfectUserInfoActivity.this, getResources().getString(R.string.network_error));
                                return;
                            }
                            if (TextUtils.isEmpty(mobile)) {
                                OtherUtilities.showToastText(PerfectUserInfoActivity.this, getString(R.string.empty_mobile));
                                return;
                            } else if (!RegularCheckTools.isMobile(mobile)) {
                                OtherUtilities.showToastText(PerfectUserInfoActivity.this, getString(R.string.format_mobile));
                                return;
                            }
                            // Asking for a code for the number already shown is refused, because
                            // that would not change anything.
                            if (mobile.equals(mPhoneTv.getText().toString().trim())) {
                                OtherUtilities.showToastText(PerfectUserInfoActivity.this, getString(R.string.toast_mobile_repeat));
                                return;
                            }
                            PerfectUserInfoActivity.this.showLoadingDialog();
                            mModifyPersonInfoModel.getVerificationCode(new VerificationCodeApiParams(mobile, 1));
                        }
                    });
        } else {
            ((MobileInputDialog) mMobileInputDialog).clearCode();
        }
        mMobileInputDialog.showDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_perfect_user_info;
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }
}
