/*
 * Receives audio-compose results for DubbingListActivity. Progress updates only relabel the
 * dialog. Success closes the dialog, stores the composed file path on the activity's dubbing
 * entity, and opens DubbingPreviewListActivity with that entity.
 */
package com.ixnevel.dubbing.ui;

import android.app.ProgressDialog;

import zty.composeaudio.Tool.Interface.ComposeAudioCallback;

/**
 * Bridges audio-compose callbacks back to the list screen, holding the activity and its progress
 * dialog so the result can close the dialog and open the preview.
 */
class DubbingComposeCallback implements ComposeAudioCallback {
   final DubbingListActivity activity;
   final ProgressDialog dialog;

   DubbingComposeCallback(DubbingListActivity activity, ProgressDialog progressDialog) {
      this.activity = activity;
      this.dialog = progressDialog;
   }

   @Override
   public void updateComposeProgress(int progress) {
      // Progress value is ignored; only a fixed message is shown.
      this.dialog.setMessage("合成中...");
   }

   @Override
   public void composeSuccess(String composePath) {
      // The dubbing button is re-enabled before the screen is left, so it works again when the
      // user returns.
      activity.setGoDubbingEnable(true);
      dialog.dismiss();
      // The composed file path is stored on the entity before navigating, so the preview screen
      // receives it.
      activity.mVideoDubbingEntity.saveComposePath = composePath;
      DubbingPreviewListActivity.startActivity(activity, activity.mVideoDubbingEntity);
   }

   @Override
   public void composeFail() {
   }
}
