/*
 * Lets the logged-in user authorize an external app, or sign in with another account first, and
 * returns an encrypted result to the caller. onCreate decrypts the app key, logo URL and name from
 * the intent extras and binds the views and listeners. Each onResume then shows either the confirm
 * panel for a locally stored current user or the manual login panel. The confirm button sends an
 * accredit request, while manual login logs out in the background and then logs in. processingMsg
 * turns the resulting message codes into toasts or into a RESULT_OK intent that ends the activity,
 * and mIsShowSystemError, cleared by disMissLoadingDialog, controls whether generic failures are
 * shown.
 */
package com.lornenor.education.excellentlearning.ui.accredit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.lornenor.education.excellentlearning.entity.httpparams.LoginApiParams;
import com.lornenor.education.excellentlearning.manager.AccountManager;
import com.lornenor.education.excellentlearning.manager.SDKManager;
import com.lornenor.education.excellentlearning.model.loginregister.LoginModelImpl;
import com.lornenor.education.excellentlearning.utility.RegularCheckTools;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.mirenor.hqutilslibrary.common.security.Encryption;
import com.mirenor.hqutilslibrary.common.task.TaskUtil;

public class AccreditActivity extends ColorStatusBarActivity {
    private TextView mOtherSetUpName;
    /**
     * Trimmed account text, rewritten by both focus listeners. The password listener also strips
     * its spaces before checking its format.
     */
    private String mFirstAccount;
    private TextView mRightBtnTv;
    private LinearLayout mYouXueNoSetUp;
    private EditText mLoginAccountEdt;
    private EditText mLoginPasswordEdt;
    private Handler mHandler;
    private Button mYouXueSetUpLogin;
    private Button mYouXueNoSetUpLogin;
    /**
     * Account with all spaces removed, set by loginForInput and read later by the delayed login
     * lambda, so it must not change between the click and the post.
     */
    private String mAccount;
    private InputMethodManager mInputMetHodManager;
    private SimpleDraweeView mOtherSetUpLogo;
    private LinearLayout mYouXueSetUp;
    private ImageView mClearAccountIv;
    private ImageView mClearPwdIv;
    /**
     * Decrypted from the "appId" extra in initViews and sent with both the accredit request and
     * the manual login.
     */
    private String mAppKey;
    private String mAppName;
    private String mLogoURL;
    /**
     * Set to true just before each request and to false when requests are cancelled, so a generic
     * failure arriving after a cancel shows no toast.
     */
    private boolean mIsShowSystemError = true;
    private TextView mYouXueSetUpUser;
    private SimpleDraweeView mYouXueSetUpHead;
    private UserInfoBean mUserBean;
    private LoginModelImpl mLoginModel;

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        addListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshUi();
    }

    @Override
    public String getToolBarTitle() {
        return getString(R.string.str_login);
    }

    /**
     * The back exit also returns RESULT_OK, but its intent has none of the extras that
     * processingMsg adds, so the caller can only tell the two apart by the missing "loginstate".
     */
    @Override
    public void goBackAction() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_qude_require;
    }

    @Override
    protected boolean isSetLogoutCleanListener() {
        return false;
    }

    private void initViews() {
        // All three extras go through the same decrypt call; refreshUi later treats an empty logo
        // URL as a request for the bundled default logo.
        mAppKey = Encryption.aesDecrypt(getIntent().getStringExtra("appId"), false);
        mLogoURL = Encryption.aesDecrypt(getIntent().getStringExtra("appMig"), false);
        mAppName = Encryption.aesDecrypt(getIntent().getStringExtra("appName"), false);
        mInputMetHodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mHandler = getUiHandler();
        // The model gets the same handler that loginForInput later uses to post the delayed login.
        mLoginModel = new LoginModelImpl(mHandler, this);
        mYouXueNoSetUp = findViewById(R.id.layout_id_not_login);
        mYouXueSetUp = findViewById(R.id.layout_id_login);
        mYouXueNoSetUpLogin = findViewById(R.id.id_qude_require_to_login);
        mYouXueSetUpLogin = findViewById(R.id.id_qude_require_sure);
        ViewTools.setBottomViewBackground(mYouXueNoSetUpLogin);
        ViewTools.setBottomViewBackground(mYouXueSetUpLogin);
        mYouXueSetUpUser = findViewById(R.id.id_qude_require_have_user);
        mOtherSetUpName = findViewById(R.id.id_qude_require_other_name);
        mYouXueSetUpHead = findViewById(R.id.id_qude_require_you_head);
        mOtherSetUpLogo = findViewById(R.id.id_qude_require_other_logo);
        mLoginAccountEdt = findViewById(R.id.edit_id_input_account);
        mLoginAccountEdt.setFocusable(true);
        mClearAccountIv = findViewById(R.id.image_id_clear_account);
        mLoginPasswordEdt = findViewById(R.id.edit_id_input_password);
        mClearPwdIv = findViewById(R.id.image_id_clear_password);
    }

    /**
     * Adds the "use other account" text button to the toolbar. mRightBtnTv is assigned only here,
     * so this hook must run before refreshUi, which dereferences it.
     */
    @Override
    public void setToolBarSettingLayout(LinearLayout layout) {
        layout.setVisibility(View.VISIBLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View rightChangeView = inflater.inflate(R.layout.hq_select_student, null);
        layout.addView(rightChangeView, params);
        mRightBtnTv = layout.findViewById(R.id.text_id_student);
        // Starts hidden, and refreshUi shows it only when a stored profile exists for the current
        // user.
        mRightBtnTv.setVisibility(View.GONE);
        mRightBtnTv.setGravity(Gravity.CENTER);
        mRightBtnTv.setText(getString(R.string.str_accredit_use_other_account));
        // Switches from the confirm panel to the manual login panel without changing the login
        // state; the next onResume runs refreshUi again and can switch back.
        mRightBtnTv.setOnClickListener(v -> {
            mYouXueNoSetUpLogin.setVisibility(View.VISIBLE);
            mYouXueNoSetUp.setVisibility(View.VISIBLE);
            mYouXueSetUp.setVisibility(View.GONE);
            mRightBtnTv.setVisibility(View.GONE);
            mYouXueSetUpLogin.setVisibility(View.GONE);
        });
        ViewUtil.setTextSizeForViewBySizeId(mRightBtnTv, this, R.dimen.sp_15);
        mRightBtnTv.setTextColor(getResources().getColorStateList(R.color.app_color));
    }

    private void addListeners() {
        ViewTools.addTextChangedListener(mLoginAccountEdt, mClearAccountIv);
        // The clear icon is shown only while the field has focus and holds non-blank text. Losing
        // focus always hides it.
        mLoginAccountEdt.setOnFocusChangeListener((v, hasFocus) -> {
            mFirstAccount = mLoginAccountEdt.getText().toString().trim();
            if (hasFocus) {
                if (mFirstAccount.length() > 0) {
                    mClearAccountIv.setVisibility(View.VISIBLE);
                } else {
                    mClearAccountIv.setVisibility(View.GONE);
                }
            } else {
                mClearAccountIv.setVisibility(View.GONE);
            }
            // Puts the cursor after the last character each time focus changes, so typing
            // continues at the end.
            Editable account = mLoginAccountEdt.getText();
            if (account instanceof Spannable) {
                Spannable spanText = (Spannable) account;
                Selection.setSelection(spanText, account.length());
            }
        });
        //密码输入框
        ViewTools.addTextChangedListener(mLoginPasswordEdt, mClearPwdIv);
        // Besides toggling the password clear icon, gaining focus here reformats the account field
        // that the user just left.
        mLoginPasswordEdt.setOnFocusChangeListener((v, hasFocus) -> {
            String pwd = mLoginPasswordEdt.getText().toString().trim();
            if (hasFocus) {
                if (pwd.length() > 0) {
                    mClearPwdIv.setVisibility(View.VISIBLE);
                } else {
                    mClearPwdIv.setVisibility(View.GONE);
                }
                mFirstAccount = mLoginAccountEdt.getText().toString().trim();
                // Removes existing spaces first, so "138 1234 5678" is seen as "13812345678" again
                // and is not grouped twice.
                mFirstAccount = mFirstAccount.replaceAll(" ", "");

                if (mFirstAccount.length() > 0) {
                    // Groups a mobile number as 3-4-4, for example "13812345678" becomes "138 1234
                    // 5678". substring(7, 11) needs at least 11 characters, which this code takes
                    // from isMobile accepting the string.
                    if (RegularCheckTools.isMobile(mFirstAccount)) {
                        String s1 = mFirstAccount.substring(0, 3);
                        String s2 = mFirstAccount.substring(3, 7);
                        String s3 = mFirstAccount.substring(7, 11);
                        String account = s1 + " " + s2 + " " + s3;
                        mLoginAccountEdt.setText(account);
                        mClearAccountIv.setVisibility(View.GONE);
                    } else if (RegularCheckTools.isEmail(mFirstAccount)) {
                        mLoginAccountEdt.setText(mFirstAccount);
                    }

                }
            } else {
                mClearPwdIv.setVisibility(View.GONE);
            }
        });




        // Both buttons are handled in onClick, which tells them apart by view id.
        mYouXueSetUpLogin.setOnClickListener(this);
        mYouXueNoSetUpLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_qude_require_sure:
                // Any state other than 1 blocks authorization before the network check, and no
                // request is sent.
                int state = UserStateUtil.getCurrentUserState();
                // 1: account is activated
                if (state != 1) {
                    OtherUtilities.showToastText(AccreditActivity.this, "您的账户还未激活，无法进行授权操作！");
                } else if (!NetworkUtil.isNetworkAvaliable(this)) {
                    // 没有网络 提示
                    OtherUtilities.showToastText(AccreditActivity.this, getResources().getString(R.string.str_no_net));
                } else {
                    showLoadingDialog();
                    mIsShowSystemError = true;
                    LoginApiParams loginApiParams = new LoginApiParams();
                    // The accredit request uses the user id of the current login together with the
                    // decrypted app key.
                    String uid = BaseManager.getInstance().getLoginInfo().getUserId();
                    loginApiParams.setAccreditParams(uid, mAppKey);
                    mLoginModel.accreditLogin(loginApiParams);
                }
                break;
            case R.id.id_qude_require_to_login:
                loginForInput();
                break;
        }
    }

    /**
     * Validates the fields in a fixed order: account empty, password empty, password format. The
     * first failure shows a toast, focuses that field and opens the keyboard. Only when all checks
     * pass and a network is present does it log out and log in.
     */
    public void loginForInput() {
        String account = mLoginAccountEdt.getText().toString().trim();
        // The emptiness check below uses the trimmed text that still holds spaces, while the
        // request uses this stripped copy.
        mAccount = account.replaceAll(" ", "");
        final String psw = mLoginPasswordEdt.getText().toString().trim();
        if (TextUtils.isEmpty(account)) { // 账号不能为空
            OtherUtilities.showToastText(AccreditActivity.this, getResources().getString(R.string.str_account_input));
            mLoginAccountEdt.requestFocus();
            //显示软键盘
            ViewTools.showKeyboard(AccreditActivity.this, mLoginAccountEdt, mInputMetHodManager);
        } else if (TextUtils.isEmpty(psw)) { // 密码不能为空
            OtherUtilities.showToastText(AccreditActivity.this, getResources().getString(R.string.str_pwd_input));
            mLoginPasswordEdt.requestFocus();
            //显示软键盘
            ViewTools.showKeyboard(AccreditActivity.this, mLoginPasswordEdt, mInputMetHodManager);
        } else if (!RegularCheckTools.checkPwd(psw)) { // 密码不合法
            OtherUtilities.showToastText(AccreditActivity.this, getResources().getString(R.string.str_pwd_special_notification));
            mLoginPasswordEdt.requestFocus();
            //显示软键盘
            ViewTools.showKeyboard(AccreditActivity.this, mLoginPasswordEdt, mInputMetHodManager);
        } else {
            if (!NetworkUtil.isNetworkAvaliable(this)) {
                // 没有网络
                OtherUtilities.showToastText(AccreditActivity.this, getResources().getString(R.string.str_no_net));
            } else {
                showLoadingDialog();
                // Runs the logout as a task through TaskUtil. The login is then posted back
                // through mHandler, so it runs on that handler's thread after logout has returned.
                TaskUtil.getInstance().addCallable(() -> {
                    AccountManager.getInstance().logout(AccreditActivity.this, false, false);
                    // The login starts 300 ms after logout returns, and the flag is reset there so
                    // a failure during this new attempt is shown.
                    mHandler.postDelayed(() -> {
                        mIsShowSystemError = true;
                        mLoginModel.login(new LoginApiParams(mAccount, psw, mAppKey));
                    }, 300);
                    return null;
                });

            }
        }
    }
    /**
     * Cancels both the login and the accredit requests and clears the error flag, so that a 50002
     * or 100403 message arriving later is dropped without a toast.
     */
    @Override
    public void disMissLoadingDialog() {
        mIsShowSystemError = false;
        mLoginModel.cancelLoginRequest();
        mLoginModel.cancelAccreditLogin();
    }

    @Override
    public void processingMsg(Message msg) {
        // The loading dialog is closed for every message, including codes not handled below.
        closeLoadingDialog();
        switch (msg.what){
            // Both codes mean success here, but the current user state is checked again. Only
            // state 1 initializes the SDK and returns data, while state 2 and any other state each
            // show a fixed string.
            case 100401:
            case 100404:
                // 1: activated, 2: another inactive state
                if (UserStateUtil.getCurrentUserState() == 1) {
                    SDKManager.getInstance().initSDK();
                    Intent data = new Intent();
                    // msg.obj is cast to String, so these codes must carry a String payload. It is
                    // AES-encrypted before going back to the caller.
                    String sequenceID = Encryption.aesEncrypt((String) msg.obj, null, false);
                    data.putExtra("loginstate", sequenceID);
                    // The user id is MD5-hashed and then AES-encrypted, so the caller receives
                    // neither the raw id nor the plain hash.
                    data.putExtra("accredit_uid", Encryption.aesEncrypt(StringUtil.md5(BaseManager.getInstance().getLoginInfo().getUserId()), null, false));
                    setResult(RESULT_OK, data);
                    finish();
                } else if (UserStateUtil.getCurrentUserState() == 2) {
                    OtherUtilities.showToastText(AccreditActivity.this, getString(2131690231));
                } else {
                    OtherUtilities.showToastText(AccreditActivity.this, getString(2131690236));
                }
                break;
            // These codes carry a message text in msg.obj, which is shown as it is.
            case 100402:
            case 100405:
                OtherUtilities.showToastText(AccreditActivity.this, (String) msg.obj);
                break;
            // Generic failures show a fixed string, but only while mIsShowSystemError is true.
            case 50002:
            case 100403:
                if (mIsShowSystemError) {
                    OtherUtilities.showToastText(AccreditActivity.this, getString(R.string.str_accredit_login_error));
                }
                break;
        }
    }

    /**
     * Called from every onResume, so the panel shown always follows the locally stored profile of
     * the user who is logged in at that moment.
     */
    private void refreshUi() {
        // A null result selects the manual login panel. A stored profile selects the confirm panel
        // with that user's name and photo.
        mUserBean = AccountManager.getInstance().getUserInfoBeanByIdForLocal(BaseManager.getInstance().getLoginInfo().getUserId());
        if (null != mUserBean) {
            if (!TextUtils.isEmpty(mLogoURL)) {
                mOtherSetUpLogo.setImageURI(Uri.parse(mLogoURL));
            } else {
                mOtherSetUpLogo.setImageURI(Uri.parse("res:///" + R.drawable.accredit_default_logo));
            }
            mOtherSetUpName.setText(mAppName);
            mRightBtnTv.setVisibility(View.VISIBLE);
            mYouXueNoSetUpLogin.setVisibility(View.GONE);
            mYouXueNoSetUp.setVisibility(View.GONE);
            mYouXueSetUp.setVisibility(View.VISIBLE);
            mYouXueSetUpLogin.setVisibility(View.VISIBLE);
            mYouXueSetUpUser.setText(mUserBean.mName);
            ImageLoader.getInstance().displayHeadPhoto(mYouXueSetUpHead, mUserBean.mFaceThumbPath);
        } else {
            ImageLoader.getInstance().displayHeadPhoto(mYouXueSetUpHead, "res://com.lornenor.education.excellentlearning/" + R.drawable.default_students);
            mRightBtnTv.setVisibility(View.GONE);
            mYouXueSetUpLogin.setVisibility(View.GONE);
            mYouXueNoSetUpLogin.setVisibility(View.VISIBLE);
            mYouXueNoSetUp.setVisibility(View.VISIBLE);
            mYouXueSetUp.setVisibility(View.GONE);
        }
    }
}
