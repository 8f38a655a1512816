/*
 * Runs a registration form: account name, password and its confirmation, identity type, mobile
 * number and verification code, submitted from a toolbar button. One TextWatcher and the focus
 * listener re-read every field through getDatas and show a clear icon only for the focused,
 * non-empty field. The watcher also enables the code button once the number passes the mobile
 * check. Tapping that button asks RegisterModelImpl for a code, and the toolbar button runs
 * doRegister, which checks the network, validates the fields in a fixed order and sends
 * RegisterApiParams. Replies arrive as Messages in processingMsg, which closes the loading dialog
 * and then starts the countdown, shows a toast or leaves the screen.
 */
package com.lornenor.education.excellentlearning.ui.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.entity.httpparams.RegisterApiParams;
import com.lornenor.education.excellentlearning.entity.httpparams.VerificationCodeApiParams;
import com.lornenor.education.excellentlearning.manager.SDKManager;
import com.lornenor.education.excellentlearning.model.loginregister.RegisterModelImpl;
import com.lornenor.education.excellentlearning.ui.widget.SingleWheelViewPopupWindow;
import com.lornenor.education.excellentlearning.utility.CheckUtils;
import com.lornenor.education.excellentlearning.utility.RegularCheckTools;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.ixnevel.h5.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 注册
 */
public class RegisterActivity extends ColorStatusBarActivity implements View.OnFocusChangeListener {

    /**
     * Created at the end of onCreate; every network request on this screen goes through it, and
     * onDestroy releases it.
     */
    private RegisterModelImpl mRegisterModelImpl;

    private EditText mAccountNameEt;
    private ImageView mClearAccountIv;
    private EditText mPasswordEt;
    private ImageView mClearPasswordIv;
    private EditText mConfirmPwdEt;
    private ImageView mClearConfirmIv;
    private TextView mSelectTypeTv;
    private RelativeLayout mSelectTypeRipple;
    private EditText mPhoneNumberEt;
    private ImageView mClearPhoneNumberIv;
    private EditText mVerificationEt;
    private ImageView mClearVerificationIv;
    private TextView mGetVerificationTv;
    /**
     * Sixty-second countdown with one-second ticks, started only when processingMsg receives what
     * == 100701; each tick rewrites the text of mGetVerificationTv.
     */
    private TimeCount mTimeCount;
    /**
     * Reused for every type selection; getType resets it and re-registers its listeners before
     * each showing.
     */
    private SingleWheelViewPopupWindow mWheelView;

    /**
     * Trimmed copies of the form fields, refreshed by getDatas. They stay null until getDatas
     * first runs, and each clear icon resets its own copy to "".
     */
    private String mAccount;
    private String mPhoneNumber;
    private String mCode;
    private String mPassword;
    private String mConfirm;
    /**
     * Identity type sent with registration: 1 for the first wheel entry, 7 for any other entry,
     * and 2 when nothing is chosen or the wheel is cancelled. checkInputs accepts only 1 or 7.
     */
    private int mType = 2;

    private InputMethodManager mInputMetHodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dark status-bar icons on a white bar, with fitsSystemWindows so the layout is not drawn
        // under the status bar.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .init();

        mInputMetHodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initViews();
        setListeners();

        // Built after the views exist and handed the base class's UI handler; processingMsg below
        // reacts to the message codes it receives.
        mRegisterModelImpl = new RegisterModelImpl(getUiHandler());
    }

    private void initViews() {
        mAccountNameEt = (EditText) findViewById(R.id.et_register_account_name);
        mClearAccountIv = (ImageView) findViewById(R.id.iv_register_clear1);
        mPasswordEt = (EditText) findViewById(R.id.et_register_account_password);
        mClearPasswordIv = (ImageView) findViewById(R.id.iv_register_clear2);
        mConfirmPwdEt = (EditText) findViewById(R.id.et_register_account_password_confirm);
        mClearConfirmIv = (ImageView) findViewById(R.id.iv_register_clear3);
        mSelectTypeTv = (TextView) findViewById(R.id.tv_register_select_type);
        mSelectTypeRipple = (RelativeLayout) findViewById(R.id.rl_register_select_type);
        mPhoneNumberEt = (EditText) findViewById(R.id.et_register_phone_num);
        mClearPhoneNumberIv = (ImageView) findViewById(R.id.iv_register_clear4);
        mVerificationEt = (EditText) findViewById(R.id.et_register_verification);
        mClearVerificationIv = (ImageView) findViewById(R.id.iv_register_clear5);
        mGetVerificationTv = (TextView) findViewById(R.id.tv_register_verification);
        // The code button starts disabled and dimmed; only the watcher re-enables it, once the
        // phone field holds a valid number.
        mGetVerificationTv.setEnabled(false);
        mGetVerificationTv.setTextColor(getResources().getColor(R.color.color_ditu_80));
        //获取验证码定倒计时
        mTimeCount = new TimeCount(1000 * 60, 1000);
        mWheelView = new SingleWheelViewPopupWindow(this);
    }

    private void setListeners() {
        mAccountNameEt.addTextChangedListener(mWatcher);
        mPasswordEt.addTextChangedListener(mWatcher);
        mConfirmPwdEt.addTextChangedListener(mWatcher);
        // A setText on the type label also fires this watcher, which refreshes the cached strings
        // and re-applies the clear-icon rule for whichever field currently has focus.
        mSelectTypeTv.addTextChangedListener(mWatcher);
        mVerificationEt.addTextChangedListener(mWatcher);
        mPhoneNumberEt.addTextChangedListener(mWatcher);
        // Clear icons, edit texts and the code button all share this activity's onClick, which
        // dispatches on the view id.
        mClearAccountIv.setOnClickListener(this);
        mClearPasswordIv.setOnClickListener(this);
        mClearConfirmIv.setOnClickListener(this);
        mClearVerificationIv.setOnClickListener(this);
        mClearPhoneNumberIv.setOnClickListener(this);
        mSelectTypeRipple.setOnClickListener(this);
        mConfirmPwdEt.setOnClickListener(this);
        mAccountNameEt.setOnClickListener(this);
        mGetVerificationTv.setOnClickListener(this);
        mPasswordEt.setOnClickListener(this);

        // Only the five edit texts get the focus listener; the type row is driven by clicks and
        // the popup.
        mAccountNameEt.setOnFocusChangeListener(this);
        mPasswordEt.setOnFocusChangeListener(this);
        mConfirmPwdEt.setOnFocusChangeListener(this);
        mVerificationEt.setOnFocusChangeListener(this);
        mPhoneNumberEt.setOnFocusChangeListener(this);
    }

    /**
     * Shared by six views. It cannot tell which one changed, so it branches on which edit text has
     * focus, and does nothing to the icons when none of them does.
     */
    private TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Refresh first, so the length checks below see the current text instead of stale or
            // still-null cached values.
            getDatas();
            if (mAccountNameEt.hasFocus()) {
                mClearAccountIv.setVisibility(mAccount.length() <= 0 ? View.GONE : View.VISIBLE);
                mClearPasswordIv.setVisibility(View.GONE);
                mClearConfirmIv.setVisibility(View.GONE);
                mClearVerificationIv.setVisibility(View.GONE);
                mClearPhoneNumberIv.setVisibility(View.GONE);
            } else if (mPasswordEt.hasFocus()) {
                mClearPasswordIv.setVisibility(mPassword.length() <= 0 ? View.GONE : View.VISIBLE);
                mClearAccountIv.setVisibility(View.GONE);
                mClearConfirmIv.setVisibility(View.GONE);
                mClearVerificationIv.setVisibility(View.GONE);
                mClearPhoneNumberIv.setVisibility(View.GONE);
            } else if (mConfirmPwdEt.hasFocus()) {
                mClearConfirmIv.setVisibility(mConfirm.length() <= 0 ? View.GONE : View.VISIBLE);
                mClearAccountIv.setVisibility(View.GONE);
                mClearPasswordIv.setVisibility(View.GONE);
                mClearVerificationIv.setVisibility(View.GONE);
                mClearPhoneNumberIv.setVisibility(View.GONE);
            } else if (mPhoneNumberEt.hasFocus()) {
                mClearPhoneNumberIv.setVisibility(mPhoneNumber.length() > 0 ? View.VISIBLE : View.GONE);
                // Both the length and isMobile must pass. A 10-digit entry keeps the button
                // disabled without consulting isMobile, while an 11-digit entry that isMobile
                // accepts enables it with the active colour list.
                if (mPhoneNumber.length() == 11 && RegularCheckTools.isMobile(mPhoneNumber)) {
                    mGetVerificationTv.setEnabled(true);
                    mGetVerificationTv.setTextColor(getResources().getColorStateList(R.color.color_ditu));
                } else {
                    mGetVerificationTv.setEnabled(false);
                    mGetVerificationTv.setTextColor(getResources().getColor(R.color.color_ditu_80));
                }
                mClearAccountIv.setVisibility(View.GONE);
                mClearConfirmIv.setVisibility(View.GONE);
                mClearVerificationIv.setVisibility(View.GONE);
                mClearPasswordIv.setVisibility(View.GONE);
            } else if (mVerificationEt.hasFocus()) {
                mClearVerificationIv.setVisibility(mCode.length() <= 0 ? View.GONE : View.VISIBLE);
                mClearAccountIv.setVisibility(View.GONE);
                mClearConfirmIv.setVisibility(View.GONE);
                mClearPhoneNumberIv.setVisibility(View.GONE);
                mClearPasswordIv.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Reads all five fields on every call, whichever one changed, and trims them, so input made
     * only of spaces becomes "" and counts as empty both for the icons and in checkInputs.
     */
    private void getDatas() {
        mAccount = mAccountNameEt.getText().toString().trim();
        mPassword = mPasswordEt.getText().toString().trim();
        mConfirm = mConfirmPwdEt.getText().toString().trim();
        mPhoneNumber = mPhoneNumberEt.getText().toString().trim();
        mCode = mVerificationEt.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_register_clear1:
                // Clearing the text fires the watcher, which hides this icon because the length is
                // now 0; the cached copy is reset as well, so it matches at once.
                mAccountNameEt.setText("");
                mAccount = "";
                break;
            case R.id.et_register_account_name:
                // Tapping a field that already has focus raises no focus change, so this restores
                // the clear icon if it was hidden while text is present.
                if (mClearAccountIv.getVisibility() == View.GONE && mAccount.length() > 0) {
                    mClearAccountIv.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_register_clear2:
                mPasswordEt.setText("");
                mPassword = "";
                break;
            case R.id.et_register_account_password:
                if (mClearPasswordIv.getVisibility() == View.GONE && mPassword.length() > 0) {
                    mClearPasswordIv.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_register_clear3:
                mConfirmPwdEt.setText("");
                mConfirm = "";
                break;
            case R.id.et_register_account_password_confirm:
                if (mClearConfirmIv.getVisibility() == View.GONE && mConfirm.length() > 0) {
                    mClearConfirmIv.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rl_register_select_type:
                // Hides the icons of the first three fields, because focus will move to the popup
                // and no focus event would hide them.
                mClearConfirmIv.setVisibility(View.GONE);
                mClearAccountIv.setVisibility(View.GONE);
                mClearPasswordIv.setVisibility(View.GONE);
                //先收起键盘再弹出选择框
                ViewTools.hideKeyboard(this, mPasswordEt,mInputMetHodManager);
                getType();
                break;
            case R.id.iv_register_clear4:
                mPhoneNumberEt.setText("");
                mPhoneNumber = "";
                break;
            case R.id.tv_register_verification:
                // Reads the raw, untrimmed text rather than mPhoneNumber, which getDatas trims.
                String phoneNum = mPhoneNumberEt.getText().toString();
                // The dialog is closed in processingMsg, which does so first for every reply code.
                showLoadingDialog();
                mRegisterModelImpl.getVerificationCode(new VerificationCodeApiParams(phoneNum, 1));
                break;
            case R.id.iv_register_clear5:
                mVerificationEt.setText("");
                mCode = "";
                break;
            default:
                break;
        }
    }

    /**
     * Shows the identity wheel at the bottom of the screen, filled from the register_types string
     * array with looping turned off; the selection updates mType and the label.
     */
    public void getType() {
        List<String> datas = new ArrayList<>();
        // The popup instance is shared across calls, so it is reset before each show; the
        // listeners set below replace those from earlier calls.
        mWheelView.restPopupWindow();
        mWheelView.showAtBOTTOM(LayoutInflater.from(this).inflate(R.layout.register_radiobutton, null));
        String[] semesterDatas = getResources().getStringArray(R.array.register_types);
        List<String> list = Arrays.asList(semesterDatas);
        mWheelView.setDataForSingleWheelViewWindow(list);
        mWheelView.setNotLoop();
        // Hides the first three clear icons again once the popup closes, whatever the outcome.
        mWheelView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mClearConfirmIv.setVisibility(View.GONE);
                mClearAccountIv.setVisibility(View.GONE);
                mClearPasswordIv.setVisibility(View.GONE);
            }
        });
        mWheelView.setSumbitListenering(new SingleWheelViewPopupWindow.SumbitListenering() {
            @Override
            public void getIndexAndContent(int index, String content) {
                // Wheel position maps to the type code: index 0 gives mType 1, and index 1 or 2
                // gives 7.
                if (index == 0) {
                    mType = 1;
                } else {
                    mType = 7;
                }
                // The label text is changed here, which fires the shared watcher as well.
                mSelectTypeTv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                mSelectTypeTv.setText(content);
            }

            @Override
            public void cacle() {
                // Cancelling clears the label and restores 2, so a later submit stops at the
                // select-identity check.
                mType = 2;
                mSelectTypeTv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                mSelectTypeTv.setText("");
            }
        });
    }

    /**
     * Called only from the toolbar's next-step button. It stops early with a toast when there is
     * no network, so no validation focus changes happen offline.
     */
    private void doRegister() {
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            OtherUtilities.showToastText(this, getResources().getString(R.string.check_net));
            return;
        }
        String errorMsg = checkInputs();
        // checkInputs returns "" only when every rule passed; any other value is the message for
        // the first failing rule.
        if (CheckUtils.stringIsEmpty(errorMsg)) {
            showLoadingDialog();
            // Extra placed by jump2Me; getStringExtra yields null when the activity was started
            // without it, and that null is passed along unchanged.
            String addCode = getIntent().getStringExtra("addCode");
            mRegisterModelImpl.register(new RegisterApiParams(mAccount, mPhoneNumber, mCode, mPassword, mType, addCode));
        } else {
            OtherUtilities.showToastText(this, errorMsg);
        }
    }

    /**
     * Checks the fields in a fixed order and returns at the first failure, so only one error shows
     * at a time. Each failure except the type check also focuses the offending field and opens the
     * keyboard on it.
     */
    private String checkInputs() {
        // Re-reads the fields so validation never runs on values cached before the last edit.
        getDatas();
        if (TextUtils.isEmpty(mAccount)) {
            mAccountNameEt.requestFocus();
            ViewTools.showKeyboard(this, mAccountNameEt, mInputMetHodManager);
            return getResources().getString(R.string.account_name_can_not_be_empty);
        }
        if (TextUtils.isEmpty(mPhoneNumber)) {
            mPhoneNumberEt.requestFocus();
            ViewTools.showKeyboard(this, mPhoneNumberEt, mInputMetHodManager);
            return getResources().getString(R.string.phone_num_can_not_be_empty);
        }
        // An entry that is present but in the wrong format reaches this check; an empty entry is
        // caught above with its own message.
        if (!RegularCheckTools.isMobile(mPhoneNumber)) {
            mPhoneNumberEt.requestFocus();
            ViewTools.showKeyboard(this, mPhoneNumberEt, mInputMetHodManager);
            return getString(R.string.phone_number_format_error);
        }
        if (TextUtils.isEmpty(mCode)) {
            mVerificationEt.requestFocus();
            ViewTools.showKeyboard(this, mVerificationEt, mInputMetHodManager);
            return getString(R.string.get_login_vcode_tips);
        }
        if (!RegularCheckTools.isPincode(mCode)) {
            mVerificationEt.requestFocus();
            ViewTools.showKeyboard(this, mVerificationEt, mInputMetHodManager);
            return getString(R.string.pleanse_input_true_vcode);
        }
        if (TextUtils.isEmpty(mPassword)) {
            mPasswordEt.requestFocus();
            ViewTools.showKeyboard(this, mPasswordEt, mInputMetHodManager);
            return getResources().getString(R.string.password_can_not_be_empty);
        }
        // The password is accepted only when verifyPassword returns true and userNameContainPwd
        // returns false for this account and password pair.
        if (!(StringUtil.verifyPassword(mPassword) && !StringUtil.userNameContainPwd(mAccount, mPassword))) {
            mPasswordEt.requestFocus();
            ViewTools.showKeyboard(this, mPasswordEt, mInputMetHodManager);
            return getResources().getString(R.string.pwd_format_tips_new);
        }

        // Compares the trimmed values, so a confirmation that differs only by leading or trailing
        // spaces still matches. A mismatch focuses the password field rather than the
        // confirmation.
        if (!mPassword.equals(mConfirm)) {
            mPasswordEt.requestFocus();
            ViewTools.showKeyboard(this, mPasswordEt, mInputMetHodManager);
            return getString(R.string.passwords_are_not_identical);
        }
        // No field is focused here, because the type is picked through the popup and not typed.
        if (!(mType == 7 || mType == 1)) {
            return getString(R.string.select_identity);
        }
        return "";
    }

    /**
     * Dispatches model replies by what. Only 100501 leaves this screen for the main activity;
     * 100502 shows a server-error toast before navigating back, and 100503 and 100702 just toast
     * msg.obj.
     */
    @Override
    public void processingMsg(Message msg) {
        // Runs before the switch, so the dialog is closed even for codes the switch does not
        // handle.
        closeLoadingDialog();
        switch (msg.what) {
            case 100501:
                // The SDK is initialised before the main screen opens, and finish() keeps the user
                // from returning to this form.
                SDKManager.getInstance().initSDK();
                ViewTools.jump2MainActivity(this);
                finish();
                break;
            case 100502:
                OtherUtilities.showToastText(this, getString(R.string.server_is_wrong));
                ViewUtil.backToOtherActivity(this);
                break;
            case 100503:
                OtherUtilities.showToastText(this, (String) msg.obj);
                break;
            case 100701:
                // The phone field and its clear icon are disabled before the timer starts, so the
                // number cannot change during the countdown; msg.obj must be a String for the
                // toast cast.
                updateView(false);
                mTimeCount.start();
                OtherUtilities.showToastText(this, (String) msg.obj);
                break;
            case 100702:
                // Only a toast is shown, so the code button stays usable for another attempt.
                OtherUtilities.showToastText(this, (String) msg.obj);
                break;
            default:
                break;
        }
    }

    @Override
    public String getToolBarTitle() {
        return getString(R.string.commit_register_information);
    }

    @Override
    public void setToolBarSettingLayout(LinearLayout toolbarSettingLayout) {
        toolbarSettingLayout.setVisibility(View.VISIBLE);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Inflated with a null parent, so the layout params are given explicitly when adding the
        // view to the toolbar area.
        toolbarSettingLayout.addView(layoutInflater.inflate(R.layout.toolbar_register_next_step, null), layoutParams);
        TextView nextStepTv = (TextView) toolbarSettingLayout.findViewById(R.id.tv_toolbar_next_step);
        nextStepTv.setVisibility(View.VISIBLE);
        nextStepTv.setText("下一步");
        ViewUtil.setTextSizeForViewBySizeId(nextStepTv, this, R.dimen.toolbar_right_txt_size);
        // The only path to doRegister.
        nextStepTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRegister();
            }
        });
    }

    /**
     * Pairs the countdown with the code button: ticks show the remaining seconds, and onFinish
     * re-activates the phone input and the button.
     */
    class TimeCount extends CountDownTimer {

        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            updateView(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Integer division truncates, so with 59 400 ms left the label reads "59s后重新获取"; the
            // first tick after start shows 59 or 60, depending on timing.
            mGetVerificationTv.setText(millisUntilFinished / 1000 + "s后重新获取");
        }
    }

    /**
     * Toggles the phone field, its clear icon and the code button together. Only clickability of
     * the button is switched here, while the watcher controls its enabled state.
     */
    private void updateView(boolean isActive) {
        mClearPhoneNumberIv.setEnabled(isActive);
        mPhoneNumberEt.setEnabled(isActive);
        mGetVerificationTv.setClickable(isActive);
        if (isActive) {
            // Replaces the countdown text once the timer finishes; when inactive, the text is left
            // to the countdown ticks.
            mGetVerificationTv.setText(getString(R.string.get_vcode_again));
            mGetVerificationTv.setTextColor(getResources().getColorStateList(R.color.color_ditu));
        } else {
            mGetVerificationTv.setTextColor(getResources().getColor(R.color.color_ditu_80));
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        getDatas();
        switch (v.getId()) {
            case R.id.et_register_account_name:
                // When the field loses focus, hasFocus is false and its own icon is hidden too.
                mClearAccountIv.setVisibility(hasFocus && mAccount.length() > 0 ? View.VISIBLE : View.GONE);
                mClearPasswordIv.setVisibility(View.GONE);
                mClearConfirmIv.setVisibility(View.GONE);
                mClearPhoneNumberIv.setVisibility(View.GONE);
                mClearVerificationIv.setVisibility(View.GONE);
                break;
            case R.id.et_register_account_password:
                mClearPasswordIv.setVisibility(hasFocus && mPassword.length() > 0 ? View.VISIBLE : View.GONE);
                mClearConfirmIv.setVisibility(View.GONE);
                mClearAccountIv.setVisibility(View.GONE);
                mClearPhoneNumberIv.setVisibility(View.GONE);
                mClearVerificationIv.setVisibility(View.GONE);
                break;
            case R.id.et_register_account_password_confirm:
                mClearConfirmIv.setVisibility(hasFocus && mConfirm.length() > 0 ? View.VISIBLE : View.GONE);
                mClearAccountIv.setVisibility(View.GONE);
                mClearPasswordIv.setVisibility(View.GONE);
                mClearPhoneNumberIv.setVisibility(View.GONE);
                mClearVerificationIv.setVisibility(View.GONE);
                break;
            case R.id.et_register_verification:
                mClearVerificationIv.setVisibility(hasFocus && mCode.length() > 0 ? View.VISIBLE : View.GONE);
                mClearAccountIv.setVisibility(View.GONE);
                mClearPasswordIv.setVisibility(View.GONE);
                mClearPhoneNumberIv.setVisibility(View.GONE);
                mClearConfirmIv.setVisibility(View.GONE);
                break;
            case R.id.et_register_phone_num:
                mClearPhoneNumberIv.setVisibility(hasFocus && mPhoneNumber.length() > 0 ? View.VISIBLE : View.GONE);
                mClearAccountIv.setVisibility(View.GONE);
                mClearPasswordIv.setVisibility(View.GONE);
                mClearConfirmIv.setVisibility(View.GONE);
                mClearVerificationIv.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the model after the base class teardown, so no further requests are made
        // through it.
        mRegisterModelImpl.destroyModel();
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    /**
     * Starts this screen with addCode in the extras bundle, where doRegister later reads it.
     */
    public static void jump2Me(Activity activity, String addCode) {
        Bundle bundle = new Bundle();
        bundle.putString("addCode", addCode);
        ViewUtil.jumpToOtherActivity(activity, RegisterActivity.class, bundle);
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }
}
