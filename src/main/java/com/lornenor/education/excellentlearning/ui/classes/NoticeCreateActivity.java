/*
 * Runs the screen for writing a class notice or a homework item, then sending it or saving it as a
 * draft. The launching intent picks the mode (create, forward or edit), and every input ends up in
 * one ClassNoticeData bean whose picture, file and name lists are kept as comma-joined strings. In
 * forward and edit mode the bean is shown directly, or first fetched through
 * GetNoticeInfoModelImpl, whose reply arrives in processingMsg. Two MediaPlayer and Timer pairs
 * run side by side: one previews a new recording in the popup, the other plays the audio attached
 * in the upload area. createHomeworkNotice stores the bean through ClassManager and queues a
 * HomeworkNoticeTask, and notifyInterestedEvent handles the events that follow.
 */
package com.lornenor.education.excellentlearning.ui.classes;

import android.Manifest;
import android.annotation.SuppressLint;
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

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.ClassBean;
import com.lornenor.education.excellentlearning.entity.ClassNoticeData;
import com.lornenor.education.excellentlearning.entity.FileMappingBean;
import com.lornenor.education.excellentlearning.entity.InterestBean;
import com.lornenor.education.excellentlearning.entity.httpparams.GetNoticeInfoParams;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.lornenor.education.excellentlearning.manager.FileMappingManager;
import com.lornenor.education.excellentlearning.manager.OtherManager;
import com.lornenor.education.excellentlearning.model.classes.GetNoticeInfoModelImpl;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.classes.adapter.ClassImageAdapter;
import com.lornenor.education.excellentlearning.ui.classes.adapter.HomeworkFileAdapter;
import com.lornenor.education.excellentlearning.ui.widget.StationaryGridView;
import com.lornenor.education.excellentlearning.ui.widget.getallimage.PictureSelectorActivity;
import com.lornenor.education.excellentlearning.ui.widget.record.HomeworkClockRecord;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.GradeClassCode;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.lornenor.education.excellentlearning.utility.dialog.BottomDialog;
import com.lornenor.education.excellentlearning.utility.dialog.ConfirmDialog;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.lornenor.education.excellentlearning.utility.dialog.PhotoDialog;
import com.lornenor.education.excellentlearning.utility.task.HomeworkNoticeTask;
import com.mirenor.hqutilslibrary.common.CheckUserPermission;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.SystemShareUtils;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.common.task.TaskUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * All four confirm dialogs for the recording popup share the single PhotoDialogListener this class
 * implements. Each open dialog is tracked by a non-null field, and the callbacks check those
 * fields to know which dialog answered. HomeworkClockRecord reports a finished recording back
 * through recordFinish.
 */
public class NoticeCreateActivity extends ColorStatusBarActivity implements HomeworkClockRecord.RecordFinishListener,
        BottomDialog.OnClickListenerForBottomDialog, PhotoDialog.PhotoDialogListener {

    /**
     * These three values are how the screen reports a deletion from the server: showDeleteDialog
     * returns the notice's create time under this key with CREATE_CLASSNOTICE_RESULT_CODE.
     */
    public static final String CREATE_CLASSNOTICE_RESULT_KEY = "create_time";
    public static final int CREATE_CLASSNOTICE_REQUEST_CODE = 5;
    public static final int CREATE_CLASSNOTICE_RESULT_CODE = 6;
    /**
     * The image adapter receives the UI handler, and processingMsg routes a message with this
     * what-value to delImage, with the image path in msg.obj.
     */
    public static final int IMAGE_DELETE = 20;
    /**
     * These request codes let onRequestPermissionsResult tell a storage request for the audio
     * download apart from one for an attachment download.
     */
    private final int mDownloadAudioPremision = 10;
    private final int mDownloadFilePremision = 20;
    /**
     * These are the three values mActionType can take. initData maps the ClassConstant request
     * type onto one of them.
     */
    public static final int TYPE_CREATE = 100;
    public static final int TYPE_TRANS = 101;
    public static final int TYPE_EDIT = 102;
    private final int mAudioPlaying = 0;
    /**
     * The recording popup asks for both microphone and storage permission under this request code.
     * The popup opens from onRequestPermissionsResult once both are granted.
     */
    private final int mRecordAudioGetPermision = 5;

    private MotionEvent mEventRecording;

    private CheckUserPermission mCheckUserPermission;

    private EditText mTitleEdt;
    private LinearLayout mSelectSubLayout;
    private LinearLayout mSelectClsLayout;
    private EditText mTextContentEdt;
    private GridView mImagesGv;
    private TextView mClassRecTv;
    private TextView mSubjectTv;
    private RelativeLayout mBottomLayout;
    private ImageView mAddPicIv;
    private ImageView mVoiceIv;
    private ImageView mAddFileTv;
    private View mMaskView;
    private TextView mDraftTv;
    private TextView mMaxNumberTv;
    private ImageView mLeftBtn;
    private TextView mSubmitBtn;
    private ClassImageAdapter mImageAdapter;
    private InputMethodManager mInputMetHodManager;
    private PhotoDialog mPhotoDialog;
    private PhotoDialog mDelDialog;

    /**
     * This holds the latest recording from recordFinish. It only enters the bean once the user
     * saves it in the popup, and cancelling or re-recording sets it back to null.
     */
    private String mVoicePath;
    private int mVoiceTime;

    /**
     * The window player previews a fresh recording inside the popup. The upload player plays the
     * audio already attached to the bean. Each player has its own timer, seek flag and saved
     * position, so the two never share state.
     */
    private MediaPlayer mWindowMediaPlayer;
    private MediaPlayer mUpLoadMediaPlayer;
    private Timer mWindowTimer;
    private Timer mUpLoadTimer;
    /**
     * These flags are true while the user drags a seek bar. During that time the 50 ms timer task
     * skips setProgress, so it does not fight the drag.
     */
    private boolean isWindowSeekBarChanging;
    private boolean isUpLoadSeekBarChanging;
    /**
     * These are the positions in milliseconds saved when the user pauses. The play handlers use a
     * non-zero value to resume instead of restarting.
     */
    private int mWindowCurrentPosition;
    private int mUpLoadCurrentPosition;
    private List<String> mPicShowPath;

    /**
     * This is the notice being built. Every action on the screen writes into it, and
     * createHomeworkNotice saves it. It is replaced on each initData call and set to null in
     * clearData.
     */
    private ClassNoticeData mBeanForSend;
    private InterestBean mSubject;
    private HomeworkClockRecord mRecordCommon;
    private String mClassId;
    private ClickControlUtil mClickControlUtil;
    private GetNoticeInfoModelImpl mModel;

    private int mActionType;//请求来的类型：创建、转发、编辑
    private int mCreateType;//创建的类型：作业0；公告1
    private boolean mIsHistory;//是否是历史草稿记录
    /**
     * This is always the opposite of mIsHistory and is only passed on to GetNoticeInfoParams for
     * the server fetch.
     */
    private boolean mIsSave;

    private StationaryGridView mFileGview;
    private ImageView mDelFileIv;
    private TextView mFileTv;
    private HomeworkFileAdapter mHomeworkFileAdapter;
    private List<FileMappingBean> mFileList;
    private boolean mIsPlayerHasSource;
    private ConfirmDialog mNoticeDelDialog;
    private ImageView mSoundDefIv;
    private ImageView mSoundStartIv;
    private ImageView mSoundStopIv;
    private ImageView mSoundPlayIv;
    private LinearLayout mRefreshIy;
    private LinearLayout mSaveIy;
    private HomeworkClockVoicePopupWindow mRecordPopupWindow;
    private PhotoDialog mRefreshDialog;
    private PhotoDialog mSaveDialog;
    private ImageView mUploadStart;
    private ImageView mUploadStop;
    private SeekBar mUploadSeekBar;
    private TextView mPlayTime;
    private TextView mAllTime;
    private LinearLayout mUploadIy;
    private SeekBar seekBar;
    private PhotoDialog mBackDialog;
    private ImageView mUploadDef;
    private LinearLayout mRecordLayout;
    private TextView mFailTv;
    private TextView mOutIy;
    private int mJumpFrom;
    private boolean mIsFromMain;
    /**
     * This is the class id from the intent in forward or edit mode. Forwarding with a send reopens
     * the list for this class.
     */
    private String mOldClassId;
    /**
     * checkFile fills these four fields before an attachment download. downLoadFileSuccess and the
     * permission retry read them back after the asynchronous step, so they must not change in
     * between.
     */
    private List<String> mFilePathList;
    private List<String> mFileNameList;
    private int mPosition;
    private String mCheckFilePath;

    public static List<String> makeLocalImageContentPath(List<String> list) {
        List<String> imgPathList = new ArrayList<>();
        int imgSize = list.size();
        for (int i = 0; i < imgSize; i++) {
            imgPathList.add("file://" + list.get(i));
        }
        return imgPathList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of these steps matters. initData must set mCreateType, mActionType and
        // mClassId before initViews reads them, and setData fills views that only exist after
        // initViews.
        super.onCreate(savedInstanceState);
        mClickControlUtil = new ClickControlUtil();
        mInputMetHodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mModel = new GetNoticeInfoModelImpl(getUiHandler());
        init();
        initData(getIntent());
        initViews();
        setListeners();
        if (mActionType == TYPE_TRANS || mActionType == TYPE_EDIT) {
            setData();
        }
    }

    @Override
    protected void onStart() {
        // The window player is replaced on every start. The upload player is created only when
        // none exists, so an attached clip that was loaded and paused keeps its state across a
        // stop and start.
        mWindowMediaPlayer = new MediaPlayer();
        if (mUpLoadMediaPlayer == null) {
            mUpLoadMediaPlayer = new MediaPlayer();
        }
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The failure banner is re-checked on every resume, so it updates after the user comes
        // back from the failed-notices screen.
        boolean isHaveFailHomeworkNotice = ClassManager.getmInstance().isHaveFailHomeworkNotice(mCreateType);
        mFailTv.setVisibility(isHaveFailHomeworkNotice ? View.VISIBLE : View.GONE);
    }

    private void init() {
        // Runs before initViews. The image adapter gets the UI handler here so it can post
        // IMAGE_DELETE. mSubject starts as an empty InterestBean, which is what
        // createHomeworkNotice passes to checkText if no subject is ever picked.
        mCheckUserPermission = new CheckUserPermission(this, getPackageName());
        mImageAdapter = new ClassImageAdapter(this, 2131428034, "s_bjgg");
        mImageAdapter.setHandler(getUiHandler());
        mPicShowPath = new ArrayList<>();
        mFileList = new ArrayList<>();
        mSubject = new InterestBean();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Re-reads the new intent and, in forward or edit mode, refills the views. mPicShowPath
        // and mFileList are not cleared here, so setData's own clearing rules decide what
        // survives.
        super.onNewIntent(intent);
        initData(intent);
        if (mActionType == TYPE_TRANS || mActionType == TYPE_EDIT) {
            setData();
        }
    }

    /**
     * getExtras must not return null here. The three homework request types give mCreateType 0 and
     * every other type gives 1. For example, CLASS_TRANS_NOTICE gives mCreateType 1 and
     * mActionType TYPE_TRANS. A type that matches none of the branches leaves mActionType as it
     * was.
     */
    public void initData(Intent intent) {
        Bundle params = intent.getExtras();
        int actionType = params.getInt("type");
        //根据来源判断是创建作业还是创建公告
        mCreateType = (actionType != ClassConstant.CLASS_CREATE_HOMEWORK && actionType != ClassConstant.CLASS_TRANS_HOMEWORK && actionType != ClassConstant.CLASS_EDIT_HOMEWORK) ? 1 : 0;
        //创建的类型：创建、转发或编辑
        if (actionType == ClassConstant.CLASS_CREATE_HOMEWORK || actionType == ClassConstant.CLASS_CREATE_NOTICE) {
            mActionType = TYPE_CREATE;
        } else if (actionType == ClassConstant.CLASS_TRANS_HOMEWORK || actionType == ClassConstant.CLASS_TRANS_NOTICE) {
            mActionType = TYPE_TRANS;
        } else if (actionType == ClassConstant.CLASS_EDIT_HOMEWORK || actionType == ClassConstant.CLASS_EDIT_NOTICE) {
            mActionType = TYPE_EDIT;
        }
        mIsHistory = params.getBoolean("isHistory", false);//是否是历史草稿记录
        mJumpFrom = params.getInt("jumpFrom");
        // This is true only when jumpFrom equals the main-screen constant. In that case mClassId
        // is not loaded from preferences, so a new notice starts with no class chosen.
        mIsFromMain = ClassConstant.CLASS_CREATE_JUMP_FROME_MAIN == params.getInt("jumpFrom");
        mIsSave = !mIsHistory;
        //相关数据的初始化或者传递
        if (mActionType != TYPE_CREATE) {
            // In forward and edit mode the bean comes from the "data" parcel. setData calls it
            // straight away, so the extra must be present.
            mBeanForSend = params.getParcelable("data");
            mOldClassId = params.getString("classId");
        } else {
            mBeanForSend = new ClassNoticeData();
        }
        if (!mIsFromMain) {
            mClassId = UserStateUtil.getSelectedClassIdBySp();
        }
    }

    public void initViews() {
        // The popup is built first because the seek bar, record controls and save, refresh and out
        // buttons are all looked up inside its content view.
        mRecordPopupWindow = new HomeworkClockVoicePopupWindow(this);
        mTitleEdt = (EditText) findViewById(R.id.class_notice_create_title_et);
        mSelectSubLayout = (LinearLayout) findViewById(R.id.class_notice_create_title_subject_ll);
        mSelectClsLayout = (LinearLayout) findViewById(R.id.class_notice_create_cls_iy);
        mTextContentEdt = (EditText) findViewById(R.id.class_notice_create_content_et);
        mImagesGv = (GridView) findViewById(R.id.class_notice_create_pic_gv);
        mImagesGv.setAdapter(mImageAdapter);
        mFailTv = (TextView) findViewById(R.id.class_notice_fail_tv);
        mFileGview = (StationaryGridView) findViewById(R.id.class_notice_file_list_sv);
        mHomeworkFileAdapter = new HomeworkFileAdapter(this, 2131427857, "s_bjgg");
        mFileGview.setAdapter(mHomeworkFileAdapter);
        mSubjectTv = (TextView) findViewById(R.id.class_notice_create_sub_tv);
        mClassRecTv = (TextView) findViewById(R.id.class_notice_create_cls_tv);
        mBottomLayout = (RelativeLayout) findViewById(R.id.class_notice_create_dialog_form_bottom_ll);
        mAddPicIv = (ImageView) findViewById(R.id.class_notice_create_add_pic_iv);
        mVoiceIv = (ImageView) findViewById(R.id.class_notice_create_vioce_iv);
        mAddFileTv = (ImageView) findViewById(R.id.class_notice_create_add_file_tv);
        mMaskView = findViewById(R.id.class_notice_create_dialog_bg_view);
        mDraftTv = (TextView) findViewById(R.id.class_notice_draft_tv);
        mMaxNumberTv = (TextView) findViewById(R.id.title_bar_number_tv);
        mLeftBtn = (ImageView) findViewById(R.id.title_bar_left_btn);
        mSubmitBtn = (TextView) findViewById(R.id.title_bar_right_tv);
        mUploadIy = (LinearLayout) findViewById(R.id.class_notice_upload_voice_ll);
        mUploadStart = (ImageView) findViewById(R.id.class_notice_create_upload_voice_start_iv);
        mUploadStop = (ImageView) findViewById(R.id.class_notice_create_upload_voice_stop_iv);
        mUploadDef = (ImageView) findViewById(R.id.class_notice_create_upload_voice_def_iv);
        mPlayTime = (TextView) findViewById(R.id.class_notice_create_upload_voice_play_time_tv);
        mAllTime = (TextView) findViewById(R.id.class_notice_create_upload_voice_all_time_tv);
        mUploadSeekBar = (SeekBar) findViewById(R.id.class_notice_create_upload_voice_seekbar);
        mUploadSeekBar.setOnSeekBarChangeListener(new UpLoadSeekBar());
        seekBar = (SeekBar) findViewById(R.id.homework_create_voice_seekbar);
        // The second lookup replaces the first, so the listener below is attached to the popup's
        // seek bar, not to a view in the activity layout.
        seekBar = (SeekBar) (mRecordPopupWindow.getContentView().findViewById(R.id.homework_create_voice_seekbar));
        seekBar.setOnSeekBarChangeListener(new WindowSeekBar());
        mSoundPlayIv = (ImageView) mRecordPopupWindow.getContentView().findViewById(R.id.homework_create_voice_play_iv);
        mRecordLayout = (LinearLayout) mRecordPopupWindow.getContentView().findViewById(
                R.id.homework_create_voice_rl);
        mRecordCommon = new HomeworkClockRecord(NoticeCreateActivity.this, mRecordLayout);
        mRecordCommon.setMaxDuration(300);
        mSoundDefIv = (ImageView) (mRecordPopupWindow.getContentView()
                .findViewById(R.id.homework_create_voice_def_iv));
        mSoundStartIv = (ImageView) (mRecordPopupWindow.getContentView().findViewById(
                R.id.homework_create_voice_start_iv));
        mSoundPlayIv = (ImageView) (mRecordPopupWindow.getContentView().findViewById(
                R.id.homework_create_voice_play_iv));
        mSoundStopIv = (ImageView) (mRecordPopupWindow.getContentView().findViewById(
                R.id.homework_create_voice_stop_iv));
        mRefreshIy = (LinearLayout) (mRecordPopupWindow.getContentView().findViewById(R.id.homework_create_voice_refresh_ll));
        mSaveIy = (LinearLayout) (mRecordPopupWindow.getContentView().findViewById(R.id.homework_create_voice_save_ll));
        mOutIy = (TextView) mRecordPopupWindow.getContentView().findViewById(R.id.homework_create_voice_out_iy);
        //开始判断UI
        mSelectSubLayout.setVisibility(View.GONE);//因为是班级公告，所以隐藏学科选择
        mTitleEdt.setVisibility(View.VISIBLE);
        mTextContentEdt.setHint(getString(2131690426, "公告"));
        // The filters cap the content at 500 characters. The watcher below shows the remaining
        // count, and at the cap it shows 0 and keeps the cursor at the end.
        mTextContentEdt.setFilters(ViewTools.getFilters(500, false));
        mTextContentEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // At 500 characters the counter shows "0" and the selection is pinned at the end.
                // The other two branches show the same remaining count. For example, 495
                // characters gives "5".
                if (s.length() == 500) {
                    mMaxNumberTv.setText(getString(2131690027, "0"));
                    mTextContentEdt.setSelection(500);
                } else if ((s.length() > (500 - 11)) && (s.length() < 500)) {
                    mMaxNumberTv.setText(getString(2131690027, String.valueOf(500 - s.length())));
                } else {
                    mMaxNumberTv.setText(getString(2131690027, String.valueOf(500 - s.length())));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mFailTv.setOnClickListener(this);
        mFailTv.setText("通知发送失败，请点击查看详情。");
        // The 20-character cap on the title applies to notices only. Homework titles are built in
        // getTitleStr.
        if (mCreateType != 0) {
            mTitleEdt.setFilters(ViewTools.getFilters(20, false));
        }
        // When creating with a class already selected, the id and its readable name go into both
        // the bean and the label. The user then does not need to pick the class again.
        if (mActionType == TYPE_CREATE && !TextUtils.isEmpty(mClassId)) {
            mBeanForSend.mClassId = mClassId;
            String className = getSelectedClassName(mBeanForSend.mClassId);
            mClassRecTv.setText(className);
            mBeanForSend.mClassName = className;
        }
    }

    /**
     * With true, this shows the upload area in its idle, play-ready state. With false, it hides
     * the whole area.
     */
    private void setUpdataVoiceView(Boolean b) {
        if (b) {
            mUploadIy.setVisibility(View.VISIBLE);
            mUploadStart.setVisibility(View.VISIBLE);
        } else {
            mUploadIy.setVisibility(View.GONE);
        }
    }

    private void setUndataVoicePaly() {
        mUploadStart.setVisibility(View.GONE);
        mUploadStop.setVisibility(View.VISIBLE);
    }

    private void setUndataVoiceStop() {
        mUploadStart.setVisibility(View.VISIBLE);
        mUploadStop.setVisibility(View.GONE);
    }

    /**
     * These flags stay false until the first play tap after a reset. On later taps from position
     * zero, the player that already holds the data source is started directly.
     */
    private boolean isWindowFirstPlay = false;
    private boolean isUploadFirstPlay = false;

    /**
     * Resets the popup preview to its start. The timer is cancelled, and the player is released
     * and replaced by a fresh idle one so that windowPlay can set a data source again.
     */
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

    /**
     * Does the same reset for the upload area and also switches the buttons back to play. It must
     * run whenever the attached audio changes, otherwise the old player would keep the old source.
     */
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
     * 上传区的语音
     */
    private void upLoadPlay(final SeekBar seekBars) {
        String path;
        if (TextUtils.isEmpty(mBeanForSend.mAudioClientPath)) {
            path = ViewTools.getResCachePath()
                    + new File(mBeanForSend.mAudioServerPath).getName();
        } else {
            path = mBeanForSend.mAudioClientPath;
        }
        File file = new File(path);
        if (file.exists()) {
            try {
                // When the player already holds a source after an earlier play, setDataSource
                // throws IllegalStateException. The catch below absorbs it, and playback goes on
                // from the start call in onClick.
                mUpLoadMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mUpLoadMediaPlayer.setDataSource(path);// 设置数据源
                mUpLoadMediaPlayer.prepareAsync();
                mUpLoadMediaPlayer
                        .setOnPreparedListener(mp -> {
                            mp.start();
                            mp.seekTo(mUpLoadCurrentPosition);
                            seekBars.setMax(mp.getDuration());
                        });
                // On completion only the buttons flip; the saved position is kept. The next tap
                // sees the play time equal to the total and restarts from zero.
                mUpLoadMediaPlayer.setOnCompletionListener(mp -> {
                    setUndataVoiceStop();
                });
                // The task polls every 50 ms and mirrors the player position onto the seek bar
                // unless a drag is in progress. The pause handlers only call purge, which does not
                // stop an active task, so polling goes on.
                mUpLoadTimer = new Timer();
                mUpLoadTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (!isUpLoadSeekBarChanging && mUpLoadMediaPlayer != null) {
                            seekBars.setProgress(mUpLoadMediaPlayer.getCurrentPosition());
                        }
                    }
                }, 0, 50);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 弹窗的语音
     */
    private void windowPlay(final SeekBar seekBars) {
        File file = new File(mVoicePath);
        if (file.exists()) {
            try {
                mWindowMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mWindowMediaPlayer.setDataSource(mVoicePath);// 设置数据源
                mWindowMediaPlayer.prepareAsync();
                mWindowMediaPlayer
                        .setOnPreparedListener(mp -> {
                            mp.start();
                            mp.seekTo(mWindowCurrentPosition);
                            seekBars.setMax(mp.getDuration());

                        });
                mWindowMediaPlayer.setOnCompletionListener(mp -> {
                    mRecordCommon.setPalyView();

                });
                mWindowTimer = new Timer();
                mWindowTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (!isWindowSeekBarChanging && mWindowMediaPlayer != null) {
                            seekBars.setProgress(mWindowMediaPlayer.getCurrentPosition());
                        }
                    }
                }, 0, 50);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Full teardown for onDestroy. Both timers are cancelled, and both players are stopped,
     * released and left null, so no player method may be called afterwards.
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
     * Like the three dialog builders below, this one is created once and then reused while its
     * field stays non-null. The message text is set again on each show, and the confirm and cancel
     * callbacks null the field after closing it.
     */
    public void createRefreshDialog() {
        if (null == mRefreshDialog) {
            mRefreshDialog = (PhotoDialog) DialogFactory.createDialog(NoticeCreateActivity.this, DialogFactory.PHOTO_DIALOG);
            mRefreshDialog.setPhotoDialogListener(NoticeCreateActivity.this);
            mRefreshDialog.hideIconView();
            mRefreshDialog.setGroupNoGone();
            mRefreshDialog.setOnTouchOutside(false);
            mRefreshDialog.setTextForConfirmTv(getString(2131690948));
        }
        // Confirming discards the unsaved recording but keeps the popup open for a new take.
        mRefreshDialog.setGroupName("将不保存此录音，确定重新录制？");
        mRefreshDialog.setTextForCancel("取消");
        mRefreshDialog.showDialog();
    }

    public void createDialog() {
        if (null == mPhotoDialog) {
            mPhotoDialog = (PhotoDialog) DialogFactory.createDialog(NoticeCreateActivity.this, DialogFactory.PHOTO_DIALOG);
            mPhotoDialog.setPhotoDialogListener(NoticeCreateActivity.this);
            mPhotoDialog.hideIconView();
            mPhotoDialog.setGroupNoGone();
            mPhotoDialog.setOnTouchOutside(false);
            mPhotoDialog.setTextForConfirmTv(getString(2131690948));
        }
        // Confirming discards the recording and closes the popup.
        mPhotoDialog.setGroupName("将不保存此录音，确定取消上传？");
        mPhotoDialog.showDialog();
    }

    public void createSaveDialog() {
        if (null == mSaveDialog) {
            mSaveDialog = (PhotoDialog) DialogFactory.createDialog(NoticeCreateActivity.this, DialogFactory.PHOTO_DIALOG);
            mSaveDialog.setPhotoDialogListener(NoticeCreateActivity.this);
            mSaveDialog.hideIconView();
            mSaveDialog.setGroupNoGone();
            mSaveDialog.setOnTouchOutside(false);
            mSaveDialog.setTextForConfirmTv("确认");
            mSaveDialog.setTextForCancel("我在想想");
        }
        // This dialog appears when a saved clip might be replaced. Confirming makes the new
        // recording the attached audio.
        mSaveDialog.setGroupName("确定要覆盖当前录音吗？");
        mSaveDialog.showDialog();
    }

    public void createUpdateDialog() {
        if (null == mDelDialog) {
            mDelDialog = (PhotoDialog) DialogFactory.createDialog(NoticeCreateActivity.this, DialogFactory.PHOTO_DIALOG);
            mDelDialog.setPhotoDialogListener(NoticeCreateActivity.this);
            mDelDialog.hideIconView();
            mDelDialog.setGroupNoGone();
            mDelDialog.setOnTouchOutside(false);
            mDelDialog.setTextForConfirmTv("确认");
            mDelDialog.setTextForCancel("我在想想");
        }
        // Confirming removes the attached audio from the bean and from disk.
        mDelDialog.setGroupName("是否要删除该录音吗？");
        mDelDialog.showDialog();
    }

    @Override
    public void photoDialogCancel() {
        if (null != mSaveDialog) {
            mSaveDialog.closeDialog();
            mSaveDialog = null;
        } else if (null != mPhotoDialog) {
            mPhotoDialog.closeDialog();
            mPhotoDialog = null;
        } else if (null != mDelDialog) {
            mDelDialog.closeDialog();
            mDelDialog = null;
        } else if (null != mRefreshDialog) {
            mRefreshDialog.closeDialog();
            mRefreshDialog = null;
        }
    }

    @Override
    public void photoDialogConfirm() {
        // The popup window is reset first for every confirmation, whichever dialog answered.
        mRecordPopupWindow.resetWindow();
        // Overwrite confirmed: the new recording is copied into the bean and becomes the attached
        // audio, and both players are reset.
        if (mSaveDialog != null) {
            mBeanForSend.mAudioClientPath = mVoicePath;
            mBeanForSend.mAudioLength = mVoiceTime;
            mRecordCommon.stopRecord();
            setUpdataVoiceView(true);
            mRecordCommon.setInitView();
            mSaveDialog.closeDialog();
            mSaveDialog = null;
            SwitchTimeDate.setAllTime(mAllTime, mBeanForSend.mAudioLength);

            initUpLoadTimerPlay();
            mRecordPopupWindow.closeBOTTOM();
            initWindowPlay();
        } else if (mPhotoDialog != null) {
            mVoicePath = null;
            mPhotoDialog.closeDialog();
            mPhotoDialog = null;
            mRecordCommon.setInitView();
            mRecordCommon.stopRecord();
            mVoiceTime = 0;
            mRecordPopupWindow.closeBOTTOM();

        } else if (mDelDialog != null) {
            mIsOneSave = true;
            if (mUpLoadMediaPlayer != null && mUpLoadMediaPlayer.isPlaying()) {
                OtherUtilities.showToastText(this, getString(2131690378));
            } else {
                delAudio();
            }
            setUpdataVoiceView(false);
            mDelDialog.closeDialog();
            mDelDialog = null;
            initUpLoadTimerPlay();
            mRecordPopupWindow.closeBOTTOM();
        } else if (mRefreshDialog != null) {
            initWindowPlay();
            mRecordCommon.stopRecord();
            mVoicePath = null;
            mVoiceTime = 0;
            mRecordCommon.setInitView();
            mRefreshDialog.closeDialog();
            mRefreshDialog = null;
        }
    }

    /**
     * 初始化数据
     */
    private void setData() {
        if (mBeanForSend.isGetInfo()) {
            //普通数据的获取
            if (mCreateType == 1) {//作业无标题。公告可编辑
                mTitleEdt.setText(mBeanForSend.mTitle);
                mTitleEdt.setSelection(mBeanForSend.mTitle.length());
            }
            // mIsDraft 0 means a draft, since saving from the back dialog sets 0 and sending sets
            // 1. A non-draft that is forwarded or edited loses its class, so the user must pick
            // one again.
            if (mBeanForSend.mIsDraft == 0) {//草稿
                if (!TextUtils.isEmpty(mBeanForSend.mClassName)) {
                    mClassRecTv.setText(mBeanForSend.mClassName);
                } else {
                    getSelectedClassName(mBeanForSend.mClassId);
                }
            } else {
                mBeanForSend.mClassId = "";
                mBeanForSend.mClassName = "";
            }
            if (!TextUtils.isEmpty(mBeanForSend.mContent)) {
                mTextContentEdt.setText(mBeanForSend.mContent);
                mTextContentEdt.setSelection(mBeanForSend.mContent.length());
            } else {
                mTextContentEdt.setText("");
            }
            //语音的获取
            if (!TextUtils.isEmpty(mBeanForSend.mAudioServerPath)) {
                mUploadIy.setVisibility(View.VISIBLE);
                mUploadStart.setVisibility(View.VISIBLE);
                SwitchTimeDate.setAllTime(mAllTime, mBeanForSend.mAudioLength);
                File fileFromApi = new File(ViewTools.getResCachePath()
                        + new File(mBeanForSend.mAudioServerPath).getName());
                if (!fileFromApi.exists()) {
                    if (NetworkUtil.isNetworkAvaliable(this)) {
                        if (mCheckUserPermission.checkUserPermissionForVersion(Manifest.permission.WRITE_EXTERNAL_STORAGE, mDownloadAudioPremision)) {
                            OtherManager.getInstance()
                                    .downloadFile(mBeanForSend.mAudioServerPath,
                                            ViewTools.getResCachePath()
                                                    + new File(mBeanForSend.mAudioServerPath).getName(),
                                            getUiHandler(), true);
                        }
                    } else {
                        OtherUtilities.showToastText(this, getResources().getString(2131689700));
                    }
                }
            }
            //附件的获取
            if (!TextUtils.isEmpty(mBeanForSend.mAttrName)) {
                List<FileMappingBean> list = new ArrayList<>();
                if (mBeanForSend.mAttrName.contains(",")) {
                    String[] arr = mBeanForSend.mAttrName.split(",");
                    for (int i = 0; i < arr.length; i++) {
                        FileMappingBean bean = new FileMappingBean();
                        bean.mFilename = arr[i];
                        list.add(bean);
                    }
                } else {
                    FileMappingBean bean = new FileMappingBean();
                    bean.mFilename = mBeanForSend.mAttrName;
                    list.add(bean);
                }
                if (mIsAllSave) {
                    mFileList.clear();
                }
                mFileList.addAll(list);
                mHomeworkFileAdapter.resetDato(mFileList);
            }
            //图片的获取
            if (!TextUtils.isEmpty(mBeanForSend.mPicServerPath)) {
                mPicShowPath.clear();
                mImagesGv.setVisibility(View.VISIBLE);
                mPicShowPath.addAll(StringUtil.makeContentImagePathList(mBeanForSend.mPicServerPath));
                mImageAdapter.resetDato(mPicShowPath);
                ViewTools.setGridViewHight(mImagesGv, (int) getResources().getDimension(2131165472));
            }
        } else {//从服务器请求详情数据
            // The loading dialog stays up until processingMsg closes it; that happens for every
            // message it receives.
            if (NetworkUtil.isNetworkAvaliable(this)) {
                showLoadingDialog();
                GetNoticeInfoParams params = new GetNoticeInfoParams(mCreateType, mBeanForSend, mIsSave, ClassConstant.CLASS_CONTENT_NOTICE);
                mModel.getNoticeInfoFromServer(params, null);
            } else {
                OtherUtilities.showToastText(this, getString(2131689700));
            }
        }
    }

    /**
     * Looks up the subject picked for the bean. An active subject's name becomes the title. A
     * deleted subject is shown with a suffix and gives an empty title. An unknown id clears the
     * interest id. createHomeworkNotice later overwrites mTitle through getTitleStr.
     */
    private void setSubjectData() {
        mSubject = ClassManager.getmInstance().getInterestById(mBeanForSend.mInterestId);
        if (mSubject != null) {
            String name = mSubject.mName;
            if (!TextUtils.isEmpty(name)) {
                if (mSubject.mIsDel == 0) {
                    mSubjectTv.setText(name);
                    mBeanForSend.mTitle = name;
                } else {
                    mSubjectTv.setText(name + getString(2131690450));
                    mBeanForSend.mTitle = "";
                }
            } else {
                mSubjectTv.setText(getString(2131690475));
                mBeanForSend.mTitle = "";
            }
        } else {
            mSubjectTv.setText("");
            mBeanForSend.mInterestId = "";
            mBeanForSend.mTitle = "";
        }
    }

    /**
     * 设置各控件的监听
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setListeners() {
        mAddPicIv.setOnClickListener(this);
        mAddFileTv.setOnClickListener(this);
        mVoiceIv.setOnClickListener(this);
        mSelectSubLayout.setOnClickListener(this);
        mSelectClsLayout.setOnClickListener(this);
        mRecordCommon.setRecordFinishListener(this);
        mMaskView.setOnClickListener(this);
        mDraftTv.setOnClickListener(this);
        mLeftBtn.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
        mUploadStart.setOnClickListener(this);
        mUploadStop.setOnClickListener(this);
        mUploadDef.setOnClickListener(this);
        mSoundDefIv.setOnClickListener(this);
        mSoundStartIv.setOnClickListener(this);
        mSoundStopIv.setOnClickListener(this);
        mSoundPlayIv.setOnClickListener(this);
        mRefreshIy.setOnClickListener(this);
        mSaveIy.setOnClickListener(this);
        mOutIy.setOnClickListener(this);
    }

    /**
     * The upload clip is paused first. Leaving with unsaved content asks whether to keep a draft;
     * with nothing entered, the screen closes at once.
     */
    private void backOrSave() {
        pauseVoice();
        if (checkIsEdit()) {
            showQuiteDialog();
        } else {
            ViewUtil.backToOtherActivity(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed after backOrSave, so the default back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backOrSave();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // The whole switch runs only when checkClickLock returns false, so taps it reports as
        // locked are ignored.
        if (!mClickControlUtil.checkClickLock()) {
            switch (v.getId()) {
                case R.id.class_notice_fail_tv:
                    //查看发送失败的通知
                    pauseVoice();
                    ClassCommonDraftsActivity.jump2Me(this, ClassConstant.CLASS_FAIL_NOTICE);
                    break;
                case R.id.class_notice_create_title_subject_ll:
                    pauseVoice();
                    // When a subject is already set, the picker opens with the delete response
                    // code, so it can report a removal. onActivityResult handles both response
                    // codes.
                    if (!TextUtils.isEmpty(mBeanForSend.mInterestId)) {
                        ViewTools.hideKeyboard(this, mTextContentEdt, mInputMetHodManager);
                        SubjectSelectActivity.jumpResult2Me(this, mBeanForSend.mInterestId, SubjectSelectActivity.SUBJECT_DELETE_RESPONSE_CODE);
                    } else {
                        ViewTools.hideKeyboard(this, mTextContentEdt, mInputMetHodManager);
                        SubjectSelectActivity.jumpResult2Me(this, SubjectSelectActivity.SUBJECT_SELECT_RESPONSE_CODE);
                    }
                    break;
                case R.id.class_notice_create_cls_iy:
                    pauseVoice();
                    ViewTools.hideKeyboard(this, mTextContentEdt, mInputMetHodManager);
                    // Active classes are copied into an ArrayList for the picker, together with
                    // the current ids so they can be preselected. With no active class only a
                    // toast appears, and the picker result returns through onActivityResult.
                    ArrayList<ClassBean> cList = new ArrayList<>();
                    List<ClassBean> createList = ClassManager.getmInstance().getActiveClassList();
                    cList.addAll(createList != null && createList.size() > 0 ? createList : new ArrayList<>());
                    if (cList.size() > 0) {
                        ClassSelectActivity.jump2Me(this, cList, TextUtils.isEmpty(mBeanForSend.mClassId) ? "" : mBeanForSend.mClassId, 0);
                    } else {
                        OtherUtilities.showToastText(this, getString(2131690465));
                    }
                    break;
                case R.id.class_notice_draft_tv:
                    pauseVoice();
                    ClassCommonDraftsActivity.jump2Me(this, ClassConstant.CLASS_DRAFTS_NOTICE);
                    break;
                case R.id.title_bar_left_btn:
                    backOrSave();
                    break;
                // Sending marks the bean as not a draft (1) and clears mIsAllSave before saving.
                case R.id.title_bar_right_tv:
                    pauseVoice();
                    mBeanForSend.mIsDraft = 1;
                    mIsAllSave = false;
                    ViewTools.hideKeyboard(this, mTextContentEdt, mInputMetHodManager);
                    createHomeworkNotice();
                    break;
                case R.id.class_notice_create_add_pic_iv:
                    pauseVoice();
                    // At most 5 pictures can be attached. The picker opens only while 4 or fewer
                    // are shown and is told the cap and the current count, so with 3 shown it
                    // allows 2 more. Its result arrives under request code 0.
                    if (mPicShowPath.size() > 4) {
                        OtherUtilities.showToastText(this, getString(2131690424));
                    } else {
                        ViewTools.hideKeyboard(this, mTextContentEdt, mInputMetHodManager);
                        Bundle params = new Bundle();
                        params.putInt("select_img_count", 5);
                        params.putInt("select_img_list_size", mPicShowPath.size());
                        params.putString("type", "type_camera");
                        params.putString("action", "type_camera_no_cut");
                        ViewUtil.jumpToOherActivityForResult(this,
                                PictureSelectorActivity.class, params, 0);
                    }
                    break;
                case R.id.class_notice_create_vioce_iv:
                    // The recorder is blocked once more than 4 files are attached, because
                    // opeFiles counts the audio as an attachment.
                    if (mFileList.size() > 4) {
                        OtherUtilities.showToastText(this, getString(2131690423));
                    } else {
                        setPauseUpLoadMediaPlayer();
                        showRecordPopupWindow();
                    }

                    break;
                case R.id.class_notice_create_add_file_tv:
                    ViewTools.hideKeyboard(this, mTextContentEdt, mInputMetHodManager);
                    pauseVoice();
                    opeFiles();
                    break;
                // Resumes when a position was saved and the clip has not reached the end, which is
                // checked by comparing the two time labels. Otherwise it restarts from zero,
                // starting the existing player directly after the first play. upLoadPlay then sets
                // up the source and progress polling.
                case R.id.class_notice_create_upload_voice_start_iv:
                    setPauseUpLoadMediaPlayer();
                    setUndataVoicePaly();
                    if (mUpLoadCurrentPosition != 0
                            && !mPlayTime.getText().toString().equals(mAllTime.getText().toString())) {
                        mUpLoadMediaPlayer.start();
                        mUpLoadMediaPlayer.seekTo(mUpLoadMediaPlayer.getCurrentPosition());
                    } else {
                        mUpLoadCurrentPosition = 0;
                        if (isUploadFirstPlay) {
                            mUpLoadMediaPlayer.start();
                            mUpLoadMediaPlayer.seekTo(mUpLoadCurrentPosition);
                        }
                        isUploadFirstPlay = true;
                    }
                    upLoadPlay(mUploadSeekBar);
                    break;
                // Pausing saves the position so the next play can resume from there.
                case R.id.class_notice_create_upload_voice_stop_iv:
                    setUndataVoiceStop();
                    mUpLoadCurrentPosition = mUpLoadMediaPlayer.getCurrentPosition();
                    mUpLoadMediaPlayer.pause();
                    mUpLoadTimer.purge();
                    break;
                case R.id.class_notice_create_upload_voice_def_iv:
                    setPauseUpLoadMediaPlayer();
                    createUpdateDialog();
                    break;


                case R.id.homework_create_voice_out_iy:
                    createDialog();
                    break;
                // Audio focus is taken before recording starts so other media stays quiet.
                // recordFinish gives the focus back.
                case R.id.homework_create_voice_def_iv:
                    ViewTools.muteAudioFocus(this, true); // 获取焦点，防止多媒体干扰
                    mRecordCommon.onEvnetDown();
                    break;
                case R.id.homework_create_voice_start_iv:
                    mRecordCommon.onEnentUp(true);
                    break;
                // Works like the upload play handler, but against the popup player. The resume
                // check compares the play and total times that HomeworkClockRecord shows.
                case R.id.homework_create_voice_play_iv:
                    //试听
                    mRecordCommon.setStopView();
                    if (mWindowCurrentPosition != 0
                            && !mRecordCommon.getPalyTime().equals(mRecordCommon.getAllTime())) {
                        mWindowMediaPlayer.start();
                        mWindowMediaPlayer.seekTo(mWindowMediaPlayer.getCurrentPosition());
                    } else {
                        mWindowCurrentPosition = 0;
                        if (isWindowFirstPlay) {
                            mWindowMediaPlayer.start();
                            mWindowMediaPlayer.seekTo(mWindowCurrentPosition);
                        }
                        isWindowFirstPlay = true;
                    }
                    windowPlay(seekBar);
                    break;
                case R.id.homework_create_voice_stop_iv:
                    //暂停按钮
                    mRecordCommon.setPalyView();
                    mWindowCurrentPosition = mWindowMediaPlayer.getCurrentPosition();
                    mWindowMediaPlayer.pause();
                    mWindowTimer.purge();
                    break;
                // The first save in a session attaches the recording straight away. When
                // mIsOneSave is false, or when editing or forwarding a notice that already has
                // server audio, the overwrite dialog asks first. For example, editing a notice
                // with server audio always prompts.
                case R.id.homework_create_voice_save_ll:
                    //保存录音
                    setPauseWindowMediaPlayer();
                    if (mActionType == TYPE_CREATE) {//创建的
                        if (mIsOneSave) {
                            mBeanForSend.mAudioClientPath = mVoicePath;
                            mBeanForSend.mAudioLength = mVoiceTime;
                            initUpLoadTimerPlay();
                            // Clearing the flag makes later saves prompt for an overwrite, until a
                            // confirmed delete sets it back to true.
                            mIsOneSave = false;
                            mRecordCommon.stopRecord();
                            mRecordPopupWindow.closeBOTTOM();
                            setUpdataVoiceView(true);
                            mRecordCommon.setInitView();
                            SwitchTimeDate.setAllTime(mAllTime, mBeanForSend.mAudioLength);
                            initWindowPlay();
                        } else {
                            createSaveDialog();
                        }
                    } else {//转发编辑的
                        if (TextUtils.isEmpty(mBeanForSend.mAudioServerPath)) {
                            if (mIsOneSave) {
                                mBeanForSend.mAudioClientPath = mVoicePath;
                                mBeanForSend.mAudioLength = mVoiceTime;
                                initUpLoadTimerPlay();
                                mIsOneSave = false;
                                mRecordCommon.stopRecord();
                                mRecordPopupWindow.closeBOTTOM();
                                setUpdataVoiceView(true);
                                mRecordCommon.setInitView();
                                SwitchTimeDate.setAllTime(mAllTime, mBeanForSend.mAudioLength);
                                initWindowPlay();
                            } else {
                                createSaveDialog();
                            }
                        } else {
                            createSaveDialog();
                        }
                    }
                    break;
                case R.id.homework_create_voice_refresh_ll:
                    createRefreshDialog();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Resets the preview and dims the window to 0.63 alpha. The popup is shown here only when both
     * permissions are already granted; otherwise the grant result opens it.
     */
    private void showRecordPopupWindow() {
        initWindowPlay();
        ViewTools.hideKeyboard(NoticeCreateActivity.this, mTextContentEdt, mInputMetHodManager);
        Window mWindow = getWindow();
        mRecordPopupWindow.setmWindow(mWindow);
        ViewTools.setWindowAlpha(mWindow, 0.63f);
        mRecordPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mRecordPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mRecordPopupWindow.setAnimationStyle(2131755236);
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.RECORD_AUDIO);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (mCheckUserPermission.requestUserPermissionForVersionForMore(permissions,
                mRecordAudioGetPermision)) {
            mRecordPopupWindow
                    .showAtBOTTOM(LayoutInflater.from(this)
                            .inflate(2131427473, null));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the record popup is open, touches to the activity are dropped by returning false,
        // so no control behind the popup reacts.
        if (mRecordPopupWindow != null && mRecordPopupWindow.isShowing()) {
            return false;// 禁止事件传送到子控件，从而使按钮无法点击
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Pauses the upload clip and saves its position only while it is playing, so calling it when
     * idle does nothing.
     */
    private void setPauseUpLoadMediaPlayer() {
        if (mUpLoadMediaPlayer.isPlaying()) {
            setUndataVoiceStop();
            mUpLoadCurrentPosition = mUpLoadMediaPlayer.getCurrentPosition();
            mUpLoadMediaPlayer.pause();
            mUpLoadTimer.purge();
        }
    }

    private void setPauseWindowMediaPlayer() {
        if (mWindowMediaPlayer.isPlaying()) {
            mRecordCommon.setPalyView();
            mWindowCurrentPosition = mWindowMediaPlayer.getCurrentPosition();
            mWindowMediaPlayer.pause();
            mWindowTimer.purge();
        }
    }

    /**
     * The audio clip counts as one attachment in a limit of 5. With audio and 3 files, 3+1 is not
     * more than 4, so the picker opens with room for 1. Without audio, 5 files block the picker
     * and 2 files leave room for 3.
     */
    private void opeFiles() {
        pauseVoice();
        //音频也计入附件数量
        if (mBeanForSend.mAudioLength != 0) {
            if ((mFileList.size() + 1) > 4) {
                OtherUtilities.showToastText(this, getString(2131690423));
                return;
            }
        } else {
            if (mFileList.size() > 4) {
                OtherUtilities.showToastText(this, getString(2131690423));
                return;
            }
        }
        ViewTools.hideKeyboard(this, mTextContentEdt, mInputMetHodManager);
        if (mBeanForSend.mAudioLength != 0) {
            FileSelectActivity.jump2Me(this, 5 - (mFileList.size() + 1));
        } else {
            FileSelectActivity.jump2Me(this, 5 - mFileList.size());
        }
    }

    /**
     * position must index mFileList and the comma-joined strings in the same order. In create mode
     * the entry is removed and the strings rebuilt from the list. Otherwise the local path or the
     * server path and name are cut from the bean, with any downloaded copy deleted, before the
     * list entry is dropped.
     */
    public void delAttach(String clientpath, int position) {
        //新建
        if (mActionType == TYPE_CREATE) {
            File file = new File(clientpath);
            if (file.exists()) {
                // The file mapping is removed by passing the local path as the key, and only when
                // that file still exists.
                FileMappingManager.getInstance().delFileByServerPath(clientpath);
            }
            mFileList.remove(position);
            List<String> fileList = new ArrayList<>();
            List<String> mFilenames = new ArrayList<>();
            for (FileMappingBean mFile : mFileList) {
                fileList.add(mFile.mClientpath);
                mFilenames.add(mFile.mFilename);
            }
            // The strings are rebuilt while files remain, and cleared when none do.
            if (mFileList != null && mFileList.size() > 0) {
                mBeanForSend.mFileClientPath = StringUtil.getStringByComma(fileList);
                mBeanForSend.mAttrName = StringUtil.getStringByComma(mFilenames);
            } else {
                mBeanForSend.mFileClientPath = "";
                mBeanForSend.mAttrName = "";
            }
            mHomeworkFileAdapter.resetDato(mFileList);
        } else {
            //本地附件
            if (!TextUtils.isEmpty(mBeanForSend.mFileClientPath)) {
                if (mBeanForSend.mFileClientPath.contains(",")) {
                    List<String> clientPathList = new ArrayList<>();
                    String[] arr = mBeanForSend.mFileClientPath.split(",");
                    for (int i = 0; i < arr.length; i++) {
                        if (!arr[i].equals(clientpath)) {
                            clientPathList.add(arr[i]);
                        }
                    }
                    mBeanForSend.mFileClientPath = StringUtil.getStringByComma(clientPathList);
                } else {
                    mBeanForSend.mFileClientPath = "";
                }
                List<String> attrList = new ArrayList<>();
                String[] attrArr = mBeanForSend.mAttrName.split(",");
                for (int i = 0; i < attrArr.length; i++) {
                    attrList.add(attrArr[i]);
                }
                attrList.remove(position);
                mBeanForSend.mAttrName = StringUtil.getStringByComma(attrList);
            } else {
                //服务器上的附件
                String fileName = "";
                if (!TextUtils.isEmpty(mBeanForSend.mFileServerPath)) {
                    // Server paths and names are split in parallel and the same index is cut from
                    // both. For example, position 1 of "p1,p2" and "n1,n2" leaves "p1" and "n1".
                    // The local copy is looked for in the download folder first and the cache
                    // second.
                    if (mBeanForSend.mFileServerPath.contains(",")) {
                        List<String> serverPathList = new ArrayList<>();
                        List<String> attrList = new ArrayList<>();
                        String[] arr = mBeanForSend.mFileServerPath.split(",");
                        String[] farr = mBeanForSend.mAttrName.split(",");
                        for (int i = 0; i < arr.length; i++) {
                            serverPathList.add(arr[i]);
                            attrList.add(farr[i]);
                        }
                        fileName = new File(serverPathList.get(position)).getName();
                        FileMappingManager.getInstance().delFileByServerPath(serverPathList.get(position));
                        serverPathList.remove(position);
                        attrList.remove(position);
                        mBeanForSend.mFileServerPath = StringUtil.getStringByComma(serverPathList);
                        mBeanForSend.mAttrName = StringUtil.getStringByComma(attrList);
                    } else {
                        fileName = new File(mBeanForSend.mFileServerPath).getName();
                        FileMappingManager.getInstance().delFileByServerPath(mBeanForSend.mFileServerPath);
                        mBeanForSend.mFileServerPath = "";
                        mBeanForSend.mAttrName = "";
                    }
                    File downloadFile = new File(ViewTools.getDownload() + fileName);
                    if (downloadFile.exists()) {
                        downloadFile.delete();
                    } else {
                        File cacheFile = new File(ViewTools.getResCachePath() + fileName);
                        if (cacheFile.exists()) {
                            cacheFile.delete();
                        }
                    }
                }
            }
            List<FileMappingBean> beans = new ArrayList<>();
            if (!TextUtils.isEmpty(mBeanForSend.mAttrName)) {
                if (mBeanForSend.mAttrName.contains(",")) {
                    String[] arr = mBeanForSend.mAttrName.split(",");
                    for (int i = 0; i < arr.length; i++) {
                        FileMappingBean bean = new FileMappingBean();
                        bean.mFilename = arr[i];
                        beans.add(bean);
                    }
                } else {
                    FileMappingBean bean = new FileMappingBean();
                    bean.mFilename = mBeanForSend.mAttrName;
                    beans.add(bean);
                }
            }
            mFileList.remove(position);
            mHomeworkFileAdapter.resetDato(mFileList);
        }
    }

    /**
     * Position and path are saved first so that the permission retry and downLoadFileSuccess can
     * repeat the work. In create mode the given path is opened directly. Otherwise the local file
     * name comes from the attachment name and a count from FileMappingManager, and a missing file
     * is downloaded.
     */
    public void checkFile(String serverPath, int position) {
        mPosition = position;
        mCheckFilePath = serverPath;
        File file;
        String finalName = null;
        if (mActionType != TYPE_CREATE) {
            mFilePathList = new ArrayList<>();
            mFileNameList = new ArrayList<>();
            if (!TextUtils.isEmpty(mBeanForSend.mFileServerPath)) {
                // With several server files both lists are filled. downLoadFileSuccess reads them
                // through mPosition after the download completes.
                if (mBeanForSend.mFileServerPath.contains(",")) {
                    String[] sArr = mBeanForSend.mFileServerPath.split(",");
                    String[] farr = mBeanForSend.mAttrName.split(",");
                    for (int i = 0; i < sArr.length; i++) {
                        mFilePathList.add(sArr[i]);
                    }
                    for (int i = 0; i < farr.length; i++) {
                        mFileNameList.add(farr[i]);
                    }
                    int count = FileMappingManager.getInstance().getNewFileName(mFileNameList.get(position));
                    finalName = ClassManager.getmInstance()
                            .getFinalNameOfAttr(mFileNameList.get(position), count);
                } else {
                    if (mBeanForSend.mAttrName.contains(",")) {
                        List<String> attrs = new ArrayList<>();
                        String[] farr = mBeanForSend.mAttrName.split(",");
                        for (int i = 0; i < farr.length; i++) {
                            attrs.add(farr[i]);
                        }
                        int count = FileMappingManager.getInstance().getNewFileName(attrs.get(position));
                        finalName = ClassManager.getmInstance()
                                .getFinalNameOfAttr(attrs.get(position), count);
                    } else {
                        int count = FileMappingManager.getInstance().getNewFileName(mBeanForSend.mAttrName);
                        finalName = ClassManager.getmInstance()
                                .getFinalNameOfAttr(mBeanForSend.mAttrName, count);
                    }
                    // With a single server file, an existing local path passed in is opened at
                    // once, and the download branch is skipped.
                    if (!TextUtils.isEmpty(serverPath)) {
                        file = new File(serverPath);
                        if (file.exists()) {
                            try {
                                SystemShareUtils.openFile(this, file);
                            } catch (Exception e) {
                                OtherUtilities.showToastText(this, getString(2131690938));
                            }
                            return;
                        }
                    }
                }
            }
            // Without a path passed in, the expected local copy is the download folder plus the
            // mapped final name.
            file = !TextUtils.isEmpty(serverPath) ? new File(serverPath) : new File(
                    ViewTools.getDownload() + finalName);
            if (!file.exists()) {
                if (NetworkUtil.isNetworkAvaliable(this)) {

                    if (mCheckUserPermission.checkUserPermissionForVersion(Manifest.permission.WRITE_EXTERNAL_STORAGE, mDownloadFilePremision)) {
                        showLoadingDialog();
                        // The download target uses the same mapped name computed above. A 50001
                        // message then reaches downLoadFileSuccess, which records the mapping and
                        // opens the file.
                        if (mBeanForSend.mFileServerPath.contains(",")) {
                            int count = FileMappingManager.getInstance().getNewFileName(mFileNameList.get(position));
                            String finalName1 = ClassManager.getmInstance()
                                    .getFinalNameOfAttr(mFileNameList.get(position), count);
                            OtherManager.getInstance()
                                    .downloadFile(mFilePathList.get(position),
                                            ViewTools.getDownload() + finalName1,
                                            getUiHandler(), true);
                        } else {
                            int count = FileMappingManager.getInstance().getNewFileName(mBeanForSend.mAttrName);
                            String finalName1 = ClassManager.getmInstance()
                                    .getFinalNameOfAttr(mBeanForSend.mAttrName, count);
                            OtherManager.getInstance()
                                    .downloadFile(mBeanForSend.mFileServerPath,
                                            ViewTools.getDownload() + finalName1,
                                            getUiHandler(), true);
                        }
                    }
                } else {
                    OtherUtilities.showToastText(this, getResources().getString(2131689700));
                }
                return;
            }
        } else {
            file = new File(serverPath);
        }
        if (file.exists()) {
            try {
                SystemShareUtils.openFile(this, file);
            } catch (Exception e) {
                OtherUtilities.showToastText(this, getString(2131690938));
            }
        } else {
            // When a local file has gone, a toast is shown and the path is dropped from the client
            // path string. For example, "a,b" without "a" becomes "b", and removing the last one
            // leaves "".
            OtherUtilities.showToastText(this, getString(2131690369));
            if (!TextUtils.isEmpty(mBeanForSend.mFileClientPath)) {
                List<String> remaining = new ArrayList<>();
                for (String p : mBeanForSend.mFileClientPath.split(",")) {
                    if (!p.equals(serverPath)) {
                        remaining.add(p);
                    }
                }
                mBeanForSend.mFileClientPath = remaining.isEmpty() ? "" : StringUtil.getStringByComma(remaining);
            }
        }
    }

    /**
     * In create mode the local clip is deleted. Otherwise the cached copy of server audio is
     * preferred, with the local clip as the fallback. Setting the length to 0 makes checkIsEdit
     * and opeFiles stop counting the audio.
     */
    private void delAudio() {
        ViewTools.hideKeyboard(this, mTextContentEdt, mInputMetHodManager);
        if (mActionType == TYPE_CREATE) {
            String audioPath = mBeanForSend.mAudioClientPath;
            File file = new File(audioPath);
            if (file.exists()) {
                file.delete();
            }
            mBeanForSend.mAudioClientPath = "";
        } else {
            if (!TextUtils.isEmpty(mBeanForSend.mAudioServerPath)) {
                String realAudioPath = ViewTools.getResCachePath() + new File(mBeanForSend.mAudioServerPath).getName();
                File file = new File(realAudioPath);
                if (file.exists()) {
                    file.delete();
                }
                mBeanForSend.mAudioServerPath = "";
            } else {
                if (!TextUtils.isEmpty(mBeanForSend.mAudioClientPath)) {
                    String audioPath = mBeanForSend.mAudioClientPath;
                    File file = new File(audioPath);
                    if (file.exists()) {
                        file.delete();
                    }
                    mBeanForSend.mAudioClientPath = "";
                }
            }
        }
        mBeanForSend.mAudioLength = 0;
        mUploadIy.setVisibility(View.GONE);
    }

    /**
     * Same pause as setPauseUpLoadMediaPlayer. It runs before every navigation and save so the
     * clip is not left playing.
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
        // The record popup opens only when every requested permission was granted; a single denial
        // shows the explanation dialog.
        boolean isAllGranted = true;
        if (requestCode == mRecordAudioGetPermision) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                }
            }
            if (isAllGranted) {
                mRecordPopupWindow
                        .showAtBOTTOM(LayoutInflater.from(NoticeCreateActivity.this)
                                        .inflate(2131427974,
                                                null));
            } else {
                mCheckUserPermission.showMessageDialog();
            }
        } else if (requestCode == mDownloadAudioPremision) {
            // Repeats the audio download that setData could not start, using the same server and
            // cache paths.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                OtherManager.getInstance()
                        .downloadFile(mBeanForSend.mAudioServerPath,
                                ViewTools.getResCachePath()
                                        + new File(mBeanForSend.mAudioServerPath).getName(),
                                getUiHandler(), true);
            } else {
                OtherUtilities.showToastText(this, getString(2131690494));
            }
        } else if (requestCode == mDownloadFilePremision) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The retry goes through checkFile again, which downloads the chosen attachment
                // under its mapped name.
                checkFile(mCheckFilePath, mPosition);
            } else {
                OtherUtilities.showToastText(this, getString(2131690494));
            }
        }
    }

    /**
     * 保存通知到数据库并添加发送任务
     */
    private void createHomeworkNotice() {
        mBeanForSend.mStatus = 0;
        long createTime = mBeanForSend.mCreatTime;
        if (!TextUtils.isEmpty(mTextContentEdt.getText().toString()
                .trim())) {
            mBeanForSend.mContent = mTextContentEdt.getText().toString()
                    .trim();
        } else {
            mBeanForSend.mContent = getString(2131690381);
        }
        mBeanForSend.mType = mCreateType;
        mBeanForSend.mTitle = getTitleStr();
        mBeanForSend.mUserId = BaseManager.getInstance().getLoginInfo()
                .getUserId();
        mBeanForSend.mCreatTime = System.currentTimeMillis() / 1000;
        String errorString = mBeanForSend.checkText(mSubject);
        if (TextUtils.isEmpty(errorString)) {
            if (NetworkUtil.isNetworkAvaliable(this)) {
                switch (mActionType) {
                    case TYPE_CREATE://保存
                        //插入数据库通知列表
                        ClassManager.getmInstance().insertClassNoticeBean(mBeanForSend);
                        // A new notice is stored and queued. Sending leaves the screen at once,
                        // while a draft keeps the loading dialog up until the save event arrives.
                        TaskUtil.getInstance().addTask(new HomeworkNoticeTask.HomeworkNoticeTaskBuilder(mBeanForSend).create());
                        if (mBeanForSend.mIsDraft == 1) {
                            ViewUtil.backToOtherActivity(this);
                        } else {
                            showLoadingDialog();
                        }
                        break;
                    case TYPE_TRANS://转发
                        // Clearing the local id and the server id makes the forwarded copy a new
                        // record instead of an overwrite of the source.
                        mBeanForSend.mID = 0;
                        mBeanForSend.mServerId = "";
                        ClassManager.getmInstance().insertClassNoticeBean(mBeanForSend);
                        if (mBeanForSend.mIsDraft == 0) {
                            showLoadingDialog();
                            TaskUtil.getInstance().addTask(new HomeworkNoticeTask.HomeworkNoticeTaskBuilder(mBeanForSend).create());
                        } else {
                            TaskUtil.getInstance().addTask(new HomeworkNoticeTask.HomeworkNoticeTaskBuilder(mBeanForSend).create());
                            if (mIsFromMain) {
                                ViewUtil.backToOtherActivity(this);
                            } else {
                                // After a forwarded send that did not start on the main screen,
                                // the screen goes to the homework or notice list of the original
                                // class.
                                Bundle params = new Bundle();
                                params.putInt("type", mJumpFrom);
                                params.putInt("jumpFrom", ClassConstant.CLASS_CREATE_JUMP_FROME_LIST);
                                params.putString("classId", mOldClassId);
                                ViewUtil.jumpToOtherActivity(this, mCreateType == 0 ? HomeworkListActivity.class
                                        : ClassNoticeListActivity.class, params);
                            }
                        }
                        break;
                    case TYPE_EDIT: //修改
                        // The record is found by its previous create time, because mCreatTime was
                        // just set to a new value.
                        ClassManager.getmInstance().updateClassNoticeByCreateTime(mBeanForSend, createTime, false);
                        TaskUtil.getInstance().addTask(new HomeworkNoticeTask.HomeworkNoticeTaskBuilder(mBeanForSend).create());
                        ViewUtil.backToOtherActivity(this);
                        break;
                    default:
                        break;
                }
            } else {
                OtherUtilities.showToastText(this,
                        getResources().getString(2131689700));
            }
        } else {
            OtherUtilities.showToastText(this, errorString);
        }
    }

    /**
     * Notices use the typed title. Homework uses the subject text up to the first "/" plus a
     * suffix. Without a "/", the whole subject text is used.
     */
    private String getTitleStr() {
        if (mCreateType == 1) {
            return mTitleEdt.getText().toString().trim();
        } else {
            String formMat = getString(2131690422);
            String titleStr = mSubjectTv.getText().toString().trim();
            // For example, subject text "Math/Grade 3" gives "Math" plus the suffix string.
            int slash = titleStr.indexOf("/");
            return (slash < 0 ? titleStr : titleStr.substring(0, slash)) + formMat;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result, such as a cancelled picker, is ignored.
        if (data == null) {
            return;
        }
        if (data != null && requestCode == 0) {
            ArrayList<String> sendImgPath = data.getStringArrayListExtra("select_img_result");
            mPicShowPath.addAll(makeLocalImageContentPath(sendImgPath));
            mImageAdapter.resetDato(mPicShowPath);
            mImagesGv.setVisibility(View.VISIBLE);
            ViewTools.setGridViewHight(mImagesGv, (int) getResources().getDimension(2131165472));
            StringBuffer sb = TextUtils.isEmpty(mBeanForSend.mPicClientPath) ? new StringBuffer()
                    : new StringBuffer(mBeanForSend.mPicClientPath);
            if (!TextUtils.isEmpty(sb)) {
                sb.append(",");
            }
            sb.append(StringUtil.getStringByComma(sendImgPath));
            mBeanForSend.mPicClientPath = sb.toString();
        } else {
            // Request code 50 carries the class picker's result. The saved name, the ids and the
            // display text come as separate extras.
            if (requestCode == 50) {
                mBeanForSend.mClassName = data.getStringExtra("classNameSave");
                mBeanForSend.mClassId = data.getStringExtra("classIds");
                mClassRecTv.setText(data.getStringExtra("classNameShow"));
            } else {
                if (requestCode == 55) {
                    // New files are appended to mFileList. Both buffers start empty on either
                    // branch, so the path and name strings are rebuilt from the whole list. Empty
                    // client paths are skipped, but every name is kept.
                    List<FileMappingBean> list = data.getParcelableArrayListExtra("file_path");
                    mFileList.addAll(list);
                    List<String> fList = new ArrayList<>();
                    List<String> mFilenames = new ArrayList<>();
                    for (FileMappingBean mFile : mFileList) {
                        if (!TextUtils.isEmpty(mFile.mClientpath)) {
                            fList.add(mFile.mClientpath);
                        }
                        mFilenames.add(mFile.mFilename);
                    }
                    StringBuffer sb = TextUtils.isEmpty(mBeanForSend.mFileClientPath) ? new StringBuffer()
                            : new StringBuffer();
                    StringBuffer fsb = TextUtils.isEmpty(mBeanForSend.mAttrName) ? new StringBuffer()
                            : new StringBuffer();
                    if (!TextUtils.isEmpty(sb)) {
                        sb.append(",");
                    }
                    if (!TextUtils.isEmpty(fsb)) {
                        fsb.append(",");
                    }
                    sb.append(StringUtil.getStringByComma(fList));
                    mBeanForSend.mFileClientPath = sb.toString();
                    fsb.append(StringUtil.getStringByComma(mFilenames));
                    mBeanForSend.mAttrName = fsb.toString();
                    mHomeworkFileAdapter.resetDato(mFileList);
                } else {
                    // The remaining results are told apart by result code. A picked subject has
                    // its id at index 1, and a deleteid of false clears the subject entirely.
                    if (resultCode == SubjectSelectActivity.SUBJECT_SELECT_RESPONSE_CODE) {
                        Bundle bundle = data.getExtras();
                        String[] subjectSelectResult = bundle.getStringArray(SubjectSelectActivity.SUBJECT_SELECT_RESULT);
                        mBeanForSend.mInterestId = subjectSelectResult[1];
                        setSubjectData();
                    } else if (resultCode == SubjectSelectActivity.SUBJECT_DELETE_RESPONSE_CODE) {
                        boolean o = data.getExtras().getBoolean("deleteid");
                        if (!o) {
                            mSubjectTv.setText("");
                            mBeanForSend.mInterestId = "";
                            mBeanForSend.mTitle = "";
                            mSubject = null;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void processingMsg(Message msg) {
        closeLoadingDialog();
        switch (msg.what) {
            case IMAGE_DELETE:
                delImage((String) msg.obj);
                break;
            // 下载成功
            case 50001:
                downLoadFileSuccess(msg.obj.toString());
                break;
            case 50002:
                OtherUtilities.showToastText(this, getString(2131690048));
                break;
            case 109201:
                mBeanForSend.copyData((ClassNoticeData) msg.obj);
                setData();
                break;
            case 109202:
                OtherUtilities.showToastText(this, getString(2131690382));
                break;
            case 109203:
                requestTaskInfoFailByDeleted();
                break;
            default:
                break;
        }
    }

    /**
     * 删除图片数据
     */
    private void delImage(String localPath) {
        File file = new File(localPath);
        String name = file.getName();
        if (localPath.startsWith("http://") || localPath.startsWith("https://") || localPath.contains(ViewTools.getResCachePath())) {
            if (!TextUtils.isEmpty(mBeanForSend.mPicServerPath)) {
                if (mBeanForSend.mPicServerPath.contains(",")) {
                    StringBuffer sb = new StringBuffer();
                    String[] sArr = mBeanForSend.mPicServerPath.split(",");
                    for (String s : sArr) {
                        if (!s.contains(name)) {
                            sb.append(s).append(",");
                        }
                    }
                    mBeanForSend.mPicServerPath = sb.substring(0, sb.length() - 1);
                } else {
                    if (mBeanForSend.mPicServerPath.contains(name)) {
                        mBeanForSend.mPicServerPath = "";
                    }
                }
            }
        } else {
            if (!TextUtils.isEmpty(mBeanForSend.mPicClientPath)) {
                if (mBeanForSend.mPicClientPath.contains(",")) {
                    StringBuffer sb = new StringBuffer();
                    String[] sArr = mBeanForSend.mPicClientPath.split(",");
                    for (String s : sArr) {
                        if (!s.equals(localPath.substring(7))) {
                            sb.append(s).append(",");
                        }
                    }
                    mBeanForSend.mPicClientPath = sb.substring(0, sb.length() - 1);
                } else {
                    if (mBeanForSend.mPicClientPath.contains(name)) {
                        mBeanForSend.mPicClientPath = "";
                    }
                }
            }

        }
    }

    /**
     * Audio extensions are skipped, since those downloads come from setData's clip fetch. Any
     * other file gets a mapping record with its count, final name, server and local path, size and
     * a millisecond id, and is then opened. The mapped name and path come from checkFile's saved
     * lists and mPosition.
     */
    private void downLoadFileSuccess(String filepath) {
        if (!(filepath.endsWith("3gp") || filepath.endsWith("amr")
                || filepath.endsWith("wav") || filepath.endsWith("aac") || filepath.endsWith("m4a"))) {
            FileMappingBean properties = new FileMappingBean();
            File file;
            if (mBeanForSend.mFileServerPath.contains(",")) {
                properties.mCount = FileMappingManager.getInstance().getNewFileName(mFileNameList.get(mPosition));
                properties.mFilename = ClassManager.getmInstance()
                        .getFinalNameOfAttr(mFileNameList.get(mPosition), properties.mCount);
                properties.mServerpath = mFilePathList.get(mPosition);
                file = new File(ViewTools.getDownload() + properties.mFilename);
            } else {
                properties.mCount = FileMappingManager.getInstance().getNewFileName(mBeanForSend.mAttrName);
                properties.mFilename = ClassManager.getmInstance()
                        .getFinalNameOfAttr(mBeanForSend.mAttrName, properties.mCount);
                properties.mServerpath = mBeanForSend.mFileServerPath;
                file = new File(ViewTools.getDownload() + properties.mFilename);
            }
            properties.mClientpath = ViewTools.getDownload() + properties.mFilename;
            properties.mSize = String.valueOf(file.length());
            properties.mFileId = System.currentTimeMillis() + "";
            FileMappingManager.getInstance().insertData(properties);
            try {
                SystemShareUtils.openFile(this, file);
            } catch (Exception e) {
                OtherUtilities.showToastText(this, getString(2131690938));
            }
        }
    }

    /**
     * mIsAllSave is true only after saving a draft from the back dialog, and it makes setData
     * replace the file list instead of appending to it. mIsOneSave is described at the save
     * handler.
     */
    private boolean mIsAllSave = false;
    private boolean mIsOneSave = true;

    /**
     * The server reported the notice as deleted, so the local copy is removed by create time and
     * the user is told whether it was homework or a notice.
     */
    private void requestTaskInfoFailByDeleted() {
        ClassManager.getmInstance().deleteHomeworkNoticeByTime(String.valueOf(mBeanForSend.mCreatTime));
        showDeleteDialog(mBeanForSend.mType == 0 ? getString(2131690453, getString(2131690422)) :
                getString(2131690453, getString(2131690457)));
    }

    /**
     * The dialog and its title are built only once. Confirming returns to the drafts list in edit
     * mode; otherwise the screen closes and passes the create time back as its result.
     */
    private void showDeleteDialog(String title) {
        if (null == mNoticeDelDialog) {
            mNoticeDelDialog = (ConfirmDialog) DialogFactory.createDialog(this, DialogFactory.CONFIRM_DIALOG);
            mNoticeDelDialog.setTipText(title);
            mNoticeDelDialog.getDialog().setCanceledOnTouchOutside(false);
            mNoticeDelDialog.setConfirmDialogListener(() -> {
                if (mActionType == TYPE_EDIT) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", mBeanForSend.mType == 0 ? ClassConstant.CLASS_DRAFTS_HOMEWORK : ClassConstant.CLASS_DRAFTS_NOTICE);
                    ViewUtil.backToOtherActivity(NoticeCreateActivity.this, ClassCommonDraftsActivity.class, bundle);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra(CREATE_CLASSNOTICE_RESULT_KEY, mBeanForSend.mCreatTime);
                    ViewUtil.backToActivityForResult(this, CREATE_CLASSNOTICE_RESULT_CODE, intent);
                }
            });
        }
        mNoticeDelDialog.showDialog();
    }

    /**
     * An active class is included when its id occurs anywhere in the ids string, since
     * String.contains is used. Each match becomes grade label plus class label, and the labels are
     * joined with commas with the trailing one removed. With no match, the result is "".
     */
    private String getSelectedClassName(String ids) {
        List<ClassBean> cList = new ArrayList<>();
        List<ClassBean> createList = ClassManager.getmInstance().getActiveClassList();
        for (ClassBean c : createList) {
            if (ids.contains(c.mClassId)) {
                cList.add(c);
            }
        }
        StringBuffer sb = new StringBuffer("");
        if (cList.size() > 0) {
            int cSize = cList.size();
            GradeClassCode code;
            ClassBean bean;
            for (int i = 0; i < cSize; i++) {
                code = new GradeClassCode();
                bean = cList.get(i);
                String side = code.getValueByKey(bean.mGradeCode) + code.getValueByKey(bean.mClassCode);
                sb.append(side + ",");
            }
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Returns the live list, not a copy, so changes made by a caller show up in the grid data.
     */
    public List<String> getPicShowPath() {
        return mPicShowPath;
    }

    public View getGV() {
        return mImagesGv;
    }

    @Override
    public void recordFinish(String voiceFile, int time, boolean tooShort) {
        ViewTools.muteAudioFocus(this, false); // 取消焦点，继续播放其他音频
        this.mVoicePath = voiceFile;
        this.mVoiceTime = time;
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
        mImageAdapter.resetDato(new ArrayList<>());
        mImageAdapter = null;
        ViewTools.muteAudioFocus(this, false);
    }

    @Override
    protected void notifyInterestedEvent(int eventId, Bundle params) {
        super.notifyInterestedEvent(eventId, params);
        switch (eventId) {
            case 10020003:
                saveNotieFinish(eventId, params);
                break;
            case 10020004:
                // Only drafts close the progress dialog and show this toast, and only when not
                // creating.
                if (params.getInt("key.isdraft") == 0) {//草稿
                    closeProgressDialog();
                    if (mActionType != TYPE_CREATE) {
                        if (eventId == 10020002) {
                            OtherUtilities.showToastText(this, String
                                    .format(getString(2131690390),
                                            getString(2131690422),
                                            getString(2131690389)));
                        } else {
                            OtherUtilities.showToastText(this, String
                                    .format(getString(2131690390),
                                            getString(2131690457),
                                            getString(2131690389)));
                        }
                        closeLoadingDialog();
                    }
                }
                break;
            case 10020005:
                //第一步，删除本地数据
                ClassManager.getmInstance().deleteHomeworkNoticeByTime(String.valueOf(mBeanForSend.mCreatTime));
                //第二步，提示并退出当前界面
                OtherUtilities.showToastText(this, getString(2131690453, "公告"));
                ViewUtil.backToOtherActivity(this);
                break;
            case 10030003:
                String[] classCode = params.getStringArray("key.flag");
                // For user type 7 the prompt always appears. For others it appears only when the
                // event's second class code equals YouXue.delClassId.
                if (7 == UserStateUtil.getCurrentUserType()) {
                    ViewTools.showDialogForJumpMainActivity(this, getString(2131690437));
                } else {
                    if (null != classCode && classCode[1].equals(YouXue.delClassId)) {
                        ViewTools.showDialogForJumpMainActivity(this, getString(2131690437));
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void disposeEvent(int i) {

    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    protected Set<String> interestedAction() {
        Set<String> actionSet = new HashSet<>();
        actionSet.add("--action.convarcation.action--");
        actionSet.add("--action.class.action--");
        return actionSet;
    }

    /**
     * Only draft saves (key.isdraft 0) are handled. Create and forward leave the screen, while
     * edit refills the views through setData.
     */
    private void saveNotieFinish(int eventId, Bundle params) {
        closeLoadingDialog();
        //参数说明返回的是 -草稿，或者发送
        if (params.getInt("key.isdraft") == 0) {//草稿
            OtherUtilities.showToastText(this, String.format(getString(2131690391),
                    getString(2131690457), getString(2131690389)));
            switch (mActionType) {
                case TYPE_CREATE:
                case TYPE_TRANS:
                    ViewUtil.backToOtherActivity(this);
                    break;
                case TYPE_EDIT:
                    setData();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return 2131427421;
    }

    /**
     * back dialog
     */
    private void showQuiteDialog() {
        if (mBackDialog == null) {
            mBackDialog = (PhotoDialog) DialogFactory.createDialog(this, DialogFactory.PHOTO_DIALOG);
        }
        mBackDialog.hideIconView();
        mBackDialog.setGroupName("要保存草稿吗？");
        mBackDialog.setGroupNoGone();
        mBackDialog.setTextForCancel("放弃");
        mBackDialog.setTextForConfirmTv("保存");
        mBackDialog.setPhotoDialogListener(new PhotoDialog.PhotoDialogListener() {
            @Override
            public void photoDialogCancel() {
                ViewUtil.backToOtherActivity(NoticeCreateActivity.this);
                mBackDialog.closeDialog();
            }

            @Override
            public void photoDialogConfirm() {
                mBackDialog.closeDialog();
                pauseVoice();
                mBeanForSend.mIsDraft = 0;
                mIsAllSave = true;
                ViewTools.hideKeyboard(NoticeCreateActivity.this, mTextContentEdt, mInputMetHodManager);
                createHomeworkNotice();
            }
        });
        mBackDialog.showDialog();
    }

    /**
     * Any typed text, any picture or file path, or an audio length other than zero counts as
     * unsaved input worth a draft prompt.
     */
    private boolean checkIsEdit() {
        return !TextUtils.isEmpty(mTitleEdt.getText().toString().trim())
                || !TextUtils.isEmpty(mTextContentEdt.getText().toString()
                .trim())
                || !TextUtils.isEmpty(mBeanForSend.mPicClientPath)
                || !TextUtils.isEmpty(mBeanForSend.mPicServerPath)
                || mBeanForSend.mAudioLength != 0
                || !TextUtils.isEmpty(mBeanForSend.mFileClientPath)
                || !TextUtils.isEmpty(mBeanForSend.mFileServerPath);
    }

    /**
     * The popup's time label follows every progress change. Polling pauses during a drag, and on
     * release the preview player seeks to the dropped position.
     */
    public class WindowSeekBar implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            mRecordCommon.setPalyTime(SwitchTimeDate.ShowTime(progress));

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isWindowSeekBarChanging = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isWindowSeekBarChanging = false;
            mWindowMediaPlayer.seekTo(seekBar.getProgress());

        }
    }

    /**
     * Same as WindowSeekBar, but for the upload area's label and player.
     */
    public class UpLoadSeekBar implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            mPlayTime.setText(SwitchTimeDate.ShowTime(progress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isUpLoadSeekBarChanging = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isUpLoadSeekBarChanging = false;
            mUpLoadMediaPlayer.seekTo(seekBar.getProgress());

        }
    }

}
