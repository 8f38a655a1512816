/*
 * Manages one shared progress dialog kept in a static field, and builds simple two-button alert
 * dialogs. showLoadingDialog reuses the visible dialog when the context is the same. Otherwise it
 * closes that dialog and opens a new one. closeLoadingDialog dismisses the dialog and forgets it.
 */
package com.ixnevel.corelib.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 加载中的对话框（同一时间只有一个）和普通的确认对话框
 */
public class DialogUtils {
    /**
     * Holds the only loading dialog; it references its context, so closeLoadingDialog must run
     * before that activity goes away.
     */
    private static ProgressDialog sLoadingDialog;

    /**
     * 显示加载框；已有加载框时只更新文字
     */
    public static void showLoadingDialog(Context context, String msg) {
        if (sLoadingDialog != null && sLoadingDialog.isShowing() && sLoadingDialog.getContext() == context) {
            sLoadingDialog.setMessage(msg);
            return;
        }
        closeLoadingDialog();
        // A finishing activity cannot show a window, so no dialog is created and sLoadingDialog
        // stays null.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        sLoadingDialog = new ProgressDialog(context);
        sLoadingDialog.setCancelable(false);
        sLoadingDialog.setMessage(msg);
        sLoadingDialog.show();
    }

    public static void closeLoadingDialog() {
        if (sLoadingDialog != null) {
            // dismiss can throw if the window is already gone; the reference is cleared either
            // way.
            try {
                sLoadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            sLoadingDialog = null;
        }
    }

    /**
     * 标题、内容、取消和确定按钮；点确定时调用 listener
     */
    public static AlertDialog createStandardDialog(Context context, String title, String msg, String negative,
                                                   String positive, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setNegativeButton(negative, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(positive, listener)
                .show();
    }
}
