/*
 * A two-item chooser between video and voice calling. setDatas sets both labels, and each item
 * gets its own listener through confirmDialogVideo and confirmDialogAudio, so an item with no
 * listener registered ignores taps.
 */
package com.lornenor.education.excellentlearning.utility.dialog;

import android.content.Context;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;

/**
 * 通话方式选择：视频通话、语音通话
 */
public class VideoDialog extends ParentDialog {
    private final TextView mVideoTv;
    private final TextView mAudioTv;

    public interface VideoListener {
        void confirmDialogVideo();
    }

    public interface AudioListener {
        void confirmDialogAudio();
    }

    public VideoDialog(Context context, int layout) {
        super(context, layout);
        mVideoTv = (TextView) getRootView().findViewById(R.id.video_dialog_video_tv);
        mAudioTv = (TextView) getRootView().findViewById(R.id.video_dialog_audio_tv);
    }

    public void setDatas(String videoText, String audioText) {
        mVideoTv.setText(videoText);
        mAudioTv.setText(audioText);
    }

    /**
     * Replaces any earlier video handler; the dialog is not closed here, so the listener must
     * close it.
     */
    public void confirmDialogVideo(final VideoListener listener) {
        mVideoTv.setOnClickListener(v -> listener.confirmDialogVideo());
    }

    /**
     * Same rule for the voice item.
     */
    public void confirmDialogAudio(final AudioListener listener) {
        mAudioTv.setOnClickListener(v -> listener.confirmDialogAudio());
    }

    @Override
    public int getPopWindowWidth() {
        return 240;
    }
}
