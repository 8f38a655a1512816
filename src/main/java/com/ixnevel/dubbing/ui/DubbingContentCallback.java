/*
 * Handles the reply to a dubbing-content request made for ExerciseRecordActivity. It stores the
 * returned entity on the activity and refreshes its save paths. If both saved files already exist,
 * it opens the dubbing list; on Wi-Fi it starts the download; otherwise it asks first. A failure
 * shows the error text and closes the loading dialog.
 */
package com.ixnevel.dubbing.ui;

import android.content.DialogInterface;

import com.ixnevel.corelib.core.oldnetwork.RequestTypeEnum;
import com.ixnevel.corelib.core.oldnetwork.RequestUtil;
import com.ixnevel.corelib.entity.dub.VideoDubbingEntity;
import com.ixnevel.corelib.utils.DialogUtils;
import com.ixnevel.corelib.utils.FileSaveUtils;
import com.ixnevel.corelib.utils.ToastUtils;
import com.ixnevel.corelib.utils.WiFiUtils;
import com.ixnevel.mod_dub.R;

class DubbingContentCallback implements RequestUtil.OnHttpCallBack<VideoDubbingEntity> {

    final ExerciseRecordActivity activity;

    DubbingContentCallback(ExerciseRecordActivity exerciseRecordActivity) {
        this.activity = exerciseRecordActivity;
    }

    @Override
    public void onSuccessful(RequestTypeEnum requestTypeEnum, VideoDubbingEntity videoDubbingEntity) {
        DialogUtils.closeLoadingDialog();
        // The loading dialog is closed before this check, so replies for any other request type
        // still dismiss it and are then dropped.
        if (!requestTypeEnum.equals(RequestTypeEnum.VIDEO_DUBBING_CONTENT)) {
            return;
        }
        this.activity.mVideoDubbingE = videoDubbingEntity;
        // This runs after the new entity is stored and before the checks below, which read
        // saveOrgPath and saveToDrySoundPath from that entity.
        this.activity.updateFileSavePath();
        // Both files must exist to skip the download; if only one is present, the download path is
        // taken.
        if (FileSaveUtils.isFileExists(this.activity.mVideoDubbingE.saveOrgPath) && FileSaveUtils.isFileExists(this.activity.mVideoDubbingE.saveToDrySoundPath)) {
            DubbingListActivity.startActivity(this.activity, this.activity.mVideoDubbingE);
        } else if (WiFiUtils.isWifiConnected(this.activity)) {
            this.activity.startDownloadFile();
        } else {
            DialogUtils.createStandardDialog(this.activity, "下载", this.activity.getString(R.string.string_not_wifi_content), "否", "是", new ExerciseRecordActivityLambda2x1(this));
        }
    }

    /**
     * The off-Wi-Fi download dialog's click, as ExerciseRecordActivityLambda2x1 hands it on: starts the
     * download.
     */
    static void onSuccessfulDialogClick(DubbingContentCallback closure, DialogInterface dialog, int which) {
        closure.activity.startDownloadFile();
    }

    @Override
    public void onFailed(String error) {
        // The toast comes before the dialog closes, and nothing on the activity changes on
        // failure.
        ToastUtils.showShort(error);
        DialogUtils.closeLoadingDialog();
    }
}
