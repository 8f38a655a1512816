/*
 * Lets a logged-in user change their password from three fields: old, new and repeated new. Each
 * field has a clear icon that shows only while it holds text other than spaces. Focus changes and
 * submit both call getDatas to refresh the cached trimmed values. Submit checks the fields locally
 * in a fixed order, then shows a loading dialog and passes old and new to a SettingModelImpl bound
 * to the UI handler. That model is created on first use, and its result returns through
 * processingMsg.
 */
package com.lornenor.education.excellentlearning.ui.mine;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ui.R;
import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.entity.httpparams.ModifyPwdParams;
import com.lornenor.education.excellentlearning.manager.AccountManager;
import com.lornenor.education.excellentlearning.model.mine.IMine;
import com.lornenor.education.excellentlearning.model.mine.SettingModelImpl;
import com.lornenor.education.excellentlearning.ui.login.RetrievePwdActivity;
import com.lornenor.education.excellentlearning.utility.RegularCheckTools;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;

/**
 * setOnClickListener(this) compiles here, so the base activity is a View.OnClickListener; onClick
 * overrides that handler.
 */
public class PasswordActivity extends ColorStatusBarActivity implements View.OnFocusChangeListener {

    private EditText mPasswordOldPwdEdt, mPasswordNewEdt, mPasswordNewAgainEdt;
    private TextView mPasswordForgetTv, mPasswordSubmitTv;
    private ImageView mPasswordOldCleanPwdIv, mPasswordNewCleanPwdIv, mPasswordNewCleanAgainIv;
    /**
     * Trimmed copies of the three fields, valid only right after getDatas; focus changes and
     * submit refresh them before reading.
     */
    private String mOldPwd, mNewPwd, mAgainPwd;
    /**
     * Filled by getDatas from the stored login info and used to reject a new password that
     * userNameContainPwd finds linked to the account.
     */
    String mAccount;
    /**
     * Null until the first submit that passes every local check, which is why onDestroy tests it
     * before destroying.
     */
    private IMine.IModifyPwd mModifyPwdModel;
    /**
     * Turns red when a new-password rule fails and goes back to gray on any edit of either
     * new-password field.
     */
    private TextView tv_pwd_tips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Listeners attach to the views found in initViews, so this order must hold.
        initViews();
        addListeners();
    }

    @Override
    public int getLayoutId() {
        return 2131427952;
    }

    @Override
    public String getToolBarTitle() {
        return getString(2131691005);
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return PasswordActivity.this;
    }

    private void initViews() {
        mPasswordOldPwdEdt = this.findViewById(R.id.password_old_pwd_edt);
        mPasswordOldCleanPwdIv = this.findViewById(R.id.password_old_clean_pwd_iv);
        mPasswordNewEdt = this.findViewById(R.id.password_new_pwd_edt);
        mPasswordNewCleanPwdIv = this.findViewById(R.id.password_new_clean_pwd_iv);
        mPasswordNewAgainEdt = this.findViewById(R.id.password_new_again_edt);
        mPasswordNewCleanAgainIv = this.findViewById(R.id.password_new_clean_again_iv);
        mPasswordForgetTv = this.findViewById(R.id.password_forget_btn);
        mPasswordSubmitTv = this.findViewById(R.id.password_submit_btn);
        tv_pwd_tips = (TextView) findViewById(R.id.tv_pwd_tips);
        ViewTools.setBottomViewBackground(mPasswordSubmitTv);
    }

    private void addListeners() {
        // The old-password field uses the shared helper, while the two new fields get inline
        // watchers so their edits can also reset the tip colour.
        ViewTools.addTextChangedListener(mPasswordOldPwdEdt, mPasswordOldCleanPwdIv);
        mPasswordNewEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Spaces are stripped before the length test, so a field holding "  " counts as
                // empty and its clear icon stays hidden.
                if (s.toString().replaceAll(" ", "").length() > 0) {
                    mPasswordNewCleanPwdIv.setVisibility(View.VISIBLE);
                } else {
                    mPasswordNewCleanPwdIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing after a failed submit drops the red highlight at once, before the next
                // check runs.
                tv_pwd_tips.setTextColor(getResources().getColor(R.color.color_999999));

            }
        });
        mPasswordNewAgainEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().replaceAll(" ", "").length() > 0) {
                    mPasswordNewCleanAgainIv.setVisibility(View.VISIBLE);
                } else {
                    mPasswordNewCleanAgainIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tv_pwd_tips.setTextColor(getResources().getColor(R.color.color_999999));

            }
        });
        mPasswordForgetTv.setOnClickListener(this);
        mPasswordSubmitTv.setOnClickListener(this);
        mPasswordNewCleanPwdIv.setOnClickListener(this);
        mPasswordNewCleanAgainIv.setOnClickListener(this);
        // The same handler serves all three fields and picks the clear icon to update by view id.
        mPasswordOldPwdEdt.setOnFocusChangeListener(this);
        mPasswordNewEdt.setOnFocusChangeListener(this);
        mPasswordNewAgainEdt.setOnFocusChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.password_forget_btn:
                ViewUtil.jumpToOtherActivity(PasswordActivity.this, RetrievePwdActivity.class);
                break;
            case R.id.password_submit_btn:
                submit();
                break;
            case R.id.password_old_clean_pwd_iv:
                mPasswordOldPwdEdt.setText("");
                break;
            case R.id.password_new_clean_pwd_iv:
                mPasswordNewEdt.setText("");
                break;
            case R.id.password_new_clean_again_iv:
                mPasswordNewAgainEdt.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void processingMsg(Message msg) {
        // The dialog opened in submit is closed for every result, before the result code is
        // examined.
        closeLoadingDialog();
        switch (msg.what) {
            case 104803:
                // Only this result code logs out; every other code just falls through to the
                // toast.
                AccountManager.getInstance().logout(PasswordActivity.this, true);
                break;
            default:
                break;
        }
        // Runs for every message, including the logout case, and assumes msg.obj is a String.
        OtherUtilities.showToastText(this, (String) msg.obj);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Refreshes all cached values, so the lengths below reflect current trimmed text; a field
        // holding only spaces hides its icon.
        getDatas();
        switch (v.getId()) {
            case R.id.password_old_pwd_edt:
                mPasswordOldCleanPwdIv.setVisibility(hasFocus && mOldPwd.length() > 0 ? View.VISIBLE : View.GONE);
                break;
            case R.id.password_new_pwd_edt:
                mPasswordNewCleanPwdIv.setVisibility(hasFocus && mNewPwd.length() > 0 ? View.VISIBLE : View.GONE);
                break;
            case R.id.password_new_again_edt:
                mPasswordNewCleanAgainIv.setVisibility(hasFocus && mAgainPwd.length() > 0 ? View.VISIBLE : View.GONE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The model exists only after a submit that passed validation.
        if (mModifyPwdModel != null) {
            mModifyPwdModel.destroy();
        }
        super.onDestroy();

    }

    private void getDatas() {
        // trim drops leading and trailing spaces, so " abc123 " is checked and sent as "abc123".
        mOldPwd = mPasswordOldPwdEdt.getText().toString().trim();
        mNewPwd = mPasswordNewEdt.getText().toString().trim();
        mAgainPwd = mPasswordNewAgainEdt.getText().toString().trim();
        mAccount = BaseManager.getInstance().getLoginInfo().getAccount();
    }

    private void submit() {
        getDatas();
        // The network check comes before any field check, so an offline user sees the network
        // toast even when fields are empty.
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            OtherUtilities.showToastText(this, getResources().getString(2131689700));
            return;
        }
        if (TextUtils.isEmpty(mOldPwd)) {
            OtherUtilities.showToastText(this, getResources().getString(2131691003));
            mPasswordOldPwdEdt.setFocusable(true);
            return;
        }
        // The old password must pass checkPwd and have at least 6 characters; for example "12345"
        // goes straight to the else branch without contacting the server.
        if (RegularCheckTools.checkPwd(mOldPwd) && mOldPwd.length() >= 6) {
            // Checks run in order: new empty, new rule or account, new equals old, repeat empty,
            // repeat rule or account, mismatch; the first failure toasts and returns.
            if (TextUtils.isEmpty(mNewPwd)) {
                OtherUtilities.showToastText(this, getResources().getString(2131691000));
                mPasswordNewEdt.setFocusable(true);
                return;
            } else if (!StringUtil.verifyPassword(mNewPwd) || StringUtil.userNameContainPwd(mAccount, mNewPwd)) {
                tv_pwd_tips.setTextColor(getResources().getColor(R.color.color_swipe_red));
                OtherUtilities.showToastText(this, getResources().getString(2131690869));
                mPasswordNewEdt.setFocusable(true);
                return;
            } else if (mNewPwd.equals(mOldPwd)) {
                OtherUtilities.showToastText(this, getResources().getString(2131691025));
                mPasswordNewEdt.setFocusable(true);
                return;
            } else if (TextUtils.isEmpty(mAgainPwd)) {
                OtherUtilities.showToastText(this, getResources().getString(2131690998));
                mPasswordNewAgainEdt.setFocusable(true);
                return;
            } else if (!StringUtil.verifyPassword(mAgainPwd) || StringUtil.userNameContainPwd(mAccount, mAgainPwd)) {
                tv_pwd_tips.setTextColor(getResources().getColor(R.color.color_swipe_red));
                OtherUtilities.showToastText(this, getResources().getString(2131690999));
                mPasswordNewAgainEdt.setFocusable(true);
                return;
            } else if (!mNewPwd.equals(mAgainPwd)) {
                tv_pwd_tips.setTextColor(getResources().getColor(R.color.color_swipe_red));
                OtherUtilities.showToastText(this, getString(2131689754));
                return;
            }

            // Closed in processingMsg when the model reports back through the UI handler.
            showLoadingDialog(false);
            // Created once and reused for later submits on this screen.
            if (null == mModifyPwdModel) {
                mModifyPwdModel = new SettingModelImpl(getUiHandler());
            }
            // Only old and new are sent; the repeated value is used only in the local check.
            ModifyPwdParams uploadPwdParams = new ModifyPwdParams(mOldPwd, mNewPwd);
            mModifyPwdModel.modifyUserPwd(uploadPwdParams);
        } else {
            // 输入的密码错误
            OtherUtilities.showToastText(this, getResources().getString(2131691004));
            mPasswordOldPwdEdt.setFocusable(true);
        }
    }
}
