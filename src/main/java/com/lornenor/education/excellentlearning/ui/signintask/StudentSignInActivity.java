/*
 * Runs the student sign-in screen, where a text note, pictures, one video and one voice recording
 * are gathered and submitted for a card task. Pictures and the video share mImages; the video is
 * one comma-joined "cover,path,duration" entry kept at the end of the list. The voice is recorded
 * in a bottom popup and joins the submission only after it is saved into mVoiceTp. Submitting
 * uploads each attachment through the picture model, whose results come back to processingMsg. The
 * sign-in request goes out only when the four flags isPic, isVideo, isVideoPic and isVoice are all
 * true. Two MediaPlayer and Timer pairs play the popup recording and the saved recording, and
 * every confirmation PhotoDialog reports to the same listener methods.
 */
package com.lornenor.education.excellentlearning.ui.signintask;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.CardTaskBean;
import com.lornenor.education.excellentlearning.model.classes.HomeworkPicModelImpl;
import com.lornenor.education.excellentlearning.model.classes.IHomeworkList;
import com.lornenor.education.excellentlearning.model.index.StudentIndexModel;
import com.lornenor.education.excellentlearning.model.signintask.SignInTaskModelImpl;
import com.lornenor.education.excellentlearning.system.App;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.classes.HomeworkClockVoicePopupWindow;
import com.lornenor.education.excellentlearning.ui.classes.homework.BottomBtnDialog;
import com.lornenor.education.excellentlearning.ui.classes.homework.adapter.ClockPictureAdapter;
import com.lornenor.education.excellentlearning.ui.widget.getallimage.AudioBean;
import com.lornenor.education.excellentlearning.ui.widget.getallimage.PictureSelectorActivity;
import com.lornenor.education.excellentlearning.ui.widget.getallvideo.PreviewVideosActivity;
import com.lornenor.education.excellentlearning.ui.widget.getallvideo.VideoActivity;
import com.lornenor.education.excellentlearning.ui.widget.getallvideo.VideoSelectorActivity;
import com.lornenor.education.excellentlearning.ui.widget.getallvideo.VideoSetActivity;
import com.lornenor.education.excellentlearning.ui.widget.record.HomeworkClockRecord;
import com.lornenor.education.excellentlearning.ui.widget.touchview.ZoomLookImagesActivity;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.lornenor.education.excellentlearning.utility.dialog.PhotoDialog;
import com.mirenor.hqutilslibrary.common.CheckUserPermission;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.ImageUtil;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.SystemInfo;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.mvp.presenter.IPresenter;
import com.zero.smallvideorecord.JianXiCamera;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * RecordFinishListener delivers popup recordings to recordFinish, and PhotoDialogListener routes
 * every confirmation dialog to photoDialogConfirm and photoDialogCancel. The overridden
 * doSomething and processingMsg take adapter actions and model result messages.
 */
public class StudentSignInActivity extends ColorStatusBarActivity implements HomeworkClockRecord.RecordFinishListener, PhotoDialog.PhotoDialogListener, IPresenter {

    /**
     * Extra key for the task id; onCreate reads the same literal "card_task_id" directly.
     */
    public static final String CARD_TASK_ID = "card_task_id";
    /**
     * Request code for jump2Me. It has the same value, 1, as HOMEWORK_SIGN_ID_ATY_SELECT_VIDEO, so
     * onActivityResult handles both in the FIRST_START_CAMERA branch.
     */
    public static final int FIRST_START_CAMERA = 1;
    public static final String CARD_TASK_WAY = "card_task_way";
    public static final String CURRENT_DATE = "current_date";
    /**
     * Request code used when opening the gallery picker; onActivityResult reads
     * "select_img_result" under this code.
     */
    public static final int HOMEWORK_SIGN_ID_ATY_SELECT_PIC = 0;
    public static final int HOMEWORK_SIGN_ID_ATY_SELECT_VIDEO = 1;
    /**
     * Grid column count; it is also the divisor for each cell's width in initData.
     */
    private final int COLUMN_COUNT = 4;
    /**
     * Request code for the combined audio and storage permission request;
     * onRequestPermissionsResult compares against it.
     */
    private final int mRecordAudioGetPermision = 5;
    private ImageView mClockPic;
    private ImageView mClockVideo;
    private ImageView mClockVoice;
    private EditText mClockInput;
    private TextView mMaxNumberTv;
    private TextView mSubmitTv;
    private RecyclerView mRecycleView;
    private ClockPictureAdapter mAdapter;
    /**
     * Picture paths in display order, plus at most one video entry "cover,path,duration" kept
     * last. Code throughout tells the video apart by the presence of a comma.
     */
    private ArrayList<String> mImages;
    /**
     * Scratch list rebuilt on each picture click so the zoom viewer gets pictures without the
     * video entry.
     */
    private ArrayList<String> mPics;
    private HomeworkClockVoicePopupWindow mRecordPopupWindow;
    private InputMethodManager mInputMetHodManager;
    private int mFromType;
    private PhotoDialog mPhotoDialog;
    private PhotoDialog mDelDialog;
    private PhotoDialog mRefreshDialog;
    private LinearLayout mRecordLayout;
    private HomeworkClockRecord mRecordCommon;
    private ImageView mSoundDefIv;
    private ImageView mSoundStopIv;
    private ImageView mSoundstartIv;
    private ImageView mSoundplayIv;
    private ImageView mCancelTv;
    private ImageView mRefreshIv;
    private TextView mRefreshTv;
    private ImageView mSaveIv;
    private TextView mSaveTv;
    private TextView mOutIy;
    private CheckUserPermission mCheckPermission;
    private CheckUserPermission mCheckUserPermission;
    private TextView mTitleTv;
    private PhotoDialog mBackDialog;
    private LinearLayout mRefreshIy;
    private LinearLayout mSaveIy;
    private TextView mPalyTime;
    private TextView mAllTime;
    private boolean isUpLoadSeekBarChanging;
    private boolean isWindowSeekBarChanging;
    private PhotoDialog mSaveDialog;
    private PhotoDialog mSaveVideoDialog;
    private LinearLayout mUploadIy;
    private SeekBar mSeekBar;
    private SeekBar seekBar;
    private ImageView mUploadStart;
    private ImageView mUploadStop;
    private ImageView mUploadDef;
    /**
     * Path and length of the latest recording made in the popup; they are not part of the
     * submission until saved.
     */
    private String mVoicePath;
    private int mVoiceTime;
    /**
     * Saved recording (path and length) that is played from the main bar and uploaded on submit.
     */
    private String mVoiceTp;
    private int mVoiceTimeTp;
    private MediaPlayer mUpLoadMediaPlayer;
    private MediaPlayer mWindowMediaPlayer;
    private Timer mUpLoadTimer;
    private Timer mWindowTimer;
    /**
     * Playback positions remembered on pause so that the next play press resumes from there.
     */
    private int mUpLoadCurrentPosition;
    private int mWindowCurrentPosition;
    /**
     * Index in mImages of the item chosen for deletion; the delete-video confirmation removes this
     * index.
     */
    private int mPicPos;
    private BottomBtnDialog mBottomDialog;
    private BottomBtnDialog mVideoDialog;
    /**
     * Uploaded URL for each picture, keyed by the index sent with the upload, so results that
     * arrive out of order are still joined in list order.
     */
    private Map<Integer, String> mPaths;
    private int mUploadPicSize;
    private SignInTaskModelImpl mModel;
    private IHomeworkList.IHomeworkPic mPicModel;
    /**
     * True until a recording is saved. While true, the popup save button stores at once; after
     * that it asks before overwriting. Deleting the saved voice sets it back to true.
     */
    private boolean mIsOneSave = true;
    /**
     * True after the first play press; the next presses call start() directly instead of waiting
     * for the prepared callback.
     */
    private boolean isWindowFirstPlay = false;
    private boolean isUploadFirstPlay = false;
    /**
     * Set when a new video overwrite is confirmed, so setVideoPath and setPhotoVideoPath drop the
     * old trailing video entry first.
     */
    private boolean isUploadVideoPlay = false;
    private String mTakePhotoTempName;
    private String mCardTaskId;
    private String currentDate;
    private String[] videos;
    /**
     * Set before leaving for the gallery or the video viewer. The next completion of the
     * saved-voice player clears it instead of resetting the play buttons.
     */
    private boolean isVideoOrPic = false;
    private int mSuccessUploadCount = 0;
    private boolean mIsList;
    /**
     * Comma-joined uploaded picture URLs, built in processingMsg and sent by setHttpClock.
     */
    private StringBuffer buffer = new StringBuffer();
    /**
     * Upload results for the voice (mPath), video file (checkVideo) and video cover (videoPic),
     * plus the video length. The submit handler clears them before each attempt.
     */
    private String mPath = "";
    private String videoPic = "";
    private String checkVideo = "";
    private Double videoDuration = null;
    /**
     * Completion flags for the four upload kinds. setHttpClock sends only when all four are true,
     * so a part with nothing to upload is marked done ahead of time.
     */
    private boolean isPic = false;
    private boolean isVideo = false;
    private boolean isVoice = false;
    private boolean isVideoPic = false;
    private AudioBean mVideoBean;
    private StudentIndexModel mStudentIndexModel;
    /**
     * Source of the pending video: 1 for a recorded one (mVideoBean), 2 for a picked one
     * (mVideoUrl and mVideoPic). The overwrite confirmation uses it to choose which setter to
     * call.
     */
    private int mVideoType;
    private String mVideoUrl;
    private String mVideoPic;
    /**
     * False while the record popup is open; picture deletion from the grid is ignored until it is
     * true again.
     */
    private boolean isClosePopWindow = true;


    /**
     * Opens PreviewVideosActivity for a result under FIRST_START_CAMERA, passing the video and the
     * card as parcelables. In this class, the returned "video" extra is consumed by the
     * FIRST_START_CAMERA branch of onActivityResult.
     */
    public static void jump2Me(Activity activity, AudioBean video, CardTaskBean card) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("video", video);
        bundle.putParcelable("data", card);
        ViewUtil.jumpToOherActivityForResult(activity, PreviewVideosActivity.class, bundle, FIRST_START_CAMERA);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInputMetHodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // All three models are given the same UI handler; the upload and sign-in result codes they
        // produce are handled in processingMsg.
        mModel = new SignInTaskModelImpl(getUiHandler());
        mPicModel = new HomeworkPicModelImpl(getUiHandler());
        mStudentIndexModel = new StudentIndexModel(getUiHandler());
        mCardTaskId = getIntent().getStringExtra("card_task_id");
        currentDate = getIntent().getStringExtra(CURRENT_DATE);
        // Decides how the screen exits after a successful sign-in: goBackAction when true,
        // otherwise a RESULT_OK result.
        mIsList = getIntent().getBooleanExtra("isList", false);
        // Must run before the next two lines, because it binds mTitleTv and the three attachment
        // buttons that they use.
        initData();
        // The title text is later compared with "打卡" in setHttpClock to send "0" or "1", so this
        // line sets that request flag.
        mTitleTv.setText(getIntent().getBooleanExtra("normal", false) ? "打卡" : "补打卡");
        setTaskWay(getIntent().getStringExtra(CARD_TASK_WAY));
    }


    @Override
    protected void onStart() {
        // A new popup player is made on every start. The saved-voice player is created only when
        // it is missing, so its paused state survives a trip to another screen.
        mWindowMediaPlayer = new MediaPlayer();
        if (mUpLoadMediaPlayer == null) {
            mUpLoadMediaPlayer = new MediaPlayer();
        }
        super.onStart();
    }

    private void initData() {
        mClockVoice = (ImageView) findViewById(R.id.clock_voice);
        mClockPic = (ImageView) findViewById(R.id.clock_pic);
        mClockVideo = (ImageView) findViewById(R.id.clock_video);
        mClockInput = (EditText) findViewById(R.id.clock_input);
        mMaxNumberTv = (TextView) findViewById(R.id.max_number_tv);
        mSubmitTv = (TextView) findViewById(R.id.clock_submit);
        mUploadIy = (LinearLayout) findViewById(R.id.upload_iy);
        mUploadStart = (ImageView) findViewById(R.id.upload_play_doing);
        mUploadStop = (ImageView) findViewById(R.id.upload_play_do);
        mUploadDef = (ImageView) findViewById(R.id.clock_def);
        mSeekBar = (SeekBar) findViewById(R.id.sound_play_time);
        mPalyTime = (TextView) findViewById(R.id.palytime_tv);
        mAllTime = (TextView) findViewById(R.id.all_tiem);
        mCancelTv = (ImageView) findViewById(R.id.cancel_tv);
        mTitleTv = (TextView) findViewById(R.id.study_title);
        mRecycleView = (RecyclerView) findViewById(R.id.homework_picture_recycle);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(DpSpPxSwitch.dp2px(this, 8), DpSpPxSwitch.dp2px(this, 15), DpSpPxSwitch.dp2px(this, 8), 0);
        mRecycleView.setLayoutParams(params);
        mRecycleView.setLayoutManager(new GridLayoutManager(this, COLUMN_COUNT));
        // Each cell gets a quarter of the screen width after 38dp of margins. For example, on a
        // 1080 px screen at density 3, 38dp is 114 px, so (1080 - 114) / 4 = 241 px.
        int itemWidth = ((SystemInfo.getScreenWidth(this)) - DpSpPxSwitch.dp2px(this, 38)) / COLUMN_COUNT;
        mAdapter = new ClockPictureAdapter(this, itemWidth);
        mAdapter.setAddLastView(true);
        mAdapter.setShowSelect(true);
        mRecycleView.setAdapter(mAdapter);

        mCancelTv.setOnClickListener(this);
        mClockPic.setOnClickListener(this);
        mClockVideo.setOnClickListener(this);
        mClockVoice.setOnClickListener(this);
        mUploadStart.setOnClickListener(this);
        mUploadDef.setOnClickListener(this);
        mUploadStop.setOnClickListener(this);
        mSubmitTv.setOnClickListener(this);
        mRecordPopupWindow = new HomeworkClockVoicePopupWindow(this);
        // There are two checkers. mCheckUserPermission handles the record-popup request and
        // mCheckPermission handles the camera, and each one shows its own denial dialog in
        // onRequestPermissionsResult.
        mCheckUserPermission = new CheckUserPermission(this, getPackageName());
        mCheckPermission = new CheckUserPermission(this, "com.lornenor.education.excellentlearning", false);
        // Looked up in the popup's content view, so this bar is separate from mSeekBar on the main
        // layout even though both use the id sound_play_time.
        seekBar = (SeekBar) mRecordPopupWindow.getContentView().findViewById(R.id.sound_play_time);
        seekBar.setOnSeekBarChangeListener(new WindowSeekBar());
        mSeekBar.setOnSeekBarChangeListener(new UpLoadSeekBar());
        mSoundplayIv = (ImageView) mRecordPopupWindow.getContentView().findViewById(R.id.sound_play);

        mRecordLayout = (LinearLayout) mRecordPopupWindow.getContentView().findViewById(R.id.record_layout);

        // The recorder draws into the popup's record layout and reports each finished take to
        // recordFinish.
        mRecordCommon = new HomeworkClockRecord(this, mRecordLayout);
        mRecordCommon.setMaxDuration(300);
        mRecordCommon.setRecordFinishListener(this);

        mSoundDefIv = (ImageView) mRecordPopupWindow.getContentView().findViewById(R.id.sound_def);
        mSoundstartIv = (ImageView) mRecordPopupWindow.getContentView().findViewById(R.id.start);
        mSoundplayIv = (ImageView) mRecordPopupWindow.getContentView().findViewById(R.id.sound_play);
        mSoundStopIv = (ImageView) mRecordPopupWindow.getContentView().findViewById(R.id.doing);
        mRefreshIy = (LinearLayout) mRecordPopupWindow.getContentView().findViewById(R.id.refresh);
        mRefreshIv = (ImageView) mRecordPopupWindow.getContentView().findViewById(R.id.refresh_iv);
        mRefreshTv = (TextView) mRecordPopupWindow.getContentView().findViewById(R.id.refresh_tv);
        mSaveIy = (LinearLayout) mRecordPopupWindow.getContentView().findViewById(R.id.save);
        mSaveIv = (ImageView) mRecordPopupWindow.getContentView().findViewById(R.id.save_iv);
        mSaveTv = (TextView) mRecordPopupWindow.getContentView().findViewById(R.id.save_tv);
        mOutIy = (TextView) mRecordPopupWindow.getContentView().findViewById(R.id.cancel);
        mSoundDefIv.setBackgroundResource(R.mipmap.yy_def);
        mSoundstartIv.setBackgroundResource(R.mipmap.doing);
        mSoundplayIv.setBackgroundResource(R.mipmap.sound_play);
        mRefreshIv.setBackgroundResource(R.mipmap.refresh);
        mRefreshTv.setTextColor(this.getResources().getColor(R.color.cancel_tv));
        mSaveIv.setBackgroundResource(R.mipmap.save);
        mSaveTv.setTextColor(this.getResources().getColor(R.color.cancel_tv));
        mOutIy.setTextColor(this.getResources().getColor(R.color.cancel_tv));
        seekBar.setProgressDrawable(this.getResources().getDrawable(R.drawable.sound_process));
        seekBar.setThumb(this.getResources().getDrawable(R.mipmap.process_def));
        mSoundStopIv.setBackgroundResource(R.mipmap.doing);

        mSoundDefIv.setOnClickListener(this);
        mSoundstartIv.setOnClickListener(this);
        mSoundStopIv.setOnClickListener(this);
        mSoundplayIv.setOnClickListener(this);
        mRefreshIy.setOnClickListener(this);
        mSaveIy.setOnClickListener(this);
        mOutIy.setOnClickListener(this);
        // Both lists are created once here; mImages is later read without a null check in many
        // places (size checks, onKeyDown, onActivityResult).
        if (null == mPics) {
            mPics = new ArrayList<>();
        }
        if (null == mImages) {
            mImages = new ArrayList<>();
        }
        // When mFromType is 1 the camera opens at once and the method returns, so the grid data
        // and the text watcher below are not set up.
        if (1 == mFromType) {
            userCamera();
            return;
        }
        this.setData(mImages);
        // Input is capped at 200 characters, and the counter shows 200 minus the length. For
        // example, 195 characters shows "5". At exactly 200 it shows "0" and moves the cursor to
        // the end.
        mClockInput.setFilters(ViewTools.getFilters(200, false));
        mClockInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 200) {
                    mMaxNumberTv.setText(StudentSignInActivity.this.getString(R.string.id_has_number_tip, "0"));
                    mClockInput.setSelection(200);
                } else if (s.length() > 189 && s.length() < 200) {
                    mMaxNumberTv.setText(StudentSignInActivity.this.getString(R.string.id_has_number_tip, String.valueOf(200 - s.length())));
                } else {
                    mMaxNumberTv.setText(StudentSignInActivity.this.getString(R.string.id_has_number_tip, String.valueOf(200 - s.length())));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Empty or null shows all three buttons. Otherwise each comma-separated token shows at most
     * one button, checked in the order "0" picture, "1" voice, "2" video. For example, "0,2" shows
     * picture and video. This method only makes buttons visible; any it skips keep their layout
     * visibility.
     */
    public void setTaskWay(String taskWay) {
        if (TextUtils.isEmpty(taskWay)) {
            mClockPic.setVisibility(View.VISIBLE);
            mClockVoice.setVisibility(View.VISIBLE);
            mClockVideo.setVisibility(View.VISIBLE);
        } else {
            String[] taskWays = taskWay.split(",");
            for (int i = 0; i < taskWays.length; i++) {
                if (taskWays[i].contains("0")) {
                    mClockPic.setVisibility(View.VISIBLE);
                } else if (taskWays[i].contains("1")) {
                    mClockVoice.setVisibility(View.VISIBLE);
                } else if (taskWays[i].contains("2")) {
                    mClockVideo.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    /**
     * 全局控制按键
     */
    private void setFocusable(boolean focusable) {
        mCancelTv.setClickable(focusable);
        mClockInput.setFocusable(focusable);
        mClockInput.setFocusableInTouchMode(focusable);
        mClockVoice.setClickable(focusable);
        mClockPic.setClickable(focusable);
        mClockVideo.setClickable(focusable);
        mUploadStart.setClickable(focusable);
        mUploadStop.setClickable(focusable);
        mUploadDef.setClickable(focusable);
    }
    /**
     * 已保存语音的布局控制
     */
    private void setUpdataVoiceView(Boolean focusable) {
        if (focusable) {
            mUploadIy.setVisibility(View.VISIBLE);
            mUploadStart.setVisibility(View.VISIBLE);
        } else {
            mUploadIy.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the grid when the list is empty. The adapter gets the full list, including a trailing
     * video entry.
     */
    private void setData(List<String> images) {
        if (images.size() > 0) {
            mRecycleView.setVisibility(View.VISIBLE);
        } else {
            mRecycleView.setVisibility(View.GONE);
        }
        mAdapter.setData(images, null);
    }

    /**
     * Every create*Dialog except the video-overwrite one first resets the popup window. Each
     * builds its dialog lazily and sets the message on every show. The field stays non-null until
     * confirm or cancel clears it, which is how those callbacks know which dialog is open.
     */
    public void createRefreshDialog() {
        mRecordPopupWindow.resetWindow();
        if (mRefreshDialog == null) {
            mRefreshDialog = (PhotoDialog) DialogFactory.createDialog(this, DialogFactory.PHOTO_DIALOG);
            mRefreshDialog.setPhotoDialogListener(this);
            mRefreshDialog.hideIconView();
            mRefreshDialog.setGroupNoGone();
            mRefreshDialog.setOnTouchOutside(false);
            mRefreshDialog.setTextForConfirmTv(getString(R.string.iking_dialog_confirm));
        }
        mRefreshDialog.setGroupName("将不保存此录音，确定重新录制？");
        mRefreshDialog.setTextForCancel("取消");
        mRefreshDialog.showDialog();
    }

    /**
     * Confirming this dialog throws away only the popup recording; the saved voice is left as it
     * is.
     */
    public void createDialog() {
        mRecordPopupWindow.resetWindow();
        if (mPhotoDialog == null) {
            mPhotoDialog = (PhotoDialog) DialogFactory.createDialog(this, DialogFactory.PHOTO_DIALOG);
            mPhotoDialog.setPhotoDialogListener(this);
            mPhotoDialog.hideIconView();
            mPhotoDialog.setGroupNoGone();
            mPhotoDialog.setOnTouchOutside(false);
            mPhotoDialog.setTextForConfirmTv(getString(R.string.iking_dialog_confirm));
        }
        mPhotoDialog.setGroupName("将不保存此录音，确定取消上传？");
        mPhotoDialog.showDialog();
    }

    public void createSaveDialog() {
        mRecordPopupWindow.resetWindow();
        if (mSaveDialog == null) {
            mSaveDialog = (PhotoDialog) DialogFactory.createDialog(this, DialogFactory.PHOTO_DIALOG);
            mSaveDialog.setPhotoDialogListener(this);
            mSaveDialog.hideIconView();
            mSaveDialog.setGroupNoGone();
            mSaveDialog.setOnTouchOutside(false);
            mSaveDialog.setTextForConfirmTv(getString(R.string.iking_dialog_confirm));
            mSaveDialog.setTextForCancel("取消");
        }
        mSaveDialog.setGroupName("确定要覆盖当前录音吗？");
        mSaveDialog.showDialog();
    }

    public void createUpdataDialog() {
        mRecordPopupWindow.resetWindow();
        if (mDelDialog == null) {
            mDelDialog = (PhotoDialog) DialogFactory.createDialog(this, DialogFactory.PHOTO_DIALOG);
            mDelDialog.setPhotoDialogListener(this);
            mDelDialog.hideIconView();
            mDelDialog.setGroupNoGone();
            mDelDialog.setOnTouchOutside(false);
            mDelDialog.setTextForConfirmTv(getString(R.string.iking_dialog_confirm));
            mDelDialog.setTextForCancel("取消");
        }
        mDelDialog.setGroupName("确定要删除该录音吗？");
        mDelDialog.showDialog();
    }


    /**
     * 删除视频弹框
     */
    private PhotoDialog mDelVideoDialog;

    /**
     * Confirmation removes the entry at mPicPos, which doSomething sets before calling this.
     */
    public void createDelVideoDialog() {
        mRecordPopupWindow.resetWindow();
        if (mDelVideoDialog == null) {
            mDelVideoDialog = (PhotoDialog) DialogFactory.createDialog(this, DialogFactory.PHOTO_DIALOG);
            mDelVideoDialog.setPhotoDialogListener(this);
            mDelVideoDialog.hideIconView();
            mDelVideoDialog.setGroupNoGone();
            mDelVideoDialog.setOnTouchOutside(false);
            mDelVideoDialog.setTextForConfirmTv(getString(R.string.iking_dialog_confirm));
            mDelVideoDialog.setTextForCancel("取消");
        }
        mDelVideoDialog.setGroupName("确定要删除该视频吗？");
        mDelVideoDialog.showDialog();
    }

    /**
     * 返回
     */
    public void createBackDialog() {
        mRecordPopupWindow.resetWindow();
        if (mBackDialog == null) {
            mBackDialog = (PhotoDialog) DialogFactory.createDialog(this, DialogFactory.PHOTO_DIALOG);
            mBackDialog.setPhotoDialogListener(this);
            mBackDialog.hideIconView();
            mBackDialog.setGroupNoGone();
            mBackDialog.setOnTouchOutside(false);
            mBackDialog.setTextForConfirmTv(getString(R.string.iking_dialog_confirm));
            mBackDialog.setTextForCancel("取消");
        }
        mBackDialog.setGroupName("内容未保存，确定退出吗？");

        mBackDialog.showDialog();
    }

    /**
     * 已有视频时，确认是否用新选的视频覆盖
     */
    public void createSaveVideoDialog() {
        if (mSaveVideoDialog == null) {
            mSaveVideoDialog = (PhotoDialog) DialogFactory.createDialog(this, DialogFactory.PHOTO_DIALOG);
            mSaveVideoDialog.setPhotoDialogListener(this);
            mSaveVideoDialog.hideIconView();
            mSaveVideoDialog.setGroupNoGone();
            mSaveVideoDialog.setOnTouchOutside(false);
            mSaveVideoDialog.setTextForConfirmTv(getString(R.string.iking_dialog_confirm));
            mSaveVideoDialog.setTextForCancel("取消");
        }
        mSaveVideoDialog.setGroupName("确定要覆盖原上传视频吗？");
        mSaveVideoDialog.showDialog();
    }

    @Override
    public void photoDialogCancel() {
        if (null != mSaveDialog) {
            mSaveDialog.closeDialog();
            mSaveDialog = null;
        } else if (null != mPhotoDialog) {
            // Declining the video overwrite clears isUploadVideoPlay, so the existing video entry
            // stays in place.
            mPhotoDialog.closeDialog();
            mPhotoDialog = null;
        } else if (null != mDelDialog) {
            mDelDialog.closeDialog();
            mDelDialog = null;
        } else if (null != mRefreshDialog) {
            mRefreshDialog.closeDialog();
            mRefreshDialog = null;
        } else if (null != mBackDialog) {
            mBackDialog.closeDialog();
            mBackDialog = null;
        } else if (null != mSaveVideoDialog) {
            mSaveVideoDialog.closeDialog();
            isUploadVideoPlay = false;
            mSaveVideoDialog = null;
        } else if (null != mDelVideoDialog) {
            mDelVideoDialog.closeDialog();
            mDelVideoDialog = null;
        }
    }

    @Override
    public void photoDialogConfirm() {
        // Overwrite save: the popup recording replaces mVoiceTp and mVoiceTimeTp, the bar is
        // refreshed, both players are reset and the popup closes.
        if (null != mSaveDialog) {
            mVoiceTp = this.mVoicePath;
            mVoiceTimeTp = this.mVoiceTime;
            mRecordCommon.stopRecord();
            setUpdataVoiceView(true);
            mRecordCommon.setInitView();
            mSaveDialog.closeDialog();
            mSaveDialog = null;
            SwitchTimeDate.setAllTime(mAllTime, mVoiceTimeTp);
            initUpLoadTimerPlay();
            mRecordPopupWindow.closeBOTTOM();
            initWindowPlay();
        } else if (null != mPhotoDialog) {
            // Discards only the popup take and zeroes its length, then closes the popup; mVoiceTp
            // is untouched.
            mVoicePath = null;
            mPhotoDialog.closeDialog();
            mPhotoDialog = null;
            mRecordCommon.setInitView();
            mRecordCommon.stopRecord();
            mVoiceTime = 0;
            mRecordPopupWindow.closeBOTTOM();

        } else if (null != mDelDialog) {
            // Removes the saved voice and makes the next popup save store directly again without
            // asking.
            mIsOneSave = true;
            mVoiceTp = null;
            mVoiceTimeTp = 0;
            setUpdataVoiceView(false);
            mDelDialog.closeDialog();
            mDelDialog = null;
            initUpLoadTimerPlay();
            mRecordPopupWindow.closeBOTTOM();
        } else if (null != mRefreshDialog) {
            // The popup player is reset before the take is discarded, so a playing preview stops
            // before the recorder view is cleared.
            initWindowPlay();
            mRecordCommon.stopRecord();
            mVoicePath = null;
            mVoiceTime = 0;
            mRecordCommon.setInitView();
            mRefreshDialog.closeDialog();
            mRefreshDialog = null;

        } else if (null != mBackDialog) {
            mBackDialog.closeDialog();
            mBackDialog = null;
            UserStateUtil.setClose(true);
            this.goBackAction();
        } else if (null != mSaveVideoDialog) {
            mSaveVideoDialog.closeDialog();
            isUploadVideoPlay = true;
            mSaveVideoDialog = null;
            if (mVideoType == 1) {
                setVideoPath(mVideoBean);
            } else if (mVideoType == 2) {
                setPhotoVideoPath();
            }
        } else if (null != mDelVideoDialog) {
            mDelVideoDialog.closeDialog();
            mDelVideoDialog = null;
            // mPicPos was stored when the delete action came from the grid.
            mImages.remove(mPicPos);
            setData(mImages);
        }
        // Runs after every branch, so any confirmation re-enables the main screen and allows grid
        // deletion again.
        setFocusable(true);
        isClosePopWindow = true;

    }

    /**
     * Resets popup playback. A MediaPlayer accepts setDataSource only in its idle state, so a
     * released player is replaced with a new one for the next windowPlay. The timer is cancelled
     * so it stops writing to the seek bar.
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
     * Same reset for the saved-voice bar, and the play button is shown again. A fresh player is
     * made only if one exists, so this does not recreate a player released by initPalyOrTimer.
     */
    private void initUpLoadTimerPlay() {
        setUndataVoiceStop();
        isUploadFirstPlay = false;
        mUpLoadCurrentPosition = 0;
        mSeekBar.setProgress(0);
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mImages.size() > 0 || !TextUtils.isEmpty(mVoiceTp) || !TextUtils.isEmpty(mClockInput.getText().toString().trim())) {
                createBackDialog();
                return true;
            } else {
                UserStateUtil.setClose(true);
                mRecordCommon.stopRecord();
                mRecordPopupWindow.closeBOTTOM();
                this.initPalyOrTimer();
                mModel.destroyModel();
                goBackAction();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // start and sound_def drive the recorder's up and down handlers. sound_def mutes other
            // audio first, and recordFinish unmutes it when the take ends.
            case R.id.start:
                mRecordCommon.onEnentUp(true);
                break;
            case R.id.sound_def:
                ViewTools.muteAudioFocus(this, true);
                mRecordCommon.onEvnetDown();
                break;
            // Resumes when a position was saved and the shown play time differs from the total.
            // For example, paused at 4000 ms showing "00:04" of "00:10" resumes there; finished
            // playback, where both texts match, restarts from 0.
            case R.id.sound_play:
                mRecordCommon.setStopView();
                if (mWindowCurrentPosition != 0 && !mRecordCommon.getPalyTime().equals(mRecordCommon.getAllTime())
                        ) {
                    mWindowMediaPlayer.start();
                    mWindowMediaPlayer.seekTo(mWindowMediaPlayer.getCurrentPosition());
                } else {
                    mWindowCurrentPosition = 0;
                    // On the first press only the flag is set, and the prepared callback in
                    // windowPlay starts playback. Later presses start the player here.
                    if (isWindowFirstPlay) {
                        mWindowMediaPlayer.start();
                        mWindowMediaPlayer.seekTo(mWindowCurrentPosition);
                    }
                    isWindowFirstPlay = true;
                }
                // On presses after the first, the player is already past idle, so setDataSource in
                // windowPlay throws. The catch absorbs it, and the start() above is what plays.
                windowPlay(seekBar);
                break;
            case R.id.doing:
                mRecordCommon.setPalyView();
                // The position is saved before pausing so the next play press can resume. purge()
                // only drops cancelled tasks, so the progress timer keeps reading the paused
                // player.
                mWindowCurrentPosition = mWindowMediaPlayer.getCurrentPosition();
                mWindowMediaPlayer.pause();
                mWindowTimer.purge();
                break;
            case R.id.refresh:
                createRefreshDialog();
                break;
            case R.id.save:
                setPauseWindowMediaPlayer();

                // The first save copies the popup take into the saved voice, resets the
                // saved-voice player, shows the bar with its total time and closes the popup.
                // Later saves go through the overwrite dialog, whose confirmation does the same
                // copy.
                if (mIsOneSave) {
                    mVoiceTp = this.mVoicePath;
                    mVoiceTimeTp = this.mVoiceTime;
                    initUpLoadTimerPlay();
                    mIsOneSave = false;
                    mRecordCommon.stopRecord();
                    mRecordPopupWindow.closeBOTTOM();
                    setUpdataVoiceView(true);
                    mRecordCommon.setInitView();
                    SwitchTimeDate.setAllTime(mAllTime, mVoiceTimeTp);
                    setFocusable(true);
                    isClosePopWindow = true;
                    initWindowPlay();
                } else {
                    this.createSaveDialog();
                }
                break;
            case R.id.clock_voice:
                // The keyboard is hidden and saved-voice playback paused before the popup opens;
                // the same applies to the picture and video pickers below.
                ViewTools.hideKeyboard(this, mClockInput, mInputMetHodManager);
                setPauseUpLoadMediaPlayer();

                showRecordPopupWindow();
                break;
            case R.id.clock_pic:
                ViewTools.hideKeyboard(this, mClockInput, mInputMetHodManager);
                setPauseUpLoadMediaPlayer();

                showBottomDialog();
                break;
            case R.id.clock_video:
                // 视频
                ViewTools.hideKeyboard(this, mClockInput, mInputMetHodManager);
                setPauseUpLoadMediaPlayer();
                showVideoDialog();
                break;
            case R.id.cancel_tv:
                // Same content test as the back key. Without content it leaves directly, without
                // the stop and release steps the back key runs; those happen in onDestroy.
                if (mImages.size() > 0 || !TextUtils.isEmpty(mVoiceTp) || !TextUtils.isEmpty(mClockInput.getText().toString().trim())) {
                    createBackDialog();
                } else {
                    UserStateUtil.setClose(true);
                    this.goBackAction();
                }
                break;
            case R.id.clock_def:
                setPauseUpLoadMediaPlayer();

                this.createUpdataDialog();
                break;
            case R.id.upload_play_doing:
                // setPauseUpLoadMediaPlayer only acts if the player is playing, so it is harmless
                // here before the resume logic. That logic mirrors the popup's sound_play case but
                // compares the main bar's time texts.
                setPauseUpLoadMediaPlayer();

                setUndataVoicePlay();
                if (mUpLoadCurrentPosition != 0
                        && !mPalyTime.getText().toString().trim().equals(mAllTime.getText().toString().trim())) {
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
                upLoadPlay(mSeekBar);
                break;
            case R.id.upload_play_do:
                setUndataVoiceStop();
                // The position is saved, the player paused and the timer purged but not cancelled,
                // as in the popup's pause case.
                mUpLoadCurrentPosition = mUpLoadMediaPlayer.getCurrentPosition();
                mUpLoadMediaPlayer.pause();
                mUpLoadTimer.purge();
                break;
            case R.id.cancel:
                createDialog();
                break;
            case R.id.clock_submit:
                // At least one picture, video or saved voice is required; text alone is not enough
                // to submit.
                if ((mImages == null || mImages.size() == 0) && TextUtils.isEmpty(mVoiceTp)) {
                    OtherUtilities.showToastText(StudentSignInActivity.this, "还没有添加任何附件哦");
                } else {
                    // Results from any earlier attempt are cleared so that setHttpClock sends only
                    // this attempt's values.
                    videoDuration = null;
                    checkVideo = "";
                    videoPic = "";
                    // A trailing video entry is parsed as cover, path, duration. For example,
                    // "c.jpg,/v.mp4,15300" gives videoDuration 15.3, which later also marks that a
                    // cover upload is needed.
                    if (mImages != null && mImages.size() > 0 && mImages.get(mImages.size() - 1).contains(",")) {
                        videos = mImages.get(mImages.size() - 1).split(",");
                        videoDuration = Double.valueOf(videos[2]) / 1000f;
                    }
                    // Pre-marks the parts that have nothing to upload. With several items and no
                    // trailing video, the video flags are set. A lone video sets isPic. A lone
                    // picture sets the video flags. With no items at all, every flag is set
                    // because only the voice remains. Several items ending in a video mark
                    // nothing, and the uploads set the flags.
                    if (mImages != null && mImages.size() > 0) {
                        if (mImages.size() > 1) {
                            if (!mImages.get(mImages.size() - 1).contains(",")) {
                                isVideo = true;
                                isVideoPic = true;
                            }
                        } else {
                            if (mImages.get(mImages.size() - 1).contains(",")) {
                                isPic = true;
                            } else {
                                isVideo = true;
                                isVideoPic = true;
                            }
                        }
                    } else {
                        resetStatus(true);
                    }
                    showLoadingDialog();
                    // The saved voice is uploaded as type 2; without one, the voice part counts as
                    // done.
                    if (!TextUtils.isEmpty(mVoiceTp)) {
                        mPicModel.uploadHmSignInPic(new File(mVoiceTp), 0, 2);
                    } else {
                        isVoice = true;
                    }
                    if (null != videoDuration) {
                        if (videos[0].contains("file://")) {
                            videos[0] = videos[0].replace("file://", "");
                        }
                        mPicModel.uploadHmSignInPic(new File(videos[0]), 0, 4);
                    }
                    if (null != mImages && mImages.size() > 0) {
                        setImages();
                    }
                }
                break;
        }
    }

    /**
     * Uploads each item with its index as arg1. Pictures go as type 1 and the video file
     * (videos[1]) as type 3. The video branch re-reads the last element, since the video is always
     * kept last. Each item checks the network separately, and with no network the loading dialog
     * closes and all flags reset to false.
     */
    private void setImages() {
        if (null != mImages && mImages.size() > 0) {
            mUploadPicSize = mImages.size();
            mPaths = new HashMap<Integer, String>();
            mSuccessUploadCount = 0;
            File file;
            for (int i = 0; i < mUploadPicSize; i++) {
                if (mImages.get(i).contains(",")) {
                    videos = mImages.get(mImages.size() - 1).split(",");
                    file = new File(videos[1]);
                    if (NetworkUtil.isNetworkAvaliable(StudentSignInActivity.this)) {
                        mPicModel.uploadHmSignInPic(file, i, 3);
                    } else {
                        closeLoadingDialog();
                        resetStatus(false);
                        OtherUtilities.showToastText(StudentSignInActivity.this, getString(R.string.network_unavailable));
                    }
                } else {
                    file = new File(mImages.get(i));
                    if (NetworkUtil.isNetworkAvaliable(StudentSignInActivity.this)) {
                        mPicModel.uploadHmSignInPic(file, i, 1);
                    } else {
                        closeLoadingDialog();
                        resetStatus(false);
                        OtherUtilities.showToastText(StudentSignInActivity.this, getString(R.string.network_unavailable));
                    }
                }
            }
        }
    }

    /**
     * Called after every upload result; it sends only once all four flags are true and a task id
     * exists. The voice length goes as the digits of mVoiceTimeTp, "0" when nothing is saved. An
     * empty picture buffer or missing duration goes as "".
     */
    private void setHttpClock() {
        if (isPic && isVideo && isVoice && isVideoPic) {
            if (!TextUtils.isEmpty(mCardTaskId)) {
                mModel.requestStudentSignInTask(UserStateUtil.getSelectedClassIdBySp(), mCardTaskId, mClockInput.getText().toString().trim(), TextUtils.isEmpty(buffer.toString()) ? "" : buffer.toString(),
                        mPath, TextUtils.isEmpty(String.valueOf(mVoiceTimeTp)) ? "" : String.valueOf(mVoiceTimeTp), checkVideo, null == videoDuration ? "" : String.valueOf(videoDuration),
                        videoPic, mTitleTv.getText().toString().trim().equals("打卡") ? "0" : "1", currentDate);
            }
        }
    }

    private void setUndataVoicePlay() {
        mUploadStart.setVisibility(View.GONE);
        mUploadStop.setVisibility(View.VISIBLE);
    }

    private void setUndataVoiceStop() {
        mUploadStart.setVisibility(View.VISIBLE);
        mUploadStop.setVisibility(View.GONE);
    }

    /**
     * Built once and reused. The camera option counts pictures without the video entry, so 9
     * pictures plus a video still hits the limit. The gallery gets the limit 9 and the current
     * count.
     */
    private void showBottomDialog() {
        if (mBottomDialog == null) {
            ArrayList<String> buttons = new ArrayList<String>();
            buttons.add("拍摄图片");
            buttons.add("从手机相册选择");
            mBottomDialog = new BottomBtnDialog(this, buttons);
            mBottomDialog.setOnClickBottomBtnsPop(new BottomBtnDialog.OnClickBottomBtnDlg() {
                @Override
                public void onClickBottomBtns(int position) {
                    switch (position) {
                        case 0:// 拍摄图片
                            ArrayList<String> list = new ArrayList<>();
                            list.addAll(mImages);
                            if (null != mImages && mImages.size() > 0 && mImages.get(mImages.size() - 1).contains(",")) {
                                list.remove(mImages.size() - 1);
                            }
                            if (list.size() > 0) {
                                if (list.size() >= 9) {
                                    OtherUtilities.showToastText(StudentSignInActivity.this, StudentSignInActivity.this.getString(R.string.bought_pictures_number, String.valueOf(9)));
                                } else {
                                    userCamera();
                                }
                            } else {
                                userCamera();
                            }
                            break;
                        case 1:// 从手机相册选择
                            setPauseUpLoadMediaPlayer();
                            isVideoOrPic = true;
                            Bundle bundle = new Bundle();
                            bundle.putInt("select_img_count", 9);
                            if (mImages != null && mImages.size() > 0) {
                                if (mImages.get(mImages.size() - 1).contains(",")) {
                                    // With a trailing video, the count passed is the adapter item
                                    // count minus one, so the video is not counted against the
                                    // picture limit.
                                    bundle.putInt("select_img_list_size", mAdapter.getItemCount() - 1);
                                } else {
                                    bundle.putInt("select_img_list_size", mAdapter.getItemCount());
                                }
                            } else {
                                bundle.putInt("select_img_list_size", 0);
                            }
                            bundle.putString("type", "type_no_camera");
                            bundle.putString("action", "type_camera_no_cut");
                            ViewUtil.jumpToOherActivityForResult(StudentSignInActivity.this, PictureSelectorActivity.class, bundle, HOMEWORK_SIGN_ID_ATY_SELECT_PIC);
                            break;
                    }
                }

                @Override
                public void onCancelClick(View view) {
                }
            });
        }
        mBottomDialog.show();
    }

    /**
     * Built once and reused. Recording starts the recorder screen through userVideotape, and
     * choosing from the phone opens VideoSelectorActivity.
     */
    private void showVideoDialog() {
        if (mVideoDialog == null) {
            ArrayList<String> buttons = new ArrayList<String>();
            buttons.add("拍摄视频");
            buttons.add("从手机选择");
            mVideoDialog = new BottomBtnDialog(this, buttons);
            mVideoDialog.setOnClickBottomBtnsPop(new BottomBtnDialog.OnClickBottomBtnDlg() {
                @Override
                public void onClickBottomBtns(int position) {
                    switch (position) {
                        case 0:// 录制视频
                            userVideotape();
                            break;
                        case 1:// 从手机选择
                            VideoSelectorActivity.jump2Me(StudentSignInActivity.this);
                            break;
                    }
                }

                @Override
                public void onCancelClick(View view) {
                }
            });
        }
        mVideoDialog.show();
    }

    /**
     * Plays the saved voice if its file exists. The prepared callback starts, seeks to the
     * remembered position and sets the bar maximum to the duration, so progress is in
     * milliseconds. A 50 ms timer copies the position into the bar unless the user is dragging it.
     */
    private void upLoadPlay(SeekBar seekBar) {
        File file = new File(mVoiceTp);
        if (file.exists()) {// 判断是否已存在
            try {
                mUpLoadMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mUpLoadMediaPlayer.setDataSource(mVoiceTp);
                mUpLoadMediaPlayer.prepareAsync();
                mUpLoadMediaPlayer.setOnPreparedListener(mp -> {
                    mp.start();
                    mp.seekTo(mUpLoadCurrentPosition);
                    seekBar.setMax(mp.getDuration());
                });
                mUpLoadMediaPlayer.setOnCompletionListener(mp -> {
                    // After a return from the gallery or the video viewer, one completion is
                    // absorbed here: the flag is cleared and the buttons are left as they are.
                    if (isVideoOrPic) {
                        isVideoOrPic = false;
                    } else {
                        setUndataVoiceStop();
                    }
                });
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
     * Same pattern for the popup's take, using mVoicePath and the popup's bar. On completion the
     * recorder shows its play view again.
     */
    private void windowPlay(SeekBar seekBar) {
        File file = new File(mVoicePath);
        if (file.exists()) {// 判断是否已存在
            try {
                mWindowMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mWindowMediaPlayer.setDataSource(mVoicePath);
                mWindowMediaPlayer.prepareAsync();
                mWindowMediaPlayer.setOnPreparedListener(mp -> {
                    mp.start();
                    mp.seekTo(mWindowCurrentPosition);
                    seekBar.setMax(mp.getDuration());
                });
                mWindowMediaPlayer.setOnCompletionListener(mp -> {
                    mRecordCommon.setPalyView();
                });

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
     * Progress changes, from the timer or a drag, update the time text. While the user drags, the
     * timer stops overwriting the bar, and releasing seeks the player to the dropped position.
     */
    private class UpLoadSeekBar implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            mPalyTime.setText(SwitchTimeDate.ShowTime(progress));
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
     * Popup version of the same listener; the time is shown through the recorder's setPalyTime.
     */
    private class WindowSeekBar implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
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
     * The temp file name is fixed before the permission check, so onActivityResult code 300 can
     * find the photo. The camera is started here only when permission 124 is already granted.
     */
    private void userCamera() {
        mCheckPermission.setDialogIsCancel(true);
        mTakePhotoTempName = ViewTools.getTempCachePath() + System.currentTimeMillis() + ".jpg";
        if (mCheckPermission.checkUserPermissionForVersion(Manifest.permission.CAMERA, 124)) {
            OtherUtilities.getPhotoFromCamera(this, mTakePhotoTempName, 300);
        }
    }

    /**
     * 录制视频
     */
    private void userVideotape() {
        // The cache path is set before initialize, and both before the recorder screen starts.
        JianXiCamera.setVideoCachePath(ViewTools.getTempCachePath());
        JianXiCamera.initialize(false, null);
        VideoSetActivity.goSmallVideoRecorder(this);
    }

    /**
     * A video entry is appended at the end. Pictures go before a trailing video entry, so [a, v]
     * plus [b, c] gives [a, b, c, v] and the video stays last. An empty or null input changes
     * nothing.
     */
    private void addData(List<String> images, boolean isVideo) {
        if (images != null && images.size() > 0) {
            if (mImages == null) {
                mImages = new ArrayList<String>();
            }
            if (mImages.size() > 0) {
                if (isVideo) {
                    mImages.add(images.get(0));
                } else {
                    if (mImages.get(mImages.size() - 1).contains(",")) {
                        mImages.addAll(mImages.size() - 1, images);
                    } else {
                        mImages.addAll(images);
                    }
                }
            } else {
                mImages.addAll(images);
            }
        }
    }

    @Override
    protected void onDestroy() {
        initPalyOrTimer();
        mModel.destroyModel();
        mPicModel.cancelRequest();
        super.onDestroy();
    }

    @Override
    public void recordFinish(String localPath, int time, boolean save) {
        ViewTools.muteAudioFocus(this, false);
        mVoicePath = localPath;
        mVoiceTime = time;
    }


    /**
     * Cancels both timers and releases both players, leaving all four fields null.
     */
    private void initPalyOrTimer() {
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
            mWindowMediaPlayer.release();
            mWindowMediaPlayer = null;
        }
        if (mUpLoadMediaPlayer != null) {
            mUpLoadMediaPlayer.release();
            mUpLoadMediaPlayer = null;
        }
    }

    @Override
    public void doSomething(String action, Object obj) {
        switch (action) {
            case "photo_adapter_pic_click_action":
                setPauseUpLoadMediaPlayer();
                // obj is the adapter position, which indexes mImages directly.
                String data = mImages.get((Integer) obj);
                if (data.contains(",")) {
                    String[] videoStr = data.split(",");
                    if (!TextUtils.isEmpty(videoStr[1])) {
                        isVideoOrPic = true;
                        VideoActivity.jump2Me(StudentSignInActivity.this, videoStr[1]);
                    }
                } else {
                    // A picture-only copy is built for the viewer. Because the video is last,
                    // removing it does not shift any picture, so the clicked position still points
                    // at the same picture.
                    mPics.clear();
                    mPics.addAll(mImages);
                    for (int i = 0; i < mPics.size(); i++) {
                        if (mPics.get(i).contains(",")) {
                            mPics.remove(mPics.get(i));
                        }
                    }
                    ZoomLookImagesActivity.jump2MeForResult(this, (int) obj, mPics);
                }
                break;
            case "photo_adapter_pic_select_action":
                // Deletion is ignored while the record popup is open. A video asks for
                // confirmation, while a picture is removed at once and the joined URL buffer
                // cleared.
                if (isClosePopWindow) {
                    mPicPos = (int) obj;
                    if (null != mImages && mImages.size() > 0) {
                        if (mImages.get(mPicPos).contains(",")) {
                            createDelVideoDialog();
                        } else {
                            mImages.remove(mPicPos);
                            buffer.setLength(0);
                            setData(mImages);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Resets popup playback, locks the main screen and dims the window to 63%. If both audio and
     * storage permissions are already granted the popup shows now; otherwise
     * onRequestPermissionsResult shows it after the grant.
     */
    private void showRecordPopupWindow() {
        initWindowPlay();
        setFocusable(false);
        isClosePopWindow = false;
        Window window = getWindow();
        mRecordPopupWindow.setmWindow(window);
        ViewTools.setWindowAlpha(window, 0.63f);
        mRecordPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mRecordPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mRecordPopupWindow.setAnimationStyle(R.style.BottomPopAnim);

        List<String> group = new ArrayList<>();
        group.add(Manifest.permission.RECORD_AUDIO);
        group.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (mCheckUserPermission.requestUserPermissionForVersionForMore(group, mRecordAudioGetPermision)) {
            mRecordPopupWindow.showAtBOTTOM(LayoutInflater.from(this).inflate(R.layout.record_layout, null));
        }
    }

    private void setPauseUpLoadMediaPlayer() {
        // Saves the position and pauses only when playing; audio focus is released either way.
        if (mUpLoadMediaPlayer.isPlaying()) {
            setUndataVoiceStop();
            mUpLoadCurrentPosition = mUpLoadMediaPlayer.getCurrentPosition();
            mUpLoadMediaPlayer.pause();
            mUpLoadTimer.purge();
        }
        ViewTools.muteAudioFocus(this, false);
    }

    private void setPauseWindowMediaPlayer() {
        if (mWindowMediaPlayer.isPlaying()) {
            mRecordCommon.setPalyView();
            mWindowCurrentPosition = mWindowMediaPlayer.getCurrentPosition();
            mWindowMediaPlayer.pause();
            mWindowTimer.purge();
        }
        ViewTools.muteAudioFocus(this, false);
    }

    @Override
    public void processingMsg(Message msg) {
        switch (msg.what) {
            case 108801:// 附件上传结果
                if (msg.arg2 == 1) {
                    mPaths.put(msg.arg1, (String) msg.obj);
                    mSuccessUploadCount++;
                    // Only picture uploads count. For example, 3 pictures plus a video gives
                    // mUploadPicSize 4 and module 3, so the third success joins mPaths 0 to 2 into
                    // "u0,u1,u2" and sets isPic.
                    int module = mUploadPicSize;
                    if (mImages.get(mImages.size() - 1).contains(",")) {
                        module = module - 1;
                    }
                    if (mSuccessUploadCount >= module) {
                        buffer.setLength(0);
                        if (NetworkUtil.isNetworkAvaliable(StudentSignInActivity.this)) {
                            for (int i = 0; i < module; i++) {
                                buffer.append(mPaths.get(i));
                                if (i < module - 1) {
                                    buffer.append(",");
                                }
                                if (i == module - 1) {
                                    isPic = true;
                                }
                            }
                        } else {
                            OtherUtilities.showToastText(StudentSignInActivity.this, getString(R.string.network_unavailable));
                        }
                    }
                    // Each result tries to send; only the result that completes the four flags
                    // actually sends the request.
                    setHttpClock();
                } else if (msg.arg2 == 2) {
                    isVoice = true;
                    mPath = (String) msg.obj;
                    setHttpClock();
                } else if (msg.arg2 == 3) {
                    isVideo = true;
                    checkVideo = (String) msg.obj;
                    setHttpClock();
                } else if (msg.arg2 == 4) {
                    isVideoPic = true;
                    videoPic = (String) msg.obj;
                    setHttpClock();
                }
                break;
            case 109401://打卡成功
                // A global flag and a sticky event tell other screens that the task is done. The
                // message state update for this task runs after the exit call.
                App.isCompleteCardTask = true;
                EventBus.getDefault().postSticky("打卡成功，该隐藏打卡按钮了");
                this.closeLoadingDialog();
                OtherUtilities.showToastText(StudentSignInActivity.this, "打卡成功");
                UserStateUtil.setClose(true);
                if (mIsList) {
                    goBackAction();
                } else {
                    setResult(RESULT_OK, new Intent());
                    ViewUtil.backToOtherActivity(StudentSignInActivity.this);
                }
                mStudentIndexModel.updateHomeworkMessageState(mCardTaskId, 2);
                break;
            case 109402://打卡失败
                // Failures clear all four flags so the next submit sets them up again from
                // scratch.
                closeLoadingDialog();
                resetStatus(false);
                OtherUtilities.showToastText(StudentSignInActivity.this, "打卡失败,请稍后再试");
                break;
            default:
                closeLoadingDialog();
                resetStatus(false);
                OtherUtilities.showToastText(StudentSignInActivity.this, getString(R.string.request_failed));
                break;
        }
    }

    private void resetStatus(boolean is) {
        isPic = is;
        isVideo = is;
        isVideoPic = is;
        isVoice = is;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != data && requestCode == HOMEWORK_SIGN_ID_ATY_SELECT_PIC) {
            ArrayList<String> images = data.getStringArrayListExtra("select_img_result");
            if (null != images && images.size() > 0) {
                addData(images, false);
                setData(mImages);
            }
        } else if (requestCode == 300 && resultCode == RESULT_OK) {
            // Uses the temp name set in userCamera. The new photo is added only if the camera
            // actually wrote the file.
            if (!TextUtils.isEmpty(mTakePhotoTempName)) {
                File cover = new File(mTakePhotoTempName);
                if (cover.exists()) {
                    List<String> images = new ArrayList<>();
                    // 通知系统扫描新拍的照片
                    ImageUtil.scanPictureForCustomDirectory(StudentSignInActivity.this, cover.getAbsolutePath());
                    images.add(cover.getAbsolutePath());
                    addData(images, false);
                    setData(mImages);
                }
            }
        } else if (null != data && FIRST_START_CAMERA == requestCode) {
            // An existing trailing video triggers the overwrite dialog; otherwise the video is
            // added directly.
            mVideoBean = data.getParcelableExtra("video");
            mVideoType = 1;
            if (mImages.size() > 0) {
                if (mImages.get(mImages.size() - 1).contains(",")) {
                    createSaveVideoDialog();
                } else {
                    setVideoPath(mVideoBean);
                }
            } else {
                setVideoPath(mVideoBean);
            }
        } else if (requestCode == 320 && resultCode == RESULT_OK) {
            mVideoUrl = data.getStringExtra("video_uri");
            mVideoPic = data.getStringExtra("video_screenshot");
            mVideoType = 2;
            if (mImages.size() > 0) {
                if (mImages.get(mImages.size() - 1).contains(",")) {
                    createSaveVideoDialog();
                } else {
                    setPhotoVideoPath();
                }
            } else {
                setPhotoVideoPath();
            }
        }
    }

    private void setVideoPath(AudioBean video) {
        List<String> images = new ArrayList<>();
        if (video != null) {
            // The video is encoded as "cover,path,duration", and the submit handler and setImages
            // split this by commas.
            images.add(video.mVideoPic + "," + video.mPath + "," + video.mDuration);
            if (mImages.size() > 0) {
                // The old video is removed only after the overwrite was confirmed; the flag is
                // consumed here.
                if (isUploadVideoPlay) {
                    isUploadVideoPlay = false;
                    mImages.remove(mImages.get(mImages.size() - 1));
                }
            }
            addData(images, true);
            setData(mImages);
        }
    }


    private void setPhotoVideoPath() {
        if (!TextUtils.isEmpty(mVideoUrl)) {
            File video = new File(mVideoUrl);
            if (video.exists()) {
                List<String> images = new ArrayList<>();
                // Picked videos use the same encoding, with the duration read from the file
                // through ViewTools.getVideoTime.
                images.add(mVideoPic + "," + mVideoUrl + "," + ViewTools.getVideoTime(mVideoUrl));
                if (mImages.size() > 0) {
                    if (isUploadVideoPlay) {
                        isUploadVideoPlay = false;
                        mImages.remove(mImages.get(mImages.size() - 1));
                    }
                }
                addData(images, true);
                setData(mImages);
            }
        }
    }

    @Override
    protected Set<String> interestedAction() {
        Set<String> set = new HashSet<>();
        set.add("--action.convarcation.action--");
        return set;
    }

    @Override
    protected void notifyInterestedEvent(int eventId, Bundle intent) {
        super.notifyInterestedEvent(eventId, intent);
        String[] datas = intent.getStringArray("key.flag");
        switch (eventId) {
            case 10030003:// 单人禁言
                // Acts only when the event names this user and the stored class id; the dialog
                // then sends the user to the main screen.
                if (datas != null && StringUtil.equlsUserId(BaseManager.getInstance().getLoginInfo().getUserId(), datas[0]) && datas[1].equals(YouXue.delClassId)) {
                    ViewTools.showDialogForJumpMainActivity(this, this.getString(R.string.jpush_single_forbidden_main_tip));
                }
                break;
            case 10030019:// 班级解散
                // User type 7 is always sent to the main screen; other users only when the
                // dissolved class matches the stored one.
                if (7 == UserStateUtil.getCurrentUserType()) {
                    ViewTools.showDialogForJumpMainActivity(this, this.getString(R.string.jpush_no_class_jump_main_tip));
                } else {
                    // 解散的班级与当前班级一致
                    if (null != datas && datas[0].equals(YouXue.delClassId)) {
                        ViewTools.showDialogForJumpMainActivity(this, this.getString(R.string.jpush_no_class_jump_main_tip));
                    }
                }
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == mRecordAudioGetPermision) {
                boolean ret = true;
                for (int i : grantResults) {
                    ret = ret & (i == PackageManager.PERMISSION_GRANTED);
                }
                if (ret) {
                    mRecordPopupWindow.showAtBOTTOM(LayoutInflater.from(this).inflate(R.layout.record_layout, null));
                } else {
                    mCheckUserPermission.showMessageDialog();
                }
            }
        } else {
            mCheckPermission.showMessageDialog();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.acitvity_student_signin;
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }
}
