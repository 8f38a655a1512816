/*
 * Base for small centred dialogs. It inflates the subclass's layout, builds a translucent,
 * title-less Dialog that closes on back press or an outside touch, sets its width to 250 dp, and
 * then lets the subclass bind its views. Everything happens in the constructor, so subclasses
 * supply the layout and do widget setup through the two abstract methods.
 */
package com.mirenor.hqutilslibrary.customwidget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mirenor.hqutilslibrary.R;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;

public abstract class BaseDialog {
    private Dialog mDialog;
    public BaseDialog(Context mContext) {
        // Called from the base constructor before the subclass's fields are set, so
        // getDialogLayoutId must return a fixed id rather than one stored in a subclass field.
        View rootView = LayoutInflater.from(mContext).inflate(getDialogLayoutId(), null);//获取布局文件
        if (rootView == null) {
            throw new RuntimeException("The dialogLayoutId is invalid!");
        }
        mDialog = new Dialog(mContext, R.style.Translucent_NoTitle);//创建 Dialog
        mDialog.setCancelable(true);//可按返回键取消
        mDialog.setCanceledOnTouchOutside(true);//点击Dialog窗口外的部分可取消
        mDialog.setContentView(rootView);

        Window window = mDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // 250 dp is turned into pixels for the device, so the dialog keeps the same physical width
        // across screen densities.
        lp.width = DpSpPxSwitch.dp2px(mContext, 250);
        window.setGravity(Gravity.CENTER);//设置Dialog在界面中的显示位置

        //初始化Dialog上的组件
        this.initWidgetByRootView(rootView);
    }


    public abstract void initWidgetByRootView(View rootView);

    public abstract int getDialogLayoutId();

    /**
     * Gives callers the underlying Dialog for settings this class does not cover, such as
     * listeners.
     */
    public Dialog getDialogObj() {
        return mDialog;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

}
