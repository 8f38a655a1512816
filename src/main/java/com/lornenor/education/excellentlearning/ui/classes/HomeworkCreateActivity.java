/*
 * Drives a compose screen that fills one ClassNoticeData bean (mBeanForSend) with text, subject,
 * classes, pictures, attachments, one recorded voice clip and check-in ways, then stores it
 * through ClassManager and queues a HomeworkNoticeTask. onCreate reads the intent in initData to
 * pick create, transfer or edit mode, binds views, wires listeners, and for the latter two fills
 * the form or fetches details. Picker screens reply through onActivityResult, model and download
 * replies through processingMsg, and save events through notifyInterestedEvent. Two MediaPlayer
 * and Timer pairs play the popup preview and the saved clip on the page; onDestroy releases both.
 */
package com.lornenor.education.excellentlearning.ui.classes;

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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.db.dao.InterestDao;
import com.lornenor.education.excellentlearning.entity.ClassBean;
import com.lornenor.education.excellentlearning.entity.ClassNoticeData;
import com.lornenor.education.excellentlearning.entity.FileMappingBean;
import com.lornenor.education.excellentlearning.entity.InterestBean;
import com.lornenor.education.excellentlearning.entity.httpparams.GetHomeworkInfoParams;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.lornenor.education.excellentlearning.manager.FileMappingManager;
import com.lornenor.education.excellentlearning.manager.OtherManager;
import com.lornenor.education.excellentlearning.model.classes.GetHomeworkInfoModelImpl;
import com.lornenor.education.excellentlearning.model.classes.ISubjectList;
import com.lornenor.education.excellentlearning.model.classes.SubjectListModelImpl;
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
import com.mirenor.hqutilslibrary.customwidget.iosswitch.ShSwitchView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The four recording dialogs (save, cancel-upload, delete, re-record) all register this activity
 * as their PhotoDialogListener, so photoDialogCancel and photoDialogConfirm tell them apart by
 * which dialog field is non-null. recordFinish receives each finished recording from
 * HomeworkClockRecord.
 */
public class HomeworkCreateActivity extends ColorStatusBarActivity implements
        HomeworkClockRecord.RecordFinishListener,
        BottomDialog.OnClickListenerForBottomDialog, PhotoDialog.PhotoDialogListener {
    /**
     * Gate for onClick: when checkClickLock returns true the click is dropped before any case
     * runs.
     */
    private ClickControlUtil mClickControlUtil;
    public static final int CREATE_CLASSNOTICE_REQUEST_CODE = 5;
    /**
     * Returned with CREATE_CLASSNOTICE_RESULT_KEY, which holds the bean's mCreatTime, when the
     * deleted-item dialog is confirmed outside edit mode.
     */
    public static final int CREATE_CLASSNOTICE_RESULT_CODE = 6;
    public static final String CREATE_CLASSNOTICE_RESULT_KEY = "create_time";
    /**
     * processingMsg treats a message with this what as a picture removal request whose obj is the
     * picture path handed to delImage.
     */
    public static final int IMAGE_DELETE = 20;

    private InputMethodManager mInputMetHodManager;
    private LinearLayout mSelectSubLayout, mSelectClsLayout;//主题、班级
    private EditText mTextContentEdt;//发送内容
    private TextView mSubjectTv, mClassRecTv, mDraftTv, mFailTv, mMaxNumberTv, mPlayTime, mAllTime, mOutIy;
    private ImageView mAddPicIv, mVoiceIv, mAddFileTv, mSoundStopIv, mSoundplayIv, mSoundDefIv, mUploadStart, mUploadStop, mUploadDef;
    private StationaryGridView mFileGview;
    private LinearLayout mUploadIy;
    private LinearLayout mRecordLayout;

    /**
     * mUploadSeekBar belongs to the saved-clip bar on the page; seekBar is reassigned in initViews
     * to the one inside the record popup.
     */
    private SeekBar mUploadSeekBar, seekBar;
    private GridView mImagesGv;
    private ClassImageAdapter mImageAdapter;
    private View mMaskView;
    private HomeworkClockVoicePopupWindow mRecordPopupWindow;
    private TextView mSubmitBtn;
    private ImageView mLeftBtn, mSoundstartIv;
    private List<String> mPicShowPath;
    /**
     * Latest recording from recordFinish; it reaches mBeanForSend only when the user saves it in
     * the popup, and cancel or re-record resets it to null and 0.
     */
    private String mVoicePath;
    private int mVoiceTime;
    /**
     * In create mode a fresh bean, otherwise the parcelable "data" extra; onDestroy sets it to
     * null, so nothing may touch it afterwards.
     */
    private ClassNoticeData mBeanForSend;
    /**
     * Backs the attachment grid. delAttach and checkFile index this list and the comma-split
     * mAttrName with the same position, so both must keep the same order.
     */
    private List<FileMappingBean> mFileList;
    private InterestBean mSubject;

    private HomeworkClockRecord mRecordCommon;

    private HomeworkFileAdapter mHomeworkFileAdapter;//附件adapter
    private ISubjectList.ISubList mListModel;//请求主题的model

    private GetHomeworkInfoModelImpl mModel;

    /**
     * Permission request codes; onRequestPermissionsResult uses them to retry the audio download,
     * the file download or the record popup.
     */
    private final int mDownloadAudioPremision = 10;
    private final int mDownloadFilePremision = 20;

    private PhotoDialog mDelDialog, mSaveDialog, mRefreshDialog, mPhotoDialog;
    private CheckUserPermission mCheckUserPermission;//检查录音权限使用

    /**
     * Set true on the draft-save path from the back dialog and false on submit; setData checks it
     * to clear mFileList before re-adding attachments.
     */
    private boolean mIsAllSave = false;
    /**
     * Flipped on every switch change rather than read from the switch state; createHomework maps
     * it to mStudentPublic 1 or 0.
     */
    private boolean mIsSignInPublic = true;//是否打卡公开，默认公开
    private ConfirmDialog mHomeWorkDelDialog;//被删除对话框

    private List<String> mFilePathList;

    private List<String> mFileNameList;

    /**
     * Codes of the checked check-in ways: "0" picture, "1" voice, "2" video, in the order they
     * were checked. getTaskWay joins them for the bean and for local storage.
     */
    private List<String> mTaskWay;
    private CheckBox mPictureCb, mVoiceCb, mVideoCb;
    private ShSwitchView mSignInPublicSsc;//是否打卡公开的按钮
    private LinearLayout mRefreshIy, mSaveIy;

    /**
     * While true, saving a recording writes it straight into the bean; after that first save each
     * later save goes through the overwrite dialog. Confirming the delete dialog sets it back to
     * true.
     */
    private boolean mIsOneSave = true;//判断是否是第一次保存录音
    private final int mRecordAudioGetPermision = 5;

    /**
     * Set true after the first press of the matching play button; on later presses that start from
     * the beginning the player is started and seeked to 0 before windowPlay or upLoadPlay runs.
     */
    private boolean isWindowFirstPlay = false, isUploadFirstPlay = false;
    private MediaPlayer mWindowMediaPlayer, mUpLoadMediaPlayer;
    private Timer mWindowTimer, mUpLoadTimer;
    private boolean isWindowSeekBarChanging, isUpLoadSeekBarChanging;
    /**
     * Milliseconds captured when playback is paused; the onPrepared listeners seek to these values
     * after start.
     */
    private int mWindowCurrentPosition;//已播放的长度
    private int mUpLoadCurrentPosition;//已播放的长度
    /**
     * Remember the last checkFile arguments so the file-permission callback can repeat the call
     * and downLoadFileSuccess can pick the name and server path at that position.
     */
    private int mPosition;
    private String mCheckFilePath;


    /**
     * true shows the saved-clip bar with the play icon; false hides the whole bar.
     */
    private void setUpdataVoiceView(Boolean show) {
        if (show) {
            mUploadIy.setVisibility(View.VISIBLE);
            mUploadStart.setVisibility(View.VISIBLE);
        } else {
            mUploadIy.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the stop icon while the saved clip plays; setUndataVoiceStop swaps back.
     */
    private void setUndataVoicePaly() {
        mUploadStart.setVisibility(View.GONE);
        mUploadStop.setVisibility(View.VISIBLE);
    }

    private void setUndataVoiceStop() {
        mUploadStart.setVisibility(View.VISIBLE);//暂停
        mUploadStop.setVisibility(View.GONE);
    }

    /**
     * Resets the popup preview to the start: progress 0, timer cancelled and dropped, and the
     * player released and replaced by a new MediaPlayer so windowPlay can set a data source on an
     * idle player. If the player is already null it stays null here.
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
     * Same reset for the saved-clip bar, and also restores the play icon. Called after every save
     * or delete so the next play prepares the new file from 0.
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
     * Plays the saved clip: the local recording path when set, otherwise the cache copy named
     * after the server file, which setData downloads into the cache directory. A missing file does
     * nothing. prepareAsync returns at once; the onPrepared listener starts playback, seeks to
     * mUpLoadCurrentPosition and sets the bar maximum to the duration in milliseconds. Exceptions,
     * such as setDataSource on a player that is not idle, are printed and swallowed.
     */
    private void upLoadPlay(final SeekBar seekBar) {
        String mPath = "";
        if (TextUtils.isEmpty(mBeanForSend.mAudioClientPath)) {
            mPath = ViewTools.getResCachePath() + new File(mBeanForSend.mAudioServerPath).getName();
        } else {
            mPath = mBeanForSend.mAudioClientPath;
        }
        File file = new File(mPath);
        if (file.exists()) {
            try {
                mUpLoadMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mUpLoadMediaPlayer.setDataSource(mPath);
                mUpLoadMediaPlayer.prepareAsync();
                mUpLoadMediaPlayer.setOnPreparedListener(player -> {
                    player.start();
                    player.seekTo(mUpLoadCurrentPosition);
                    seekBar.setMax(player.getDuration());
                });

                // Completion only restores the play icon; the timer keeps running and
                // mUpLoadCurrentPosition is left as it was.
                mUpLoadMediaPlayer.setOnCompletionListener(player -> {
                    setUndataVoiceStop();
                });

                // Every 50 ms the timer copies the player position into the bar unless the user is
                // dragging it; onProgressChanged then updates mPlayTime.
                mUpLoadTimer = new Timer();
                mUpLoadTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (!isUpLoadSeekBarChanging && mUpLoadMediaPlayer != null) {
                            seekBar.setProgress(mUpLoadMediaPlayer.getCurrentPosition());
                        }
                    }
                }, 0, 50);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Popup counterpart of upLoadPlay, playing mVoicePath from mWindowCurrentPosition. Completion
     * resets the record widget's play view through setPalyView.
     */
    private void windowPlay(final SeekBar seekBar) {
        File file = new File(mVoicePath);
        if (file.exists()) {
            try {
                mWindowMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mWindowMediaPlayer.setDataSource(mVoicePath);
                mWindowMediaPlayer.prepareAsync();

                mWindowMediaPlayer.setOnPreparedListener(player -> {
                    player.start();
                    player.seekTo(mWindowCurrentPosition);
                    seekBar.setMax(player.getDuration());
                });

                mWindowMediaPlayer.setOnCompletionListener(player -> mRecordCommon.setPalyView());
                mWindowTimer = new Timer();
                mWindowTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (!isWindowSeekBarChanging && mWindowMediaPlayer != null) {
                            seekBar.setProgress(mWindowMediaPlayer.getCurrentPosition());
                        }
                    }
                }, 0, 50);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Popup seek bar listener: each progress change is shown as time text in the record widget,
     * dragging stops the timer from moving the bar, and releasing seeks the player to the chosen
     * millisecond.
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
     * Page seek bar listener. mPlayTime text written here is compared with mAllTime by the play
     * button to tell whether the clip ran to its end.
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


    /**
     * Final teardown run from onDestroy: cancels both timers, then stops and releases both players
     * and sets every field to null.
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
     * Order matters: the models need the UI handler, init creates the adapters and lists that
     * initViews attaches, initData sets mActionType and mClassId before initViews reads them, and
     * setListeners needs the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mClickControlUtil = new ClickControlUtil();
        mInputMetHodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mModel = new GetHomeworkInfoModelImpl(getUiHandler());
        mListModel = new SubjectListModelImpl(getUiHandler());

        init();
        initData(getIntent());
        initViews();
        setListeners();

        if (mActionType == TYPE_TRANS || mActionType == TYPE_EDIT) {
            setData();
        }

        // A new item takes its subject from the stored subject id, else the default subject in the
        // local table, else fetches the subject list; processingMsg answers 106601 by repeating
        // the default lookup.
        if (mActionType == TYPE_CREATE) {
            String mSubjectId = UserStateUtil.getSubjectId();
            if (!TextUtils.isEmpty(mSubjectId)) {
                mBeanForSend.mInterestId = mSubjectId;
                setSubjectData(mSubjectId);
            } else {
                InterestBean mBean = new InterestDao().getDefaultBean();
                if (mBean != null) {
                    mBeanForSend.mInterestId = mBean.mID;
                    setSubjectData(mBean.mID);
                } else {
                    mListModel.getSubjectListDataFromServer(new CommonParams().setUrl("/3.1.6/achieveSubjectList.do").setApiType(HttpType.GET_SUBJECT_LIST));
                }
            }

        }
    }


    /**
     * The popup player is replaced on each start, while the page player is created only when
     * absent, so a paused saved clip keeps its player across stop and start. Both must exist
     * before any pause helper runs.
     */
    @Override
    protected void onStart() {
        mWindowMediaPlayer = new MediaPlayer();
        if (mUpLoadMediaPlayer == null) {
            mUpLoadMediaPlayer = new MediaPlayer();
        }
        super.onStart();
    }

    /**
     * Re-checked on every resume, so returning from the failed list updates the tip.
     */
    @Override
    protected void onResume() {
        super.onResume();
        boolean isHaveData = ClassManager.getmInstance().isHaveFailHomeworkNotice(mCreateType);
        mFailTv.setVisibility(isHaveData ? View.VISIBLE : View.GONE);
    }

    public static List<String> makeLocalImageContentPath(List<String> mPicPath) {
        List<String> mPicsPath = new ArrayList<>();
        for (int i = 0, len = mPicPath.size(); i < len; i++) {
            mPicsPath.add("file://" + mPicPath.get(i));
        }
        return mPicsPath;
    }

    /**
     * The same layout id is inflated as the popup holder view in onRequestPermissionsResult.
     */
    @Override
    public int getLayoutId() {
        return 2131427974;
    }

    /**
     * No event ids are handled here.
     */
    @Override
    public void disposeEvent(int eventId) {

    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return HomeworkCreateActivity.this;
    }

    /**
     * Must run before initViews, which attaches mImageAdapter to the grid. The image adapter gets
     * the UI handler, the channel on which processingMsg receives IMAGE_DELETE.
     */
    private void init() {
        mCheckUserPermission = new CheckUserPermission(this, getPackageName());
        mImageAdapter = new ClassImageAdapter(this, 2131428034, "s_bjzy");
        mImageAdapter.setHandler(getUiHandler());
        mPicShowPath = new ArrayList<>();
        mFileList = new ArrayList<>();
        mSubject = new InterestBean();
    }

    /**
     * 0 for the three homework types and 1 for every other type, as set in initData; it becomes
     * the bean's mType and selects the failed list and the detail request.
     */
    private int mCreateType;
    public static final int TYPE_CREATE = 100;//新建
    public static final int TYPE_TRANS = 101;//通知转作业
    public static final int TYPE_EDIT = 102;//编辑

    /**
     * mJumpFrom is passed back as "type" when a transferred draft opens the list screen; mIsSave
     * is the negation of mIsHistory and goes into the detail request.
     */
    private int mJumpFrom;
    private boolean mIsHistory, mIsFromMain;
    private boolean mIsSave;
    private int mActionType;//操作类型(新建、转作业、编辑)
    private String mClassId, mOldClassId;

    /**
     * Reuses the existing views and lists; only the intent fields are reread and, for transfer or
     * edit, setData runs again against the current mFileList without clearing it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initData(intent);
        if (mActionType == TYPE_TRANS || mActionType == TYPE_EDIT) {
            setData();
        }
    }

    /**
     * Reads the launch extras; an intent with no extras makes getExtras return null and the first
     * getInt fails. A type outside the six known constants leaves mActionType at its previous
     * value, which is 0 on a first launch and matches no mode.
     */
    public void initData(Intent intent) {
        Bundle bundle = intent.getExtras();
        int mType = bundle.getInt("type");

        mCreateType = mType != ClassConstant.CLASS_CREATE_HOMEWORK && mType != ClassConstant.CLASS_TRANS_HOMEWORK && mType != ClassConstant.CLASS_EDIT_HOMEWORK ? 1 : 0;

        if (mType == ClassConstant.CLASS_CREATE_HOMEWORK || mType == ClassConstant.CLASS_CREATE_NOTICE) {
            mActionType = TYPE_CREATE;
        } else if (mType == ClassConstant.CLASS_TRANS_HOMEWORK || mType == ClassConstant.CLASS_TRANS_NOTICE) {
            mActionType = TYPE_TRANS;
        } else if (mType == ClassConstant.CLASS_EDIT_HOMEWORK || mType == ClassConstant.CLASS_EDIT_NOTICE) {
            mActionType = TYPE_EDIT;
        }

        mIsHistory = bundle.getBoolean("isHistory", false);
        mJumpFrom = bundle.getInt("jumpFrom");
        // True only when "jumpFrom" equals the main-screen constant; then mClassId is not loaded,
        // so initViews does not preselect a class.
        mIsFromMain = (ClassConstant.CLASS_CREATE_JUMP_FROME_MAIN == bundle.getInt("jumpFrom") ? true : false);
        mIsSave = mIsHistory ? false : true;
        // Transfer and edit work on the passed bean and remember the class id they came from;
        // create starts from an empty bean.
        if (mActionType != TYPE_CREATE) {
            mBeanForSend = bundle.getParcelable("data");
            mOldClassId = bundle.getString("classId");
        } else {
            mBeanForSend = new ClassNoticeData();
        }

        if (!mIsFromMain) {
            mClassId = UserStateUtil.getSelectedClassIdBySp();
        }
    }

    public void initViews() {

        mRecordPopupWindow = new HomeworkClockVoicePopupWindow(this);
        mSelectSubLayout = (LinearLayout) findViewById(R.id.ll_homework_create_select_subject);
        mSelectClsLayout = (LinearLayout) findViewById(R.id.homework_create_select_cls_layout);
        mTextContentEdt = (EditText) findViewById(R.id.homework_create_content_edt);

        mImagesGv = (GridView) findViewById(R.id.homework_create_image_gv);
        mImagesGv.setAdapter(mImageAdapter);
        mFailTv = (TextView) findViewById(R.id.homework_create_fail_tip_tv);
        mFileGview = (StationaryGridView) findViewById(R.id.homework_gview);
        mHomeworkFileAdapter = new HomeworkFileAdapter(this, 2131427857, "s_bjzy");
        mFileGview.setAdapter(mHomeworkFileAdapter);

        mSubjectTv = (TextView) findViewById(R.id.homework_create_course_tv);
        mClassRecTv = (TextView) findViewById(R.id.homework_create_class_tv);
        mAddPicIv = (ImageView) findViewById(R.id.homework_create_pic_iv);
        mVoiceIv = (ImageView) findViewById(R.id.homework_create_voice_iv);
        mAddFileTv = (ImageView) findViewById(R.id.homework_create_add_file_iv);
        mMaskView = (View) findViewById(R.id.mask_view);
        mDraftTv = (TextView) findViewById(R.id.homework_create_draft_tv);
        mMaxNumberTv = (TextView) findViewById(R.id.tv_max_number);

        mLeftBtn = (ImageView) findViewById(R.id.homework_back_img);
        mSubmitBtn = (TextView) findViewById(R.id.homework_create_submit_btn);
        mSignInPublicSsc = (ShSwitchView) findViewById(R.id.switch_public);
        mSignInPublicSsc.setOn(mIsSignInPublic);

        mPictureCb = (CheckBox) findViewById(R.id.picture_cb);
        mVoiceCb = (CheckBox) findViewById(R.id.voice_cb);
        mVideoCb = (CheckBox) findViewById(R.id.video_cb);

        mUploadIy = (LinearLayout) findViewById(R.id.rv_entry_update);
        mUploadStart = (ImageView) findViewById(R.id.iv_update_start_iv);
        mUploadStop = (ImageView) findViewById(R.id.iv_update_stop_iv);
        mUploadDef = (ImageView) findViewById(R.id.iv_update_voice_def_iv);
        mPlayTime = (TextView) findViewById(R.id.tv_play_time);
        mAllTime = (TextView) findViewById(R.id.tv_le_time);
        //页面录音进度条
        mUploadSeekBar = (SeekBar) findViewById(2131296874);
        mUploadSeekBar.setOnSeekBarChangeListener(new UpLoadSeekBar());

        //弹出窗口
        seekBar = (SeekBar) findViewById(R.id.sb_sound);
        // The first lookup is overwritten: the preview controls below all come from the popup's
        // content view, and only mUploadSeekBar above belongs to the page.
        seekBar = (SeekBar) mRecordPopupWindow.getContentView().findViewById(R.id.sb_sound);
        seekBar.setOnSeekBarChangeListener(new WindowSeekBar());
        mSoundplayIv = (ImageView) mRecordPopupWindow.getContentView().findViewById(R.id.iv_sound_play);
        mRecordLayout = (LinearLayout) mRecordPopupWindow.getContentView().findViewById(R.id.rl_homework_record);
        mRecordCommon = new HomeworkClockRecord(this, mRecordLayout);
        //设置录制最长时间
        mRecordCommon.setMaxDuration(300);

        mSoundDefIv = (ImageView) mRecordPopupWindow.getContentView().findViewById(2131296769);
        mSoundstartIv = (ImageView) mRecordPopupWindow.getContentView().findViewById(R.id.iv_sound_start_iv);
        mSoundplayIv = (ImageView) mRecordPopupWindow.getContentView().findViewById(R.id.iv_sound_play);
        mSoundStopIv = (ImageView) mRecordPopupWindow.getContentView().findViewById(R.id.iv_sound_stop_iv);
        mRefreshIy = (LinearLayout) mRecordPopupWindow.getContentView().findViewById(R.id.ll_sound_refresh);
        mSaveIy = (LinearLayout) mRecordPopupWindow.getContentView().findViewById(R.id.ll_sound_save);
        mOutIy = (TextView) mRecordPopupWindow.getContentView().findViewById(R.id.tv_sound_out);
        mTextContentEdt.setHint(getString(2131690426, getString(2131690422)));
        // Input is capped at 500 characters by the filters, and the watcher shows what is left:
        // 120 characters shows 380, 495 shows 5. At exactly 500 it shows 0 and moves the cursor to
        // the end. The middle and last branches format the same text.
        mTextContentEdt.setFilters(ViewTools.getFilters(500, false));
        mTextContentEdt.addTextChangedListener(new TextWatcher() {
                      @Override
                      public void onTextChanged(CharSequence s, int start, int before, int count) {
                          if (s.length() == 500) {
                              mMaxNumberTv.setText(getString(2131690027, "0"));
                              mTextContentEdt.setSelection(500);//设置光标在最后一个位置
                          } else if (s.length() > 489 && s.length() < 500) {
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
                  }
        );

        // The fail tip routes through onClick to the failed-items list.
        mFailTv.setOnClickListener(HomeworkCreateActivity.this);
        mFailTv.setText("作业发送失败，请点击查看详情。");

        // Only create mode with a stored class id pre-fills the class; transfer and edit keep the
        // class carried by their bean.
        if (!(mActionType == TYPE_CREATE) || TextUtils.isEmpty(mClassId)) {
            //编辑和转作业，class自己拥有
        } else {
            mBeanForSend.mClassId = mClassId;
            String mClassIdName = getSelectedClassName(mBeanForSend.mClassId);
            mClassRecTv.setText(mClassIdName);
            mBeanForSend.mClassName = mClassIdName;
        }

        mTaskWay = new ArrayList<>();

        // Restores the ways saved on the last submit, e.g. "0,2" gives ["0","2"] and checks
        // picture and video; no stored value means all three. A comma string is read as two
        // entries or else as three. These setChecked calls run before setListeners, so they do not
        // add duplicate codes to mTaskWay.
        String localTask = UserStateUtil.getLocalTaskWay();
        if (TextUtils.isEmpty(localTask)) {
            mTaskWay.add("0");
            mTaskWay.add("1");
            mTaskWay.add("2");
            mPictureCb.setChecked(true);
            mVoiceCb.setChecked(true);
            mVideoCb.setChecked(true);
        } else {
            if (localTask.contains(",")) {
                String[] way = localTask.split(",");
                if (way.length == 2) {
                    mTaskWay.add(way[0]);
                    mTaskWay.add(way[1]);
                } else {
                    mTaskWay.add(way[0]);
                    mTaskWay.add(way[1]);
                    mTaskWay.add(way[2]);
                }

            } else {
                mTaskWay.add(localTask);
            }
            for (int i = 0; i < mTaskWay.size(); i++) {
                if ("0".equals(mTaskWay.get(i))) {
                    mPictureCb.setChecked(true);
                } else if ("1".equals(mTaskWay.get(i))) {
                    mVoiceCb.setChecked(true);
                } else if ("2".equals(mTaskWay.get(i))) {
                    mVideoCb.setChecked(true);
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void setData() {
        if (mBeanForSend.isGetInfo()) {
            setSubjectData(mBeanForSend.mInterestId);

            // mIsDraft 0 marks a draft, since the back dialog's draft path sets 0 and submit sets
            // 1. Drafts keep their class, while sent items have class id and name cleared so a
            // class must be picked again.
            if (mBeanForSend.mIsDraft == 0) {
                if (!TextUtils.isEmpty(mBeanForSend.mClassName))
                    mClassRecTv.setText(mBeanForSend.mClassName);
                else {
                    getSelectedClassName(mBeanForSend.mClassId);
                }
            } else {
                mBeanForSend.mClassId = "";
                mBeanForSend.mClassName = "";
            }

            //设置内容
            if (!TextUtils.isEmpty(mBeanForSend.mContent)) {
                mTextContentEdt.setText(mBeanForSend.mContent);
                mTextContentEdt.setSelection(mBeanForSend.mContent.length());
            } else {
                mTextContentEdt.setText("");
            }

            // A server clip shows the page bar with its length. When no cache copy exists it is
            // downloaded into the cache directory, provided the network is up and storage
            // permission is granted; otherwise the permission callback retries the download.
            if (!TextUtils.isEmpty(mBeanForSend.mAudioServerPath)) {
                mUploadIy.setVisibility(View.VISIBLE);
                mUploadStart.setVisibility(View.VISIBLE);
                SwitchTimeDate.setAllTime(mAllTime, mBeanForSend.mAudioLength);
                String path = ViewTools.getResCachePath() + new File(mBeanForSend.mAudioServerPath).getName();
                File file = new File(path);
                if (!file.exists()) {
                    if (NetworkUtil.isNetworkAvaliable(this)) {
                        if (mCheckUserPermission.checkUserPermissionForVersion(Manifest.permission.WRITE_EXTERNAL_STORAGE, mDownloadAudioPremision)) {
                            String mAudioServerPath = mBeanForSend.mAudioServerPath;
                            String PATH = ViewTools.getResCachePath() + new File(mAudioServerPath).getName();
                            OtherManager.getInstance().downloadFile(mAudioServerPath, PATH, getUiHandler(), true);
                        }
                    } else {
                        OtherUtilities.showToastText(this, getResources().getString(2131689700));
                    }
                }
            }
            // Attachments are rebuilt from names only, e.g. "a.pdf,b.doc" gives two beans whose
            // mFilename is set and whose paths stay empty.
            if (!TextUtils.isEmpty(mBeanForSend.mAttrName)) {//从服务器获取的文件名称为逗号分隔，本地存储文件名为本地改变的名称
                List<FileMappingBean> list = new ArrayList<>();
                if (mBeanForSend.mAttrName.contains(",")) {
                    String[] attrName = mBeanForSend.mAttrName.split(",");
                    for (int i = 0; i < attrName.length; i++) {
                        FileMappingBean fileMappingBean = new FileMappingBean();
                        fileMappingBean.mFilename = attrName[i];
                        list.add(fileMappingBean);
                    }
                } else {
                    FileMappingBean fileMappingBean = new FileMappingBean();
                    fileMappingBean.mFilename = mBeanForSend.mAttrName;
                    list.add(fileMappingBean);
                }
                // In edit mode saveNotieFinish calls setData again after a draft save, and this
                // clear keeps the attachments from being appended a second time.
                if (mIsAllSave) {//若点击保存草稿，附件需要进行清空处理
                    mFileList.clear();
                }

                mFileList.addAll(list);
                mHomeworkFileAdapter.resetDato(mFileList);
            }

            // Pictures are replaced, not appended, from the server path string, and the grid
            // height is recalculated for the new count.
            if (!TextUtils.isEmpty(mBeanForSend.mPicServerPath)) {
                mPicShowPath.clear();
                mImagesGv.setVisibility(View.VISIBLE);
                mPicShowPath.addAll(StringUtil.makeContentImagePathList(mBeanForSend.mPicServerPath));
                mImageAdapter.resetDato(mPicShowPath);
                ViewTools.setGridViewHight(mImagesGv, (int) getResources().getDimension(2131165472));
            }

        } else {
            if (NetworkUtil.isNetworkAvaliable(this)) {
                showLoadingDialog();
                mModel.getHomeworkInfoFromServer(new GetHomeworkInfoParams(mCreateType, mBeanForSend, mIsSave, "0", ""), null);
            } else
                OtherUtilities.showToastText(this, getString(2131689700));
        }
    }

    /**
     * Four outcomes: an active subject sets label and title to its name; a subject with mIsDel
     * other than 0 shows its name plus a suffix and empties the title; an empty name shows a
     * placeholder label; an unknown id clears label, id and title.
     */
    private void setSubjectData(String id) {
        mSubject = ClassManager.getmInstance().getInterestById(id);
        if (mSubject != null) {
            String mSubName = mSubject.mName;
            if (!TextUtils.isEmpty(mSubName)) {
                if (mSubject.mIsDel == 0) {
                    mSubjectTv.setText(mSubName);
                    mBeanForSend.mTitle = mSubName;
                } else {
                    mSubjectTv.setText(mSubName + getString(2131690450));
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
        mSoundstartIv.setOnClickListener(this);
        mSoundStopIv.setOnClickListener(this);
        mSoundplayIv.setOnClickListener(this);

        mRefreshIy.setOnClickListener(this);
        mSaveIy.setOnClickListener(this);
        mOutIy.setOnClickListener(this);

        mSignInPublicSsc.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {

            @Override
            public void onSwitchStateChange(boolean isOn) {
                mIsSignInPublic = !mIsSignInPublic;
            }
        });
        mPictureCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mTaskWay.add("0");
            } else {
                mTaskWay.remove("0");
            }
        });

        mVoiceCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mTaskWay.add("1");
            } else {
                mTaskWay.remove("1");
            }
        });

        mVideoCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mTaskWay.add("2");
            } else {
                mTaskWay.remove("2");
            }
        });
    }

    /**
     * Pauses the saved clip first; if checkIsEdit finds content the draft dialog decides,
     * otherwise the screen closes at once.
     */
    private void backOrSave() {
        pauseVoice();
        if (checkIsEdit()) {
            showQuiteDialog();
        } else {
            ViewUtil.backToOtherActivity(HomeworkCreateActivity.this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed after backOrSave, so the default back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backOrSave();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (mClickControlUtil.checkClickLock()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_sound_out:
                //录音取消
                createDialog();
                break;

            // In create mode, and in other modes without a server clip, the first save copies the
            // latest recording into the bean, resets the page player, closes the popup, shows the
            // bar with the new length and resets the preview. Later saves, or a bean that already
            // has a server clip, open the overwrite dialog, whose confirm does the same work in
            // photoDialogConfirm.
            case R.id.ll_sound_save:
                //录音保存
                setPauseWindowMediaPlayer();
                if (mActionType == TYPE_CREATE) {
                    //保存键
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
                    if (TextUtils.isEmpty(mBeanForSend.mAudioServerPath)) {
                        if (mIsOneSave) {
                            //保存键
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
                        createSaveDialog();//二次会有提示框
                    }
                }
                break;
            case R.id.ll_sound_refresh:
                //重新录制
                createRefreshDialog();
                break;
            // Remembers the position, then pauses. purge only removes cancelled tasks, so the
            // timer keeps ticking and the bar stays still because the player's position does not
            // move.
            case R.id.iv_update_stop_iv:
                //暂停播放
                setUndataVoiceStop();
                mUpLoadCurrentPosition = mUpLoadMediaPlayer.getCurrentPosition();//主动获取当前播放位置
                mUpLoadMediaPlayer.pause();
                mUpLoadTimer.purge();
                break;

            case R.id.iv_update_voice_def_iv:
                //删除查看录制的音频
                setPauseUpLoadMediaPlayer();
                createUpdateDialog();
                break;
            // Resumes when there is a stored position and the elapsed text differs from the total,
            // e.g. paused at 00:05 of 00:20; otherwise it plays from 0. upLoadPlay then prepares
            // the file again from mUpLoadCurrentPosition.
            case R.id.iv_update_start_iv:
                setPauseUpLoadMediaPlayer();
                setUndataVoicePaly();
                //若本地已播放过了，点击重新播放，则从头开播。
                if (mUpLoadCurrentPosition != 0 && !mPlayTime.getText().toString().trim().equals(mAllTime.getText().toString().trim())) {
                    mUpLoadMediaPlayer.start();
                    mUpLoadMediaPlayer.seekTo(mUpLoadMediaPlayer.getCurrentPosition());//从当前位置开播
                } else {
                    mUpLoadCurrentPosition = 0;
                    if (isUploadFirstPlay) {
                        mUpLoadMediaPlayer.start();
                        mUpLoadMediaPlayer.seekTo(mUpLoadCurrentPosition);
                    }
                    isUploadFirstPlay = true;
                }
                //播放录音文件
                upLoadPlay(mUploadSeekBar);
                break;
            case R.id.homework_back_img:
                backOrSave();
                break;
            // Submit needs a subject label and at least one check-in way; mIsDraft 1 marks a real
            // send, and the chosen ways are stored as the next default.
            case R.id.homework_create_submit_btn:
                if (TextUtils.isEmpty(mSubjectTv.getText().toString().trim())) {
                    OtherUtilities.showToastText(this, getString(2131690357));
                    return;
                }
                if (TextUtils.isEmpty(getTaskWay())) {
                    OtherUtilities.showToastText(this, "请至少选择一种打卡方式");
                    return;
                }
                pauseVoice();
                //保存提交作业
                mBeanForSend.mIsDraft = 1;
                mIsAllSave = false;
                ViewTools.hideKeyboard(HomeworkCreateActivity.this, mTextContentEdt, mInputMetHodManager);
                UserStateUtil.setLocalTaskWay(getTaskWay());
                createHomework();
                break;
            case R.id.homework_create_pic_iv:
                //新建：添加截屏图片
                pauseVoice();
                // The picker opens only while fewer than five pictures are shown; it gets the
                // limit 5 and the current count so it can cap the selection.
                if (mPicShowPath.size() > 4) {
                    OtherUtilities.showToastText(this, getString(2131690424));
                    return;
                }
                ViewTools.hideKeyboard(HomeworkCreateActivity.this, mTextContentEdt, mInputMetHodManager);
                Bundle bundle = new Bundle();
                bundle.putInt("select_img_count", 5);
                bundle.putInt("select_img_list_size", mPicShowPath.size());
                bundle.putString("type", "type_camera");
                bundle.putString("action", "type_camera_no_cut");
                ViewUtil.jumpToOherActivityForResult(this, PictureSelectorActivity.class, bundle, 0);
                break;
            case R.id.homework_create_add_file_iv:
                ViewTools.hideKeyboard(HomeworkCreateActivity.this, mTextContentEdt, mInputMetHodManager);
                pauseVoice();
                opeFiles();
                break;
            case R.id.homework_create_voice_iv:
                // The recorder opens only while mFileList holds at most four entries.
                if (mFileList.size() > 4) {
                    OtherUtilities.showToastText(this, getString(2131690423));
                    return;
                }
                setPauseUpLoadMediaPlayer();
                //新增录音
                showRecordPopupWindow();
                break;
            case R.id.ll_homework_create_select_subject:
                pauseVoice();
                // With a subject id the picker opens in delete mode, otherwise in select mode;
                // onActivityResult tells the replies apart by resultCode, not requestCode.
                if (!TextUtils.isEmpty(mBeanForSend.mInterestId)) {
                    ViewTools.hideKeyboard(HomeworkCreateActivity.this, mTextContentEdt, mInputMetHodManager);
                    SubjectSelectActivity.jumpResult2Me(HomeworkCreateActivity.this, mBeanForSend.mInterestId, SubjectSelectActivity.SUBJECT_DELETE_RESPONSE_CODE);
                } else {
                    ViewTools.hideKeyboard(HomeworkCreateActivity.this, mTextContentEdt, mInputMetHodManager);
                    SubjectSelectActivity.jumpResult2Me(HomeworkCreateActivity.this, SubjectSelectActivity.SUBJECT_SELECT_RESPONSE_CODE);
                }
                break;
            case R.id.homework_create_select_cls_layout:
                pauseVoice();
                ViewTools.hideKeyboard(HomeworkCreateActivity.this, mTextContentEdt, mInputMetHodManager);
                // The active classes are copied into a new list for the picker, which opens only
                // when at least one exists and gets the current ids; onActivityResult reads the
                // reply under requestCode 50.
                List<ClassBean> mBeanList = ClassManager.getmInstance().getActiveClassList();
                List<ClassBean> mS = new ArrayList<>();
                if (mBeanList != null && mBeanList.size() > 0) {
                    for (ClassBean tempClass : mBeanList) {
                        mS.add(tempClass);
                    }
                }
                ArrayList<ClassBean> mActiveClassList = new ArrayList<>(mS);
                if (mActiveClassList.size() > 0) {
                    ClassSelectActivity.jump2Me(HomeworkCreateActivity.this, mActiveClassList, TextUtils.isEmpty(mBeanForSend.mClassId) ? "" : mBeanForSend.mClassId, 0);
                } else {
                    OtherUtilities.showToastText(this, getString(2131690465));
                }

                break;
            case R.id.homework_create_draft_tv:
                pauseVoice();
                ClassCommonDraftsActivity.jump2Me(HomeworkCreateActivity.this, ClassConstant.CLASS_DRAFTS_HOMEWORK);
                break;
            case R.id.homework_create_fail_tip_tv:
                pauseVoice();
                ClassCommonDraftsActivity.jump2Me(HomeworkCreateActivity.this, ClassConstant.CLASS_FAIL_HOMEOWRK);
                break;

            // Starting and stopping recording are delegated to HomeworkClockRecord, which reports
            // the result through recordFinish.
            case R.id.iv_sound_start_iv:
                mRecordCommon.onEnentUp(true);
                break;
            // This id is the one mSoundDefIv is looked up with in initViews. Audio focus is muted
            // before recording starts and unmuted again in recordFinish.
            case 2131296769:
                ViewTools.muteAudioFocus(this, true);
                mRecordCommon.onEvnetDown();
                break;
            case R.id.iv_sound_stop_iv:
                //暂停播放
                mRecordCommon.setPalyView();
                mWindowCurrentPosition = mWindowMediaPlayer.getCurrentPosition();//主动获取当前播放位置
                mWindowMediaPlayer.pause();
                mWindowTimer.purge();
                break;

            // Same resume-or-restart rule as the page play button, comparing the record widget's
            // elapsed and total time texts.
            case R.id.iv_sound_play:
                //弹出框展示：音频播放
                mRecordCommon.setStopView();
                //若本地已播放过了，点击重新播放，则从头开播。
                if (mWindowCurrentPosition != 0 && !mRecordCommon.getPalyTime().equals(mRecordCommon.getAllTime())) {
                    mWindowMediaPlayer.start();
                    mWindowMediaPlayer.seekTo(mWindowMediaPlayer.getCurrentPosition());//从当前位置开播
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
            default:
                break;
        }
    }

    /**
     * Resets the preview, dims the activity window to 0.63 alpha and asks for recording and
     * storage permission. With both already granted the popup shows here; otherwise
     * onRequestPermissionsResult shows it once both are granted.
     */
    private void showRecordPopupWindow() {
        initWindowPlay();
        ViewTools.hideKeyboard(HomeworkCreateActivity.this, mTextContentEdt, mInputMetHodManager);
        Window window = getWindow();
        mRecordPopupWindow.setmWindow(window);
        ViewTools.setWindowAlpha(window, 0.63f);
        mRecordPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 设置宽度
        mRecordPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);// 设置高度
        mRecordPopupWindow.setAnimationStyle(2131755236);

        List<String> mPermission = new ArrayList<>();
        mPermission.add(Manifest.permission.RECORD_AUDIO);
        mPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (mCheckUserPermission.requestUserPermissionForVersionForMore(mPermission, mRecordAudioGetPermision)) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View holderView = inflater.inflate(2131427473, null);
            mRecordPopupWindow.showAtBOTTOM(holderView);
        }
    }

    /**
     * While the popup shows, touches on the activity are returned unhandled instead of being
     * dispatched, so the page below cannot be used.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mRecordPopupWindow != null && mRecordPopupWindow.isShowing()) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Acts only while the saved clip plays: restores the play icon, stores the position and
     * pauses. Does the same as pauseVoice.
     */
    private void setPauseUpLoadMediaPlayer() {
        if (mUpLoadMediaPlayer.isPlaying()) {//播放中暂停
            setUndataVoiceStop();
            mUpLoadCurrentPosition = mUpLoadMediaPlayer.getCurrentPosition();//主动获取当前播放位置
            mUpLoadMediaPlayer.pause();
            mUpLoadTimer.purge();
        }
    }

    /**
     * Popup counterpart: acts only while the preview plays, and is called before a recording is
     * saved.
     */
    private void setPauseWindowMediaPlayer() {
        if (mWindowMediaPlayer.isPlaying()) {
            //弹窗展示
            mRecordCommon.setPalyView();
            mWindowCurrentPosition = mWindowMediaPlayer.getCurrentPosition();//主动获取当前播放位置
            mWindowMediaPlayer.pause();
            mWindowTimer.purge();
        }
    }

    /**
     * A saved clip counts as one attachment. With a clip and 3 files, 3+1 is not over 4, so the
     * picker opens with 5-4=1 free slot; with a clip and 4 files it is blocked. Without a clip 4
     * files still leave 1 slot and 5 files are blocked.
     */
    private void opeFiles() {
        if (mBeanForSend.mAudioLength != 0) {
            if (mFileList.size() + 1 > 4) {
                OtherUtilities.showToastText(this, getString(2131690423));
                return;
            }
        } else {
            if (mFileList.size() > 4) {
                OtherUtilities.showToastText(this, getString(2131690423));
                return;
            }
        }
        ViewTools.hideKeyboard(HomeworkCreateActivity.this, mTextContentEdt, mInputMetHodManager);

        if (mBeanForSend.mAudioLength != 0) {
            FileSelectActivity.jump2Me(this, 5 - (mFileList.size() + 1));
        } else {
            FileSelectActivity.jump2Me(this, 5 - mFileList.size());
        }
    }

    /**
     * Removes the attachment at position. In create mode the bean's strings are rebuilt from the
     * beans left in mFileList, e.g. names ["a","b","c"] minus position 1 give "a,c". Other modes
     * edit the bean strings directly, then drop the same index from mFileList.
     */
    public void delAttach(String serverPath, int position) {
        if (mActionType == TYPE_CREATE) {
            File file = new File(serverPath);
            if (file.exists()) {
                FileMappingManager.getInstance().delFileByServerPath(serverPath);
            }
            mFileList.remove(position);

            List<String> mClientPathList = new ArrayList<>();
            List<String> mAttrNameList = new ArrayList<>();

            for (FileMappingBean fileMappingBean : mFileList) {
                mClientPathList.add(fileMappingBean.mClientpath);
                mAttrNameList.add(fileMappingBean.mFilename);
            }

            // When the last attachment is removed, the bean's comma strings are cleared.
            if (mFileList != null && mFileList.size() > 0) {
                mBeanForSend.mFileClientPath = StringUtil.getStringByComma(mClientPathList);
                mBeanForSend.mAttrName = StringUtil.getStringByComma(mAttrNameList);
            } else {
                mBeanForSend.mFileClientPath = "";
                mBeanForSend.mAttrName = "";
            }

            mHomeworkFileAdapter.resetDato(mFileList);
        } else {
            // Client-path form: the matching path is filtered out by value while the name is
            // removed by index, so both lists must stay in the same order.
            if (!TextUtils.isEmpty(mBeanForSend.mFileClientPath)) {//这里的前提是必须文件的储存路径与服务器路径对应
                if (mBeanForSend.mFileClientPath.contains(",")) {
                    List<String> mFileClientPath = new ArrayList<>();
                    String[] split = mBeanForSend.mFileClientPath.split(",");
                    for (int i = 0; i < split.length; i++) {
                        if (!split[i].equals(serverPath)) {
                            mFileClientPath.add(split[i]);
                        }
                    }
                    mBeanForSend.mFileClientPath = StringUtil.getStringByComma(mFileClientPath);
                } else {
                    mBeanForSend.mFileClientPath = "";
                }
                List<String> mAttrName = new ArrayList<>();
                String[] attrName = mBeanForSend.mAttrName.split(",");
                for (int i = 0; i < attrName.length; i++) {
                    mAttrName.add(attrName[i]);
                }
                mAttrName.remove(position);
                mBeanForSend.mAttrName = StringUtil.getStringByComma(mAttrName);

            } else if (!TextUtils.isEmpty(mBeanForSend.mFileServerPath)) {//服务器获取的文件针对作业创建、编辑
                String name;
                if (mBeanForSend.mFileServerPath.contains(",")) {
                    List<String> mFileServerPath = new ArrayList<>();
                    List<String> mAttrName = new ArrayList<>();
                    String[] fileServerPaths = mBeanForSend.mFileServerPath.split(",");
                    String[] attrNames = mBeanForSend.mAttrName.split(",");
                    for (int i = 0; i < fileServerPaths.length; i++) {
                        mFileServerPath.add(fileServerPaths[i]);
                        mAttrName.add(attrNames[i]);
                    }

                    File file = new File(mFileServerPath.get(position));
                    name = file.getName();
                    FileMappingManager.getInstance().delFileByServerPath(mFileServerPath.get(position));
                    mFileServerPath.remove(position);
                    mAttrName.remove(position);
                    mBeanForSend.mFileServerPath = StringUtil.getStringByComma(mFileServerPath);
                    mBeanForSend.mAttrName = StringUtil.getStringByComma(mAttrName);
                } else {
                    File file = new File(mBeanForSend.mFileServerPath);
                    name = file.getName();
                    FileMappingManager.getInstance().delFileByServerPath(mBeanForSend.mFileServerPath);
                    mBeanForSend.mFileServerPath = "";
                    mBeanForSend.mAttrName = "";
                }
                // The local copy is named after the server file; the download directory is checked
                // first and the cache directory only when nothing is found there.
                File file = new File(ViewTools.getDownload() + name);
                if (file.exists()) {
                    file.delete();
                } else {
                    file = new File(ViewTools.getResCachePath() + name);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
            List<FileMappingBean> list = new ArrayList<>();
            if (!TextUtils.isEmpty(mBeanForSend.mAttrName)) {
                if (mBeanForSend.mAttrName.contains(",")) {
                    String[] attrName = mBeanForSend.mAttrName.split(",");
                    for (int i = 0; i < attrName.length; i++) {
                        FileMappingBean fileMappingBean = new FileMappingBean();
                        fileMappingBean.mFilename = attrName[i];
                        list.add(fileMappingBean);
                    }
                } else {
                    FileMappingBean fileMappingBean = new FileMappingBean();
                    fileMappingBean.mFilename = mBeanForSend.mAttrName;
                    list.add(fileMappingBean);
                }
            }
            mFileList.remove(position);
            mHomeworkFileAdapter.resetDato(mFileList);
        }
    }

    /**
     * Opens an attachment, remembering its arguments for a retry. In create mode path is the local
     * file. Otherwise the local name is FileMappingManager's counter passed with the attachment
     * name to getFinalNameOfAttr; an existing file opens directly, a missing one is downloaded
     * into the download directory and opened later by downLoadFileSuccess.
     */
    public void checkFile(String path, int position) {
        this.mPosition = position;
        mCheckFilePath = path;
        File file;
        if (mActionType != TYPE_CREATE) {
            mFilePathList = new ArrayList<>();
            mFileNameList = new ArrayList<>();
            String serverParentPath = null;
            if (!TextUtils.isEmpty(mBeanForSend.mFileServerPath)) {
                if (mBeanForSend.mFileServerPath.contains(",")) {
                    String[] fileServerPaths = mBeanForSend.mFileServerPath.split(",");
                    String[] attrNames = mBeanForSend.mAttrName.split(",");
                    for (int i = 0; i < fileServerPaths.length; i++) {
                        mFilePathList.add(fileServerPaths[i]);
                    }
                    for (int i = 0; i < attrNames.length; i++) {
                        mFileNameList.add(attrNames[i]);
                    }
                    int lastCount = FileMappingManager.getInstance().getNewFileName(mFileNameList.get(position));
                    String lastNameOfAttr = ClassManager.getmInstance().getFinalNameOfAttr(mFileNameList.get(position), lastCount);
                    serverParentPath = lastNameOfAttr;//服务器，为了保持原文件名
                } else {
                    if (mBeanForSend.mAttrName.contains(",")) {//文件
                        List<String> attrNames = new ArrayList<>();
                        String[] split = mBeanForSend.mAttrName.split(",");
                        for (int i = 0; i < split.length; i++) {
                            attrNames.add(split[i]);
                        }
                        int lastCount = FileMappingManager.getInstance().getNewFileName(attrNames.get(position));
                        String lastNameOfAttr = ClassManager.getmInstance().getFinalNameOfAttr(attrNames.get(position), lastCount);
                        serverParentPath = lastNameOfAttr;//服务器，为了保持原文件名
                    } else {//文件
                        int lastCount = FileMappingManager.getInstance().getNewFileName(mBeanForSend.mAttrName);
                        String lastNameOfAttr = ClassManager.getmInstance().getFinalNameOfAttr(mBeanForSend.mAttrName, lastCount);
                        serverParentPath = lastNameOfAttr;//服务器，为了保持原文件名
                    }
                    // With a single server path, a path that already exists opens at once and ends
                    // the call.
                    if (!TextUtils.isEmpty(path)) {//文件已下载
                        File fileExists = new File(path);
                        if (fileExists.exists()) {
                            try        //对打开文件异常进行捕获
                            {
                                SystemShareUtils.openFile(this, fileExists);
                            } catch (Exception e) {
                                OtherUtilities.showToastText(HomeworkCreateActivity.this, getString(2131690938));
                            }
                            return;
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(path)) {
                file = new File(path);
            } else {
                file = new File(ViewTools.getDownload() + serverParentPath);//初始拼接服务器的文件路径
            }
            // Either way the call returns here without opening anything; after a successful
            // download processingMsg case 50001 calls downLoadFileSuccess, and a refused
            // permission is retried from onRequestPermissionsResult.
            if (!file.exists()) {
                if (NetworkUtil.isNetworkAvaliable(this)) {
                    if (mCheckUserPermission.checkUserPermissionForVersion(Manifest.permission.WRITE_EXTERNAL_STORAGE, mDownloadFilePremision)) {
                        showLoadingDialog();
                        if (mBeanForSend.mFileServerPath.contains(",")) {
                            int lastCount = FileMappingManager.getInstance().getNewFileName(mFileNameList.get(position));
                            String lastNameOfAttr = ClassManager.getmInstance().getFinalNameOfAttr(mFileNameList.get(position), lastCount);
                            OtherManager.getInstance().downloadFile(mFilePathList.get(position), ViewTools.getDownload() + lastNameOfAttr, getUiHandler(), true);
                        } else {
                            //如果存在相同文件名，则正确存储
                            int lastCount = FileMappingManager.getInstance().getNewFileName(mBeanForSend.mAttrName);
                            String lastNameOfAttr = ClassManager.getmInstance().getFinalNameOfAttr(mBeanForSend.mAttrName, lastCount);
                            OtherManager.getInstance().downloadFile(mBeanForSend.mFileServerPath, ViewTools.getDownload() + lastNameOfAttr, getUiHandler(), true);
                        }
                    }
                } else {
                    OtherUtilities.showToastText(this, getResources().getString(2131689700));
                }
                return;
            }
        } else {
            file = new File(path);//初始拼接本地新建的文件路径
        }
        if (file.exists()) {
            try        //对打开文件异常进行捕获
            {
                SystemShareUtils.openFile(this, file);
            } catch (Exception e) {
                OtherUtilities.showToastText(HomeworkCreateActivity.this, getString(2131690938));
            }
        } else {
            // In create mode a missing local file also drops its own entry from the bean's client
            // path list.
            OtherUtilities.showToastText(this, getString(2131690369));
            if (!TextUtils.isEmpty(mBeanForSend.mFileClientPath)) {
                List<String> mClientPathList = new ArrayList<>();
                for (String clientPath : mBeanForSend.mFileClientPath.split(",")) {
                    if (!clientPath.equals(path)) {
                        mClientPathList.add(clientPath);
                    }
                }
                mBeanForSend.mFileClientPath = StringUtil.getStringByComma(mClientPathList);
            }
        }
    }

    /**
     * 删除录音文件
     */
    private void delAudio() {
        // Create mode deletes the local recording file. Other modes prefer the cached copy of a
        // server clip and clear the server path, falling back to the local recording. Every path
        // ends with length 0, which checkIsEdit and opeFiles read as no clip, and with the bar
        // hidden.
        ViewTools.hideKeyboard(HomeworkCreateActivity.this, mTextContentEdt, mInputMetHodManager);
        if (mActionType == TYPE_CREATE) {
            String path = mBeanForSend.mAudioClientPath;
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            mBeanForSend.mAudioClientPath = "";
        } else {
            if (!TextUtils.isEmpty(mBeanForSend.mAudioServerPath)) {
                String path = ViewTools.getResCachePath() + new File(mBeanForSend.mAudioServerPath).getName();
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
                mBeanForSend.mAudioServerPath = "";
            } else if (!TextUtils.isEmpty(mBeanForSend.mAudioClientPath)) {
                String path = mBeanForSend.mAudioClientPath;
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
                mBeanForSend.mAudioClientPath = "";
            }
        }
        mBeanForSend.mAudioLength = 0;
        mUploadIy.setVisibility(View.GONE);
    }

    /**
     * Called before navigation, dialogs and submit. Relies on onStart having created
     * mUpLoadMediaPlayer.
     */
    public void pauseVoice() {
        if (mUpLoadMediaPlayer.isPlaying()) {
            setUndataVoiceStop();
            mUpLoadCurrentPosition = mUpLoadMediaPlayer.getCurrentPosition();//主动获取当前播放位置
            mUpLoadMediaPlayer.pause();
            mUpLoadTimer.purge();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every returned result must be granted; an empty array leaves isGet true.
        if (requestCode == mRecordAudioGetPermision) {//开启录音权限回调
            boolean isGet = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    isGet = false;
                }
            }
            if (isGet) {
                LayoutInflater inflater = LayoutInflater.from(this);
                View holderView = inflater.inflate(2131427974, null);
                mRecordPopupWindow.showAtBOTTOM(holderView);
            } else {
                mCheckUserPermission.showMessageDialog();
            }
        } else if (requestCode == mDownloadAudioPremision) {//下载录音回调
            // Retries the same cache-directory download as setData, using the current server clip
            // path.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                String mAudioServerPath = mBeanForSend.mAudioServerPath;
                OtherManager.getInstance().downloadFile(mAudioServerPath, ViewTools.getResCachePath() + new File(mAudioServerPath).getName(), getUiHandler(), true);
            } else {
                OtherUtilities.showToastText(this, getString(2131690494));
            }
        } else if (requestCode == mDownloadFilePremision) {//打开文件回调
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The retry goes through checkFile again, which downloads the chosen attachment
                // under the counter-based local name that it computes.
                checkFile(mCheckFilePath, mPosition);
            } else {
                OtherUtilities.showToastText(this, getString(2131690494));
            }
        }
    }

    /**
     * Joins the codes with commas and cuts the final comma, e.g. ["0","2"] gives "0,2"; an empty
     * list gives "".
     */
    private String getTaskWay() {
        if (mTaskWay.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < mTaskWay.size(); i++) {
                sb.append(mTaskWay.get(i) + ",");
            }
            return sb.toString().substring(0, sb.toString().length() - 1);
        } else {
            return "";
        }
    }


    /**
     * 创建普通作业
     */
    private void createHomework() {
        //通过主动提交作业：已发送
        mBeanForSend.mStatus = 0;
        // Keeps the old creation time before it is overwritten, because edit mode updates the
        // stored row found by that time.
        long mCreateTime = mBeanForSend.mCreatTime;
        // Empty text is replaced by a default content string, so the bean never goes out with
        // blank content.
        if (!TextUtils.isEmpty(mTextContentEdt.getText().toString().trim())) {
            mBeanForSend.mContent = mTextContentEdt.getText().toString().trim();
        } else {
            mBeanForSend.mContent = getString(2131690381);
        }
        mBeanForSend.mType = mCreateType;
        mBeanForSend.mTitle = getTitleStr();
        mBeanForSend.mUserId = BaseManager.getInstance().getLoginInfo().getUserId();
        // Creation time is stored in seconds, e.g. 1700000000123 ms becomes 1700000000.
        mBeanForSend.mCreatTime = System.currentTimeMillis() / 1000;
        mBeanForSend.mTaskWay = getTaskWay();
        if (mIsSignInPublic) {
            mBeanForSend.mStudentPublic = 1;
        } else {
            mBeanForSend.mStudentPublic = 0;
        }

        // checkText returns an empty string when the bean is valid and a message to show
        // otherwise.
        String tip = mBeanForSend.checkText(mSubject);
        if (TextUtils.isEmpty(tip)) {
            if (NetworkUtil.isNetworkAvaliable(this)) {
                switch (mActionType) {
                    // Submit (mIsDraft 1) closes at once; a draft shows a loading dialog and waits
                    // for the save event handled in saveNotieFinish.
                    case TYPE_CREATE:
                        ClassManager.getmInstance().insertClassNoticeBean(mBeanForSend);
                        TaskUtil.getInstance().addTask(new HomeworkNoticeTask.HomeworkNoticeTaskBuilder(mBeanForSend).create());
                        if (mBeanForSend.mIsDraft == 1) ViewUtil.backToOtherActivity(this);
                        else showLoadingDialog();
                        break;
                    case TYPE_TRANS:
                        // Clearing the local and server ids makes the transferred bean a new row
                        // instead of overwriting its source.
                        mBeanForSend.mID = 0;
                        mBeanForSend.mServerId = "";
                        ClassManager.getmInstance().insertClassNoticeBean(mBeanForSend);

                        if (mBeanForSend.mIsDraft == 0) {
                            showLoadingDialog();
                            TaskUtil.getInstance().addTask(new HomeworkNoticeTask.HomeworkNoticeTaskBuilder(mBeanForSend).create());
                        } else {
                            TaskUtil.getInstance().addTask(new HomeworkNoticeTask.HomeworkNoticeTaskBuilder(mBeanForSend).create());
                            // A submitted transfer returns to the previous screen when launched
                            // from main, otherwise opens the homework or notice list for
                            // mCreateType with the original class id.
                            if (mIsFromMain) {
                                ViewUtil.backToOtherActivity(this);
                            } else {
                                Bundle b = new Bundle();
                                b.putInt("type", mJumpFrom);
                                b.putInt("jumpFrom", ClassConstant.CLASS_CREATE_JUMP_FROME_LIST);
                                b.putString("classId", mOldClassId);
                                ViewUtil.jumpToOtherActivity(this, mCreateType == 0 ? HomeworkListActivity.class : ClassNoticeListActivity.class, b);
                            }
                        }
                        break;
                    case TYPE_EDIT:
                        ClassManager.getmInstance().updateClassNoticeByCreateTime(mBeanForSend, mCreateTime, false);
                        TaskUtil.getInstance().addTask(new HomeworkNoticeTask.HomeworkNoticeTaskBuilder(mBeanForSend).create());
                        ViewUtil.backToOtherActivity(this);
                        break;
                    default:
                        break;
                }
            } else {
                OtherUtilities.showToastText(this, getResources().getString(2131689700));
            }
        } else {
            OtherUtilities.showToastText(this, tip);
        }
    }

    /**
     * 获取新建作业标题
     */
    private String getTitleStr() {
        String str = mSubjectTv.getText().toString().trim();
        // The title is the text before the first "/" in the subject label plus a fixed suffix. For
        // example, "Math/..." keeps "Math". indexOf returns -1 when there is no "/", and then the
        // whole label is kept.
        int slashIndex = str.indexOf("/");
        return (slashIndex < 0 ? str : str.substring(0, slashIndex)) + getString(2131690422);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result, as from a cancelled picker, leaves every field untouched.
        if (data == null) {
            return;
        }
        if (requestCode == 0) {//添加图片
            List<String> mImagePtah = data.getStringArrayListExtra("select_img_result");
            mPicShowPath.addAll(makeLocalImageContentPath(mImagePtah));
            mImageAdapter.resetDato(mPicShowPath);
            mImagesGv.setVisibility(View.VISIBLE);
            ViewTools.setGridViewHight(mImagesGv, (int) getResources().getDimension(2131165472));

            StringBuffer mSb = TextUtils.isEmpty(mBeanForSend.mPicClientPath) ? new StringBuffer() : new StringBuffer(mBeanForSend.mPicClientPath);
            if (!TextUtils.isEmpty(mSb)) {
                mSb.append(",");
            }
            mSb.append(StringUtil.getStringByComma(mImagePtah));
            mBeanForSend.mPicClientPath = mSb.toString();
        } else if (requestCode == 50) {//选择班级
            String mClassNameSave = data.getStringExtra("classNameSave");
            String mClassId = data.getStringExtra("classIds");
            mBeanForSend.mClassName = mClassNameSave;
            mBeanForSend.mClassId = mClassId;
            mClassRecTv.setText(data.getStringExtra("classNameShow"));

        } else if (requestCode == 55) {//添加文件
            // New files are appended to mFileList, then client paths (non-empty only) and names
            // are joined over the whole list. Both buffers start empty whichever branch is taken,
            // so the bean strings become that join, e.g. ["a.pdf","b.doc"] gives "a.pdf,b.doc".
            List<FileMappingBean> fList = data.getParcelableArrayListExtra("file_path");

            mFileList.addAll(fList);
            List<String> mClientPathList = new ArrayList<>();
            List<String> mAttrNameList = new ArrayList<>();

            for (FileMappingBean fileMappingBean : mFileList) {
                if (!TextUtils.isEmpty(fileMappingBean.mClientpath)) {
                    mClientPathList.add(fileMappingBean.mClientpath);
                }
                mAttrNameList.add(fileMappingBean.mFilename);
            }

            StringBuffer mSb1 = TextUtils.isEmpty(mBeanForSend.mFileClientPath) ? new StringBuffer() : new StringBuffer();
            StringBuffer mSb2 = TextUtils.isEmpty(mBeanForSend.mAttrName) ? new StringBuffer() : new StringBuffer();
            if (!TextUtils.isEmpty(mSb1))
                mSb1.append(",");
            if (!TextUtils.isEmpty(mSb2))
                mSb2.append(",");
            mSb1.append(StringUtil.getStringByComma(mClientPathList));
            mBeanForSend.mFileClientPath = mSb1.toString();
            mSb2.append(StringUtil.getStringByComma(mAttrNameList));
            mBeanForSend.mAttrName = mSb2.toString();

            mHomeworkFileAdapter.resetDato(mFileList);
        } else if (resultCode == SubjectSelectActivity.SUBJECT_SELECT_RESPONSE_CODE) {//选择科目
            Bundle b = data.getExtras();
            String[] strs = b.getStringArray(SubjectSelectActivity.SUBJECT_SELECT_RESULT);
            // The picker's result array carries the subject id at index 1; it is also stored as
            // the default for the next new item.
            mBeanForSend.mInterestId = strs[1];
            UserStateUtil.setSubjectId(mBeanForSend.mInterestId);
            setSubjectData(mBeanForSend.mInterestId);
        } else if (resultCode == SubjectSelectActivity.SUBJECT_DELETE_RESPONSE_CODE) {//清空科目
            Bundle b = data.getExtras();
            // The subject is cleared only when "deleteid" is false.
            if (!b.getBoolean("deleteid")) {
                mSubjectTv.setText("");
                mBeanForSend.mInterestId = "";
                mBeanForSend.mTitle = "";
                mSubject = null;
            }

        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void processingMsg(Message msg) {
        // Every reply closes the loading dialog first, whatever its code.
        closeLoadingDialog();
        switch (msg.what) {
            case 50001:
                // msg.obj is the downloaded file's path.
                downLoadFileSuccess(msg.obj.toString());
                break;
            case 50002:
                String mMessage = getString(2131690048);
                OtherUtilities.showToastText(HomeworkCreateActivity.this, mMessage);
                break;

            case 106801://详情接口
                ClassNoticeData mBean = (ClassNoticeData) msg.obj;
                // Copies the details into the existing bean so references held elsewhere in this
                // screen see them, then refills the form.
                mBeanForSend.copyData(mBean);
                setData();//设置数据
                break;
            case 106803://作业已被删除
                requestTaskInfoFailByDeleted();
                break;
            case 106802:
                String mMessageDetail = getString(2131690382);
                OtherUtilities.showToastText(HomeworkCreateActivity.this, mMessageDetail);
                break;
            case 106601:
                InterestBean mBean1 = new InterestDao().getDefaultBean();
                if (mBean1 != null) {
                    mBeanForSend.mInterestId = mBean1.mID;
                    setSubjectData(mBean1.mID);
                }
                break;
            case 106602:
                String mMessageSubTitle = getString(2131690380);
                OtherUtilities.showToastText(HomeworkCreateActivity.this, mMessageSubTitle);
                break;
            case IMAGE_DELETE://删除图片
                delImage((String) msg.obj);
                break;
        }
    }


    /**
     * 删除单张图片
     *
     * @param filePath
     */
    private void delImage(String filePath) {
        File file = new File(filePath);
        String fileName = file.getName();
        if (filePath.startsWith("http://") || filePath.startsWith("https://") || filePath.contains(ViewTools.getResCachePath())) {
            if (!TextUtils.isEmpty(mBeanForSend.mPicServerPath)) {
                if (mBeanForSend.mPicServerPath.contains(",")) {
                    StringBuffer sb = new StringBuffer();
                    String[] temp = mBeanForSend.mPicServerPath.split(",");
                    for (String path : temp) {
                        if (!path.contains(fileName)) {
                            sb.append(path).append(",");
                        }
                    }
                    mBeanForSend.mPicServerPath = sb.substring(0, sb.length() - 1);
                } else {
                    if (mBeanForSend.mPicServerPath.contains(fileName)) {
                        mBeanForSend.mPicServerPath = "";
                    }
                }
            }
        } else {
            if (!TextUtils.isEmpty(mBeanForSend.mPicClientPath)) {
                if (mBeanForSend.mPicClientPath.contains(",")) {
                    StringBuffer sb = new StringBuffer();
                    String[] temp = mBeanForSend.mPicClientPath.split(",");
                    for (String path : temp) {
                        if (!path.equals(filePath.substring(7))) {
                            sb.append(path).append(",");
                        }
                    }
                    mBeanForSend.mPicClientPath = sb.substring(0, sb.length() - 1);
                } else {
                    if (mBeanForSend.mPicClientPath.contains(fileName)) {
                        mBeanForSend.mPicClientPath = "";
                    }
                }
            }
        }
    }

    private void downLoadFileSuccess(String mFilePath) {
        // Audio downloads only fill the cache for upLoadPlay, so they get no mapping row and are
        // not opened.
        if (mFilePath.endsWith("3gp") || mFilePath.endsWith("amr") || mFilePath.endsWith("wav") || mFilePath.endsWith("aac") || mFilePath.endsWith("m4a")) {
        } else {
            FileMappingBean fileMappingBean = new FileMappingBean();
            File file;
            //下载完成后与附件地址进行对应
            if (mBeanForSend.mFileServerPath.contains(",")) {
                fileMappingBean.mCount = FileMappingManager.getInstance().getNewFileName(mFileNameList.get(mPosition));
                fileMappingBean.mFilename = ClassManager.getmInstance().getFinalNameOfAttr(mFileNameList.get(mPosition), fileMappingBean.mCount);
                fileMappingBean.mServerpath = mFilePathList.get(mPosition);
                file = new File(ViewTools.getDownload() + fileMappingBean.mFilename);
            } else {
                fileMappingBean.mCount = FileMappingManager.getInstance().getNewFileName(mBeanForSend.mAttrName);
                fileMappingBean.mFilename = ClassManager.getmInstance().getFinalNameOfAttr(mBeanForSend.mAttrName, fileMappingBean.mCount);
                fileMappingBean.mServerpath = mBeanForSend.mFileServerPath;
                file = new File(ViewTools.getDownload() + fileMappingBean.mFilename);
            }
            fileMappingBean.mClientpath = ViewTools.getDownload() + fileMappingBean.mFilename;
            fileMappingBean.mSize = String.valueOf(file.length());
            fileMappingBean.mFileId = System.currentTimeMillis() + "";
            FileMappingManager.getInstance().insertData(fileMappingBean);

            try//对打开文件异常进行捕获
            {
                SystemShareUtils.openFile(this, file);
            } catch (Exception e) {
                OtherUtilities.showToastText(HomeworkCreateActivity.this, getString(2131690938));
            }
        }
    }

    /**
     * 处理作业修改后，在外部删除作业的情况
     */
    private void requestTaskInfoFailByDeleted() {
        // Drops the local row with this creation time, then shows a message worded for homework
        // when mType is 0 and for a notice otherwise.
        ClassManager.getmInstance().deleteHomeworkNoticeByTime(String.valueOf(mBeanForSend.mCreatTime));
        String tip = mBeanForSend.mType == 0 ? getString(2131690453, getString(2131690422)) : getString(2131690453, getString(2131690457));
        showDeleteDialog(tip);
    }

    /**
     * 被删除提示框
     */
    private void showDeleteDialog(String tip) {
        // The dialog is built once, so its tip text and confirm action are fixed by the first
        // call. Confirming in edit mode returns to the drafts list of the matching type; otherwise
        // it returns the creation time as a result.
        if (mHomeWorkDelDialog == null) {
            mHomeWorkDelDialog = (ConfirmDialog) DialogFactory.createDialog(HomeworkCreateActivity.this, DialogFactory.CONFIRM_DIALOG);
            mHomeWorkDelDialog.setTipText(tip);
            mHomeWorkDelDialog.getDialog().setCanceledOnTouchOutside(false);
            mHomeWorkDelDialog.setConfirmDialogListener(() -> {
                if (mActionType == TYPE_EDIT) {
                    Bundle b = new Bundle();
                    b.putInt("type", mBeanForSend.mType == 0 ? ClassConstant.CLASS_DRAFTS_HOMEWORK : ClassConstant.CLASS_DRAFTS_NOTICE);
                    ViewUtil.backToOtherActivity(HomeworkCreateActivity.this, ClassCommonDraftsActivity.class, b);
                } else {
                    Intent data = new Intent();
                    data.putExtra(CREATE_CLASSNOTICE_RESULT_KEY, mBeanForSend.mCreatTime);
                    ViewUtil.backToActivityForResult(HomeworkCreateActivity.this, CREATE_CLASSNOTICE_RESULT_CODE, data);
                }
            });
        }
        mHomeWorkDelDialog.showDialog();
    }

    /**
     * A class is selected when its id occurs anywhere in classIds, using String.contains, so an id
     * inside a longer id also matches. Names are grade plus class text joined with "/", e.g. two
     * classes give "X1/X2"; no match gives "".
     */
    private String getSelectedClassName(String classIds) {
        List<ClassBean> selectedList = new ArrayList<>();
        for (ClassBean classBean : ClassManager.getmInstance().getActiveClassList()) {
            if (classIds.contains(classBean.mClassId)) {
                selectedList.add(classBean);
            }
        }
        StringBuffer sb = new StringBuffer("");
        if (selectedList.size() > 0) {
            for (int i = 0, len = selectedList.size(); i < len; i++) {
                GradeClassCode code = new GradeClassCode();
                ClassBean classBean = selectedList.get(i);
                String className = code.getValueByKey(classBean.mGradeCode) + code.getValueByKey(classBean.mClassCode);
                sb.append(className + "/");
            }
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    @Override
    protected void notifyInterestedEvent(int what, Bundle data) {
        super.notifyInterestedEvent(what, data);
        switch (what) {
            // Routes the two save-finished events to saveNotieFinish.
            case 10020001:
            case 10020003:
                saveNotieFinish(what, data);
                break;
            case 10020002:
            case 10020004:
                // Only drafts outside create mode get the message formatted from the shared
                // template, worded for homework on 10020002 and for a notice otherwise.
                int mIsDraft = data.getInt("key.isdraft");
                if (mIsDraft == 0) {
                    closeProgressDialog();
                    if (mActionType != TYPE_CREATE) {
                        if (what == 10020002) {
                            String mTag = String.format(getString(2131690390), getString(2131690422), getString(2131690389));
                            OtherUtilities.showToastText(this, mTag);
                        } else {
                            String mTag = String.format(getString(2131690390), getString(2131690457), getString(2131690389));
                            OtherUtilities.showToastText(this, mTag);
                        }
                        closeLoadingDialog();
                    }
                }
                break;
            case 10020005:
                // Drops the local row for this creation time and leaves the screen.
                ClassManager.getmInstance().deleteHomeworkNoticeByTime(String.valueOf(mBeanForSend.mCreatTime));
                OtherUtilities.showToastText(this, getString(2131690453, "作业"));
                ViewUtil.backToOtherActivity(this);
                break;
            //用户被删除
            case 10030003:
                String[] userClassIds = data.getStringArray("key.flag");
                // User type 7 always gets the dialog; other users only when the second entry of
                // "key.flag" equals YouXue.delClassId.
                if (7 == UserStateUtil.getCurrentUserType()) {
                    ViewTools.showDialogForJumpMainActivity(this, getString(2131690437));
                } else {
                    if (userClassIds == null || !userClassIds[1].equals(YouXue.delClassId)) {
                        return;
                    }
                    ViewTools.showDialogForJumpMainActivity(this, getString(2131690437));
                }
                break;
        }
    }

    /**
     * Returns the live list, so changes made through it change this screen's state.
     */
    public List<String> getPicShowPath() {
        return mPicShowPath;
    }

    public View getGV() {
        return mImagesGv;
    }

    /**
     * The four recording dialogs share this activity's listener, and each is set back to null when
     * closed, so the confirm and cancel callbacks can find the open one by its non-null field. The
     * prompt text is set again on every show.
     */
    public void createSaveDialog() {
        if (mSaveDialog == null) {
            mSaveDialog = (PhotoDialog) DialogFactory.createDialog(this, DialogFactory.PHOTO_DIALOG);
            mSaveDialog.setPhotoDialogListener(this);
            mSaveDialog.hideIconView();
            mSaveDialog.setGroupNoGone();
            mSaveDialog.setOnTouchOutside(false);
            mSaveDialog.setTextForConfirmTv(getString(2131690948));
            mSaveDialog.setTextForCancel("取消");
        }
        mSaveDialog.setGroupName("确定要覆盖当前录音吗？");
        mSaveDialog.showDialog();
    }


    /**
     * 重新录制弹出框
     */
    public void createRefreshDialog() {
        if (mRefreshDialog == null) {
            mRefreshDialog = (PhotoDialog) DialogFactory.createDialog(this, DialogFactory.PHOTO_DIALOG);
            mRefreshDialog.setPhotoDialogListener(this);
            mRefreshDialog.hideIconView();
            mRefreshDialog.setGroupNoGone();
            mRefreshDialog.setOnTouchOutside(false);
            mRefreshDialog.setTextForConfirmTv(getString(2131690948));
        }
        mRefreshDialog.setGroupName("将不保存此录音，确定重新录制？");
        mRefreshDialog.setTextForCancel("取消");
        mRefreshDialog.showDialog();
    }

    public void createDialog() {
        if (mPhotoDialog == null) {
            mPhotoDialog = (PhotoDialog) DialogFactory.createDialog(this, DialogFactory.PHOTO_DIALOG);
            mPhotoDialog.setPhotoDialogListener(this);
            mPhotoDialog.hideIconView();
            mPhotoDialog.setGroupNoGone();
            mPhotoDialog.setOnTouchOutside(false);
            mPhotoDialog.setTextForConfirmTv(getString(2131690948));
        }
        mPhotoDialog.setGroupName("将不保存此录音，确定取消上传？");
        mPhotoDialog.showDialog();
    }


    public void createUpdateDialog() {
        if (mDelDialog == null) {
            mDelDialog = (PhotoDialog) DialogFactory.createDialog(this, DialogFactory.PHOTO_DIALOG);
            mDelDialog.setPhotoDialogListener(this);
            mDelDialog.hideIconView();
            mDelDialog.setGroupNoGone();
            mDelDialog.setOnTouchOutside(false);
            mDelDialog.setTextForConfirmTv(getString(2131690948));
            mDelDialog.setTextForCancel("取消");
        }
        mDelDialog.setGroupName("确定要删除该录音吗？");
        mDelDialog.showDialog();
    }

    /**
     * Closes the first non-null dialog in the order save, cancel-upload, delete, re-record.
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

    /**
     * Save commits the latest recording like the first-save path in onClick. Cancel-upload drops
     * the recording and closes the popup. Delete allows a direct save again and deletes the clip
     * unless it is playing, which only shows a message, then hides the bar either way. Re-record
     * resets preview and recorder but keeps the popup open.
     */
    @Override
    public void photoDialogConfirm() {
        mRecordPopupWindow.resetWindow();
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
     * Undoes the mute set when recording started and keeps the result until the user saves or
     * discards it.
     */
    @Override
    public void recordFinish(String uri, int voiceTime, boolean isSave) {
        ViewTools.muteAudioFocus(this, false);
        mVoicePath = uri;
        mVoiceTime = voiceTime;
    }

    public boolean isPlaying() {
        return mUpLoadMediaPlayer.isPlaying();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * After this the players and bean are null, so no pause helper or save path may run.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        initPlayOrTimer();

        clearData();
        mModel.destroyModel();
    }

    /**
     * Empties the image adapter before dropping it and unmutes audio focus in case a recording was
     * still running.
     */
    private void clearData() {
        mBeanForSend = null;
        mImageAdapter.resetDato(new ArrayList<>());
        mImageAdapter = null;
        ViewTools.muteAudioFocus(this, false);
    }

    /**
     * Only broadcasts with these two actions reach notifyInterestedEvent.
     */
    @Override
    protected Set<String> interestedAction() {
        Set<String> actionSet = new HashSet<>();
        actionSet.add("--action.convarcation.action--");
        actionSet.add("--action.class.action--");
        return actionSet;
    }

    /**
     * Only a draft save (mIsDraft 0) shows a message and navigates: create and transfer leave,
     * edit refills the form through setData.
     */
    private void saveNotieFinish(int what, Bundle data) {
        closeLoadingDialog();
        int mIsDraft = data.getInt("key.isdraft");
        if (mIsDraft == 0) {
            if (what == 10020001) {
                String tipMesasge = String.format(getString(2131690391), getString(2131690422), getString(2131690389));
                OtherUtilities.showToastText(this, tipMesasge);
            } else {
                String tip = String.format(getString(2131690391), getString(2131690457), getString(2131690389));
                OtherUtilities.showToastText(this, tip);
            }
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


    /**
     * Built once and reused; its texts and listener are set again on every show.
     */
    private PhotoDialog mBackDialog;

    /**
     * Discard leaves without saving. Save runs the same subject and way checks as submit, then
     * saves as a draft with mIsDraft 0 and mIsAllSave true; unlike submit it does not store the
     * chosen ways as the default.
     */
    private void showQuiteDialog() {
        if (mBackDialog == null) {
            mBackDialog = (PhotoDialog) DialogFactory.createDialog(HomeworkCreateActivity.this, DialogFactory.PHOTO_DIALOG);
        }
        mBackDialog.hideIconView();
        mBackDialog.setGroupName("要保存草稿吗？");
        mBackDialog.setGroupNoGone();
        mBackDialog.setTextForCancel("放弃");
        mBackDialog.setTextForConfirmTv("保存");
        mBackDialog.setPhotoDialogListener(new PhotoDialog.PhotoDialogListener() {
            @Override
            public void photoDialogCancel() {
                ViewUtil.backToOtherActivity(HomeworkCreateActivity.this);
                mBackDialog.closeDialog();
            }

            @Override
            public void photoDialogConfirm() {
                mBackDialog.closeDialog();
                if (TextUtils.isEmpty(mSubjectTv.getText().toString().trim())) {
                    OtherUtilities.showToastText(HomeworkCreateActivity.this, getString(2131690357));
                    return;
                }

                if (TextUtils.isEmpty(getTaskWay())) {
                    OtherUtilities.showToastText(HomeworkCreateActivity.this, "请至少选择一种打卡方式");
                    return;
                }
                pauseVoice();
                //保存草稿
                mBeanForSend.mIsDraft = 0;
                mIsAllSave = true;
                ViewTools.hideKeyboard(HomeworkCreateActivity.this, mTextContentEdt, mInputMetHodManager);
                createHomework();
            }
        });
        mBackDialog.showDialog();
    }

    /**
     * Only text, picture paths, a clip length or attachment paths count as entered content;
     * subject, class and way changes alone leave the screen without the draft prompt.
     */
    private boolean checkIsEdit() {
        return !TextUtils.isEmpty(mTextContentEdt.getText().toString().trim()) ||
                !TextUtils.isEmpty(mBeanForSend.mPicClientPath) ||
                !TextUtils.isEmpty(mBeanForSend.mPicServerPath) ||
                mBeanForSend.mAudioLength != 0 ||
                !TextUtils.isEmpty(mBeanForSend.mFileClientPath) ||
                !TextUtils.isEmpty(mBeanForSend.mFileServerPath);
    }
}
