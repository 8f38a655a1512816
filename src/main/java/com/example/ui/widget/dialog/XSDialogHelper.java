/*
 * Creates ready-made XSDialog builders that already have one of five logo drawables set. It also
 * shows two finished dialogs that send the user to system settings. The factory methods return
 * unbuilt builders, so callers still add text, buttons and listeners and then call create() and
 * show(). showNoPermissionDialog uses an XSDialog for the audio-recording permission and an
 * AlertDialog for any other permission. Both dialogs open the app's own settings page.
 */
package com.example.ui.widget.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.example.ui.R;

public class XSDialogHelper {
    /**
     * These logo ids are the defaults handed to createDialog. NOT_BINDING_PHONE_LOGO has no
     * factory method in this class.
     */
    private static int ERROR_LOGO = R.drawable.ic_bg_tips_failed;
    private static int WAIT_LOGO = R.drawable.ic_logo_dialog_wait;
    private static int DOWNLOAD_LOGO = R.drawable.ic_logo_dialog_download;
    private static int NOT_BINDING_PHONE_LOGO = R.drawable.ic_not_binding_phone;
    private static int SUCCESS_LOGO = R.drawable.ic_logo_dialog_successful;

    /**
     * Only the logo is preset. Every other Builder field keeps its default, including
     * cancelable=false.
     */
    private static XSDialog.Builder createDialog(Context context, int logo){
        return new XSDialog.Builder(context).setLogo(logo);
    }

    public static XSDialog.Builder createErrorDialog(Context context){
        return createDialog(context, ERROR_LOGO);
    }
    public static XSDialog.Builder createDownloadDialog(Context context){
        return createDialog(context, DOWNLOAD_LOGO);
    }
    public static XSDialog.Builder createWaitDialog(Context context){
        return createDialog(context, WAIT_LOGO);
    }
    public static XSDialog.Builder createSuccessDialog(Context context){
        return createDialog(context, SUCCESS_LOGO);
    }

    /**
     * A null activity returns without showing anything. TextUtils.equals is null-safe, so a null
     * permission takes the generic AlertDialog branch.
     */
    public static void showNoPermissionDialog(Activity activity, String permission) {
        if (activity == null) {
            return;
        }
        if (TextUtils.equals(permission, Manifest.permission.RECORD_AUDIO)) {
            // Both buttons get a resource text and a listener, which is the combination XSDialog
            // needs to show them. The description includes the app_name string.
            createErrorDialog(activity)
                    .setMsgTitle("录音权限未开启")
                    .setMsgDesc("请到设置中允许\"" + activity.getResources().getString(R.string.app_name)
                            +
                            "\"访问麦克风，\n才能进行录音")
                    .setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The package: URI with this activity's package name opens that app's
                            // details page in system settings. The dialog is dismissed after the
                            // activity starts.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:" + activity.getPackageName()));
                            activity.startActivity(intent);
                            dialog.dismiss();
                        }
                    }).setPositiveButtonText(R.string.txt_dialog_setting)
                    .setNegativeButtonClickListener((dialog, which) -> dialog.dismiss())
                    .setNegativeButtonText(R.string.txt_dialog_common_cancel)
                    .create().show();
        } else {
            // The AlertDialog from the support library is cancelable by default, unlike the
            // XSDialog branch above.
            new AlertDialog.Builder(activity)
                    .setTitle("提示信息")
                    .setMessage("当前应用缺少必要权限，该功能暂时无法使用。如若需要，请单击【确定】按钮前往设置中心进行权限授权。")
                    .setNegativeButton(R.string.txt_dialog_common_cancel, (dialog, which) -> dialog.dismiss())
                    .setPositiveButton(R.string.txt_dialog_setting, (dialog, which) -> {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivity(intent);
                        dialog.dismiss();
                    })
                    .show();
        }
    }

    /**
     * Returns quietly for a null activity; otherwise it builds and shows the dialog right away.
     */
    public static void showNoNetDialog(Activity activity) {
        if (activity == null) {
            return;
        }
        createErrorDialog(activity)
                .setMsgTitle("网络不稳定")
                .setMsgDesc("请切换其他网络后进行重试")
                .setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_SETTINGS opens the top-level system settings screen, not the app
                        // details page.
                        activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
                        dialog.dismiss();
                    }
                }).setPositiveButtonText(R.string.txt_dialog_setting)
                .setNegativeButtonClickListener((dialog, which) -> dialog.dismiss())
                .setNegativeButtonText(R.string.txt_dialog_common_cancel)
                .create().show();
    }
}
