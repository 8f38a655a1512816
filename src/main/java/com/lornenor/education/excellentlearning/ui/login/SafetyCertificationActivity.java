/*
 * Runs the safety check in three steps. The user asks for a code sent to a phone, then enters that
 * code and a new password twice. The code check, the password change and the jump to the main
 * screen then follow one another as handler messages. onCreate reads the sign-in password and user
 * name from the intent and builds one model for codes and one for the password. initAccountViews
 * and getParentName are the hooks the teacher and pupil screens override. A single onClick serves
 * both buttons after a shared network and phone check, and mNewPwd carries the checked password
 * from submit to the password change.
 */
package com.lornenor.education.excellentlearning.ui.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.httpparams.CheckCodeApiParams;
import com.lornenor.education.excellentlearning.entity.httpparams.ModifyPwdParams;
import com.lornenor.education.excellentlearning.entity.httpparams.VerificationCodeApiParams;
import com.lornenor.education.excellentlearning.model.loginregister.SafetyCertificationModelImpl;
import com.lornenor.education.excellentlearning.model.mine.SettingModelImpl;
import com.lornenor.education.excellentlearning.utility.RegularCheckTools;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.ixnevel.corelib.utils.SPUtils;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;

/**
 * Safety certification after a sign-in with a password too weak for the current rule: the user
 * proves the account with a code sent to its phone ("mPhone": the teacher's phone or the pupil's
 * parent's phone), then replaces the password ("mLoginPwd", signed in with as "mUserName") with one
 * that follows the rule, and goes on to the main screen. The teacher and pupil screens are for
 * accounts without a phone: they first ask for one.
 */
public class SafetyCertificationActivity extends ColorStatusBarActivity {
    /** The verification code request's type for this check. */
    private static final int CODE_TYPE_SAFETY = 3;
    /**
     * These are protected so the teacher and pupil screens can show, hide and read them in their
     * initAccountViews and getParentName.
     */
    protected EditText mPhoneEt, mParentNameEt;
    protected TextView mCardTv;
    private EditText mCodeEt, mNewPwdEt, mConfirmPwdEt;
    private TextView mGetCodeTv, mTipsTv;
    private SafetyCertificationModelImpl mModel;
    private SettingModelImpl mPwdModel;
    /**
     * Sixty-second lockout for the get-code button, ticking once a second.
     */
    private CountDownTimer mTimer;
    private String mLoginPwd, mUserName, mNewPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoginPwd = getIntent().getStringExtra("mLoginPwd");
        mUserName = getIntent().getStringExtra("mUserName");
        mModel = new SafetyCertificationModelImpl(getUiHandler());
        mPwdModel = new SettingModelImpl(getUiHandler());
        mPhoneEt = (EditText) findViewById(R.id.safety_phone_et);
        mParentNameEt = (EditText) findViewById(R.id.safety_parent_name_et);
        mCardTv = (TextView) findViewById(R.id.safety_card_tv);
        mCodeEt = (EditText) findViewById(R.id.safety_code_et);
        mNewPwdEt = (EditText) findViewById(R.id.safety_new_pwd_et);
        mConfirmPwdEt = (EditText) findViewById(R.id.safety_confirm_pwd_et);
        mGetCodeTv = (TextView) findViewById(R.id.safety_get_code_tv);
        mTipsTv = (TextView) findViewById(R.id.safety_tips_tv);
        mGetCodeTv.setOnClickListener(this);
        findViewById(R.id.safety_submit_tv).setOnClickListener(this);
        // Each tick shows the whole seconds left, so 45500 ms left is shown as 45. When the timer
        // finishes, the button is enabled again with its retry text.
        mTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mGetCodeTv.setText(millisUntilFinished / 1000 + "s后重新获取");
            }

            @Override
            public void onFinish() {
                mGetCodeTv.setEnabled(true);
                mGetCodeTv.setText(getString(R.string.get_vcode_again));
            }
        };
        // This runs last, after every view field is bound, because the overrides use mPhoneEt,
        // mParentNameEt and mCardTv.
        initAccountViews();
    }

    /**
     * The phone known from the sign-in is shown and kept.
     */
    protected void initAccountViews() {
        // The field is locked so the code goes to the phone the sign-in gave. The teacher override
        // skips this and leaves the field editable.
        mPhoneEt.setText(getIntent().getStringExtra("mPhone"));
        mPhoneEt.setEnabled(false);
        mParentNameEt.setVisibility(View.GONE);
        mCardTv.setVisibility(View.GONE);
    }

    /**
     * The parent's name sent with the code check (the pupil's screen asks for it).
     */
    protected String getParentName() {
        // The base screen sends no parent name, and this null is passed into CheckCodeApiParams.
        return null;
    }

    @Override
    public void onClick(View v) {
        // The network and phone checks run before the button is told apart, so both getting a code
        // and submitting need a number that passes isMobile.
        String phone = mPhoneEt.getText().toString().trim();
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            OtherUtilities.showToastText(this, getString(R.string.network_is_not_available));
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            OtherUtilities.showToastText(this, getString(R.string.empty_mobile));
            return;
        }
        if (!RegularCheckTools.isMobile(phone)) {
            OtherUtilities.showToastText(this, getString(R.string.format_mobile));
            return;
        }
        switch (v.getId()) {
            case R.id.safety_get_code_tv:
                showLoadingDialog();
                // The loading dialog stays up until a reply message for this request reaches
                // processingMsg.
                mModel.getVerifationCode(new VerificationCodeApiParams(phone, CODE_TYPE_SAFETY));
                break;
            case R.id.safety_submit_tv:
                submit(phone);
                break;
            default:
                break;
        }
    }

    private void submit(String phone) {
        String code = mCodeEt.getText().toString().trim();
        String pwd = mNewPwdEt.getText().toString().trim();
        String confirm = mConfirmPwdEt.getText().toString().trim();
        // The name is checked only while its field is shown. The base and teacher screens hide it,
        // so their null name is never checked.
        if (mParentNameEt.getVisibility() == View.VISIBLE && !RegularCheckTools.checkRealName(getParentName())) {
            OtherUtilities.showToastText(this, getString(R.string.err_parent_name));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            OtherUtilities.showToastText(this, getString(R.string.empty_pincode));
            return;
        }
        if (!RegularCheckTools.isPincode(code)) {
            OtherUtilities.showToastText(this, getString(R.string.format_pincode));
            return;
        }
        // The new password must pass verifyPassword and must not match the sign-in user name under
        // userNameContainPwd. This is checked before the confirmation, and the tips text turns red
        // to point at the rule.
        if (!StringUtil.verifyPassword(pwd) || StringUtil.userNameContainPwd(mUserName, pwd)) {
            mTipsTv.setTextColor(getResources().getColor(R.color.color_swipe_red));
            OtherUtilities.showToastText(this, getString(R.string.pwd_format_tips_new));
            return;
        }
        if (!pwd.equals(confirm)) {
            OtherUtilities.showToastText(this, getString(R.string.passwords_are_not_identical));
            return;
        }
        // The new password is kept for the password change, which runs only after the code check
        // succeeds.
        mNewPwd = pwd;
        showLoadingDialog();
        // The login info's user type is sent as text with the code check.
        String type = String.valueOf(BaseManager.getInstance().getLoginInfo().getUserType());
        mModel.checkCode(new CheckCodeApiParams(phone, code, getParentName(), type));
    }

    @Override
    public void processingMsg(Message msg) {
        switch (msg.what) {
            // The button is locked and the countdown starts, so no new code can be asked for
            // during the next 60 seconds.
            case 100701:
                closeLoadingDialog();
                mGetCodeTv.setEnabled(false);
                mTimer.start();
                OtherUtilities.showToastText(this, (String) msg.obj);
                break;
            // The loading dialog stays open here because the password request continues. It closes
            // on 104803 or on one of the error codes.
            case 100501:
                // the account is proved: the password is replaced next
                mPwdModel.modifyUserPwd(new ModifyPwdParams(mLoginPwd, mNewPwd));
                break;
            // The "isSave" flag is written to shared preferences before the jump. The screen then
            // finishes so Back does not return to it.
            case 104803:
                closeLoadingDialog();
                OtherUtilities.showToastText(this, (String) msg.obj);
                SPUtils.getInstance(this).putBoolean("isSave", true);
                ViewTools.jump2MainActivity(this);
                finish();
                break;
            // These codes close the dialog and show the message text. The form stays as entered
            // for another try.
            case 100702:
            case 100502:
            case 104804:
            case 104807:
                closeLoadingDialog();
                OtherUtilities.showToastText(this, (String) msg.obj);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops its ticks from touching the button once the screen is gone.
        // Both models are released after that.
        mTimer.cancel();
        mModel.destroyModel();
        mPwdModel.destroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_safety_certification;
    }

    @Override
    public String getToolBarTitle() {
        return "安全认证";
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }
}
