/*
 * Turns a press-and-hold gesture into a voice recording. onEvnetDown starts a MediaRecorder
 * writing AMR-NB to a timestamped file under files/wb_audio and schedules a stop after
 * mMaxDuration seconds. onEventMoving marks the take as cancelled while the finger is more than
 * 100 pixels above where movement began. onEnentUp, stopRecord and the timeout all end in finish,
 * which stops and releases the recorder, hides the recording layout, and then either hands the
 * file and its length to the listener or deletes it.
 */
package com.lornenor.whiteboard.ui.chat.record;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.io.File;

/**
 * 按住录音: the record button's down, move and up turn into a voice recording (AMR, in the app's
 * files), handed to the RecordFinishListener with its length in seconds; sliding up out of the
 * button cancels it, and the recording stops by itself at the longest length.
 */
public class RecordCommon {

    public interface RecordFinishListener {
        void recordFinish(String audioPath, int timeLen, boolean overTime);
    }

    private final Context mContext;
    private final View mRecordLayout;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private RecordFinishListener mListener;
    private int mMaxDuration = 60;
    /**
     * This starts false, so every press does nothing until setIsPermision(true) is called.
     */
    private boolean mIsPermission;

    private MediaRecorder mRecorder;
    private String mFilePath;
    private long mStartTime;
    private float mDownY;
    private boolean mCancel;

    private final Runnable mOverTime = () -> finish(true, true);

    public RecordCommon(Context context, View recordLayout) {
        mContext = context;
        mRecordLayout = recordLayout;
    }

    public void setRecordFinishListener(RecordFinishListener listener) {
        mListener = listener;
    }

    /** 最长录音时间, in seconds */
    public void setMaxDuration(int seconds) {
        mMaxDuration = seconds;
    }

    /** 是否已有录音权限 */
    public void setIsPermision(boolean isPermission) {
        mIsPermission = isPermission;
    }

    public void onEvnetDown() {
        // A second down while a recording runs is ignored, so there is only ever one recorder at a
        // time.
        if (!mIsPermission || mRecorder != null) {
            return;
        }
        File dir = new File(mContext.getFilesDir(), "wb_audio");
        dir.mkdirs();
        // The file name is the current time in milliseconds, such as 1000.amr for a time of 1000.
        mFilePath = new File(dir, System.currentTimeMillis() + ".amr").getAbsolutePath();
        mCancel = false;
        try {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mFilePath);
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            // The failed recorder is released, and mRecorder returns to null so the next press can
            // try again.
            release();
            Toast.makeText(mContext, "录音失败", Toast.LENGTH_SHORT).show();
            return;
        }
        mStartTime = System.currentTimeMillis();
        if (mRecordLayout != null) {
            mRecordLayout.setVisibility(View.VISIBLE);
        }
        // With the default of 60 the delay is 60000 ms; when it fires, finish(true, true) sends
        // the recording with overTime set.
        mHandler.postDelayed(mOverTime, mMaxDuration * 1000L);
    }

    public void onEventMoving(MotionEvent event) {
        if (mRecorder == null) {
            return;
        }
        // mDownY is taken from the first move, not from the down event, and finish resets it to 0.
        // The 100 is in the view's pixels, so a finger 150 above that point cancels, and one 50
        // above does not.
        if (event.getAction() == MotionEvent.ACTION_MOVE && mDownY == 0) {
            mDownY = event.getY();
        }
        // 上滑超过一定距离取消发送
        mCancel = mDownY - event.getY() > 100;
    }

    /**
     * @param send false drops the recording (a cancelled gesture)
     */
    public void onEnentUp(MotionEvent event, boolean send) {
        // A take marked cancelled by sliding is dropped even when the caller passes true.
        finish(send && !mCancel, false);
    }

    public void stopRecord() {
        // Ends any recording in progress without sending it and deletes its file.
        finish(false, false);
    }

    private void finish(boolean send, boolean overTime) {
        // The timeout is removed first, so it cannot fire after a manual stop. A second finish
        // call finds mRecorder null and returns.
        mHandler.removeCallbacks(mOverTime);
        if (mRecorder == null) {
            return;
        }
        try {
            mRecorder.stop();
        } catch (RuntimeException ignored) {
            // stopped before any audio was taken
        }
        release();
        mDownY = 0;
        if (mRecordLayout != null) {
            mRecordLayout.setVisibility(View.GONE);
        }
        // The length is counted in whole seconds, rounded down, so 2999 ms gives 2.
        int seconds = (int) ((System.currentTimeMillis() - mStartTime) / 1000);
        if (send && mListener != null) {
            mListener.recordFinish(mFilePath, seconds, overTime);
        } else if (mFilePath != null) {
            new File(mFilePath).delete();
        }
    }

    private void release() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }
}
