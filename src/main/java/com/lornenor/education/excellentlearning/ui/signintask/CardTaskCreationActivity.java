/*
 * Lets a user compose and publish a recurring check-in task. The task has receiving classes or
 * members, a title, body text of up to 500 characters, start and end dates, the weekdays it
 * repeats on, the allowed submission ways (codes 0, 1 and 2), optional pictures and an optional
 * recorded voice clip. Two MediaPlayer/Timer pairs share the screen: the "window" pair previews
 * the newest recording inside the record popup, and the "upload" pair plays the accepted clip on
 * the form. The PhotoDialog confirm and cancel callbacks decide which recording becomes the
 * accepted one. On submit, the form is copied into fields and checked, then the voice file and
 * each picture are uploaded through the picture model; processingMsg collects the results and
 * calls createCardTask, which publishes only once both mIsPic and mIsVoice are true.
 */
package com.lornenor.education.excellentlearning.ui.signintask;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.ClassBean;
import com.lornenor.education.excellentlearning.entity.ClassNoticeData;
import com.lornenor.education.excellentlearning.entity.httpparams.PublishCardTaskParams;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.lornenor.education.excellentlearning.manager.OtherManager;
import com.lornenor.education.excellentlearning.model.classes.GetHomeworkInfoModelImpl;
import com.lornenor.education.excellentlearning.model.classes.HomeworkPicModelImpl;
import com.lornenor.education.excellentlearning.model.classes.IHomeworkList;
import com.lornenor.education.excellentlearning.model.signintask.CardTaskModelImpl;
import com.lornenor.education.excellentlearning.ui.classes.HomeworkClockVoicePopupWindow;
import com.lornenor.education.excellentlearning.ui.classes.adapter.ClassImageAdapter;
import com.lornenor.education.excellentlearning.ui.widget.CardTaskEndTimeWheelViewPopupWindow;
import com.lornenor.education.excellentlearning.ui.widget.CardTaskStartTimeWheelViewPopupWindow;
import com.lornenor.education.excellentlearning.ui.widget.EndTimePickTimeView;
import com.lornenor.education.excellentlearning.ui.widget.StartTimePickTimeView;
import com.lornenor.education.excellentlearning.ui.widget.getallimage.PictureSelectorActivity;
import com.lornenor.education.excellentlearning.ui.widget.record.HomeworkClockRecord;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.lornenor.education.excellentlearning.utility.dialog.PhotoDialog;
import com.mirenor.hqutilslibrary.common.CheckUserPermission;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.iosswitch.ShSwitchView;
import com.socks.library.KLog;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements both wheel listeners so each date popup reports its highlighted value into
 * mStartTimeData or mEndTimeData before its submit button commits it. The recorder's finish
 * callback and the shared PhotoDialog callbacks are also handled here. Every view registered in
 * setListeners routes its clicks to onClick.
 */
public class CardTaskCreationActivity extends ColorStatusBarActivity implements EndTimePickTimeView.onSelectedChangeListener, StartTimePickTimeView.onSelectedChangeListener,
        HomeworkClockRecord.RecordFinishListener, PhotoDialog.PhotoDialogListener {
    public static final int CARDTASK_PIC = 1;
    public static final int CARDTASK_VOICE = 2;
    /**
     * onActivityResult compares these codes to tell which sub-screen has returned.
     */
    public static final int SELECT_CLASS_REQUEST_CODE = 0;
    public static final int SELECT_PIC_REQUEST_CODE = 1;
    public static final int SELECT_RATE_REQUEST_CODE = 2;
    /**
     * Bundle key used both to send the current weekday list to CardTaskRateActivity and to read
     * the chosen list back from its result.
     */
    public static final String RATE_REQUEST = "ratelist";
    /**
     * processingMsg treats this message code as a request to remove the picture path carried in
     * msg.obj from mPicClientPath.
     */
    public static final int IMAGE_DELETE = 20;

    public static final int TYPE_CREATE = 100;

    private InputMethodManager mInputMetHodManager;
    private PhotoDialog mPhotoDialog;
    public TextView mBeginTimeTv;
    public TextView mEndTimeTv;
    private ImageView mAddPicIv;
    private ImageView mVoiceIv, mSoundDefIv, mSoundstartIv, mSoundplayIv, mSoundStopIv;
    private ClassImageAdapter mImageAdapter;
    private GridView mImagesGv;
    private View mMaskView;
    private TextView mMaxNumberTv;
    private TextView mOutIy;
    private ImageView mLeftBtn;
    private TextView mSubmitBtn;
    private ArrayList<String> mWeekList;
    public String mClassName;
    private ClassNoticeData mBeanForSend;
    private CheckUserPermission mCheckUserPermission;
    private TextView mClassRecTv;
    private TextView mRateTv;
    private LinearLayout mRateLy;

    private RelativeLayout mSelectClsLayout;
    private EditText mTextContentEdt;
    private EditText mCardTaskTitleEt;

    private HomeworkClockRecord mRecordCommon;
    private HomeworkClockVoicePopupWindow mRecordPopupWindow;

    private LinearLayout mRecordLayout;

    private PhotoDialog mRefreshDialog, mSaveDialog, mDelDialog, mBackDialog;
    private String mPicClientPath;

    private LinearLayout mUploadIy, mRefreshIy, mSaveIy;
    private ImageView mUploadStart, mUploadStop, mUploadDef;
    private TextView mPlayTime, mAllTime;
    private SeekBar mUploadSeekBar;
    private SeekBar seekBar;

    private List<String> mTaskWay;
    private TextView mPictureTv;
    private TextView mVoiceTv;
    private TextView mVideoTv;

    /**
     * Runtime-permission request codes that onRequestPermissionsResult branches on; within this
     * class only mRecordAudioGetPermision is passed to a request.
     */
    private final int mDownloadAudioPremision = 10;
    private final int mDownloadFilePremision = 20;
    private final int mRecordAudioGetPermision = 5;


    //<<播放>>
    private MediaPlayer mWindowMediaPlayer;
    /**
     * The upload player plays the accepted clip on the form, while mWindowMediaPlayer previews the
     * newest recording in the popup. Each Timer copies its player's position onto its SeekBar
     * every 50 ms unless the matching *SeekBarChanging flag shows the user is dragging that bar.
     */
    private MediaPlayer mUpLoadMediaPlayer;
    private Timer mWindowTimer, mUpLoadTimer;
    /**
     * Saved when playback is paused, so the next play click can resume from the same point instead
     * of from 0.
     */
    private int mUpLoadCurrentPosition, mWindowCurrentPosition;//播放点
    private boolean isUpLoadSeekBarChanging, isWindowSeekBarChanging;
    private ShSwitchView mIsSupportPunchTaskSsc, mSignInPublicSsc;
    /**
     * Both switch flags start true, and initViews shows them as on; each switch event flips its
     * flag.
     */
    private boolean mIsSignInPublic = true;
    private boolean mIsSupportPunchTask = true;
    /**
     * True until a first recording has been accepted. While it is false, saving another recording
     * asks before overwriting. Deleting the accepted clip sets it back to true.
     */
    private boolean mIsOneSave = true;
    /**
     * mVoicePath and mVoiceTime hold the newest recording from recordFinish. The Tp copies hold
     * the accepted clip, which the form plays and submit uploads.
     */
    private String mVoicePathTp;
    private String mVoicePath;
    private int mVoiceTime;
    private int mVoiceTimeTp;
    private boolean isWindowFirstPlay = false, isUploadFirstPlay = false;//只是为了停止后重新播放时seekbar为0

    /**
     * Copy of the form taken when submit is pressed; checkIsCardTask validates these values and
     * createCardTask sends them.
     */
    private String cardTaskReceiver, cardTaskTitle, cardTaskRemark, cardTaskStartDate, cardTaskEndDate, cardTaskRepetitionRate, cardTaskWay;

    /**
     * Number of paths handed to the picture upload loop; processingMsg compares successful results
     * against it.
     */
    private int mUploadPicSize;

    private List<String> mPicShowPath;
    private List<String> mImages;
    /**
     * A code set to an empty string marks that way as deselected, and onClick reads the toggle
     * state from this. mTaskWay holds the selected codes in the order they were toggled on.
     */
    private String mPic = "0";//0表示图片
    private String mVoice = "1";//1表示语音
    private String mVideo = "2";//2表示视频
    /**
     * The Data fields track the date highlighted on each wheel. mBeginTime and mEndTime hold the
     * committed dates that are shown and submitted. All four start at the time the activity is
     * constructed.
     */
    private long mStartTimeData = System.currentTimeMillis();
    private long mEndTimeData = System.currentTimeMillis();
    public long mBeginTime = System.currentTimeMillis();
    public long mEndTime = System.currentTimeMillis();
    private boolean isStudentPublic;
    private boolean isSupportPunchTask;
    private CardTaskModelImpl cardTaskModel;
    /**
     * Maps upload index to server path, so picture results can arrive in any order and still be
     * joined in index order.
     */
    private Map<Integer, String> mPaths;
    private int mSuccessUploadCount = 0;
    /**
     * Comma-joined server paths of the uploaded pictures, built in processingMsg and read by
     * createCardTask.
     */
    private StringBuffer buffer = null;
    /**
     * Readiness flags: each becomes true when its part has finished uploading or has nothing to
     * upload. createCardTask publishes only when both are true.
     */
    private boolean mIsPic = false, mIsVoice = false;
    private String mVoiceSeverPath = "";
    private String mDescribe = "";
    private CardTaskEndTimeWheelViewPopupWindow mEndDateTimePopupWindow;
    private CardTaskStartTimeWheelViewPopupWindow mStartDateTimePopupWindow;
    private IHomeworkList.IHomeworkPic mPicModel;
    private GetHomeworkInfoModelImpl mModel;

    /**
     * Receiver selection returned by the receiver screen; it is handed back to that screen on the
     * next visit and turned into JSON at submit.
     */
    public ArrayList<ClassBean> mReceiveClsList;
    private String mClassids;

    private ClickControlUtil mClickControlUtil;

    public static List<String> makeLocalImageContentPath(List<String> paths) {
        final int len = paths.size();
        List<String> list = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            list.add("file://" + paths.get(i));
        }
        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The models receive the UI handler, and processingMsg handles their upload and publish
        // message codes. init must run before initViews because initViews attaches the adapter and
        // the permission helper created there.
        super.onCreate(savedInstanceState);
        mClickControlUtil = new ClickControlUtil();
        mInputMetHodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mModel = new GetHomeworkInfoModelImpl(getUiHandler());
        mPicModel = new HomeworkPicModelImpl(getUiHandler());
        init();
        initViews();
        setListeners();
    }

    @Override
    protected void onStart() {
        // The window player is replaced on every start. The upload player is created only when it
        // is missing, so a paused accepted clip keeps its player across stop and start.
        mWindowMediaPlayer = new MediaPlayer();
        if (mUpLoadMediaPlayer == null) {
            mUpLoadMediaPlayer = new MediaPlayer();
        }
        super.onStart();
    }

    /**
     * Creates the objects that initViews and later clicks depend on; the picture list starts
     * empty.
     */
    private void init() {
        cardTaskModel = new CardTaskModelImpl(getUiHandler());
        mCheckUserPermission = new CheckUserPermission(this,
                getPackageName());
        mImageAdapter = new ClassImageAdapter(this, 2131428034, "s_dkrw");
        mImageAdapter.setHandler(getUiHandler());
        mPicShowPath = new ArrayList<>();
    }

    /**
     * Binds the form views and sets both date labels to the current day. It wires the two date
     * popups with their validation and binds the record popup's controls. The form starts with all
     * three ways selected and all seven weekdays chosen, so the rate label reads 每天 (every day).
     */
    @SuppressLint("SimpleDateFormat")
    public void initViews() {

        mRecordPopupWindow = new HomeworkClockVoicePopupWindow(this);

        mSelectClsLayout = (RelativeLayout) findViewById(R.id.id_select_class_layout);
        mTextContentEdt = (EditText) findViewById(R.id.id_create_homework_text_content);

        mImagesGv = (GridView) findViewById(R.id.id_create_homework_images);
        mImagesGv.setAdapter(mImageAdapter);
        mRateLy = (LinearLayout) findViewById(R.id.id_rate_layout);
        mRateTv = (TextView) findViewById(R.id.id_rate_content_textview);

        mClassRecTv = (TextView) findViewById(R.id.id_class_name_textview);
        mAddPicIv = (ImageView) findViewById(R.id.id_create_homework_addpic);
        mVoiceIv = (ImageView) findViewById(R.id.id_create_homework_addvoice);
        mMaskView = findViewById(R.id.id_create_homework_mask);
        mMaxNumberTv = (TextView) findViewById(R.id.id_create_homework_max_textview);
        mLeftBtn = (ImageView) findViewById(R.id.titlr_back_ly);
        mSubmitBtn = (TextView) findViewById(R.id.titlr_save_tv);

        mSignInPublicSsc = (ShSwitchView) findViewById(R.id.id_is_homework_publish_ssc);
        mSignInPublicSsc.setOn(mIsSignInPublic);
        mIsSupportPunchTaskSsc = (ShSwitchView) findViewById(R.id.id_is_support_day_hideSoftInput_pun_ssc);
        mIsSupportPunchTaskSsc.setOn(mIsSupportPunchTask);

        mBeginTimeTv = (TextView) findViewById(R.id.id_create_homework_starttime_textview);

        mEndTimeTv = (TextView) findViewById(R.id.id_create_homework_endtime_textview);

        // Day-level label followed by the locale's weekday name; the pattern ends in a space.
        final SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd EEE ");
        mBeginTimeTv.setText(sdfTime.format(mBeginTime));
        mEndTimeTv.setText(sdfTime.format(mEndTime));

        //底部开始时间picker
        mStartDateTimePopupWindow = new CardTaskStartTimeWheelViewPopupWindow(this);
        mStartDateTimePopupWindow.getMpickTime().setOnSelectedChangeListener(this);
        mStartDateTimePopupWindow.setSubmitListener(new CardTaskStartTimeWheelViewPopupWindow.SubmitListener() {
            @Override
            public void submitAction() {
                // Both the chosen start and the current time go through the same yyyy-MM-dd string
                // conversion, so the comparison is made by day rather than by time of day, and any
                // time today passes.
                long selectTime = SwitchTimeDate.getLongTime(
                        SwitchTimeDate.dateTimeToString(mStartTimeData, "yyyy-MM-dd"));
                if (selectTime < SwitchTimeDate.getLongTime(
                        SwitchTimeDate.dateTimeToString(
                                System.currentTimeMillis(), "yyyy-MM-dd"))) {
                    OtherUtilities.showToastText(CardTaskCreationActivity.this, "开始时间不能小于今天");
                } else {
                    //开始时间超出今天起7天
                    if (isRangeTime(selectTime)) {
                        OtherUtilities.showToastText(CardTaskCreationActivity.this, "请选择7天内的时间");
                    } else {
                        // A date is committed only after passing both checks; on failure the popup
                        // stays open and a toast explains why.
                        mBeginTime = mStartTimeData;
                        mBeginTimeTv.setText(sdfTime.format(mBeginTime));
                        mStartDateTimePopupWindow.dismiss();
                    }
                }
            }
        });
        //底部结束时间picker
        mEndDateTimePopupWindow = new CardTaskEndTimeWheelViewPopupWindow(this);
        mEndDateTimePopupWindow.getMpickTime().setOnSelectedChangeListener(this);
        mEndDateTimePopupWindow.setSubmitListener(new CardTaskEndTimeWheelViewPopupWindow.SubmitListener() {
            @Override
            public void submitAction() {

                // Compares against the committed start, not a start still highlighted on the other
                // wheel, and uses the highlighted end rather than the committed one.
                if (mBeginTime > mEndTimeData) {
                    OtherUtilities.showToastText(CardTaskCreationActivity.this, "结束时间不能小于开始时间");
                } else {
                    if (checkTime()) {
                        OtherUtilities.showToastText(CardTaskCreationActivity.this, "结束时间距离开始时间最长不超过90天");
                    } else {
                        mEndTime = mEndTimeData;
                        mEndTimeTv.setText(sdfTime.format(mEndTime));
                        mEndDateTimePopupWindow.dismiss();
                    }
                }
            }
        });

        mCardTaskTitleEt = (EditText) findViewById(R.id.id_input_cardtask_ex);
        mPictureTv = (TextView) findViewById(R.id.id_create_down_picture_tv);
        mVoiceTv = (TextView) findViewById(R.id.id_create_down_voice_tv);
        mVideoTv = (TextView) findViewById(R.id.id_create_down_video_tv);

        mUploadIy = (LinearLayout) findViewById(R.id.id_upload_Iy);
        mUploadStart = (ImageView) findViewById(R.id.id_aus_sound_start_iv);
        mUploadStop = (ImageView) findViewById(R.id.id_aus_sound_stop_iv);
        mUploadDef = (ImageView) findViewById(R.id.id_aus_sound_def_iv);
        mPlayTime = (TextView) findViewById(R.id.id_soud_paly_time_tv);
        mAllTime = (TextView) findViewById(R.id.id_all_sound_ts_time_tv);

        mUploadSeekBar = (SeekBar) findViewById(R.id.gk_homework_volce_sb);
        mUploadSeekBar.setOnSeekBarChangeListener(new UpLoadSeekBar());
        seekBar = (SeekBar) findViewById(R.id.id_startactivity_homework_record_sb);

        // seekBar is re-bound to the bar inside the record popup, replacing the activity-layout
        // lookup just above. Only this popup bar gets the WindowSeekBar listener and is driven by
        // windowPlay.
        seekBar = (SeekBar) mRecordPopupWindow.getContentView().findViewById(R.id.id_startactivity_homework_record_sb);
        seekBar.setOnSeekBarChangeListener(new WindowSeekBar());
        mSoundplayIv = (ImageView) mRecordPopupWindow.getContentView().findViewById(R.id.id_msc_sound_play_iv);
        mRecordLayout = (LinearLayout) mRecordPopupWindow.getContentView().findViewById(R.id.id_record_common_layout);
        mRecordCommon = new HomeworkClockRecord(this, mRecordLayout);
        mRecordCommon.setMaxDuration(300);
        mSoundDefIv = (ImageView) mRecordPopupWindow.getContentView().findViewById(R.id.id_msc_sound_def_iv);
        mSoundstartIv = (ImageView) mRecordPopupWindow.getContentView().findViewById(R.id.id_msc_sound_start_iv);
        mSoundplayIv = (ImageView) mRecordPopupWindow.getContentView().findViewById(R.id.id_msc_sound_play_iv);
        mSoundStopIv = (ImageView) mRecordPopupWindow.getContentView().findViewById(R.id.id_msc_sound_stop_iv);

        mRefreshIy = (LinearLayout) mRecordPopupWindow.getContentView().findViewById(R.id.id_aus_sound_refresh_iy);
        mSaveIy = (LinearLayout) mRecordPopupWindow.getContentView().findViewById(R.id.id_aus_sound_save_iy);
        mOutIy = (TextView) mRecordPopupWindow.getContentView().findViewById(R.id.id_msc_sound_delete_tv);

        //监听文本输入
        mTextContentEdt.setFilters(ViewTools.getFilters(500, false));
        mTextContentEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // At exactly the cap, the remaining count is 0 and the cursor is pinned to the
                // end. Every other length shows 500 minus the length, whichever branch runs.
                if (s.length() == 500) {
                    mMaxNumberTv.setText(getString(R.string.homework_create_max_words, "0"));
                    mTextContentEdt.setSelection(500);
                } else if (s.length() > 489 && s.length() < 500) {
                    mMaxNumberTv.setText(getString(R.string.homework_create_max_words, String.valueOf(500 - s.length())));
                } else {
                    mMaxNumberTv.setText(getString(R.string.homework_create_max_words, String.valueOf(500 - s.length())));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // All three ways start selected, matching the initial non-empty codes. This order is the
        // order getTaskWay joins them in, so the default is 0,1,2.
        mTaskWay = new ArrayList<>();
        mTaskWay.add(mPic);
        mTaskWay.add(mVoice);
        mTaskWay.add(mVideo);

        // Weekday codes 1 to 7 mean Monday to Sunday, as setRateData maps them.
        mWeekList = new ArrayList<>();
        for (int i = 1; i < 8; i++) {
            mWeekList.add("" + i);
        }
        setRateText();
    }

    /**
     * 判断所选时间是否超出今天起7天
     */
    private boolean isRangeTime(long selectTime) {
        Calendar calendar = Calendar.getInstance();
        Date endDate = new Date();
        calendar.setTime(endDate);
        calendar.add(Calendar.DAY_OF_MONTH, 7);
        long millSeconds = calendar.getTime().getTime();
        return millSeconds / 1000 < selectTime;
    }

    @Override
    public void onSelected(StartTimePickTimeView view, long beginTime) {
        mStartTimeData = beginTime;
    }

    @Override
    public void onSelected(EndTimePickTimeView view, long endTime) {
        mEndTimeData = endTime;
    }

    /**
     * 设置上传音频的ivew
     */
    private void setUpdataVoiceView(Boolean visibility) {
        if (visibility) {
            mUploadIy.setVisibility(View.VISIBLE);
            mUploadStart.setVisibility(View.VISIBLE);
        } else {
            mUploadIy.setVisibility(View.GONE);
        }
    }

    /** 设置音频播放的ivew */
    private void setUndataVoicePaly() {
        mUploadStart.setVisibility(View.GONE);
        mUploadStop.setVisibility(View.VISIBLE);
    }

    /** 设置音频停止的ivew */
    private void setUndataVoiceStop() {
        mUploadStart.setVisibility(View.VISIBLE);
        mUploadStop.setVisibility(View.GONE);
    }

    /** 窗口初始化的数据 */
    private void initWindowPlay() {
        isWindowFirstPlay = false;
        mWindowCurrentPosition = 0;
        seekBar.setProgress(0);
        if (mWindowTimer != null) {
            mWindowTimer.cancel();
            mWindowTimer.purge();
            mWindowTimer = null;
        }
        if (mWindowMediaPlayer != null) {
            mWindowMediaPlayer.release();
            mWindowMediaPlayer = null;
            mWindowMediaPlayer = new MediaPlayer();
        }
    }

    /** 播放初始化的数据 */
    private void initUpLoadTimerPlay() {
        setUndataVoiceStop();
        isUploadFirstPlay = false;
        mUpLoadCurrentPosition = 0;
        mUploadSeekBar.setProgress(0);
        if (mUpLoadTimer != null) {
            mUpLoadTimer.cancel();
            mUpLoadTimer.purge();
            mUpLoadTimer = null;
        }
        if (mUpLoadMediaPlayer != null) {
            mUpLoadMediaPlayer.seekTo(0);
            mUpLoadMediaPlayer.release();
            mUpLoadMediaPlayer = null;
            mUpLoadMediaPlayer = new MediaPlayer();
        }
    }

    /**
     * Plays the accepted clip from mVoicePathTp. The player prepares asynchronously; once ready it
     * starts, seeks to the saved position and sets the bar maximum to the clip length in
     * milliseconds. A 50 ms timer then mirrors the position onto the bar. Nothing happens if the
     * file is missing, and any exception is only printed.
     */
    private void upLoadPlay(final SeekBar seekBar) {
        final String path = mVoicePathTp;
        final CardTaskCreationActivity activity = this;
        File file = new File(path);
        if (file.exists()) {
            try {
                mUpLoadMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mUpLoadMediaPlayer.setDataSource(path);
                mUpLoadMediaPlayer.prepareAsync();
                mUpLoadMediaPlayer
                        .setOnPreparedListener((MediaPlayer player) -> {
                                player.start();
                                player.seekTo(activity.mUpLoadCurrentPosition);
                                seekBar.setMax(player.getDuration());
                        });
                mUpLoadMediaPlayer
                        .setOnCompletionListener((player) ->
                                activity.setUndataVoiceStop());
                mUpLoadTimer = new Timer();
                mUpLoadTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (!isUpLoadSeekBarChanging) {
                            if (mUpLoadMediaPlayer != null) {
                                seekBar.setProgress(mUpLoadMediaPlayer.getCurrentPosition());
                            }
                        }
                    }
                }, 0, 50);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 窗口播放
     */
    private void windowPlay(final SeekBar seekBar) {
        File file = new File(mVoicePath);
        if (file.exists()) {
            try {
                mWindowMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mWindowMediaPlayer.setDataSource(mVoicePath);
                mWindowMediaPlayer.prepareAsync();
                mWindowMediaPlayer
                        .setOnPreparedListener((MediaPlayer player) -> {
                            player.start();
                            player.seekTo(mWindowCurrentPosition);
                            seekBar.setMax(player.getDuration());
                        });
                mWindowMediaPlayer
                        .setOnCompletionListener(
                                (MediaPlayer player) ->
                                        mRecordCommon.setPalyView());
                mWindowTimer = new Timer();
                mWindowTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (!isWindowSeekBarChanging) {
                            if (mWindowMediaPlayer != null) {
                                seekBar.setProgress(mWindowMediaPlayer.getCurrentPosition());
                            }
                        }
                    }
                }, 0, 50);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Teardown used by onDestroy: cancels both timers, then stops and releases both players and
     * sets all four fields to null.
     */
    private void initPlayOrTimer() {
        if (mWindowTimer != null) {
            mWindowTimer.cancel();
            mWindowTimer.purge();
            mWindowTimer = null;
        }
        if (mUpLoadTimer != null) {
            mUpLoadTimer.cancel();
            mUpLoadTimer.purge();
            mUpLoadTimer = null;
        }
        if (mWindowMediaPlayer != null) {
            mWindowMediaPlayer.stop();
            mWindowMediaPlayer.release();
            mWindowMediaPlayer = null;
        }
        if (mUpLoadMediaPlayer != null) {
            mUpLoadMediaPlayer.stop();
            mUpLoadMediaPlayer.release();
            mUpLoadMediaPlayer = null;
        }
    }

    /**
     * Each dialog is created once and reused while its field is set. The activity is the listener
     * for all of them, and the callbacks tell which one fired by which field is non-null, so
     * closing a dialog must also null its field.
     */
    public void createRefreshDialog() {
        if (mRefreshDialog == null) {
            mRefreshDialog = (PhotoDialog) DialogFactory.createDialog(this, DialogFactory.PHOTO_DIALOG);
            mRefreshDialog.setPhotoDialogListener(this);
            mRefreshDialog.hideIconView();
            mRefreshDialog.setGroupNoGone();
            mRefreshDialog.setOnTouchOutside(false);
            mRefreshDialog.setTextForConfirmTv(getString(R.string.ensure_label));
        }
        mRefreshDialog.setGroupName("将不保存此录音，确定重新录制？");
        mRefreshDialog.setTextForCancel("取消");
        mRefreshDialog.showDialog();
    }

    /** 取消 */
    public void createDialog() {
        if (mPhotoDialog == null) {
            mPhotoDialog = (PhotoDialog) DialogFactory.createDialog(this, DialogFactory.PHOTO_DIALOG);
            mPhotoDialog.setPhotoDialogListener(this);
            mPhotoDialog.hideIconView();
            mPhotoDialog.setGroupNoGone();
            mPhotoDialog.setOnTouchOutside(false);
            mPhotoDialog.setTextForConfirmTv(getString(R.string.ensure_label));
        }
        mPhotoDialog.setGroupName("将不保存此录音，确定取消上传？");
        mPhotoDialog.showDialog();
    }

    /** 保存 */
    public void createSaveDialog() {
        if (mSaveDialog == null) {
            mSaveDialog = (PhotoDialog) DialogFactory.createDialog(this, DialogFactory.PHOTO_DIALOG);
            mSaveDialog.setPhotoDialogListener(this);
            mSaveDialog.hideIconView();
            mSaveDialog.setGroupNoGone();
            mSaveDialog.setOnTouchOutside(false);
            mSaveDialog.setTextForConfirmTv(getString(R.string.ensure_label));
            mSaveDialog.setTextForCancel("取消");
        }
        mSaveDialog.setGroupName("确定要覆盖当前录音吗？");
        mSaveDialog.showDialog();
    }

    /**
     * 确定是否删除录音的dialog
     */
    public void createUpdateDialog() {
        if (mDelDialog == null) {
            mDelDialog = (PhotoDialog) DialogFactory.createDialog(this, DialogFactory.PHOTO_DIALOG);
            mDelDialog.setPhotoDialogListener(this);
            mDelDialog.hideIconView();
            mDelDialog.setGroupNoGone();
            mDelDialog.setOnTouchOutside(false);
            mDelDialog.setTextForConfirmTv(getString(R.string.ensure_label));
            mDelDialog.setTextForCancel("取消");
        }
        mDelDialog.setGroupName("确定要删除该录音吗？");
        mDelDialog.showDialog();
    }

    /**
     * Because four dialogs share this listener, the first non-null field in the order save,
     * cancel-upload, delete, refresh is taken as the one that fired. This depends on the other
     * fields being null at that moment.
     */
    @Override
    public void photoDialogCancel() {
        if (mSaveDialog != null) {
            mSaveDialog.closeDialog();
            mSaveDialog = null;
        } else if (mPhotoDialog != null) {
            mPhotoDialog.closeDialog();
            mPhotoDialog = null;
        } else if (mDelDialog != null) {
            mDelDialog.closeDialog();
            mDelDialog = null;
        } else if (mRefreshDialog != null) {
            mRefreshDialog.closeDialog();
            mRefreshDialog = null;
        }
    }

    @Override
    public void photoDialogConfirm() {
        // The popup window is reset for every confirmation; the branch is then chosen in the same
        // order as in photoDialogCancel.
        mRecordPopupWindow.resetWindow();
        if (mSaveDialog != null) {
            // Overwrite confirmed: the newest recording becomes the accepted one, the clip row
            // shows its total time, both players are rewound and the popup closes.
            mVoicePathTp = mVoicePath;
            mVoiceTimeTp = mVoiceTime;
            mRecordCommon.stopRecord();
            setUpdataVoiceView(true);
            mRecordCommon.setInitView();
            mSaveDialog.closeDialog();
            mSaveDialog = null;
            SwitchTimeDate.setAllTime(mAllTime, mVoiceTimeTp);
            initUpLoadTimerPlay();
            mRecordPopupWindow.closeBOTTOM();
            initWindowPlay();

        } else if (mPhotoDialog != null) {
            // Discard confirmed: only the newest recording is cleared, so an earlier accepted clip
            // still gets uploaded.
            mVoicePath = null;
            mPhotoDialog.closeDialog();
            mPhotoDialog = null;
            mRecordCommon.setInitView();
            mRecordCommon.stopRecord();
            mVoiceTime = 0;
            mRecordPopupWindow.closeBOTTOM();
        } else if (mDelDialog != null) {
            // Delete confirmed: mIsOneSave returns to true, so the next save needs no
            // confirmation. If the clip is still playing, the file is left in place and a wait
            // toast appears, but the row is hidden and the player reset in both cases.
            mIsOneSave = true;
            if (mUpLoadMediaPlayer != null && mUpLoadMediaPlayer.isPlaying()) {
                OtherUtilities.showToastText(this, getString(R.string.please_waiting_remind));
            } else {
                delAudio();
            }
            setUpdataVoiceView(false);
            mDelDialog.closeDialog();
            mDelDialog = null;
            initUpLoadTimerPlay();
            mRecordPopupWindow.closeBOTTOM();
        } else if (mRefreshDialog != null) {
            // Re-record confirmed: rewinds the preview and clears the newest recording, keeping
            // any accepted clip.
            initWindowPlay();
            mRecordCommon.stopRecord();
            mVoicePath = null;
            mVoiceTime = 0;
            mRecordCommon.setInitView();
            mRefreshDialog.closeDialog();
            mRefreshDialog = null;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setListeners() {
        mAddPicIv.setOnClickListener(this);
        mVoiceIv.setOnClickListener(this);
        mSelectClsLayout.setOnClickListener(this);
        mRecordCommon.setRecordFinishListener(this);
        mMaskView.setOnClickListener(this);
        mLeftBtn.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
        mUploadStart.setOnClickListener(this);
        mUploadStop.setOnClickListener(this);
        mUploadDef.setOnClickListener(this);
        mSoundDefIv.setOnClickListener(this);
        mSoundstartIv.setOnClickListener(this);
        mSoundStopIv.setOnClickListener(this);
        mSoundplayIv.setOnClickListener(this);
        mRefreshIy.setOnClickListener(this);
        mSaveIy.setOnClickListener(this);
        mOutIy.setOnClickListener(this);
        mRateLy.setOnClickListener(this);
        mPictureTv.setOnClickListener(this);
        mVoiceTv.setOnClickListener(this);
        mVideoTv.setOnClickListener(this);
        mBeginTimeTv.setOnClickListener(this);
        mEndTimeTv.setOnClickListener(this);
        // The switch callbacks ignore the reported state and flip the stored flag, starting from
        // the true values set in initViews.
        mSignInPublicSsc
                .setOnSwitchStateChangeListener(open ->
                        mIsSignInPublic = !mIsSignInPublic);
        mIsSupportPunchTaskSsc
                .setOnSwitchStateChangeListener(open ->
                        mIsSupportPunchTask = !mIsSupportPunchTask);
    }

    /**
     * Pauses the accepted clip before leaving, so it does not keep playing behind the previous
     * screen.
     */
    private void backOrSave() {
        pauseVoice();
        ViewUtil.backToOtherActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                backOrSave();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    public void onClick(View v) {
        // Clicks that arrive while the click lock reports a recent click are dropped.
        if (mClickControlUtil.checkClickLock()) {
            return;
        }
        switch (v.getId()) {
            case R.id.titlr_back_ly: {// 返回
                backOrSave();
                break;
            }
            case R.id.id_select_class_layout: {
                pauseVoice();
                ViewTools.hideKeyboard(this, mTextContentEdt, mInputMetHodManager);
                List<ClassBean> mClassList = new ArrayList<>();
                // Copies the active class list and drops classes whose mStudentCount is 0. The
                // receiver screen also gets the previous id string and selection so it can show
                // them again. The no-class toast appears only when there are no active classes; if
                // every class lacks students, the screen still opens with an empty list.
                List<ClassBean> classBeanLists = ClassManager.getmInstance().getActiveClassList();
                classBeanLists = classBeanLists == null || classBeanLists.size() <= 0 ? new ArrayList<>()
                        : classBeanLists;
                mClassList.addAll(classBeanLists);
                // 过滤掉没有学生的班级
                final ArrayList<ClassBean> inClassExitStudent = new ArrayList<>();
                if (mClassList.size() > 0) {
                    for (int i = 0; i < mClassList.size(); i++) {
                        if (mClassList.get(i).mStudentCount != 0) {
                            inClassExitStudent.add(mClassList.get(i));
                        }
                    }
                    CardTaskReceiverActivity.jump2Me(this,
                            inClassExitStudent, TextUtils.isEmpty(mClassids) ? "" : mClassids, mReceiveClsList);

                } else { // 没班级的时候
                    OtherUtilities.showToastText(this, getString(R.string.already_no_class));
                }
                break;
            }
            case R.id.id_rate_layout: {
                // The rate screen receives the current weekday list under RATE_REQUEST and returns
                // the new one under the same key.
                Bundle bundle = new Bundle();
                bundle.putStringArrayList(RATE_REQUEST, mWeekList);
                ViewUtil.jumpToOherActivityForResult(this,
                        CardTaskRateActivity.class, bundle, SELECT_RATE_REQUEST_CODE);
                break;
            }
            case R.id.id_create_homework_addvoice: {//语音
                setPauseUpLoadMediaPlayer();
                showRecordPopupWindow();
                break;
            }
            case R.id.id_create_homework_addpic: {//图片
                pauseVoice();
                // Refused once nine or more pictures are shown. Otherwise the selector receives
                // the cap of 9 and the count already chosen.
                if (mPicShowPath.size() > 8) {
                    OtherUtilities.showToastText(this, "照片个数不能超过9个");
                    return;
                }
                ViewTools.hideKeyboard(this, mTextContentEdt, mInputMetHodManager);
                Bundle bundle = new Bundle();
                bundle.putInt("select_img_count", 9);
                bundle.putInt("select_img_list_size", mPicShowPath.size());
                bundle.putString("type", "type_camera");
                bundle.putString("action", "type_camera_no_cut");
                ViewUtil.jumpToOherActivityForResult(this, PictureSelectorActivity.class,
                        bundle, SELECT_PIC_REQUEST_CODE);
                break;
            }
            case R.id.id_create_down_picture_tv: {
                //切换图片和语音按钮的选择状态
                if (TextUtils.isEmpty(mPic)) {//当前未选中
                    mPic = "0";
                    mTaskWay.add("0");
                    mPictureTv.setBackgroundResource(2131558432);
                } else {
                    mPic = "";
                    mTaskWay.remove("0");
                    mPictureTv.setBackgroundColor(getResources().getColor(R.color.huise));
                }
                break;
            }
            case R.id.id_create_down_voice_tv: {//音频
                //切换图片和语音按钮的选择状态
                if (TextUtils.isEmpty(mVoice)) {//当前未选中
                    mVoice = "1";
                    mTaskWay.add("1");
                    mVoiceTv.setBackgroundResource(2131558432);
                } else {
                    mVoice = "";
                    mTaskWay.remove("1");
                    mVoiceTv.setBackgroundColor(getResources().getColor(R.color.huise));
                }
                break;
            }
            case R.id.id_create_down_video_tv: {//视频
                //切换图片和语音按钮的选择状态
                if (TextUtils.isEmpty(mVideo)) {//当前未选中
                    mVideo = "2";
                    mTaskWay.add("2");
                    mVideoTv.setBackgroundResource(2131558432);
                } else {
                    mVideo = "";
                    mTaskWay.remove("2");
                    mVideoTv.setBackgroundColor(getResources().getColor(R.color.huise));
                }
                break;
            }
            case R.id.id_create_homework_starttime_textview: {//开始时间
                // The popup opens on the committed date, not on the last highlighted one.
                mStartDateTimePopupWindow.showAtBOTTOM(v, mBeginTime);
                break;
            }
            case R.id.id_create_homework_endtime_textview: {//结束时间
                mEndDateTimePopupWindow.showAtBOTTOM(v, mEndTime);

                break;
            }
            case R.id.id_aus_sound_start_iv: {
                setPauseUpLoadMediaPlayer();
                setUndataVoicePaly();
                // If playback has not moved, or the shown play time equals the total time because
                // the clip finished, it restarts from 0. start is called directly only after an
                // earlier play, since before that upLoadPlay's prepare callback does the starting.
                // Otherwise playback resumes from the player's current position.
                if (mUpLoadCurrentPosition == 0 || mPlayTime.getText().toString().trim().equals(mAllTime.getText().toString().trim())//播放完毕
                        ) {
                    mUpLoadCurrentPosition = 0;
                    if (isUploadFirstPlay) {
                        mUpLoadMediaPlayer.start();
                        mUpLoadMediaPlayer.seekTo(mUpLoadCurrentPosition);
                    }
                    isUploadFirstPlay = true;
                } else {
                    mUpLoadMediaPlayer.start();
                    mUpLoadMediaPlayer.seekTo(mUpLoadMediaPlayer.getCurrentPosition());
                }
                upLoadPlay(mUploadSeekBar);
                break;
            }

            case R.id.id_aus_sound_stop_iv: {
                setUndataVoiceStop();
                // The position is saved for the next resume. The timer is purged but not
                // cancelled, so it keeps writing the paused position to the bar.
                mUpLoadCurrentPosition = mUpLoadMediaPlayer.getCurrentPosition();
                mUpLoadMediaPlayer.pause();
                mUpLoadTimer.purge();
                break;
            }
            case R.id.id_aus_sound_def_iv: {
                setPauseUpLoadMediaPlayer();
                createUpdateDialog();
                break;
            }

            case R.id.id_aus_sound_refresh_iy: {
                createRefreshDialog();
                break;
            }

            case R.id.id_aus_sound_save_iy: {
                setPauseWindowMediaPlayer();
                // The first save accepts the newest recording without asking and sets mIsOneSave
                // false; each later save goes through the overwrite dialog.
                if (mIsOneSave) {
                    mVoicePathTp = mVoicePath;
                    mVoiceTimeTp = mVoiceTime;
                    initUpLoadTimerPlay();
                    mIsOneSave = false;
                    mRecordCommon.stopRecord();
                    mRecordPopupWindow.closeBOTTOM();
                    setUpdataVoiceView(true);
                    mRecordCommon.setInitView();
                    SwitchTimeDate.setAllTime(mAllTime, mVoiceTimeTp);
                    initWindowPlay();
                } else {
                    createSaveDialog();
                }
                break;
            }
            case R.id.id_msc_sound_play_iv: {

                mRecordCommon.setStopView();
                // Same restart-or-resume rule as the form's play button, using the recorder's
                // shown play and total times to detect a finished preview.
                if (mWindowCurrentPosition == 0 || mRecordCommon.getPalyTime().equals(mRecordCommon.getAllTime())) {
                    mWindowCurrentPosition = 0;
                    if (isWindowFirstPlay) {
                        mWindowMediaPlayer.start();
                        mWindowMediaPlayer.seekTo(mWindowCurrentPosition);
                    }
                    isWindowFirstPlay = true;
                } else {
                    mWindowMediaPlayer.start();
                    mWindowMediaPlayer.seekTo(mWindowMediaPlayer.getCurrentPosition());
                }
                windowPlay(seekBar);
                break;
            }

            case R.id.id_msc_sound_start_iv: {
                // Forwarded to the recorder. Other audio is muted on the press-down below and
                // unmuted again in recordFinish.
                mRecordCommon.onEnentUp(true);
                break;
            }
            case R.id.id_msc_sound_stop_iv: {
                mRecordCommon.setPalyView();
                mWindowCurrentPosition = mWindowMediaPlayer.getCurrentPosition();
                mWindowMediaPlayer.pause();
                mWindowTimer.purge();
                break;
            }

            case R.id.id_msc_sound_def_iv: {
                ViewTools.muteAudioFocus(this, true);
                mRecordCommon.onEvnetDown();
                break;
            }

            case R.id.id_msc_sound_delete_tv: {
                createDialog();
                break;
            }

            case R.id.titlr_save_tv: {//提交
                // Steps run in order: the way selection is checked first, then the form is copied
                // into fields and validated. With no picture and no voice, both readiness flags
                // are set and publishing happens at once. Otherwise both flags are cleared, and
                // setVoice and setImages start the uploads, each setting its own flag directly
                // when its part is absent.
                if (TextUtils.isEmpty(getTaskWay())) {
                    OtherUtilities.showToastText(this, "请选择打卡方式");
                } else {
                    cardTaskReceiver = getReceiveClsList();
                    cardTaskTitle = mCardTaskTitleEt.getText().toString().trim();
                    cardTaskRemark = mTextContentEdt.getText().toString().trim();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    cardTaskStartDate = sdf.format(mBeginTime);
                    cardTaskEndDate = sdf.format(mEndTime);
                    cardTaskRepetitionRate = StringUtil.getStringByComma(mWeekList);
                    cardTaskWay = getTaskWay();
                    isStudentPublic = mIsSignInPublic;
                    isSupportPunchTask = mIsSupportPunchTask;
                    if (!checkIsCardTask()) {
                        pauseVoice();//提交时暂停音频播放
                        ViewTools.hideKeyboard(this, mTextContentEdt, mInputMetHodManager);
                        if (TextUtils.isEmpty(mPicClientPath) && TextUtils.isEmpty(mVoicePathTp)) {
                            mIsVoice = true;
                            mIsPic = true;
                            createCardTask();
                        } else {
                            mIsVoice = false;
                            mIsPic = false;
                            setVoice();
                            setImages();
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * 录音POPWINDOW
     */
    private void showRecordPopupWindow() {
        initWindowPlay();
        ViewTools.hideKeyboard(this, mTextContentEdt, mInputMetHodManager);
        Window mWindow = getWindow();
        mRecordPopupWindow.setmWindow(mWindow);
        ViewTools.setWindowAlpha(mWindow, 0.63F);
        mRecordPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mRecordPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mRecordPopupWindow.setAnimationStyle(R.style.popupPlayFromBottom);
        List<String> requestPermission = new ArrayList<>();
        requestPermission.add(Manifest.permission.RECORD_AUDIO);
        requestPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        //检查录音权限
        if (mCheckUserPermission.requestUserPermissionForVersionForMore(requestPermission, mRecordAudioGetPermision)) {
            mRecordPopupWindow.showAtBOTTOM(LayoutInflater.from(this).inflate(R.layout.add_homework_create_voice, null));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mRecordPopupWindow != null && mRecordPopupWindow.isShowing()) {
            return false;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * 暂停播放音频文件
     */
    private void setPauseUpLoadMediaPlayer() {
        if (mUpLoadMediaPlayer.isPlaying()) {
            setUndataVoiceStop();
            mUpLoadCurrentPosition = mUpLoadMediaPlayer.getCurrentPosition();
            mUpLoadMediaPlayer.pause();
            mUpLoadTimer.purge();
        }
    }

    /**
     * Preview counterpart: pauses the popup player and returns the recorder's controls to their
     * play state.
     */
    private void setPauseWindowMediaPlayer() {
        if (mWindowMediaPlayer.isPlaying()) {
            mRecordCommon.setPalyView();
            mWindowCurrentPosition = mWindowMediaPlayer.getCurrentPosition();
            mWindowMediaPlayer.pause();
            mWindowTimer.purge();
        }
    }

    /**
     * 删除文件
     */
    private void delAudio() {
        ViewTools.hideKeyboard(this, mTextContentEdt, mInputMetHodManager);
        final String path = mVoicePathTp;
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        mVoicePathTp = "";
        mVoiceTimeTp = 0;
        mUploadIy.setVisibility(View.GONE);
    }

    /**
     * 暂停音频播放和计时
     */
    public void pauseVoice() {
        if (mUpLoadMediaPlayer.isPlaying()) {
            setUndataVoiceStop();
            mUpLoadCurrentPosition = mUpLoadMediaPlayer.getCurrentPosition();
            mUpLoadMediaPlayer.pause();
            mUpLoadTimer.purge();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == mRecordAudioGetPermision) {
            int permissionSize = permissions.length;
            int authoritySize = 1;
            for (int i = 0; i < permissionSize; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    authoritySize = 0;
                }
            }
            if (authoritySize == 1) {//请求的权限全部获取
                //初始化录弹出窗口
                mRecordPopupWindow.showAtBOTTOM(LayoutInflater.from(this).inflate(R.layout.add_homework_voice, null));
            } else {
                //权限切换到设置给应用进行操作
                mCheckUserPermission.showMessageDialog();
            }
        } else if (requestCode == mDownloadAudioPremision) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {//允许
                OtherManager.getInstance().downloadFile(mBeanForSend.mAudioServerPath, ViewTools.getResCachePath()
                        + new File(mBeanForSend.mAudioServerPath).getName(), getUiHandler(), true);
            } else {
                OtherUtilities.showToastText(this, getString(R.string.permission_deny_tip));
            }
        } else if (requestCode == mDownloadFilePremision) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {//允许
                showLoadingDialog();
                OtherManager.getInstance().downloadFile(mBeanForSend.mFileServerPath,
                        ViewTools.getDownload()
                                + new File(mBeanForSend.mFileServerPath).getName(), getUiHandler(), true);
            } else {
                OtherUtilities.showToastText(this, getString(R.string.permission_deny_tip));
            }
        }
    }

    /**
     * Joins the selected codes with commas and drops the trailing one; for example, [0, 2] gives
     * 0,2. It returns an empty string when every way is deselected, and submit rejects that.
     */
    private String getTaskWay() {
        if (mTaskWay.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < mTaskWay.size(); i++) {
                buffer.append(mTaskWay.get(i) + ",");
            }
            return buffer.toString().substring(0, buffer.toString().length() - 1);
        } else {
            return "";
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the presence of data is checked, not resultCode, so any returned intent is applied.
        if (data == null) {
            return;
        } else if (requestCode == SELECT_PIC_REQUEST_CODE) {
            ArrayList<String> tmpList = data.getStringArrayListExtra("select_img_result");
            List<String> mImgLists = makeLocalImageContentPath(tmpList);
            mPicShowPath.addAll(mImgLists);
            mImageAdapter.resetDato(mPicShowPath);
            mImagesGv.setVisibility(View.VISIBLE);
            ViewTools.setGridViewHight(mImagesGv, (int) getResources().getDimension(R.dimen.qb_px_224));
            StringBuffer mStringBuffer = TextUtils.isEmpty(mPicClientPath) ? new StringBuffer() : new StringBuffer(mPicClientPath);
            if (!TextUtils.isEmpty(mStringBuffer)) {
                mStringBuffer.append(",");
            }
            mPicClientPath = mStringBuffer.append(StringUtil.getStringByComma(tmpList)).toString();

        } else if (requestCode == SELECT_CLASS_REQUEST_CODE) {
            // The class label changes only when a display name comes back, but the ids and
            // selection are replaced on every result.
            mClassName = data.getStringExtra("classNameShow");
            mClassids = data.getStringExtra("classIds");
            mReceiveClsList = data.getParcelableArrayListExtra("choocenlist");
            if (!TextUtils.isEmpty(mClassName)) {
                mClassRecTv.setText(mClassName);
            }
        } else if (requestCode == SELECT_RATE_REQUEST_CODE) {
            // The returned list replaces the weekdays, and the label is recomputed from it.
            mWeekList = data.getStringArrayListExtra(RATE_REQUEST);
            setRateText();
        }
    }

    /**
     * Builds the receiver JSON. A fully checked class becomes a classId entry with receiverType 0
     * and empty userIds. Otherwise the ids of its checked members are comma-joined under
     * receiverType 1, and a class with no checked members is left out. Any exception, such as a
     * null selection, leaves the result as an empty string, and checkIsCardTask then asks for a
     * receiver.
     */
    private String getReceiveClsList() {
        JSONArray jsonArray = new JSONArray();
        String jsonString = "";
        try {
            for (int i = 0; i < mReceiveClsList.size(); i++) {
                if (mReceiveClsList.get(i).isChecked) { // 选中当前班级
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("classId", mReceiveClsList.get(i).mClassId);
                    jsonObject.put("receiverType", "0");
                    jsonObject.put("userIds", "");
                    jsonArray.put(jsonObject);
                } else { // 没有选中当前班级,查看成员是否选中
                    StringBuffer idBuffer = new StringBuffer();
                    for (int j = 0; j < mReceiveClsList.get(i).mMembersLists.size(); j++) { // 班级成员
                        if (mReceiveClsList.get(i).mMembersLists.get(j).isChecked) { // 当前班级成员被选中
                            idBuffer.append(mReceiveClsList.get(i).mMembersLists.get(j).mClassMemberId + ",");
                        }
                    }
                    if (idBuffer.length() > 0) {
                        JSONObject jsonObject = new JSONObject();
                        // Drops the trailing comma, so members 4 and 9 give 4,9.
                        idBuffer.deleteCharAt(idBuffer.length() - 1);
                        jsonObject.put("classId", mReceiveClsList.get(i).mClassId);
                        jsonObject.put("userIds", idBuffer);
                        jsonObject.put("receiverType", "1");
                        jsonArray.put(jsonObject);
                    }

                }
            }
            jsonString = jsonArray.toString();
            KLog.e("info", "数据---" + jsonString);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonString;
    }


    @SuppressLint("SetTextI18n")
    private void setRateText() {
        if (mWeekList != null && mWeekList.size() > 0) {
            if (mWeekList.size() == 7) {
                mRateTv.setText("每天");
            } else if (mWeekList.size() == 2 && mWeekList.get(0).contains("6") && mWeekList.get(1).contains("7"))
                mRateTv.setText("周末");
            else if (mWeekList.size() == 5) {
                // For five days the text is set on every pass, so the last entry decides. If it
                // contains 6 or 7 the five names are shown, otherwise 工作日 (workdays); for example,
                // [1, 2, 3, 4, 6] shows the names.
                for (int i = 0; i < mWeekList.size(); i++) {
                    if (mWeekList.get(i).contains("6") || mWeekList.get(i).contains("7")) {
                        mRateTv.setText(setRateData(mWeekList.get(0)) + setRateData(mWeekList.get(1)) + setRateData(mWeekList.get(2)) + setRateData(mWeekList.get(3)) + setRateData(mWeekList.get(4)));
                    } else {
                        mRateTv.setText("工作日");
                    }
                }
            } else {
                String weekStr = "";
                for (int i = 0; i < mWeekList.size(); i++) {
                    weekStr = weekStr + setRateData(mWeekList.get(i));
                }
                mRateTv.setText(weekStr);
            }
        } else {
            mRateTv.setText("");
        }
    }

    /**
     * Maps 1 to 7 onto Monday to Sunday with a trailing space; any other value returns null, which
     * string concatenation prints as null.
     */
    private String setRateData(String weekNum) {
        String weekName = null;
        if (weekNum.equals("1")) {
            weekName = "周一 ";
        } else if (weekNum.equals("2")) {
            weekName = "周二 ";
        } else if (weekNum.equals("3")) {
            weekName = "周三 ";
        } else if (weekNum.equals("4")) {
            weekName = "周四 ";
        } else if (weekNum.equals("5")) {
            weekName = "周五 ";
        } else if (weekNum.equals("6")) {
            weekName = "周六 ";
        } else if (weekNum.equals("7")) {
            weekName = "周日 ";
        }
        return weekName;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void processingMsg(Message msg) {
        switch (msg.what) {
            case IMAGE_DELETE:
                String url = (String) msg.obj;
                delImage(url);
                break;
            case 50002:
                OtherUtilities.showToastText(this, getString(R.string.is_net_error));
                break;
            // arg2 gives the upload kind. 1 is a picture, with arg1 its index in mImages and obj
            // its server path; 2 is the voice file, with obj its server path. This matches the
            // arguments passed by setImages and setVoice.
            case 108801: {
                if (msg.arg2 == 1) {
                    mPaths.put(msg.arg1, (String) msg.obj);
                    mSuccessUploadCount++;
                    int uploadSize; // 上传图片的数量
                    // One fewer result is awaited when the last entry of mImages contains a comma.
                    // For example, with three pictures whose results arrive in any order, mPaths
                    // fills 0 to 2, and the third success builds buffer as p0,p1,p2 and sets
                    // mIsPic.
                    if (mImages.get(mImages.size() - 1).contains(",")) {
                        uploadSize = mUploadPicSize - 1; // 上传的数量减 1
                    } else {
                        uploadSize = mUploadPicSize; // 上传的数量
                    }
                    if (mSuccessUploadCount >= uploadSize) {
                        boolean isNetAvaliable = NetworkUtil.isNetworkAvaliable(this);
                        if (isNetAvaliable == true) {
                            buffer = new StringBuffer();
                            for (int i = 0; i < uploadSize; i++) {
                                buffer.append(mPaths.get(i));
                                if (i < uploadSize - 1) {
                                    buffer.append(",");
                                }
                                if (i == uploadSize - 1) {
                                    mIsPic = true;
                                }
                            }
                        } else {
                            OtherUtilities.showToastText(this, getString(R.string.not_network));
                        }
                    }
                    // Every arrival tries to publish, and createCardTask proceeds only when both
                    // flags are true. Whichever of the picture and voice uploads finishes last
                    // therefore triggers publishing.
                    if (mIsVoice) {
                        createCardTask();
                    }
                } else {
                    //上传文件回调
                    if (msg.arg2 == 2) {
                        mIsVoice = true;
                        mVoiceSeverPath = (String) msg.obj;
                        if (mIsPic) {
                            createCardTask();
                        }
                    }
                }
                break;
            }
            // Publishing succeeded: the loading dialog closes, the screen is left and a success
            // toast is shown.
            case 109303: {
                closeLoadingDialog();
                ViewUtil.backToOtherActivity(this);
                OtherUtilities.showToastText(this, "发布打卡任务成功");
                break;
            }
            // Publishing failed: the form stays as it is, so the user can submit again.
            case 109304: {
                closeLoadingDialog();
                OtherUtilities.showToastText(this, "发布打卡任务失败");
                break;
            }
        }
    }

    private void delImage(String url) {
        if (buffer != null && buffer.length() > 0) {
            buffer.setLength(0);
        }
        String mImageName = new File(url).getName();//取到文件名
        if (!TextUtils.isEmpty(mPicClientPath)) {
            if (mPicClientPath.contains(",")) {
                StringBuffer mPathBuffer = new StringBuffer();
                String paths[] = mPicClientPath.split(",");
                for (String path : paths) {
                    if (!path.equals(url.substring(7))) {
                        mPathBuffer.append(path);
                        mPathBuffer.append(",");
                    }
                }
                mPicClientPath = mPathBuffer.substring(0, mPathBuffer.length() - 1);
            } else {
                if (mPicClientPath.contains(mImageName)) {
                    mPicClientPath = "";
                }
            }
        }
    }

    /**
     * 获取图片集合
     */
    public List<String> getPicShowPath() {
        return mPicShowPath;
    }

    public View getGV() {
        return mImagesGv;

    }

    @Override
    public void recordFinish(String path, int time, boolean isRecordTooShort) {
        ViewTools.muteAudioFocus(this, false);
        mVoicePath = path;
        mVoiceTime = time;
    }

    public boolean isPlaying() {
        return mUpLoadMediaPlayer.isPlaying();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        initPlayOrTimer();
        clearData();
        mModel.destroyModel();

    }

    private void clearData() {
        mBeanForSend = null;
        mImageAdapter.resetDato(new ArrayList<String>());
        mImageAdapter = null;
        ViewTools.muteAudioFocus(this, false);

    }

    /**
     * Uses its own listener instead of the activity's, so it stays outside the field-based dialog
     * dispatch in photoDialogConfirm and photoDialogCancel.
     */
    private void showQuiteDialog() {
        if (mBackDialog == null) {
            mBackDialog = (PhotoDialog) DialogFactory.createDialog(this, DialogFactory.PHOTO_DIALOG);
        }
        mBackDialog.hideIconView();
        mBackDialog.setGroupName("内容未保存，确定退出吗？");
        mBackDialog.setGroupNoGone();
        mBackDialog.setTextForCancel("取消");
        mBackDialog.setTextForConfirmTv("确定");
        mBackDialog.setPhotoDialogListener(new PhotoDialog.PhotoDialogListener() {
            @Override
            public void photoDialogConfirm() {
                mBackDialog.closeDialog();
                ViewTools.hideKeyboard(CardTaskCreationActivity.this, mTextContentEdt, mInputMetHodManager);
                ViewUtil.backToOtherActivity(CardTaskCreationActivity.this);
            }

            @Override
            public void photoDialogCancel() {
                mBackDialog.closeDialog();
            }
        });
        mBackDialog.showDialog();
    }

    /**
     * 检查输入数据是否正确
     */
    private boolean checkIsCardTask() {
        boolean isClick = false;
        if (TextUtils.isEmpty(cardTaskReceiver)) {
            OtherUtilities.showToastText(this, "请选择接收对象");
            isClick = true;
        } else if (TextUtils.isEmpty(cardTaskTitle)) {
            OtherUtilities.showToastText(this, "请输入打卡任务标题");
            isClick = true;
        } else if (TextUtils.isEmpty(cardTaskRemark)) {
            OtherUtilities.showToastText(this, "请输入打卡任务内容");
            isClick = true;
        } else if (mEndTime < mBeginTime) {
            OtherUtilities.showToastText(this, "结束时间不能小于开始时间");
            isClick = true;
        }
        return isClick;
    }


    @SuppressLint("SimpleDateFormat")
    private boolean checkTime() {
        boolean isGreaterThanNinty = false;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date beginDate = format.parse(SwitchTimeDate.dateTimeToString(mBeginTime, "yyyy-MM-dd"));
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(beginDate);
            calendar.add(Calendar.DAY_OF_MONTH, 90);
            long millSeconds = calendar.getTime().getTime();
            long end = mEndTimeData / 1000;
            if (end > millSeconds / 1000)
                isGreaterThanNinty = true;

        } catch (ParseException e) {
            isGreaterThanNinty = true;
            e.printStackTrace();
        }
        return isGreaterThanNinty;
    }

    //--------------<<进度条拖动>>---------------------------
    public class UpLoadSeekBar implements SeekBar.OnSeekBarChangeListener {
        @Override // 拖拽改变时
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            mPlayTime.setText(SwitchTimeDate.ShowTime(progress));
        }

        @Override // 拖拽开始
        public void onStartTrackingTouch(SeekBar seekBar) {
            isUpLoadSeekBarChanging = true;
        }

        @Override // 拖拽结束
        public void onStopTrackingTouch(SeekBar seekBar) {
            isUpLoadSeekBarChanging = false;
            mUpLoadMediaPlayer.seekTo(seekBar.getProgress());
        }
    }

    /**
     * Preview counterpart: writes the play time into the recorder's view and seeks the popup
     * player when the drag ends.
     */
    public class WindowSeekBar implements SeekBar.OnSeekBarChangeListener {

        @Override // 拖拽改变时
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            mRecordCommon.setPalyTime(SwitchTimeDate.ShowTime(progress));
        }

        @Override // 拖拽开始
        public void onStartTrackingTouch(SeekBar seekBar) {
            isWindowSeekBarChanging = true;
        }

        @Override  // 拖拽结束
        public void onStopTrackingTouch(SeekBar seekBar) {
            isWindowSeekBarChanging = false;
            mWindowMediaPlayer.seekTo(seekBar.getProgress());

        }

    }

    /**
     * Uploads the accepted clip with index 0 and kind 2, and processingMsg sets mIsVoice when that
     * result arrives. With no accepted clip, the voice part counts as ready at once.
     */
    private void setVoice() {
        if (!TextUtils.isEmpty(mVoicePathTp)) {
            showLoadingDialog();
            File voiceFile = new File(mVoicePathTp);
            mPicModel.uploadHmSignInPic(voiceFile, 0, 2);
        } else {
            mIsVoice = true;
        }
    }

    /**
     * Splits mPicClientPath into plain paths, resets the result map and counter, and uploads each
     * picture with its index and kind 1. A picture skipped while offline only produces a toast.
     * With no paths, the picture part counts as ready.
     */
    private void setImages() {
        if (!TextUtils.isEmpty(mPicClientPath)) {
            mImages = StringUtil.switchImagePathToList(mPicClientPath);
            if (mImages != null && mImages.size() > 0) {
                showLoadingDialog();
                mUploadPicSize = mImages.size();
                mPaths = new HashMap<>();
                mSuccessUploadCount = 0;
                for (int i =0;i< mUploadPicSize;i++) {
                    File pictureFile = new File(mImages.get(i));
                    if (NetworkUtil.isNetworkAvaliable(this)) {
                        mPicModel.uploadHmSignInPic(pictureFile, i, 1);
                    } else {
                        OtherUtilities.showToastText(this, getString(R.string.not_network));
                    }
                }
            } else {
                mIsPic = true;
            }
        } else {
            mIsPic = true;
        }
    }

    /**
     * Sends the joined picture server paths, the voice server path and the accepted clip length,
     * together with the copied form fields. Nothing is sent unless both readiness flags are true,
     * and when offline only a toast appears.
     */
    private void createCardTask() {
        String pictures = "";
        if (buffer != null && buffer.length() > 0) {
            pictures = buffer.toString();
        }
        boolean isNetAvaliable = NetworkUtil.isNetworkAvaliable(this);
        if (isNetAvaliable == true) {
            if (mIsPic && mIsVoice) {
                showLoadingDialog();
                cardTaskModel.publishCardTask(new PublishCardTaskParams(cardTaskReceiver,
                        cardTaskTitle, cardTaskRemark, pictures, mVoiceSeverPath, mVoiceTimeTp,
                        cardTaskStartDate, cardTaskEndDate, cardTaskRepetitionRate, cardTaskWay, isStudentPublic, isSupportPunchTask));
            }
        } else {
            OtherUtilities.showToastText(this, getResources().getString(R.string.not_network));
        }
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_task_create;
    }
}
