/*
 * Drives a hold-to-record voice widget: pressing starts a recording into a timestamped file and a
 * one-second tick that shows elapsed time, and releasing stops it and switches the view to
 * playback. Ticks travel from a Timer thread to the Handler, which formats the clock and stops
 * recording itself once the count passes mMaxDuration. The result reaches the RecordFinishListener
 * exactly once, either from the handler's limit path or from onEnentUp. mLimitReported carries
 * that between the two. The view passed to the constructor holds every widget looked up, so the
 * other methods expect it to be non-null.
 */
package com.lornenor.education.excellentlearning.ui.widget.record;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.Constants;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.utility.PlayAudioMsgTools;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.calvodor.chat.RKCloudChatMessageManager;
import com.socks.library.KLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class HomeworkClockRecord {

    /**
     * Tick count driven by the Timer; reset to 0 by stopRecord and by the handler's limit path.
     */
    private int elapsedSeconds = 0;

    private TextView soundtime;
    private TextView soundtext;
    private LinearLayout rightimage;
    private LinearLayout leftimage;
    private TextView soundstate;
    private TextView soundout;
    private ImageView mSoundDefIv;

    private Context mContext;
    private View mView;

    private SeekBar mSeekBar;
    private LinearLayout mSeekBarLy;

    private TextView mAllTime, mPalyTime;
    private PlayAudioMsgTools mAudioHelper;
    private ImageView mSoundstartIv, mSoundplayIv, mSoundStopIv;

    private Timer timer;
    private Recorder mRecorder;
    private PowerManager.WakeLock mWakeLock;

    private RecordFinishListener mListener;

    private int mMaxDuration;
    /**
     * Taken from the chat manager's media size cap and handed to the recorder, which reports error
     * 5 when it is exceeded.
     */
    private long mFileSizeLimit;
    /**
     * BASE is the amplitude reference for the decibel figure in updateValume, and SPACE is the
     * resample interval in milliseconds.
     */
    private int BASE = 1;
    private int SPACE  = 100;

    private boolean isPermision = false;

    /**
     * Set when the handler has already reported a recording that hit the time limit, so the
     * following onEnentUp does not report it a second time.
     */
    private boolean mLimitReported = false;


    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            // Only tick messages (what 1) are handled. The clock text is built as two-digit
            // minutes where possible: 5 shows "00:05", 75 shows "01:15", and 605 shows "10:05".
            if (msg.what == 1) {
                KLog.e("info", "Come Here to Handler Time");
                if (elapsedSeconds <= mMaxDuration) {
                    if (elapsedSeconds >= 60) {
                        if (elapsedSeconds / 60 < 10) {
                            if (elapsedSeconds % 60 < 10) {
                                soundtime.setText("0" + elapsedSeconds / 60 + ":0" + elapsedSeconds % 60);
                            } else {
                                soundtime.setText("0" + elapsedSeconds / 60 + ":" + elapsedSeconds % 60);
                            }
                        } else {
                            if (elapsedSeconds % 60 < 10) {
                                soundtime.setText("" + elapsedSeconds / 60 + ":0" + elapsedSeconds % 60);
                            } else {
                                soundtime.setText("" + elapsedSeconds / 60 + ":" + elapsedSeconds % 60);
                            }
                        }
                    } else {
                        if (elapsedSeconds < 10) {
                            soundtime.setText("00:0" + elapsedSeconds);
                        } else {
                            soundtime.setText("00:" + elapsedSeconds);
                        }
                    }
                } else {
                    elapsedSeconds = 0;
                    soundtime.setText("00:00");
                    soundtext.setText("按住说话");
                    soundtext.setTextColor(Color.parseColor("#bfbfbf"));
                    timer.cancel();
                    stopRecord();
                    mLimitReported = true;
                    if (mListener != null) {
                        mListener.recordFinish(getRecordFile(), getRecordDuration(), false);
                    }
                }
                elapsedSeconds++;
            }
        }
    };

    public HomeworkClockRecord(Context context, View view) {
        super();
        mContext = context;
        mView = view;
        initVoice();

    }

    public void initVoice() {
        initViews();
    }

    /**
     * Every field used later is bound here. The wake lock is created after the state listener is
     * registered, but before any recording can reach state 2 and use it.
     */
    private void initViews() {
        if (mView != null) {
            soundtime = (TextView) mView.findViewById(R.id.soundTime);
            soundtext = (TextView) mView.findViewById(R.id.soundText);
            leftimage = (LinearLayout) mView.findViewById(R.id.leftimage);
            rightimage = (LinearLayout) mView.findViewById(R.id.rightimage);
            soundstate = (TextView) mView.findViewById(R.id.soundState);
            soundout = (TextView) mView.findViewById(R.id.soundOut);
            mSoundDefIv = mView.findViewById(R.id.sound_def_iv);
            mSoundstartIv = mView.findViewById(R.id.sound_start_iv);
            mSoundplayIv = mView.findViewById(R.id.sound_play_iv);
            mSoundStopIv = mView.findViewById(R.id.sound_stop_iv);
            mSeekBar = mView.findViewById(R.id.discuss_group_seekbar);
            mSeekBarLy = mView.findViewById(R.id.discuss_group_seekbar_ly);
            mAllTime = mView.findViewById(R.id.eje_all_time);
            mPalyTime = mView.findViewById(R.id.eje_play_time);
            mAudioHelper = PlayAudioMsgTools.getInstance(YouXue.context);
            mFileSizeLimit = RKCloudChatMessageManager.getInstance(YouXue.context).getMediaMmsMaxSize();
            mRecorder = new Recorder();
            mRecorder.setOnRecordStateChangedListener(new Recorder.OnRecordStateChangedListener() {
                @Override
                public void onStateChanged(int state) {
                    // 2: recording
                    if (state == 2) {
                        mWakeLock.acquire();
                    } else {
                        if (mWakeLock.isHeld()) {
                            mWakeLock.release();
                        }
                    }
                }

                @Override
                public void onError(int error) {
                    processError(error);
                }
            });

            mRecorder.setFileSizeLimit(mFileSizeLimit);
            PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "录音");

        }

    }


    public void onEvnetDown() {
        /**
         * 按压设计
         */
        mLimitReported = false;
        // The tick timer starts before the recorder, so the clock appears at once even if
        // startRecord returns early.
        initTime();
        soundtime.setVisibility(View.VISIBLE);
        mSoundDefIv.setVisibility(View.GONE);
        mSoundstartIv.setVisibility(View.VISIBLE);
        mSoundplayIv.setVisibility(View.GONE);
        mSoundStopIv.setVisibility(View.GONE);
        soundtext.setVisibility(View.GONE);
        soundstate.setText("正在录音");

        mAudioHelper.stopMsgOfAudio();

        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        Date curDate = new Date(System.currentTimeMillis());
        // The file name is the current time to the second, then "-" and a random number from 0 to
        // 98, which keeps two presses within the same second apart.
        String audioName = formatter.format(curDate) + "-" + new Random().nextInt(99);
        String path = Constants.MMS_TEMP_PATH;
        startRecord(path, audioName);
    }

    /**
     * Stopping happens after the view switch in every case. The listener is told only when start
     * is true and a listener is set. Recordings whose floored length is under 2 seconds are
     * rejected with a toast and the view is reset instead.
     */
    public void onEnentUp(boolean start) {
        mSeekBarLy.setVisibility(View.VISIBLE);
        soundtime.setVisibility(View.GONE);
        soundstate.setText("点击播放");
        mSoundDefIv.setVisibility(View.GONE);
        mSoundplayIv.setVisibility(View.VISIBLE);
        mSoundstartIv.setVisibility(View.GONE);
        mSoundStopIv.setVisibility(View.GONE);
        soundtext.setVisibility(View.GONE);
        leftimage.setVisibility(View.VISIBLE);
        rightimage.setVisibility(View.VISIBLE);

        stopRecord();

        if (start && mListener != null) {
            // Shows the total length whatever the outcome. For example, a duration of 1999 ms
            // floors to 1, so the too-short branch runs.
            SwitchTimeDate.setAllTime(mAllTime, getRecordDuration());
            if (getRecordDuration() < 2) {
                OtherUtilities.showToastText(mContext, "录音时间不得低于2秒");
                setInitView();
            } else if (!mLimitReported) {
                mListener.recordFinish(getRecordFile(), getRecordDuration(), mCancelSendVoiceMsg);
            }

        }
    }

    public void setPalyTime(String time) {
        mPalyTime.setText(time);
    }

    public String getPalyTime() {
        return mPalyTime.getText().toString();
    }

    public String getAllTime() {
        return mAllTime.getText().toString();
    }

    public void setStopView() {
        mSoundDefIv.setVisibility(View.GONE);
        mSoundplayIv.setVisibility(View.GONE);
        mSoundstartIv.setVisibility(View.GONE);
        mSoundStopIv.setVisibility(View.VISIBLE);
    }

    public void setInitView() {
        soundtext.setVisibility(View.VISIBLE);
        mPalyTime.setText("00:00");
        mAllTime.setText("00:00");
        soundstate.setText("点击开始录音");
        soundtime.setVisibility(View.GONE);
        mSeekBarLy.setVisibility(View.GONE);
        mSoundDefIv.setVisibility(View.VISIBLE);
        mSoundplayIv.setVisibility(View.GONE);
        mSoundstartIv.setVisibility(View.GONE);
        mSoundStopIv.setVisibility(View.GONE);
        leftimage.setVisibility(View.GONE);
        rightimage.setVisibility(View.GONE);
    }

    public void setPalyView() {
        mSoundDefIv.setVisibility(View.GONE);
        mSoundplayIv.setVisibility(View.VISIBLE);
        mSoundstartIv.setVisibility(View.GONE);
        mSoundStopIv.setVisibility(View.GONE);
    }


    private void initTime() {
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        };
        timer.schedule(task, 0, 1000);

    }

    /**
     * The recorder is stopped first and recording begins only if its state afterwards is 1, so an
     * attempt that fails silently leaves no new file. Before recording, other playback is paused
     * through the standard music service broadcast and the helper's own playback is stopped.
     */
    public void startRecord(String path, String name) {
        mRecorder.stopRecord();
        if (mRecorder.getCurrState() != 1) {
            return;
        }
        Intent intent = new Intent("com.android.music.musicservicecommand");
        intent.putExtra("command", "pause");
        mContext.sendBroadcast(intent);
        if (mAudioHelper.isPlaying()) {
            mAudioHelper.stopMsgOfAudio();
        }
        mRecorder.startRecord(path, name);
    }

    /**
     * The timer is cancelled before pending tick messages are removed, so no queued tick can
     * redraw the clock or raise the limit after stopping. Running it twice is harmless because
     * timer is set to null.
     */
    public void stopRecord() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }

        elapsedSeconds = 0;
        handler.removeMessages(1);
        mRecorder.stopRecord();
    }

    public String getRecordFile() {
        return mRecorder.getRecordFile();
    }

    public int getRecordDuration() {
        // Converts the recorder's milliseconds to whole seconds, rounding down, so 2999 ms gives
        // 2.
        return (int) Math.floor(mRecorder.getRecordDuration() / 1000f);
    }

    public interface RecordFinishListener {
        void recordFinish(String file, int duration, boolean cancel);
    }

    public void setRecordFinishListener(RecordFinishListener listener) {
        mListener = listener;
    }

    /**
     * Maps recorder error codes to message strings. Code 6 first ends the session through
     * onEnentUp(true), which may still report to the listener, and then shows its tip. Codes of 0
     * or below select the unknown-error string, but they do not stop recording or show a toast.
     */
    private void processError(int error) {
        int resId;
        switch (error) {
            case 1:
                resId = R.string.record_error_nopermission;
                break;
            case 2:
                resId = R.string.record_error_phone_sdcard;
                break;
            case 3:
                resId = R.string.record_error_phone_sdcard_unmounted;
                break;
            case 4:
                resId = R.string.error_media_not_enough;
                break;
            case 5:
                resId = R.string.error_file_size;
                break;
            case 6:
                onEnentUp(true);
                resId = R.string.error_tip_file_empty;
                break;
            default:
                resId = R.string.error_unknown;
                break;

        }
        if (error > 0) {
            stopRecord();
            Toast.makeText(mContext, mContext.getResources().getString(resId), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * 录音时间
     *
     * @param duration 时长
     */
    public void setMaxDuration(int duration) {
        this.mMaxDuration = duration;
        // The recorder gets one more than the limit the handler counts against. The handler's tick
        // therefore stops recording first.
        this.mRecorder.setMaxDuration(duration + 1);
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            updateValume();
        }
    };

    private boolean mCancelSendVoiceMsg = false;

    /**
     * Works only while the recorder is in state 2, and reschedules itself every SPACE ms until
     * that state ends. With BASE 1, an amplitude of 1000 gives 20·log10(1000) = 60 dB, sent as
     * 6.0. Ratios of 1 or below give 0 dB.
     */
    private void updateValume() {
        //录音波动
        if (mRecorder.getCurrState() == 2) {
            double ratio = (double) mRecorder.getMaxAmplitude() / BASE;
            double db = 0;
            if (ratio > 1) {
                db = 20 * Math.log10(ratio);
            }
            KLog.d("info", "分贝值：" + db);

            Message message = new Message();
            message.what = 0;
            message.obj = db / 10;
            handler.sendMessage(message);
            // Each call posts the next sample, so the loop ends by itself once the state check
            // fails. The message is sent with what 0, which the handler above does not act on.
            handler.postDelayed(runnable, SPACE);
        }
    }


}
