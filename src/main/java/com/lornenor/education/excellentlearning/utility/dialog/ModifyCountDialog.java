/*
 * Quantity picker: an editable count with plus and minus buttons, kept between 1 and the purchase
 * quota. A hint line turns to the warning colour when input is clamped or missing. A text watcher
 * enforces these limits on every change after the first, so the plus and minus buttons and
 * setInputEt only set raw text and rely on it. Submit and cancel go to InputDialogListener, and
 * showDialog and closeDialog also show and hide the keyboard. Touching outside the dialog does not
 * cancel it.
 */
package com.lornenor.education.excellentlearning.utility.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.socks.library.KLog;

public class ModifyCountDialog extends ParentDialog implements View.OnClickListener {
    private Context mContext;
    private InputDialogListener mListener;
    private EditText mInputEt;
    private InputMethodManager mInputMethodManager;
    private TextView mTitle, mRemind, mAdd, mDeduct, mCancel, mSubmit;
    /**
     * Records whether the keyboard is believed to be shown. Tapping the field flips it, so
     * setIsShowKeyboard must keep it in step when the keyboard opens or closes elsewhere.
     */
    private boolean isShowKeyboard = false;
    private int mBuyQuota;
    /**
     * False until the first text change. That first change, usually the preset count, only sets
     * the hint and is never clamped. This is separate from ParentDialog's private isFirst.
     */
    private boolean isFirst = false;
    private String mRemindContent;

    public ModifyCountDialog(Context context, int layout, int buyQuota) {
        super(context, layout);
        getDialog().setCanceledOnTouchOutside(false);
        // A quota of 0 means no limit, but counts are still capped at 200.
        mBuyQuota=buyQuota==0?200:buyQuota;//就算是0也给200
        mContext = context;
        // The hint text is fixed here: the no-limit message when the quota is 0, otherwise the
        // overflow message filled with "*" and the quota.
        mRemindContent = buyQuota == 0 ? mContext.getString(R.string.no_limit_buy_remind) : mContext.getString(R.string.overflow_buy_remind, "*", mBuyQuota);
        mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        initViews();
        addListener();
    }

    private void initViews() {
        mTitle = (TextView) getRootView().findViewById(R.id.title_tv);
        mInputEt = (EditText) getRootView().findViewById(R.id.inputEt);
        mRemind = (TextView) getRootView().findViewById(R.id.remindTv);
        mAdd = (TextView) getRootView().findViewById(R.id.add_tv);
        mDeduct = (TextView) getRootView().findViewById(R.id.deduct_tv);
        mCancel = (TextView) getRootView().findViewById(R.id.cancel_tv);
        mSubmit = (TextView) getRootView().findViewById(R.id.summit_tv);
        mInputEt.setFocusable(true);
    }

    private void addListener() {
        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                KLog.e("info", " ------------mInput.gettext().toString()-------------- " + s);
                if (isFirst) {
                    try {
                        if (!TextUtils.isEmpty(mInputEt.getText().toString().trim())) {
                            // Integer.parseInt throws for non-digits or for values past the int
                            // range, such as "3000000000". Either case lands in the catch below
                            // and closes the dialog.
                            if (Integer.parseInt(mInputEt.getText().toString().trim()) <= 0) {
                                // setText re-enters this watcher at once. The nested pass sees 1
                                // and resets the hint, then the two lines below overwrite it with
                                // the minimum warning. For example, minus at 1 gives 0, and the
                                // field returns to 1 with that warning.
                                mInputEt.setText("1");
                                mRemind.setText(mContext.getString(R.string.input_buy_min_remind));
                                mRemind.setTextColor(mContext.getResources().getColor(R.color.part_text_color));
                            } else {
                                if (mBuyQuota < Integer.parseInt(mInputEt.getText().toString().trim())) {
                                    // Clamps the value down to the quota. The nested pass finds
                                    // the value equal to the quota and colours the hint normally,
                                    // then this branch sets the warning colour. With quota 200 and
                                    // input 250, the field shows 200 with the overflow hint
                                    // highlighted.
                                    mInputEt.setText(mBuyQuota+"");
                                    mRemind.setTextColor(mContext.getResources().getColor(R.color.part_text_color));
                                } else {
                                    mRemind.setTextColor(mContext.getResources().getColor(R.color.default_color));
                                }
                                mRemind.setText(mRemindContent);
                            }
                            // Keeps the cursor at the end after any replacement made in code.
                            mInputEt.setSelection(mInputEt.getText().toString().length());
                        } else {
                            mRemind.setText(mRemindContent);
                            mRemind.setTextColor(mContext.getResources().getColor(R.color.default_color));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        KLog.a("info", " ------------printStackTrace------------ " + e.getMessage());
                        // A parse failure dismisses the whole dialog rather than restoring a
                        // value.
                        closeDialog();
                    }
                } else {
                    // First change only: the hint colour is chosen without clamping, so a preset
                    // count above the quota is shown as given.
                    if (StringUtil.Str2Int(mInputEt.getText().toString().trim()) > 0 && mBuyQuota < StringUtil.Str2Int(mInputEt.getText().toString().trim())) {
                        mRemind.setTextColor(mContext.getResources().getColor(R.color.part_text_color));
                    } else {
                        mRemind.setTextColor(mContext.getResources().getColor(R.color.default_color));
                    }
                    mRemind.setText(mRemindContent);
                    mInputEt.setSelection(mInputEt.getText().toString().length());
                    isFirst = true;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mAdd.setOnClickListener(this);
        mDeduct.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        mInputEt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.inputEt:
                // Each tap on the field toggles the keyboard based on the stored flag, not on the
                // keyboard's real state.
                isShowKeyboard = !isShowKeyboard;
                setShowKeyboard(isShowKeyboard);
                mInputEt.setSelection(mInputEt.getText().toString().length());
                break;
            case R.id.add_tv:
                // An empty field counts as 0, so plus gives 1. The watcher then caps the result at
                // the quota.
                int inputCountPlus = 0;
                if (!TextUtils.isEmpty(mInputEt.getText().toString().trim())) {
                    inputCountPlus = Integer.parseInt(mInputEt.getText().toString().trim());
                }
                mInputEt.setText(String.valueOf(++inputCountPlus));
                break;
            case R.id.deduct_tv:
                // Minus does nothing on an empty field. On a value it subtracts one, and the
                // watcher lifts 0 back to 1.
                if (!TextUtils.isEmpty(mInputEt.getText().toString().trim())) {
                    int inputCountDeduct = Integer.parseInt(mInputEt.getText().toString().trim());
                    mInputEt.setText(String.valueOf(--inputCountDeduct));
                }
                break;
            case R.id.cancel_tv:
                // Cancel only notifies; the dialog stays open unless the listener closes it.
                if (mListener != null) {
                    mListener.inputDialogCancel();
                }
                break;
            case R.id.summit_tv:
                if (mListener != null) {
                    // An empty field is never submitted; the hint shows the fill-in reminder
                    // instead. Without a listener, submit does nothing at all.
                    if (!TextUtils.isEmpty(mInputEt.getText().toString().trim())) {
                        mListener.inputDialogSubmit(mInputEt.getText().toString().trim());
                    } else {
                        mRemind.setText(mContext.getString(R.string.input_box_remind));
                        mRemind.setTextColor(mContext.getResources().getColor(R.color.part_text_color));
                    }
                }
                break;
        }
    }

    @Override
    public void showDialog() {
        super.showDialog();
        getDialog().getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                // Runs after the window is attached, so the keyboard request reaches the field
                // that is now showing.
                isShowKeyboard = true;
                setShowKeyboard(isShowKeyboard);
            }
        });
    }

    @Override
    public void closeDialog() {
        super.closeDialog();
        // Dismisses first, then posts the hide, so the flag is false before the next show.
        getDialog().getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                isShowKeyboard = false;
                setShowKeyboard(isShowKeyboard);
            }
        });
    }

    public TextView getRemindText() {
        return mRemind;
    }

    public void setInputEt(String count) {
        mInputEt.setText(count);
    }

    /**
     * Only updates the flag used by the field-tap toggle; it shows and hides nothing.
     */
    public void setIsShowKeyboard(boolean showKeyboard) {
        isShowKeyboard = showKeyboard;

    }

    public void setShowKeyboard(boolean showKeyboard) {
        if (showKeyboard) {
            ViewTools.showKeyboard(mContext, mInputEt, mInputMethodManager);
        } else {
            ViewTools.hideKeyboard(mContext, mInputEt, mInputMethodManager);
        }
    }


    public void setInputDialogListener(InputDialogListener listener) {
        mListener = listener;
    }

    public interface InputDialogListener {
        void inputDialogCancel();

        void inputDialogSubmit(String contetnt);
    }

    @Override
    public int getPopWindowWidth() {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        return DpSpPxSwitch.px2dp(mContext, (int) (metrics.widthPixels * 0.9));
    }
}
