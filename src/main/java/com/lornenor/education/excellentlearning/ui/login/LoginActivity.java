/*
 * Runs the login screen: it takes an account and a password, restyles both fields as they change,
 * and enables the submit button only when the account is non-empty and RegularCheckTools.checkPwd
 * accepts the password. On submit it captures the credentials and runs a permission check, and it
 * calls accountLogin only once the checker reports success. That can happen straight away, from
 * the permission-result callback, or on a later onResume. accountLogin validates the input, shows
 * a loading dialog and hands the request to the login model, which was built with the UI handler.
 * processingMsg then closes the dialog and either sends the user to a certification screen or to
 * the main screen, or shows an error toast.
 */
package com.lornenor.education.excellentlearning.ui.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.lornenor.education.base.system.BaiDuMtj;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.entity.httpparams.LoginApiParams;
import com.lornenor.education.excellentlearning.manager.SDKManager;
import com.lornenor.education.excellentlearning.model.loginregister.ILoginRegister;
import com.lornenor.education.excellentlearning.model.loginregister.LoginModelImpl;
import com.lornenor.education.excellentlearning.system.App;
import com.lornenor.education.excellentlearning.utility.CheckUtils;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.RegularCheckTools;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.CheckUserPermission;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.ixnevel.corelib.utils.SPUtils;
import com.ixnevel.h5.R;

import java.util.ArrayList;

public class LoginActivity extends ColorStatusBarActivity {
    private ImageView mClearAccountIv, mClearPwdIv;
    private EditText mLoginAccountEdt, mLoginPasswordEdt;
    private TextView mLoginSubmitTv, mRegistTv;
    private InputMethodManager mInputMetHodManager;
    private TextView mForgetPwdTv;
    private int mLoginAccredit;
    private ILoginRegister.ILogin mLoginModel;
    private CheckUserPermission mCheckPermission;
    private ArrayList<String> mPermissionsList;
    /**
     * True from submit until accountLogin runs, so onResume retries the permission check only
     * while a login is pending.
     */
    private boolean mIsCheckedPermission;
    private ClickControlUtil mClickControlUtil;
    /**
     * Captured at submit and later passed to the certification screens; mUserName is only trimmed,
     * so it can still hold the grouping spaces added on blur, while accountLogin strips them.
     */
    String mLoginPwd = "";
    String mUserName = "";

    @Override
    public int getLayoutId() {
        return 2131427934;
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return null;
    }

    @Override
    protected boolean isSetLogoutCleanListener() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white).init();

        mClickControlUtil = new ClickControlUtil();
        mInputMetHodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Built before initViews and addListeners; it is given getUiHandler() so that its results
        // reach processingMsg.
        mLoginModel = new LoginModelImpl(getUiHandler(), this);
        // initViews must run before addListeners, so that pre-filling the last user name fires no
        // text watcher and the submit button stays disabled.
        initViews();
        addListeners();
        mLoginAccountEdt.setFocusable(true);
        checkIsJumpToRegiste();
    }

    private void addListeners() {
        mLoginAccountEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                TextPaint tp = mLoginAccountEdt.getPaint();
                // A non-empty account is drawn bold at size 20 and the submit state is rechecked
                // against the current password; an empty field goes back to size 16 and leaves the
                // button state alone.
                if (s.length() > 0) {
                    tp.setFakeBoldText(true);
                    mLoginAccountEdt.setTextSize(20);
                    mClearAccountIv.setVisibility(View.VISIBLE);
                    String pwd = mLoginPasswordEdt.getText().toString();
                    String edt = s.toString();
                    checkSubmit(pwd, edt);
                } else {
                    tp.setFakeBoldText(false);
                    mLoginAccountEdt.setTextSize(16);
                    mClearAccountIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mLoginAccountEdt.setOnFocusChangeListener((v, hasFocus) -> {
            String string = mLoginAccountEdt.getText().toString().trim();
            if (hasFocus) {
                if (string.length() > 0) {
                    mClearAccountIv.setVisibility(View.VISIBLE);
                } else {
                    mClearAccountIv.setVisibility(View.GONE);
                }
            } else {
                // Spaces are removed before the mobile check, so blurring an already grouped value
                // again gives the same result: "138 0000 1111" becomes "13800001111", passes
                // isMobile, and is regrouped to "138 0000 1111".
                string = string.replaceAll(" ", "");
                if (!TextUtils.isEmpty(string) && RegularCheckTools.isMobile(string)) {
                    // Show a mobile number grouped as 3-4-4 digits
                    string = string.substring(0, 3) + " " + string.substring(3, 7) + " " + string.substring(7, 11);
                    mLoginAccountEdt.setText(string);
                } else {
                    mLoginAccountEdt.setText(string);
                }
                mClearAccountIv.setVisibility(View.GONE);
            }
            // setText moves the cursor, so it is put back at the end of the text.
            Editable text = mLoginAccountEdt.getText();
            if (text != null) {
                Selection.setSelection((Spannable) text, text.length());
            }
        });

        mLoginPasswordEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                TextPaint tp = mLoginPasswordEdt.getPaint();
                // Mirrors the account watcher, so checkSubmit sees the latest value of both fields
                // whichever one changed.
                if (s.length() > 0) {
                    tp.setFakeBoldText(true);
                    mLoginPasswordEdt.setTextSize(20);
                    mClearPwdIv.setVisibility(View.VISIBLE);
                    String pwd = s.toString();
                    String edt = mLoginAccountEdt.getText().toString();
                    checkSubmit(pwd, edt);
                } else {
                    tp.setFakeBoldText(false);
                    mClearPwdIv.setVisibility(View.GONE);
                    mLoginPasswordEdt.setTextSize(16);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mLoginPasswordEdt.setOnFocusChangeListener((v, hasFocus) -> {
            String pwd = mLoginPasswordEdt.getText().toString().trim();
            if (hasFocus) {
                if (pwd.length() > 0) {
                    mClearPwdIv.setVisibility(View.VISIBLE);
                } else {
                    mClearPwdIv.setVisibility(View.GONE);
                }
            } else {
                mClearPwdIv.setVisibility(View.GONE);
            }
        });

        mLoginSubmitTv.setOnClickListener(this);
        mRegistTv.setOnClickListener(this);
        mForgetPwdTv.setOnClickListener(this);
        mClearAccountIv.setOnClickListener(this);
        mClearPwdIv.setOnClickListener(this);
    }

    private void checkSubmit(String pwd, String edt) {
        // Background and enabled state are always set together, so the button's look matches
        // whether it can be clicked.
        if (!TextUtils.isEmpty(edt) && RegularCheckTools.checkPwd(pwd)) {
            mLoginSubmitTv.setBackgroundResource(2131231817);
            mLoginSubmitTv.setEnabled(true);
        } else {
            mLoginSubmitTv.setBackgroundResource(2131231818);
            mLoginSubmitTv.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        // When checkClickLock returns true the click is dropped, which guards against repeated
        // taps firing the same action.
        if (mClickControlUtil.checkClickLock()) {
            return;
        }
        switch (view.getId()) {
            case R.id.login_delete_account_iv:
                // setText("") runs the watcher's empty branch, which does not touch the submit
                // button, so it is disabled here directly.
                mLoginAccountEdt.setText("");
                mLoginSubmitTv.setBackgroundResource(2131231818);
                mLoginSubmitTv.setEnabled(false);
                break;
            case R.id.login_delete_pwd_iv:
                mLoginPasswordEdt.setText("");
                mLoginSubmitTv.setBackgroundResource(2131231818);
                mLoginSubmitTv.setEnabled(false);
                break;
            case R.id.login_submit_tv:
                BaiDuMtj.setEvent(LoginActivity.this, "HQ_001", "云平台登录");
                mLoginPwd = mLoginPasswordEdt.getText().toString().trim();
                mUserName = mLoginAccountEdt.getText().toString().trim();
                // Credentials are captured before the permission check, because the login may run
                // later, from the permission callback or onResume, and processingMsg needs these
                // values.
                mLoginAccredit = 0;
                checkPermissionAndLogin();
                break;
            case R.id.registe_tv:
                ViewUtil.jumpToOtherActivity(LoginActivity.this, RegisterChoiseCityActivity.class);
                break;
            case R.id.forgot_pwd_tv:
                ViewUtil.jumpToOtherActivity(LoginActivity.this, RetrievePwdActivity.class);
                break;
            default:
                break;
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // deniedList is not read; login goes ahead whenever the checker then reports
        // checkWriteSetting as true.
        mCheckPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, deniedList -> {
            if (mCheckPermission.checkWriteSetting()) {
                accountLogin();
            }
        });
    }

    @Override
    public void processingMsg(Message msg) {
        App ixnevelMainAppication = new App();
        // Closed before the switch, so the loading dialog shown by accountLogin is dismissed for
        // every message code, including ones that are not handled.
        closeLoadingDialog();
        switch (msg.what) {
            case 100401:
                SDKManager.getInstance().initSDK();
                // Certification is required only when verifyPassword rejects the entered password
                // and the account's isactive is "1"; otherwise the user goes straight to the main
                // screen with isSave true.
                if (!StringUtil.verifyPassword(mLoginPwd) && "1".equals(ixnevelMainAppication.getLoginInfoBean().getIsactive())) {
                    Intent intent = null;
                    String phone = "";
                    // utype "1" reads getPhone and utype "7" reads getPphone, so any other utype
                    // always has an empty phone here.
                    if ("1".equals(ixnevelMainAppication.getLoginInfoBean().getUtype())) {
                        phone = ixnevelMainAppication.getLoginInfoBean().getPhone();
                    } else if ("7".equals(ixnevelMainAppication.getLoginInfoBean().getUtype())) {
                        phone = ixnevelMainAppication.getLoginInfoBean().getPphone();
                    }
                    // A non-empty phone takes priority over utype. For example, utype "7" with an
                    // empty pphone skips this branch and opens StudentSafetyCertificationActivity
                    // with the id card instead.
                    if (!TextUtils.isEmpty(phone)) {
                        SPUtils.getInstance(LoginActivity.this).putBoolean("isSave", false);
                        intent = new Intent(LoginActivity.this, SafetyCertificationActivity.class);
                        intent.putExtra("mLoginPwd", mLoginPwd);
                        intent.putExtra("mUserName", mUserName);
                        intent.putExtra("mPhone", phone);
                    } else if ("1".equals(ixnevelMainAppication.getLoginInfoBean().getUtype())) {
                        SPUtils.getInstance(LoginActivity.this).putBoolean("isSave", false);
                        intent = new Intent(LoginActivity.this, TeacherSafetyCertificationActivity.class);
                        intent.putExtra("mLoginPwd", mLoginPwd);
                        intent.putExtra("mUserName", mUserName);
                        intent.putExtra("idBindCard", ixnevelMainAppication.getLoginInfoBean().getIdcard());
                    } else if ("7".equals(ixnevelMainAppication.getLoginInfoBean().getUtype())) {
                        SPUtils.getInstance(LoginActivity.this).putBoolean("isSave", false);
                        intent = new Intent(LoginActivity.this, StudentSafetyCertificationActivity.class);
                        intent.putExtra("mLoginPwd", mLoginPwd);
                        intent.putExtra("mUserName", mUserName);
                        intent.putExtra("idBindCard", ixnevelMainAppication.getLoginInfoBean().getIdcard());
                    }
                    // If the password check fails for an active account whose utype is neither "1"
                    // nor "7" and that has no phone, intent stays null: there is no certification
                    // screen for it, so it goes to the main screen as a valid password does.
                    if (intent != null) {
                        startActivity(intent);
                        finish();
                    } else {
                        SPUtils.getInstance(LoginActivity.this).putBoolean("isSave", true);
                        ViewTools.jump2MainActivity(LoginActivity.this);
                    }

                } else {
                    SPUtils.getInstance(LoginActivity.this).putBoolean("isSave", true);
                    ViewTools.jump2MainActivity(LoginActivity.this);
                }
                break;
            case 100402:
                // This code carries its own message text in msg.obj, while 100403 shows a fixed
                // string resource.
                OtherUtilities.showToastText(this, (String)msg.obj);
                break;
            case 100403:
                OtherUtilities.showToastText(this, getString(2131690048));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set when the user presses submit and cleared once login is attempted, so returning from
        // the system settings screen retries the permission check and then logs in, instead of
        // doing it on first launch or on every resume.
        if (mIsCheckedPermission) {
            if (mCheckPermission.requestUserPermissionForVersionForMore(mPermissionsList, 124)) {
                if (mCheckPermission.checkWriteSetting()) {
                    accountLogin();
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        // The model is released before super.onDestroy so that nothing holds on to this activity
        // after it is destroyed.
        if (mLoginModel != null) {
            mLoginModel.destroyModel();
        }
        super.onDestroy();
    }

    private void initViews() {
        // Adds the status-bar height as top padding to head_rel, so the header sits below the
        // status bar drawn by the immersion setup in onCreate.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            ViewTools.addPaddingTopStatusBarHeight(findViewById(R.id.head_rel), LoginActivity.this);
        }

        mLoginAccountEdt = (EditText) findViewById(R.id.accounts_edt);

        TextPaint tp = mLoginAccountEdt.getPaint();
        // A saved last user name is pre-filled with the same bold, size-20 style that the watcher
        // applies to typed text, because the watcher is not attached yet.
        if (!TextUtils.isEmpty(UserStateUtil.getLastLoginUserName())) {
            tp.setFakeBoldText(true);
            mLoginAccountEdt.setTextSize(20);
            mLoginAccountEdt.setText(UserStateUtil.getLastLoginUserName());
        } else {
            tp.setFakeBoldText(false);
        }
        mClearAccountIv = (ImageView) findViewById(R.id.login_delete_account_iv);
        mLoginPasswordEdt = (EditText) findViewById(R.id.pwd_edt);
        mClearPwdIv = (ImageView) findViewById(R.id.login_delete_pwd_iv);
        mLoginSubmitTv = (TextView) findViewById(R.id.login_submit_tv);
        mRegistTv = (TextView) findViewById(R.id.registe_tv);
        mForgetPwdTv = (TextView) findViewById(R.id.forgot_pwd_tv);
        // Starts disabled; only checkSubmit enables it, once typing happens.
        mLoginSubmitTv.setEnabled(false);
    }

    private void checkPermissionAndLogin() {
        // The checker and the permission list are created once, on the first submit, and reused on
        // later submits and in onResume.
        if (mCheckPermission == null) {
            mCheckPermission = new CheckUserPermission(LoginActivity.this, "com.lornenor.education.excellentlearning", false);
            mPermissionsList = new ArrayList<>();
            mPermissionsList.add(Manifest.permission.CAMERA);
            mPermissionsList.add(Manifest.permission.RECORD_AUDIO);
            mPermissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // Set before the request, so that if the system dialog or settings screen pauses this
        // activity, onResume can finish the login.
        mIsCheckedPermission = true;
        if (mCheckPermission.requestUserPermissionForVersionForMore(mPermissionsList, 124)) {
            if (mCheckPermission.checkWriteSetting()) {
                accountLogin();
            }
        }
    }

    private void accountLogin() {
        // Cleared first, so even a login that fails validation stops onResume from retrying.
        mIsCheckedPermission = false;
        String accountString = mLoginAccountEdt.getText().toString().trim();
        accountString = accountString.replaceAll(" ", "");
        String pwdString = mLoginPasswordEdt.getText().toString().trim();

        // Checks run in a fixed order: empty account, empty password, password format, then
        // network. The first failure shows its message and returns before the loading dialog
        // appears.
        if (TextUtils.isEmpty(accountString)) {
            setEdtJudge(getResources().getString(2131689670), mLoginAccountEdt);
            return;
        }
        if (TextUtils.isEmpty(pwdString)) {
            setEdtJudge(getResources().getString(2131689674), mLoginPasswordEdt);
            return;
        }
        if (!RegularCheckTools.checkPwd(pwdString)) {
            setEdtJudge(getResources().getString(2131689673), mLoginPasswordEdt);
            return;
        }
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            OtherUtilities.showToastText(this, getResources().getString(2131689700));
            return;
        }
        showLoadingDialog(false);
        // The account is sent with every space removed, so the 3-4-4 display grouping never
        // reaches the request.
        mLoginModel.login(new LoginApiParams(accountString, pwdString));
    }

    /**
     * Shows the message, then focuses the offending field and opens the keyboard on it, so the
     * user can correct it at once.
     */
    private void setEdtJudge(String string, EditText editText) {
        OtherUtilities.showToastText(this, string);
        editText.requestFocus();
        ViewTools.showKeyboard(this, editText, mInputMetHodManager);
    }

    private void checkIsJumpToRegiste() {
        // When launched through jump2Me with a non-empty "weburl", this screen immediately opens
        // PlantFormWebRegisterActivity and passes the URL under the key "webrul".
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String weburl = bundle.getString("weburl");
            if (!CheckUtils.stringIsEmpty(weburl)) {
                Bundle bundle1 = new Bundle();
                bundle1.putString("webrul", weburl);
                ViewUtil.jumpToOtherActivity(LoginActivity.this, PlantFormWebRegisterActivity.class, bundle1);
            }
        }
    }

    @Override
    public boolean isBackToHome() {
        return true;
    }

    /**
     * Puts the URL under "weburl", the key that checkIsJumpToRegiste reads when the screen is
     * created.
     */
    public static void jump2Me(Activity activity, String weburl) {
        Bundle bundle = new Bundle();
        bundle.putString("weburl", weburl);
        ViewUtil.jumpToOtherActivity(activity, LoginActivity.class, bundle, true, -1, -1);

    }
}
