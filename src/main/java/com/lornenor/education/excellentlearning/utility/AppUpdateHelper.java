/*
 * Checks the server for a newer app version and reacts on the UI thread. Code 104805 carries a
 * list of strings for an update dialog. Code 104806 carries an int that is compared with
 * LATEST_VERSION. Any other result means a network failure. In auto mode, only the update dialog
 * is shown. For a forced update, the dialog has a single button and cannot be cancelled, and the
 * flag is saved in the shared config.
 */
package com.lornenor.education.excellentlearning.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.excellentlearning.model.mine.SettingModelImpl;
import com.lornenor.education.excellentlearning.utility.dialog.ConfirmDialog;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.SystemInfo;

import java.util.List;

/**
 * 检查新版本（checkUpdate.do）：有新版本时提示下载；手动检查时还提示“已是最新版本”或失败
 */
public class AppUpdateHelper {
    /**
     * 已是最新版本
     */
    private static final int LATEST_VERSION = 6114;
    /**
     * 强制更新
     */
    private static final String CATEGORY_FORCE = "1";

    private final Activity mActivity;
    private final boolean mIsAuto;
    /**
     * One model per helper, so each helper sends its own request.
     */
    private final SettingModelImpl mModel = new SettingModelImpl();

    /**
     * @param isAuto true：进入主页时自动检查，只在有新版本时提示
     */
    public AppUpdateHelper(Activity activity, boolean isAuto) {
        mActivity = activity;
        mIsAuto = isAuto;
    }

    public void checkUpdate() {
        // Sends the installed client version and the OS name, and the server decides whether a
        // newer version exists.
        CommonParams params = new CommonParams().put("ver", SystemInfo.getClientVersion(mActivity)).put("os", "android");
        params.setUrl("/3.1.6/checkUpdate.do");
        // The result is moved onto the UI thread before any toast or dialog is shown.
        mModel.checkUpdate(params, msg -> mActivity.runOnUiThread(() -> onResult(msg)));
    }

    @SuppressWarnings("unchecked")
    private void onResult(Message msg) {
        // A result that arrives after the activity started finishing is dropped, so no dialog is
        // attached to it.
        if (mActivity.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case 104805:
                showUpdateDialog((List<String>) msg.obj);
                break;
            case 104806:
                if (!mIsAuto) {
                    // obj must be an Integer here, or the cast throws. Only LATEST_VERSION counts
                    // as up to date, and any other value shows the failure toast.
                    OtherUtilities.showToastText(mActivity, (int) msg.obj == LATEST_VERSION ? "已是最新版本" : "检查更新失败");
                }
                break;
            default:
                if (!mIsAuto) {
                    OtherUtilities.showToastText(mActivity, "检查更新失败，请检查网络");
                }
                break;
        }
    }

    /**
     * @param info 类型、说明、大小、版本、下载地址
     */
    private void showUpdateDialog(final List<String> info) {
        // Index 0 is the category. Only "1" makes the update forced.
        boolean force = CATEGORY_FORCE.equals(info.get(0));
        // Saved under _app_update_force so other code can read whether this update is required.
        BaseManager.getInstance().getSpConfig().put("_app_update_force", force);
        final ConfirmDialog dialog = DialogFactory.createDialog(mActivity, DialogFactory.CONFIRM_DIALOG);
        // Indices 3 and 1 supply the version and the notes, so the list needs at least five
        // entries because index 4 is read later.
        dialog.setTipText("发现新版本 " + info.get(3) + "\n" + info.get(1));
        // Forced updates keep only the confirm button, and setCancelable(false) also blocks back
        // and outside taps.
        if (!force) {
            dialog.showTwoButtons();
        }
        dialog.setCancelable(!force);
        dialog.setConfirmText("下载");
        dialog.setConfirmDialogListener(() -> {
            dialog.closeDialog();
            try {
                // Index 4 is the download address, opened with ACTION_VIEW by whatever app handles
                // it.
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.get(4))));
            } catch (ActivityNotFoundException e) {
                OtherUtilities.showToastText(mActivity, "没有可以下载的应用");
            }
        });
        dialog.showDialog();
    }
}
