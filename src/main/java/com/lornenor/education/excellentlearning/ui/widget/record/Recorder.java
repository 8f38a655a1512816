/*
 * Records AMR_NB audio from the microphone into a named file and moves between idle and recording.
 * startRecord checks storage, builds and starts a MediaRecorder, and then reports the recording
 * state. stopRecord, or an automatic stop on a size or time limit, stores the duration, releases
 * the recorder, reports idle and checks that the file is not empty. Failures go to the listener
 * only as numeric error codes.
 */
package com.lornenor.education.excellentlearning.ui.widget.record;

import android.media.MediaRecorder;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 录音机（AMR，MediaRecorder）：状态 1 空闲、2 录音中；出错时回调错误码
 * 1 没有录音权限、2 存储卡不能写、3 存储卡未挂载、4 空间不足、5 文件超过大小限制、6 录出的文件为空
 */
public class Recorder implements MediaRecorder.OnInfoListener {
    public static final int STATE_IDLE = 1;
    public static final int STATE_RECORDING = 2;
    /**
     * At least 1 MiB (1024*1024 bytes) must be free before recording starts.
     */
    private static final long MIN_FREE_BYTES = 1024 * 1024;

    private MediaRecorder mRecorder;
    private int mState = STATE_IDLE;
    private long mFileSizeLimit;
    private int mMaxDuration;
    private File mFile;
    private long mStartTime;
    private long mDuration;
    private OnRecordStateChangedListener mListener;

    public interface OnRecordStateChangedListener {
        void onStateChanged(int state);

        void onError(int error);
    }

    public void setOnRecordStateChangedListener(OnRecordStateChangedListener listener) {
        mListener = listener;
    }

    public void setFileSizeLimit(long fileSizeLimit) {
        mFileSizeLimit = fileSizeLimit;
    }

    /** 最长录音时间（秒），到时自动停止 */
    public void setMaxDuration(int seconds) {
        mMaxDuration = seconds;
    }

    /** 上次取值以来的最大音量（0..32767），不在录音时为0 */
    public int getMaxAmplitude() {
        // MediaRecorder can throw when it is in the wrong state, so any such failure reads as
        // silence.
        try {
            return mRecorder == null ? 0 : mRecorder.getMaxAmplitude();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public int getCurrState() {
        return mState;
    }

    public String getRecordFile() {
        return mFile == null ? null : mFile.getAbsolutePath();
    }

    /** 录音时长（毫秒） */
    public long getRecordDuration() {
        // While recording, the duration is measured live from the start time. After a stop, it is
        // the stored value, or 0 if stop failed.
        return mState == STATE_RECORDING ? System.currentTimeMillis() - mStartTime : mDuration;
    }

    /** 在 path 目录录到文件 name */
    public void startRecord(String path, String name) {
        // Any call while recording is ignored, so a second start cannot replace the active
        // recorder.
        if (mState != STATE_IDLE) {
            return;
        }
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            error(3);
            return;
        }
        File dir = new File(path);
        if (!dir.exists() && !dir.mkdirs()) {
            error(2);
            return;
        }
        // StatFs reads the free space of the volume holding the target directory.
        if (new StatFs(dir.getAbsolutePath()).getAvailableBytes() < MIN_FREE_BYTES) {
            error(4);
            return;
        }
        mFile = new File(dir, name);
        // Cleared first, so a failed start does not report the previous recording's length.
        mDuration = 0;
        try {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mFile.getAbsolutePath());
            if (mFileSizeLimit > 0) {
                mRecorder.setMaxFileSize(mFileSizeLimit);
            }
            if (mMaxDuration > 0) {
                // The setter takes seconds, but MediaRecorder wants milliseconds. For example, 60
                // becomes 60000.
                mRecorder.setMaxDuration(mMaxDuration * 1000);
            }
            mRecorder.setOnInfoListener(this);
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            release();
            error(1);
            return;
        }
        mStartTime = System.currentTimeMillis();
        setState(STATE_RECORDING);
    }

    public void stopRecord() {
        if (mState != STATE_RECORDING) {
            return;
        }
        // Taken before stop(), because stop() can throw.
        mDuration = System.currentTimeMillis() - mStartTime;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            mDuration = 0;
        }
        release();
        setState(STATE_IDLE);
        // Error 6 is reported after the idle state, so listeners see the stop first and then the
        // problem.
        if (mFile != null && (!mFile.exists() || mFile.length() == 0)) {
            error(6);
        }
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        // Hitting the size limit ends the recording and is reported as error 5. Hitting the
        // duration limit just stops it.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
            stopRecord();
            error(5);
        } else if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            stopRecord();
        }
    }

    private void release() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    private void setState(int state) {
        mState = state;
        if (mListener != null) {
            mListener.onStateChanged(state);
        }
    }

    private void error(int error) {
        if (mListener != null) {
            mListener.onError(error);
        }
    }
}
