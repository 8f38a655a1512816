/*
 * Lets a user who arrived through a third-party sign-in link it to an existing account by entering
 * an account name and password. jump2Me packs the third-party type, ids, token and a JSON
 * user-info string into the launch bundle. onCreate builds the views, attaches listeners, then
 * reads that bundle, shows the avatar and hands the data to the shortcut model. Text watchers keep
 * submit enabled only for a usable account and password, and submit checks permissions and the
 * network first. The model's reply arrives through processingMsg via the UI handler given to it.
 */
package com.lornenor.education.excellentlearning.ui.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.manager.SDKManager;
import com.lornenor.education.excellentlearning.model.loginregister.ILoginRegister;
import com.lornenor.education.excellentlearning.model.loginregister.ShortcutMangerModelImpl;
import com.lornenor.education.excellentlearning.utility.RegularCheckTools;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.CheckUserPermission;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

public class LoginBindActivity extends ColorStatusBarActivity {

    private RelativeLayout mBindLoginRelativeLayout;
    private EditText mShortcutLoginAccountEdt, mShortcutLoginPasswordEdt;
    private TextView mShortcutLoginSubmitTv, mShortcutRegistTv, mShortcutForgetPwdTv;
    private ImageView mShortcutClearAccountIv, mShortcutClearPwdIv;
    /**
     * Created in initViews with the activity's UI handler. It receives the bind data in
     * getIntentBundle, sends the bind-and-login request, and is released in onDestroy.
     */
    private ILoginRegister.IShortcutManger mShortcutLoginModelImpl;
    private InputMethodManager mInputMetHodManager;
    private SimpleDraweeView mAccountBindIv;

    /**
     * These bundle keys are written by jump2Me and read back by getIntentBundle, so both sides
     * must use the same keys.
     */
    private static final String BIND_TYPE_KEY = "type";
    private static final String BIND_UNIONID_KEY = "unionid";
    private static final String BIND_OPENID_KEY = "openid";
    private static final String BIND_TOKEN_KEY = "token";
    private static final String BIND_USERINFO_KEY = "userinfo";
    /**
     * Filled from the launch bundle. mOpenId is read only for type 1, and mUserInfo must hold a
     * JSON object for the avatar lookup.
     */
    private String mOpenId, mUnionId, mToken, mUserInfo;
    /**
     * Defaults to 0 when the extra is missing. Only types 1 and 3 reach setLoginInfo.
     */
    private int mType;
    /**
     * Built on the first submit tap and reused afterwards, together with the list of permissions
     * it requests.
     */
    private CheckUserPermission mCheckPermission;
    private ArrayList<String> mPermissionsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters. addListeners uses the views found in initViews, and getIntentBundle needs
        // the model and the avatar view created there.
        initViews();
        addListeners();
        getIntentBundle();
    }
    @Override
    public String getToolBarTitle() {
        return "绑定账号并登录";
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_bind;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    private void initViews() {
        mInputMetHodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mShortcutLoginModelImpl = new ShortcutMangerModelImpl(getUiHandler(), this);
        mAccountBindIv = (SimpleDraweeView) findViewById(R.id.iv_account_bind);

        mBindLoginRelativeLayout = (RelativeLayout) findViewById(R.id.rl_bind_login_layout);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewTools.addPaddingTopStatusBarHeight(mBindLoginRelativeLayout, this);
        }

        mShortcutLoginAccountEdt = (EditText) findViewById(R.id.edt_shortcut_login_user_name);
        TextPaint tp = mShortcutLoginAccountEdt.getPaint();
        // Prefills the last stored user name in the bold, size-20 style the watcher uses for
        // non-empty text. This runs before the listeners are attached, so checkSubmit is not
        // called for the prefilled value and submit stays disabled until a field is edited.
        if (!TextUtils.isEmpty(UserStateUtil.getLastLoginUserName())) {
            tp.setFakeBoldText(true);
            mShortcutLoginAccountEdt.setTextSize(20);
            mShortcutLoginAccountEdt.setText(UserStateUtil.getLastLoginUserName());
        } else {
            tp.setFakeBoldText(false);
        }
        mShortcutClearAccountIv = (ImageView) findViewById(R.id.iv_shortcut_clear_account);
        mShortcutLoginPasswordEdt = (EditText) findViewById(R.id.edt_shortcut_login_pwd);
        mShortcutClearPwdIv = (ImageView) findViewById(R.id.iv_shortcut_clear_pwd);
        mShortcutLoginSubmitTv = (TextView) findViewById(R.id.tv_shortcut_submit);
        mShortcutRegistTv = (TextView) findViewById(R.id.tv_shortcut_regist);
        mShortcutForgetPwdTv = (TextView) findViewById(R.id.tv_shortcut_forget_pwd);
        // Submit starts disabled, and only checkSubmit enables it.
        mShortcutLoginSubmitTv.setEnabled(false);
    }


    private void addListeners() {
        mShortcutLoginAccountEdt.addTextChangedListener(new TextWatcher() {
            // Switches between the filled style (bold, size 20, clear icon shown) and the empty
            // style. Only non-empty text re-evaluates submit, and the password is passed first to
            // match checkSubmit's parameter order.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                TextPaint tp = mShortcutLoginAccountEdt.getPaint();
                if (s.length() > 0) {
                    tp.setFakeBoldText(true);
                    mShortcutLoginAccountEdt.setTextSize(20);
                    mShortcutClearAccountIv.setVisibility(View.VISIBLE);
                    String password = mShortcutLoginPasswordEdt.getText().toString();
                    checkSubmit(password, s.toString());
                } else {
                    tp.setFakeBoldText(false);
                    mShortcutLoginAccountEdt.setTextSize(16);
                    mShortcutClearAccountIv.setVisibility(View.GONE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        mShortcutLoginAccountEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Trimmed, so a field holding only spaces counts as empty for the clear icon.
                String account = mShortcutLoginAccountEdt.getText().toString().trim();
                if (hasFocus) {
                    if (account.length() > 0) {
                        mShortcutClearAccountIv.setVisibility(View.VISIBLE);
                    } else {
                        mShortcutClearAccountIv.setVisibility(View.GONE);
                    }
                } else {
                    // On focus loss, spaces are removed and a value that passes isMobile is
                    // regrouped 3-4-4. For example, 13812345678 becomes 138 1234 5678, and
                    // loginApi strips those spaces again before sending. The substring indexes
                    // expect 11 characters.
                    String accountStr = account.replaceAll(" ", "");
                    if (!TextUtils.isEmpty(accountStr) && RegularCheckTools.isMobile(accountStr)) {
                        accountStr = accountStr.substring(0, 3) + " " + accountStr.substring(3, 7) + " " + accountStr.substring(7, 11);
                        mShortcutLoginAccountEdt.setText(accountStr);
                    } else {
                        mShortcutLoginAccountEdt.setText(accountStr);
                    }
                    mShortcutClearAccountIv.setVisibility(View.GONE);
                }
                // setText resets the cursor, so after either branch the cursor is moved back to
                // the end of the text.
                Editable temp = mShortcutLoginAccountEdt.getText();
                if (temp instanceof Spannable) {
                    Spannable text = temp;
                    Selection.setSelection(text, temp.length());
                }
            }
        });
        // Mirrors the account watcher. Here the typed text is the password, and the account field
        // is read for the submit check.
        mShortcutLoginPasswordEdt.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                TextPaint tp = mShortcutLoginPasswordEdt.getPaint();
                if (s.length() > 0) {
                    tp.setFakeBoldText(true);
                    mShortcutLoginPasswordEdt.setTextSize(20);
                    mShortcutClearPwdIv.setVisibility(View.VISIBLE);
                    String account = mShortcutLoginAccountEdt.getText().toString();
                    checkSubmit(s.toString(), account);
                } else {
                    tp.setFakeBoldText(false);
                    mShortcutClearPwdIv.setVisibility(View.GONE);
                    mShortcutLoginPasswordEdt.setTextSize(16);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        mShortcutLoginPasswordEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String password = mShortcutLoginPasswordEdt.getText().toString().trim();
                if (hasFocus) {
                    if (password.length() > 0) {
                        mShortcutClearPwdIv.setVisibility(View.VISIBLE);
                    } else {
                        mShortcutClearPwdIv.setVisibility(View.GONE);
                    }
                } else {
                    mShortcutClearPwdIv.setVisibility(View.GONE);
                }
            }
        });

        // All five clicks go to this activity's onClick, which dispatches on the view id.
        mShortcutLoginSubmitTv.setOnClickListener(this);
        mShortcutRegistTv.setOnClickListener(this);
        mShortcutForgetPwdTv.setOnClickListener(this);
        mShortcutClearAccountIv.setOnClickListener(this);
        mShortcutClearPwdIv.setOnClickListener(this);
    }

    private void getIntentBundle() {
        // Reads the values written by jump2Me. Type 1 also takes the openid and shows the avatar
        // stored under figureurl_qq_2, while type 3 uses avatar_hd. Any other type returns early,
        // so the model is never given login info.
        mType = getIntent().getIntExtra(BIND_TYPE_KEY, 0);
        mUserInfo = getIntent().getExtras().getString(BIND_USERINFO_KEY);
        mToken = getIntent().getStringExtra(BIND_TOKEN_KEY);
        if (mType == 1) {
            mUnionId = getIntent().getStringExtra(BIND_UNIONID_KEY);
            mOpenId = getIntent().getStringExtra(BIND_OPENID_KEY);
            setHeadImg("figureurl_qq_2", mAccountBindIv);
        } else if (mType == 3) {
            mUnionId = getIntent().getStringExtra(BIND_UNIONID_KEY);
            setHeadImg("avatar_hd", mAccountBindIv);
        } else {
            return;
        }
        mShortcutLoginModelImpl.setLoginInfo(mType, mUnionId, mOpenId, mToken, mUserInfo);
    }

    private void setHeadImg(String type, SimpleDraweeView aciView) {
        //根据第三方账号信息中的头像地址显示头像
        try {
            // A failure such as non-JSON user info or a missing key is caught and printed, and
            // then no image is requested.
            JSONObject hqUserInfo = new JSONObject(mUserInfo);
            String headImg = hqUserInfo.getString(type);
            ImageLoader.getInstance().displayImage(aciView, headImg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static entry point for callers. The openid is stored only when non-empty, so in that case
     * the receiving side reads null for it.
     */
    public static void jump2Me(Activity pActivity, int type, String unionid, String openid, String tocken, String userinfo) {
        Bundle bundle = new Bundle();
        bundle.putInt(BIND_TYPE_KEY, type);
        bundle.putString(BIND_UNIONID_KEY, unionid);
        if (!TextUtils.isEmpty(openid)) {
            bundle.putString(BIND_OPENID_KEY, openid);
        }
        bundle.putString(BIND_TOKEN_KEY, tocken);
        bundle.putString(BIND_USERINFO_KEY, userinfo);
        ViewUtil.jumpToOtherActivity(pActivity, LoginBindActivity.class, bundle);
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first, and the switch handles only this screen's ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_shortcut_clear_account:
                // Clearing a field through its icon also disables submit, because the watchers do
                // not call checkSubmit for empty text.
                cleanEditText(mShortcutLoginAccountEdt, mShortcutLoginSubmitTv);
                break;
            case R.id.iv_shortcut_clear_pwd:
                cleanEditText(mShortcutLoginPasswordEdt, mShortcutLoginSubmitTv);
                break;
            case R.id.tv_shortcut_submit:
                // The permission checker and its list are created once. The value 124 is passed to
                // the permission request as given.
                if (mCheckPermission == null) {
                    mCheckPermission = new CheckUserPermission(this, "com.lornenor.education.excellentlearning", false);
                    mPermissionsList = new ArrayList<>();
                    mPermissionsList.add(Manifest.permission.CAMERA);
                    mPermissionsList.add(Manifest.permission.RECORD_AUDIO);
                    mPermissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                // Login runs only when both the permission request and the write-setting check
                // return true. Otherwise this tap does nothing more.
                if (mCheckPermission.requestUserPermissionForVersionForMore
                        (mPermissionsList, 124) && mCheckPermission.checkWriteSetting()) {
                    loginApi(mShortcutLoginAccountEdt, mShortcutLoginPasswordEdt);
                }
                break;
            case R.id.tv_shortcut_regist:
                //注册
                ViewUtil.jumpToOtherActivity(this, RegisterChoiseCityActivity.class);
                break;
            case R.id.tv_shortcut_forget_pwd:
                //忘记密码
                ViewUtil.jumpToOtherActivity(this, RetrievePwdActivity.class);
                break;
            default:
                break;
        }
    }

    private void cleanEditText(EditText pEdt, TextView pTextView) {
        pEdt.setText("");
        pTextView.setBackgroundResource(R.mipmap.shape_btn_no);
        pTextView.setEnabled(false);
    }

    /**
     * Enables submit and sets the matching background only when the account is non-empty and the
     * password passes checkPwd. Note that the password is the first parameter.
     */
    private void checkSubmit(String pwd, String user) {
        if (!TextUtils.isEmpty(user) && RegularCheckTools.checkPwd(pwd)) {
            mShortcutLoginSubmitTv.setBackgroundResource(R.mipmap.shape_btn_ok);
            mShortcutLoginSubmitTv.setEnabled(true);

        } else {
            mShortcutLoginSubmitTv.setBackgroundResource(R.mipmap.shape_btn_no);
            mShortcutLoginSubmitTv.setEnabled(false);
        }
    }

    private void loginApi(EditText shortcutLoginAccountEdt, EditText shortcutLoginPasswordEdt) {
        // Spaces are stripped, so the 3-4-4 display form is sent as plain digits.
        String account = shortcutLoginAccountEdt.getText().toString().trim();
        account = account.replaceAll(" ", "");
        String password = shortcutLoginPasswordEdt.getText().toString().trim();
        // Checks run in order: empty account, empty password, password rule, then network. The
        // first failure shows its message and returns, so no loading dialog or request is started.
        if (TextUtils.isEmpty(account)) {
            setEdtJudge(shortcutLoginAccountEdt, getResources().getString(R.string.account_not_null));
            return;
        } else if (TextUtils.isEmpty(password)) {
            setEdtJudge(shortcutLoginPasswordEdt, getResources().getString(R.string.password_not_null));
            return;
        } else if (!RegularCheckTools.checkPwd(password)) {
            setEdtJudge(shortcutLoginPasswordEdt, getResources().getString(R.string.password_regular_check));
            return;
        }
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            OtherUtilities.showToastText(this, getResources().getString(R.string.no_network_tips));
            return;
        }
        // The loading dialog is closed in processingMsg when the model posts its result.
        showLoadingDialog();
        mShortcutLoginModelImpl.requestBindAccountAndLogin(mType, account, password);

    }

    private void setEdtJudge(EditText pEdt, String pTips) {
        // Shows the message, then focuses the offending field and opens the keyboard on it.
        OtherUtilities.showToastText(LoginBindActivity.this, pTips);
        pEdt.requestFocus();
        ViewTools.showKeyboard(this, pEdt, mInputMetHodManager);
    }

    @Override
    public void processingMsg(Message msg) {
        // Every message closes the loading dialog first, whatever its code. Code 107604 starts SDK
        // initialisation, and 107605 shows msg.obj as a toast through String.valueOf, so a null
        // object still prints. Other codes only close the dialog.
        closeLoadingDialog();
        switch (msg.what) {
            case 107604:
                SDKManager.getInstance().initSDK();
                break;
            case 107605:
                OtherUtilities.showToastText(LoginBindActivity.this, String.valueOf(msg.obj));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The model is released before the base class tears down the activity.
        mShortcutLoginModelImpl.destroyModel();
        super.onDestroy();
    }

}
