/*
 * Phone verification dialog: the user types a mobile number, requests a code, then submits the
 * number and code together. The get-code button stays disabled until checkPhoneNumber accepts the
 * number. updateView() locks the number field and the button, and startTimer() runs the 60-second
 * countdown. TimeCount drives the button label during the countdown and re-enables the button when
 * it ends; clearCode() cancels the countdown and resets everything. All requests and checks beyond
 * the number format are left to MobileInputDialogListener.
 */
package com.lornenor.education.excellentlearning.utility.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.utility.RegularCheckTools;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;

public class MobileInputDialog extends ParentDialog {
    private Context mContext;
    private InputMethodManager mInputMetHodManager;
    private EditText mMobileEt, mCodeEt;
    private TextView mGetCodeTv;
    private MobileInputDialogListener mListener;
    /**
     * Created once in initViews and reused for every request; clearCode cancels it.
     */
    private TimeCount time;

    public MobileInputDialog(Context context, int layout) {
        super(context, layout);
        mContext = context;
        initViews();
        mInputMetHodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void initViews() {
        mMobileEt = (EditText) getRootView().findViewById(R.id.login_account_phone_edt);
        mCodeEt = (EditText) getRootView().findViewById(R.id.account_phone_et);
        mGetCodeTv = (TextView) getRootView().findViewById(R.id.get_code_btn);
        // Starts disabled. The two setText("") calls below run before the watcher is attached, so
        // no number check happens at startup.
        mGetCodeTv.setEnabled(false);
        TextView cancelView = (TextView) getRootView().findViewById(R.id.phone_cancel_tv);
        TextView submitView = (TextView) getRootView().findViewById(R.id.phone_submit_tv);
        // 60,000 ms in total with a tick every 1,000 ms, so the label is rewritten about once a
        // second for a minute.
        time = new TimeCount(60000, 1000);
        mMobileEt.setText("");
        mCodeEt.setText("");
        mMobileEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkPhoneNumber(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // 获取验证码
        mGetCodeTv.setOnClickListener((view) -> {
            if (mListener != null) {
                // The number is passed untrimmed. The button can only be clicked after
                // checkPhoneNumber has enabled it.
                mListener.inputDialogGetCode(mMobileEt.getText().toString());
            }
        });
        cancelView.setOnClickListener((view) -> {
            if (mListener != null) {
                mListener.inputDialogCancel();
            }
        });
        submitView.setOnClickListener((view -> {
            if (mListener != null) {
                // Neither field is validated here, so the code may be empty when submitted.
                mListener.inputDialogSubmit(mMobileEt.getText().toString(), mCodeEt.getText().toString());
                mGetCodeTv.setClickable(true);
            }
        }));
    }

    private void checkPhoneNumber(String content) {
        // Needs exactly 11 characters and a pass from RegularCheckTools.isMobile; a 10-digit entry
        // keeps the button disabled. The enabled state uses a colour selector and the disabled
        // state a fixed colour, both read through YouXue.context.
        if (!TextUtils.isEmpty(content) && content.length() == 11 && RegularCheckTools.isMobile(content)) {
            mGetCodeTv.setTextColor(YouXue.context.getResources().getColorStateList(R.color.register_phone_button_selector));
            mGetCodeTv.setEnabled(true);
        } else {
            mGetCodeTv.setTextColor(YouXue.context.getResources().getColor(R.color.register_phone_no_button_color));
            mGetCodeTv.setEnabled(false);
        }
    }

    public void clearCode(){
        // Stops any running countdown, restores the normal label, empties both fields and unlocks
        // the number field. The explicit checkPhoneNumber("") then leaves the get-code button
        // disabled.
        time.cancel();
        mGetCodeTv.setText(mContext.getString(R.string.login_get_code_text));
        mCodeEt.setText("");
        mMobileEt.setText("");
        mMobileEt.setEnabled(true);
        checkPhoneNumber("");
    }

    public void startTimer(){
        time.start();
    }
    /**
     * 获取验证码倒计时
     */
    class TimeCount extends CountDownTimer {
        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // When the countdown ends the button is re-enabled with the "get again" text. The
            // number field stays locked until clearCode runs.
            updateView(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Shows whole seconds left, truncated: 59,400 ms shows 59.
            mGetCodeTv.setText(String.format("%ds后重新获取", millisUntilFinished / 1000));
        }
    }

    /**
     * Locks the form while a code request is pending: the number field and the get-code button are
     * disabled and the button is greyed. The label is left for the timer to change.
     */
    public void updateView() {
        updateView(false);
    }

    @Override
    public void showDialog() {
        super.showDialog();
        // The keyboard is requested for the number field after the window is attached.
        getDialog().getWindow().getDecorView().post(() -> ViewTools.showKeyboard(mContext, mMobileEt, mInputMetHodManager));
    }

    public void setMobileInputDialogListener(MobileInputDialogListener listener) {
        mListener = listener;
    }

    public interface MobileInputDialogListener {
        void inputDialogGetCode(String content);

        void inputDialogCancel();

        void inputDialogSubmit(String mobile, String code);
    }

    @Override
    public int getPopWindowWidth() {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        return DpSpPxSwitch.px2dp(mContext, (int) (metrics.widthPixels * 0.9));
    }

    private void updateView(boolean enable) {
        // The number field is disabled in both cases, so the number a code was sent for cannot be
        // edited until clearCode runs.
        mMobileEt.setEnabled(false);
        mGetCodeTv.setEnabled(enable);
        if (enable) {
            mGetCodeTv.setText(YouXue.context.getString(R.string.login_get_code_again_text));
            mGetCodeTv.setTextColor(YouXue.context.getResources().getColorStateList(R.color.register_phone_button_selector));
        } else {
            mGetCodeTv.setTextColor(YouXue.context.getResources().getColor(R.color.register_phone_no_button_color));
        }
    }
}
