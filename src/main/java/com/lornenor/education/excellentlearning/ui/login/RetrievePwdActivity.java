/*
 * Lets a user reset a password by entering a user name, a mobile number, a verification code and a
 * new password typed twice. Text watchers and focus listeners keep each field's clear icon in step
 * with its content, and enable the code button only for a valid 11-digit mobile number. Tapping
 * that button sends the number to RetrievePwdModelImpl. The toolbar's submit button runs a chain
 * of checks and then sends the reset request through the same model. processingMsg closes the
 * loading dialog and acts on the returned message code: one code starts a 60-second countdown that
 * locks the phone field, another leaves the screen or logs out, and the rest show a toast.
 */
package com.lornenor.education.excellentlearning.ui.login;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.entity.httpparams.RetrievePwdByPhoneParams;
import com.lornenor.education.excellentlearning.entity.httpparams.VerificationCodeApiParams;
import com.lornenor.education.excellentlearning.manager.AccountManager;
import com.lornenor.education.excellentlearning.model.loginregister.RetrievePwdModelImpl;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.RegularCheckTools;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.ixnevel.h5.R;

public class RetrievePwdActivity extends ColorStatusBarActivity implements View.OnFocusChangeListener {

    /**
     * Inputs in form order; getDatas copies their trimmed text into the shared String fields
     * declared after onClick.
     */
    private EditText mFind_pwd_username_et, mFind_pwd_phonenumber_et, mFind_pwd_verification_et, mFind_pwd_newpwd_et, mFind_pwd_confirm_newpwd_et;
    /**
     * Clear icons, each paired with the input at the same position in the list before; each is
     * shown only while its input holds non-space text and, for the focus-tracked fields, has
     * focus.
     */
    private ImageView mFind_pwd_clear_username_iv, mFind_pwd_clear_phonenumber_iv, mFind_pwd_clear_verification_iv, mFind_pwd_clear_newpwd_iv, mFind_pwd_clear_confirm_newpwd_iv;
    /**
     * rightBtn_tv is not found in initViews but created in setToolBarSettingLayout; tv_pwd_tips
     * turns red when a password check fails.
     */
    private TextView rightBtn_tv, mFind_pwd_get_verification_tv, tv_pwd_tips;

    private RetrievePwdModelImpl mRetrievePwdModelImpl;
    private InputMethodManager mInputMethodManager;

    /**
     * Consulted at the start of onClick; when checkClickLock returns true the click is dropped.
     */
    private ClickControlUtil clickControlUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dark status-bar icons on a white status bar, with the content laid out to fit the system
        // windows.
        ImmersionBar.with(this).statusBarDarkFont(true).fitsSystemWindows(true)
                .statusBarColor(R.color.white).init();
        // initViews must run before addListener, because the listeners are attached to the views
        // it looks up.
        initViews();
        addListener();
        // Built on the base class's UI handler; onClick and the submit button both call this
        // model.
        mRetrievePwdModelImpl = new RetrievePwdModelImpl(getUiHandler());
    }

    private void initViews() {
        clickControlUtil = new ClickControlUtil();
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mFind_pwd_username_et = (EditText) findViewById(R.id.find_pwd_username_et);
        mFind_pwd_clear_username_iv = (ImageView) findViewById(R.id.find_pwd_clear_username_iv);
        mFind_pwd_phonenumber_et = (EditText) findViewById(R.id.find_pwd_phonenumber_et);
        mFind_pwd_clear_phonenumber_iv = (ImageView) findViewById(R.id.find_pwd_clear_phonenumber_iv);
        mFind_pwd_verification_et = (EditText) findViewById(R.id.find_pwd_verification_et);
        mFind_pwd_clear_verification_iv = (ImageView) findViewById(R.id.find_pwd_clear_verification_iv);
        mFind_pwd_newpwd_et = (EditText) findViewById(R.id.find_pwd_newpwd_et);
        mFind_pwd_clear_newpwd_iv = (ImageView) findViewById(R.id.find_pwd_clear_newpwd_iv);
        mFind_pwd_confirm_newpwd_et = (EditText) findViewById(R.id.find_pwd_confirm_newpwd_et);
        mFind_pwd_clear_confirm_newpwd_iv = (ImageView) findViewById(R.id.find_pwd_clear_confirm_newpwd_iv);
        mFind_pwd_get_verification_tv = (TextView) findViewById(R.id.find_pwd_get_verification_tv);
        tv_pwd_tips = (TextView) findViewById(R.id.tv_pwd_tips);

        // The code button starts disabled and grey; the phone watcher enables it once a valid
        // number is typed.
        mFind_pwd_get_verification_tv.setEnabled(false);
        mFind_pwd_get_verification_tv.setTextColor(getResources().getColor(2131100266));
        // 60 000 ms in total with a tick every 1 000 ms; processingMsg starts it after a code is
        // sent.
        time = new TimeCount(60000, 1000);
    }

    private void addListener() {
        // The user name and code fields get their clear-icon handling from ViewTools; the other
        // three inputs have inline watchers below.
        ViewTools.addTextChangedListener(mFind_pwd_username_et, mFind_pwd_clear_username_iv);
        ViewTools.addTextChangedListener(mFind_pwd_verification_et, mFind_pwd_clear_verification_iv);

        mFind_pwd_newpwd_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Spaces are stripped before measuring, so a field holding only "   " counts as
                // length 0 and hides the clear icon.
                String noSpace = s.toString().replaceAll(" ", "");
                int length = noSpace.length();
                if (length > 0) {
                    mFind_pwd_clear_newpwd_iv.setVisibility(View.VISIBLE);
                } else {
                    mFind_pwd_clear_newpwd_iv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit returns the tip to its neutral colour after the submit checks may have
                // turned it red.
                tv_pwd_tips.setTextColor(getResources().getColor(com.example.ui.R.color.color_999999));
            }
        });
        mFind_pwd_confirm_newpwd_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String noSpace = s.toString().replaceAll(" ", "");
                int length = noSpace.length();
                if (length > 0) {
                    mFind_pwd_clear_confirm_newpwd_iv.setVisibility(View.VISIBLE);
                } else {
                    mFind_pwd_clear_confirm_newpwd_iv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same reset as the new-password field, so editing either password clears the red
                // warning.
                tv_pwd_tips.setTextColor(getResources().getColor(com.example.ui.R.color.color_999999));
            }
        });
        mFind_pwd_phonenumber_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString();
                String noSpace = str.replaceAll(" ", "");
                int length = noSpace.length();
                if (length > 0) {
                    mFind_pwd_clear_phonenumber_iv.setVisibility(View.VISIBLE);
                } else {
                    mFind_pwd_clear_phonenumber_iv.setVisibility(View.GONE);
                }
                // Length is measured on the space-free text, so "123 4567 8901" counts as 11 and
                // goes on to isMobile. Any other length disables the button and greys it.
                if (length == 11 && RegularCheckTools.isMobile(noSpace)) {
                    mFind_pwd_get_verification_tv.setEnabled(true);
                    mFind_pwd_get_verification_tv.setTextColor(getResources().getColorStateList(2131100210));
                } else {
                    mFind_pwd_get_verification_tv.setEnabled(false);
                    mFind_pwd_get_verification_tv.setTextColor(getResources().getColor(2131100266));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mFind_pwd_username_et.setOnClickListener(this);
        // The code button and the clear icons all route to onClick.
        mFind_pwd_get_verification_tv.setOnClickListener(this);

        mFind_pwd_clear_phonenumber_iv.setOnClickListener(this);
        mFind_pwd_clear_newpwd_iv.setOnClickListener(this);
        mFind_pwd_clear_confirm_newpwd_iv.setOnClickListener(this);

        // Focus changes go to onFocusChange, which hides the field's clear icon once the field
        // loses focus.
        mFind_pwd_phonenumber_et.setOnFocusChangeListener(this);
        mFind_pwd_verification_et.setOnFocusChangeListener(this);
        mFind_pwd_newpwd_et.setOnFocusChangeListener(this);
        mFind_pwd_confirm_newpwd_et.setOnFocusChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        // A locked click does nothing, not even clearing a field.
        if (clickControlUtil.checkClickLock()) {
            return;
        }
        switch (view.getId()) {
            case R.id.find_pwd_clear_phonenumber_iv:
                mFind_pwd_phonenumber_et.setText("");
                break;
            case R.id.find_pwd_get_verification_tv:
                // Reads the field directly rather than through getDatas, removing inner spaces so
                // the number matches the format the watcher checked.
                mPhoneNumber = mFind_pwd_phonenumber_et.getText().toString().replaceAll(" ", "");
                // The dialog is closed in processingMsg when the reply arrives.
                showLoadingDialog();
                mRetrievePwdModelImpl.getVerificationCode(new VerificationCodeApiParams(mPhoneNumber, 2));
                break;
            case R.id.find_pwd_clear_newpwd_iv:
                mFind_pwd_newpwd_et.setText("");
                break;
            case R.id.find_pwd_clear_confirm_newpwd_iv:
                mFind_pwd_confirm_newpwd_et.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Snapshot of the form, filled by getDatas, with mPhoneNumber also set by onClick. account
     * keeps the number's inner spaces, while mPhoneNumber has none.
     */
    String mUserName, mPhoneNumber, mNewPassword, mConfirmPwd, mVerificationCode;
    String account;

    /**
     * trim strips only leading and trailing whitespace, so " ab " becomes "ab"; the phone number
     * alone also loses its inner spaces.
     */
    private void getDatas() {
        mUserName = mFind_pwd_username_et.getText().toString().trim();
        account = mFind_pwd_phonenumber_et.getText().toString().trim();
        mPhoneNumber = account.replaceAll(" ", "");
        mVerificationCode = mFind_pwd_verification_et.getText().toString().trim();
        mNewPassword = mFind_pwd_newpwd_et.getText().toString().trim();
        mConfirmPwd = mFind_pwd_confirm_newpwd_et.getText().toString().trim();
    }

    /**
     * Run by the toolbar submit button. The checks stop at the first failure, which shows a toast,
     * focuses the field at fault and opens the keyboard, so the user fixes one problem at a time.
     * The request is sent only if every check passes.
     */
    private void retrievePwdByPhoneNumber() {
        account = mFind_pwd_phonenumber_et.getText().toString().trim();
        mPhoneNumber = account.replaceAll(" ", "");
        // The network is checked before the form is read, so while offline the user sees only this
        // toast.
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            OtherUtilities.showToastText(this, getResources().getString(2131689700));
            return;
        }
        getDatas();
        // 用户名判空
        if (TextUtils.isEmpty(mUserName)) {
            OtherUtilities.showToastText(this, getResources().getString(2131689670));
            mFind_pwd_username_et.requestFocus();
            ViewTools.showKeyboard(this, mFind_pwd_username_et, mInputMethodManager);
            return;
        }
        // 手机号判空
        if (TextUtils.isEmpty(mPhoneNumber)) {
            OtherUtilities.showToastText(this, getResources().getString(2131690913));
            mFind_pwd_phonenumber_et.requestFocus();
            ViewTools.showKeyboard(this, mFind_pwd_phonenumber_et, mInputMethodManager);
            return;
        }
        // 验证手机号码
        if (!RegularCheckTools.isMobile(mPhoneNumber)) {
            OtherUtilities.showToastText(this, getString(2131689780));
            mFind_pwd_phonenumber_et.requestFocus();
            ViewTools.showKeyboard(this, mFind_pwd_phonenumber_et, mInputMethodManager);
            return;
        }
        // 验证码判空
        if (TextUtils.isEmpty(mVerificationCode)) {
            OtherUtilities.showToastText(this, getString(2131689781));
            mFind_pwd_verification_et.requestFocus();
            ViewTools.showKeyboard(this, mFind_pwd_verification_et, mInputMethodManager);
            return;
        }
        // 新密码判空
        if (TextUtils.isEmpty(mNewPassword)) {
            OtherUtilities.showToastText(this, getResources().getString(2131689671));
            mFind_pwd_newpwd_et.requestFocus();
            ViewTools.showKeyboard(this, mFind_pwd_newpwd_et, mInputMethodManager);
            return;
        }
        // The new password must pass verifyPassword and must not be flagged by userNameContainPwd
        // against the user name. Failing turns the tip red until the next edit of a password
        // field.
        if (!StringUtil.verifyPassword(mNewPassword) || StringUtil.userNameContainPwd(mUserName, mNewPassword)) {
            tv_pwd_tips.setTextColor(getResources().getColor(com.example.ui.R.color.color_swipe_red));
            OtherUtilities.showToastText(this, getResources().getString(2131690869));
            mFind_pwd_newpwd_et.requestFocus();
            ViewTools.showKeyboard(this, mFind_pwd_newpwd_et, mInputMethodManager);
            return;
        }
        // Compares the trimmed values exactly. On a mismatch, focus goes to the new-password field
        // rather than the confirmation.
        if (!mNewPassword.equals(mConfirmPwd)) {
            tv_pwd_tips.setTextColor(getResources().getColor(com.example.ui.R.color.color_swipe_red));
            OtherUtilities.showToastText(this, getString(2131689754));
            mFind_pwd_newpwd_et.requestFocus();
            ViewTools.showKeyboard(this, mFind_pwd_newpwd_et, mInputMethodManager);
            return;
        }
        // 验证码格式校验
        if (!RegularCheckTools.isPincode(mVerificationCode)) {
            OtherUtilities.showToastText(this, getString(2131689783));
            mFind_pwd_verification_et.requestFocus();
            ViewTools.showKeyboard(this, mFind_pwd_verification_et, mInputMethodManager);
            return;
        }
        // processingMsg closes this dialog when the model answers.
        showLoadingDialog();
        mRetrievePwdModelImpl.retrievePwdByPhoneNumber(new RetrievePwdByPhoneParams(mPhoneNumber, mVerificationCode, mNewPassword, mUserName));
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return 2131427930;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public void setToolBarSettingLayout(LinearLayout setttingLinearLayout) {
        // The settings area of the shared toolbar is revealed so that the submit button can sit in
        // it.
        setttingLinearLayout.setVisibility(View.VISIBLE);
        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Inflated with a null root, so the root layout params from the XML are not applied; lp
        // supplies wrap_content sizing instead.
        setttingLinearLayout.addView(layoutInflater.inflate(2131428055, null), lp);
        rightBtn_tv = (TextView) setttingLinearLayout.findViewById(R.id.title_bar_right_btn_id);
        rightBtn_tv.setVisibility(View.VISIBLE);
        // The button is labelled "提交" (submit); its click listener runs the whole validation
        // chain.
        rightBtn_tv.setText("提交");
        ViewUtil.setTextSizeForViewBySizeId(rightBtn_tv, this, 2131165706);
        rightBtn_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retrievePwdByPhoneNumber();
            }
        });
    }

    @Override
    public String getToolBarTitle() {
        return getString(2131690960);
    }

    @Override
    public void processingMsg(Message msg) {
        // Every message closes the dialog first, including codes that fall to default, which pairs
        // this with each showLoadingDialog call.
        closeLoadingDialog();
        switch (msg.what) {
            case 100601: {
                OtherUtilities.showToastText(this, (String) msg.obj);
                // If either the user id or the session is empty, the screen just navigates back.
                // Otherwise the current account is logged out through AccountManager.
                if (TextUtils.isEmpty(UserStateUtil.getCurrentUserId()) || TextUtils.isEmpty(UserStateUtil.getCurrentUserSession())) {
                    ViewUtil.backToOtherActivity(this);
                } else {
                    AccountManager.getInstance().logout(this, true);
                }
                return;
            }
            case 100603: {
                OtherUtilities.showToastText(this, (String) msg.obj);
                return;
            }
            case 100701: {
                // Locks the phone field and makes the button unclickable for the countdown, so the
                // number cannot change and no second code can be requested until onFinish.
                updateView(false);
                time.start();
                OtherUtilities.showToastText(this, (String) msg.obj);
                return;
            }
            case 100702: {
                OtherUtilities.showToastText(this, (String) msg.obj);
                return;
            }
            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Refreshes every snapshot field so the length tests read the current text. When hasFocus
        // is false, the icon is always hidden.
        getDatas();
        switch (v.getId()) {
            case R.id.find_pwd_username_et:
                mFind_pwd_clear_username_iv.setVisibility(hasFocus && mUserName.length() > 0 ? View.VISIBLE : View.GONE);
                break;
            case R.id.find_pwd_newpwd_et:
                mFind_pwd_clear_newpwd_iv.setVisibility(hasFocus && mNewPassword.length() > 0 ? View.VISIBLE : View.GONE);
                break;
            case R.id.find_pwd_confirm_newpwd_et:
                mFind_pwd_clear_confirm_newpwd_iv.setVisibility(hasFocus && mConfirmPwd.length() > 0 ? View.VISIBLE : View.GONE);
                break;
            case R.id.find_pwd_phonenumber_et:
                // account is trimmed, so text made only of whitespace counts as empty here.
                mFind_pwd_clear_phonenumber_iv.setVisibility(hasFocus && account.length() > 0 ? View.VISIBLE : View.GONE);
                break;
            case R.id.find_pwd_verification_et:
                mFind_pwd_clear_verification_iv.setVisibility(hasFocus && mVerificationCode.length() > 0 ? View.VISIBLE : View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * With false, this disables the phone input and its clear icon, makes the code button
     * unclickable and greys it while keeping the countdown text. With true, it restores the label
     * and the colour state list. setClickable is used, not setEnabled, so the enabled state set by
     * the phone watcher is left alone.
     */
    private void updateView(boolean isEnable) {
        mFind_pwd_clear_phonenumber_iv.setEnabled(isEnable);
        mFind_pwd_phonenumber_et.setEnabled(isEnable);
        mFind_pwd_get_verification_tv.setClickable(isEnable);
        if (isEnable) {
            mFind_pwd_get_verification_tv.setText(getString(2131690953));
            mFind_pwd_get_verification_tv.setTextColor(getResources().getColorStateList(2131100210));
        } else {
            mFind_pwd_get_verification_tv.setTextColor(getResources().getColor(2131100266));
        }
    }

    private TimeCount time;

    /**
     * A non-static inner class, so its callbacks can reach the activity's views and updateView.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Unlocks the phone field and restores the button's label once the 60 seconds have run
            // out.
            updateView(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59 400 ms left shows "59s后重新获取".
            mFind_pwd_get_verification_tv.setText(millisUntilFinished / 1000 + "s后重新获取");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls the model's own teardown; the model was built on this activity's UI handler.
        mRetrievePwdModelImpl.destroyModel();
    }
}
