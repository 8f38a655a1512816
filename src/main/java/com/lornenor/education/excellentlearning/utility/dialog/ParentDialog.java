/*
 * Base for the app's custom dialogs. It inflates the given layout once, wraps it in an
 * AlertDialog, and on the first showDialog installs that layout as the window content, sized in dp
 * by the subclass's getPopWindowWidth. Subclasses find their views through getRootView in their
 * constructors and override showDialog or closeDialog while calling super. Later shows reuse the
 * same window without sizing it again.
 */
package com.lornenor.education.excellentlearning.utility.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;

public abstract class ParentDialog {
    private Context mContext;
    private View mView;
    private AlertDialog mDialog;
    /**
     * Fallback width in dp, used when getPopWindowWidth returns 0 or less.
     */
    private int mWidth = 300;
    /**
     * True until the first showDialog has set up the window content.
     */
    private boolean isFirst = true;
    private boolean isOpen = true;


    public ParentDialog(Context context, int layout) {
        this(context, layout, -1);
    }

    public ParentDialog(Context context, int layout, int anim) {
        mContext = context;
        // Inflated without a parent, so layout params on the root of the layout file are not
        // applied here.
        mView = LayoutInflater.from(context).inflate(layout, null);
        AlertDialog.Builder builder;
        /**
         * 第二个参数是对话框使用的主题
         * 第一个参数context最好的是用activity
         * **/
        if (anim > 0) {
            builder = new AlertDialog.Builder(context, anim);
        } else {
            builder = new AlertDialog.Builder(context);
        }
        //创建包含默认主题的Dialog
        mDialog = builder.create();
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(isOpen);
        // A placeholder EditText makes AlertDialog treat its content as able to take text input,
        // so the window is not flagged to block the soft keyboard. The real view replaces it in
        // changedWindowView.
        mDialog.setView(new EditText(context));
        setOnTouchOutside(isOpen);
    }

    public void setOnTouchOutside(boolean on) {
        mDialog.setCanceledOnTouchOutside(on);
    }

    private void changedWindowView() {
        // show() comes first so that AlertDialog has installed its own content before
        // setContentView replaces it with mView.
        mDialog.show();
        android.view.Window window = mDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // A subclass returning 324 gives dp2px(324); a return of 0 falls back to 300 dp.
        params.width = DpSpPxSwitch.dp2px(mContext, getPopWindowWidth() <= 0 ? mWidth : getPopWindowWidth());
        window.setGravity(Gravity.CENTER);
        window.setContentView(mView);

    }

    public View getRootView() {
        return mView;
    }

    public android.app.AlertDialog getDialog() {
        return mDialog;
    }

    protected Context getContext() {
        return mContext;
    }

    protected int getPopWindowWidth() {
        return 0;
    }

    public void showDialog() {
        if (isFirst) {
            changedWindowView();
            isFirst = false;
        } else {
            // On later calls a dialog that is already showing is dismissed and shown again; the
            // window setup is not repeated.
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog.show();
        }

    }

    /**
     * With the centre gravity set when the window was set up, x and y act as offsets from the
     * screen centre. Clearing the background drawable removes the dialog's window background.
     */
    public void showDialogPosition(int x, int y) {
        if (isShowing()) {
            closeDialog();
        }
        showDialog();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = x;
        params.y = y;
        window.setAttributes(params);
        window.setBackgroundDrawable(null);
    }

    public void closeDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public void setDialogAnimation(int res) {
        getDialog().getWindow().setWindowAnimations(res);
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    /**
     * Sets back-button and outside-touch cancelling together, unlike setOnTouchOutside, which sets
     * only the outside-touch flag.
     */
    public void setCancelable(boolean able) {
        mDialog.setCancelable(able);
        mDialog.setCanceledOnTouchOutside(able);
    }
}
