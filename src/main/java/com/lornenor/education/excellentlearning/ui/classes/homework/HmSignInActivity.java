/*
 * Collects attachments for a reply to a class notice and forwards them, with the typed text, to
 * FeedbackActivity. The attachments are photos, at most one video and one voice recording. The
 * activity also plays the notice's voice clip and opens its file attachments, downloading them
 * first when needed; download results come back on the UI handler in processingMsg. Photos and the
 * video share the mImages list, where a video entry is three comma-joined fields and is kept last.
 * The voice recording has two stages: a fresh take in mVoicePath, previewed in the popup with
 * mWindowMediaPlayer, and a saved copy in mVoiceTp, played from the layout with mUpLoadMediaPlayer
 * and submitted. PhotoDialog confirmations are routed by which dialog field is still non-null.
 */
package com.lornenor.education.excellentlearning.ui.classes.homework;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.ClassNoticeData;
import com.lornenor.education.excellentlearning.entity.FileMappingBean;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.lornenor.education.excellentlearning.manager.FileMappingManager;
import com.lornenor.education.excellentlearning.manager.OtherManager;
import com.lornenor.education.excellentlearning.model.classes.HomeworkContentModelImpl;
import com.lornenor.education.excellentlearning.model.classes.HomeworkPicModelImpl;
import com.lornenor.education.excellentlearning.model.classes.IHomeworkList;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.classes.FeedbackActivity;
import com.lornenor.education.excellentlearning.ui.classes.HomeworkClockVoicePopupWindow;
import com.lornenor.education.excellentlearning.ui.classes.homework.view.HmSignInLayout;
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
import com.mirenor.hqutilslibrary.common.ImageUtil;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.SystemShareUtils;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.mvp.presenter.IPresenter;
import com.zero.smallvideorecord.JianXiCamera;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Recorder callbacks arrive in recordFinish and dialog buttons in
 * photoDialogConfirm/photoDialogCancel. Named actions come in as strings to doSomething and are
 * handled in a single switch.
 */
public class HmSignInActivity extends ColorStatusBarActivity implements HomeworkClockRecord.RecordFinishListener, PhotoDialog.PhotoDialogListener, IPresenter {

    /**
     * Bundle key for the initial picture list, read back into mImages in initData.
     */
    private static final String IMAGE_LIST = "image_list";

    /**
     * Bundle key for the launch mode; initData compares it with FIRST_START_CAMERA and reads -1
     * when it is absent.
     */
    private static final String FROM_TYPE = "from_type";

    /**
     * Request code for PictureSelectorActivity; onActivityResult merges its "select_img_result"
     * list into mImages.
     */
    public static final int HOMEWORK_SIGN_ID_ATY_SELECT_PIC = 0;
    /**
     * Same value as the request code that the AudioBean overload of jump2Me uses for
     * PreviewVideosActivity, so that result reaches the video branch of onActivityResult.
     */
    public static final int HOMEWORK_SIGN_ID_ATY_SELECT_VIDEO = 1;
    /**
     * Compared with the "type" extra; a match opens the recording popup shortly after start.
     */
    public static final String HW_FROM_TYPE = "voice_type";
    /**
     * Launch mode in which initData opens the camera at once instead of showing the passed images.
     */
    public static final int FIRST_START_CAMERA = 1;

    /**
     * Request code for the RECORD_AUDIO plus WRITE_EXTERNAL_STORAGE request made in
     * showRecordPopupWindow. It is answered in the last branch of onRequestPermissionsResult.
     */
    private final int mRecordAudioGetPermision = 5;
    private static final int DOWNLOAD_AUDIO_PREMISION = 10;
    private static final int DOWNLOAD_FILE_PREMISION = 20;

    /**
     * Checker used for camera and storage requests and for the shared denial message. Recording
     * permissions go through mCheckUserPermission instead.
     */
    private CheckUserPermission mCheckPermission;
    private IHomeworkList.IHomeworkPic mModel;
    private HomeworkContentModelImpl mContentModel;
    /**
     * Screenshot path of a video coming from request code 320; it becomes the first field of the
     * video entry.
     */
    private String mVideoPic;
    /**
     * Video picked through the preview screen, kept so it can be applied after the overwrite
     * dialog is confirmed.
     */
    private AudioBean mVideoBean;
    /**
     * 1 means mVideoBean is pending and 2 means mVideoUrl/mVideoPic are pending;
     * photoDialogConfirm uses it to choose setVideoPath or setPhotoVideoPath.
     */
    private int mVideoType;
    private String mVideoUrl;

    /**
     * Path the camera is asked to write to: temp cache path plus current millis plus ".jpg". The
     * 300 result branch reads the photo back from here.
     */
    private String mTakePhotoTempName;
    /**
     * Starts this screen with only the notice, so mImages starts empty and no camera or popup
     * opens.
     */
    public static void jump2Me(Activity activity, ClassNoticeData data) {
        Bundle args = new Bundle();
        args.putParcelable("data", data);
        ViewUtil.jumpToOtherActivity(activity, HmSignInActivity.class, args);
    }

    /**
     * Starts this screen with preselected pictures and a launch mode. With fromType equal to
     * FIRST_START_CAMERA the pictures are not shown at first; the camera opens instead.
     */
    public static void jump2Me(Activity activity, ArrayList<String> photoPath, int fromType, ClassNoticeData data) {
        Bundle args = new Bundle();
        args.putStringArrayList(IMAGE_LIST, photoPath);
        args.putParcelable("data", data);
        args.putInt(FROM_TYPE, fromType);
        ViewUtil.jumpToOtherActivity(activity, HmSignInActivity.class, args, true, -1, -1);
    }

    /**
     * Despite the name, this opens PreviewVideosActivity for the passed activity with request code
     * 1. When that activity is this screen, the result lands in the
     * HOMEWORK_SIGN_ID_ATY_SELECT_VIDEO branch.
     */
    public static void jump2Me(Activity activity, AudioBean bean, ClassNoticeData data) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("video", bean);
        bundle.putParcelable("data", data);
        ViewUtil.jumpToOherActivityForResult(activity, PreviewVideosActivity.class, bundle, 1);
    }

    private HmSignInLayout mLayout;
    private ClassNoticeData mClassNoticeData;
    private MediaPlayer mMediaPlayer;
    /**
     * True once mMediaPlayer has a data source. onStart resets it along with the new player, so
     * playVoice sets the source exactly once per player.
     */
    private boolean mIsPlayerHasSource;
    /**
     * Saved recording path; it is submitted and played by the layout player. It is set only on
     * save, and the back check treats a non-empty value as unsaved content.
     */
    private String mVoiceTp;
    /**
     * Duration paired with mVoiceTp, sent to FeedbackActivity as a string.
     */
    private int mVoiceTimeTp;
    /**
     * Index in mImages of the entry whose deletion is pending, read when the video delete dialog
     * is confirmed.
     */
    private int mPicPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData dereferences mLayout, which is assigned only in getLayoutView, so that method
        // must have run before this call.
        initData();

        mLayout.setTaskway(mClassNoticeData.mTaskWay);
    }

    private MediaPlayer mWindowMediaPlayer;
    private ImageView mSoundDefIv;
    private ImageView mSoundstartIv;
    private ImageView mSoundplayIv;
    private ImageView mSoundStopIv;
    private TextView mOutIy;
    private LinearLayout mRefreshIy;
    private LinearLayout mSaveIy;
    private HomeworkClockVoicePopupWindow mRecordPopupWindow;
    private LinearLayout mRecordLayout;

    private PhotoDialog mPhotoDialog;
    private PhotoDialog mRefreshDialog;
    private PhotoDialog mSaveDialog;
    private PhotoDialog mDelDialog;
    private PhotoDialog mBackDialog;
    private PhotoDialog mDelVideoDialog;


    /**
     * Scratch list rebuilt for each picture tap: mImages without the video entry, passed to the
     * zoom viewer.
     */
    private ArrayList<String> mPics;
    /**
     * Photo paths followed by at most one video entry of the form "screenshot,path,duration".
     * Every branch that adds a video keeps it as the last element, which the "last entry contains
     * a comma" checks depend on.
     */
    private ArrayList<String> mImages;
    /**
     * Parallel lists split from the notice's comma-separated server paths and attachment names;
     * they are filled only when there is more than one attachment.
     */
    private List<String> mFilePathList;
    private List<String> mFileNameList;

    private CheckUserPermission mCheckUserPermission;

    private HomeworkClockRecord mRecordCommon;
    private MediaPlayer mUpLoadMediaPlayer;

    /**
     * Latest take from the recorder, set in recordFinish and played only in the popup preview
     * until saved.
     */
    private String mVoicePath;
    private int mVoiceTime;

    /**
     * Where the popup preview was paused. A non-zero value lets windowPlaying resume instead of
     * restarting.
     */
    private int mWindowCurrentPosition;
    /**
     * Where the layout player was paused, used by upLoadPlaying the same way.
     */
    private int mUpLoadCurrentPosition;

    private Timer mUpLoadTimer;
    private Timer mWindowTimer;

    /**
     * Launch mode from FROM_TYPE, -1 when absent.
     */
    private int mFromType;
    private String mHomeworkType;

    private static final int AUDIO_PLAYING = 1;

    private int mPosition;
    private android.widget.SeekBar seekBar;

    /**
     * Reads the intent, wires the popup's views and both seek bars, and decides the first thing
     * the user sees. A camera launch skips setData here; the photo is added later from the 300
     * result.
     */
    private void initData() {
        mRecordPopupWindow = new HomeworkClockVoicePopupWindow(this);
        mCheckUserPermission = new CheckUserPermission(HmSignInActivity.this, getPackageName());
        mHomeworkType = getIntent().getStringExtra("type");
        mClassNoticeData = getIntent().getParcelableExtra("data");
        mImages = getIntent().getStringArrayListExtra(IMAGE_LIST);
        mFromType = getIntent().getIntExtra(FROM_TYPE, -1);
        // Both models post their results to the UI handler that processingMsg drains, and
        // onDestroy cancels or destroys them.
        mModel = new HomeworkPicModelImpl(getUiHandler());
        mContentModel = new HomeworkContentModelImpl(getUiHandler());
        mCheckPermission = new CheckUserPermission(HmSignInActivity.this, "com.lornenor.education.excellentlearning", false);

        // The popup's seek bar drives the preview player; the layout's seek bar, wired next,
        // drives the saved-recording player.
        seekBar = (android.widget.SeekBar) mRecordPopupWindow.getContentView().findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(new WindowSeekBar());

        mLayout.getSeekBar().setOnSeekBarChangeListener(new UpLoadSeekBar());

        mSoundplayIv = (ImageView) mRecordPopupWindow.getContentView().findViewById(R.id.h_sound_play_iv);
        mRecordLayout = (LinearLayout) mRecordPopupWindow.getContentView().findViewById(R.id.record_layout);
        mRecordCommon = new HomeworkClockRecord(HmSignInActivity.this, mRecordLayout);
        mRecordCommon.setMaxDuration(300);
        mRecordCommon.setRecordFinishListener(this);
        mSoundDefIv = (ImageView) mRecordPopupWindow.getContentView().findViewById(R.id.h_sound_def_iv);
        mSoundstartIv = (ImageView) mRecordPopupWindow.getContentView().findViewById(R.id.h_sound_start_iv);
        mSoundplayIv = (ImageView) mRecordPopupWindow.getContentView().findViewById(R.id.h_sound_play_iv);
        mSoundStopIv = (ImageView) mRecordPopupWindow.getContentView().findViewById(R.id.h_sound_stop_iv);

        mRefreshIy = (LinearLayout) mRecordPopupWindow.getContentView().findViewById(R.id.refresh_iy);
        mSaveIy = (LinearLayout) mRecordPopupWindow.getContentView().findViewById(R.id.save_iy);
        mOutIy = (TextView) mRecordPopupWindow.getContentView().findViewById(R.id.out_iy);

        // All popup controls send clicks to this activity's onClick, which switches on the view
        // id.
        mSoundDefIv.setOnClickListener(this);
        mSoundstartIv.setOnClickListener(this);
        mSoundStopIv.setOnClickListener(this);
        mSoundplayIv.setOnClickListener(this);
        mRefreshIy.setOnClickListener(this);
        mSaveIy.setOnClickListener(this);
        mOutIy.setOnClickListener(this);

        // The lists may already exist or come back null from the intent, so empty lists are
        // substituted to keep later size() calls valid.
        if (mPics == null) {
            mPics = new ArrayList<>();
        }

        if (mImages == null) {
            mImages = new ArrayList<>();
        }

        mLayout.setmHomeworkData(mClassNoticeData);

        if (HmSignInActivity.FIRST_START_CAMERA == mFromType) {
            userCamera();
        } else {
            mLayout.setData(mImages);
            /*
             * 判断是语音发起作业
             */
            if (!TextUtils.isEmpty(mHomeworkType) && HmSignInActivity.HW_FROM_TYPE.equals(mHomeworkType)) {
                // The popup is posted 500 ms later on the UI handler rather than shown during
                // onCreate.
                getUiHandler().postDelayed(() -> {
                    showRecordPopupWindow();
                }, 500);
            }
        }
    }

    /**
     * Asks before discarding the current take to record again. Confirming resets the preview and
     * recorder but leaves the popup open.
     */
    public void createRefreshDialog() {
        mRecordPopupWindow.resetWindow();
        // Confirm and cancel null the field after closing, so a new dialog is built for each show.
        // The same applies to the other create*Dialog methods.
        if (mRefreshDialog == null) {
            mRefreshDialog = (PhotoDialog) DialogFactory.createDialog(HmSignInActivity.this, DialogFactory.PHOTO_DIALOG);
            mRefreshDialog.setPhotoDialogListener(this);
            mRefreshDialog.hideIconView();
            mRefreshDialog.setGroupNoGone();
            mRefreshDialog.setOnTouchOutside(false);
            mRefreshDialog.setTextForConfirmTv(getString(R.string.confirm));
        }
        mRefreshDialog.setGroupName("将不保存此录音，确定重新录制？");
        mRefreshDialog.setTextForCancel("取消");
        mRefreshDialog.showDialog();
    }

    /**
     * Asks before leaving the popup without saving. Confirming drops mVoicePath and closes the
     * popup, while any earlier saved recording stays.
     */
    public void createDialog() {
        mRecordPopupWindow.resetWindow();
        if (mPhotoDialog == null) {
            mPhotoDialog = (PhotoDialog) DialogFactory.createDialog(HmSignInActivity.this, DialogFactory.PHOTO_DIALOG);
            mPhotoDialog.setPhotoDialogListener(this);
            mPhotoDialog.hideIconView();
            mPhotoDialog.setGroupNoGone();
            mPhotoDialog.setOnTouchOutside(false);
            mPhotoDialog.setTextForConfirmTv(getString(R.string.confirm));
        }
        mPhotoDialog.setGroupName("将不保存此录音，确定取消上传？");
        mPhotoDialog.showDialog();
    }

    /**
     * Shown on every save after the first. Confirming copies the take over mVoiceTp.
     */
    public void createSaveDialog() {
        mRecordPopupWindow.resetWindow();
        if (mSaveDialog == null) {
            mSaveDialog = (PhotoDialog) DialogFactory.createDialog(HmSignInActivity.this, DialogFactory.PHOTO_DIALOG);
            mSaveDialog.setPhotoDialogListener(this);
            mSaveDialog.hideIconView();
            mSaveDialog.setGroupNoGone();
            mSaveDialog.setOnTouchOutside(false);
            mSaveDialog.setTextForConfirmTv(getString(R.string.confirm));
            mSaveDialog.setTextForCancel("取消");
        }
        mSaveDialog.setGroupName("确定要覆盖当前录音吗？");
        mSaveDialog.showDialog();
    }

    /**
     * Asks before deleting the saved recording. Confirming clears mVoiceTp and sets mIsOneSave
     * again, so the next save goes through without this prompt.
     */
    public void createUpdataDialog() {
        mRecordPopupWindow.resetWindow();
        if (mDelDialog == null) {
            mDelDialog = (PhotoDialog) DialogFactory.createDialog(HmSignInActivity.this, DialogFactory.PHOTO_DIALOG);
            mDelDialog.setPhotoDialogListener(this);
            mDelDialog.hideIconView();
            mDelDialog.setGroupNoGone();
            mDelDialog.setOnTouchOutside(false);
            mDelDialog.setTextForConfirmTv(getString(R.string.confirm));
            mDelDialog.setTextForCancel("取消");
        }
        mDelDialog.setGroupName("确定要删除该录音吗？");
        mDelDialog.showDialog();
    }

    /**
     * Asks before removing the video entry at mPicPos; photos are removed without asking.
     */
    public void createDelVideoDialog() {
        mRecordPopupWindow.resetWindow();
        if (mDelVideoDialog == null) {
            mDelVideoDialog = (PhotoDialog) DialogFactory.createDialog(HmSignInActivity.this, DialogFactory.PHOTO_DIALOG);
            mDelVideoDialog.setPhotoDialogListener(this);
            mDelVideoDialog.hideIconView();
            mDelVideoDialog.setGroupNoGone();
            mDelVideoDialog.setOnTouchOutside(false);
            mDelVideoDialog.setTextForConfirmTv(getString(R.string.confirm));
            mDelVideoDialog.setTextForCancel("取消");
        }
        mDelVideoDialog.setGroupName("确定要删除该视频吗？");
        mDelVideoDialog.showDialog();
    }

    /**
     * Used by the back key and the cancel action when images, a saved recording or text exist.
     */
    public void createBackDialog() {
        mRecordPopupWindow.resetWindow();
        if (mBackDialog == null) {
            mBackDialog = (PhotoDialog) DialogFactory.createDialog(HmSignInActivity.this, DialogFactory.PHOTO_DIALOG);
            mBackDialog.setPhotoDialogListener(this);
            mBackDialog.hideIconView();
            mBackDialog.setGroupNoGone();
            mBackDialog.setOnTouchOutside(false);
            mBackDialog.setTextForConfirmTv(getString(R.string.confirm));
            mBackDialog.setTextForCancel("取消");
        }
        mBackDialog.setGroupName("内容未保存，确定退出吗？");
        mBackDialog.showDialog();
    }

    /**
     * True until the first save; the save button copies directly only while it is set.
     */
    private boolean mIsOneSave = true;
    /**
     * While the user drags a seek bar, the matching 50 ms timer stops writing progress, so the
     * thumb is not pulled back.
     */
    private boolean isWindowSeekBarChanging;
    private boolean isUpLoadSeekBarChanging;
    /**
     * False until the first preview play. It decides whether windowPlaying also calls start itself
     * or leaves starting to the prepared listener.
     */
    private boolean isWindowFirstPaly = false;
    private boolean isUploadFirstPaly = false;

    private PhotoDialog mSaveVideoDialog;
    /**
     * Set only when the video overwrite dialog is confirmed. setVideoPath and setPhotoVideoPath
     * remove the old last entry only while it is true, and then clear it.
     */
    private boolean isUploadVideoPaly = false;

    /**
     * Asks before replacing the existing video entry. Unlike the other creators, it does not reset
     * the popup window.
     */
    public void createSaveVideoDialog() {
        if (mSaveVideoDialog == null) {
            mSaveVideoDialog = (PhotoDialog) DialogFactory.createDialog(HmSignInActivity.this, DialogFactory.PHOTO_DIALOG);
            mSaveVideoDialog.setPhotoDialogListener(this);
            mSaveVideoDialog.hideIconView();
            mSaveVideoDialog.setGroupNoGone();
            mSaveVideoDialog.setOnTouchOutside(false);
            mSaveVideoDialog.setTextForConfirmTv(getString(R.string.confirm));
            mSaveVideoDialog.setTextForCancel("取消");
        }
        mSaveVideoDialog.setGroupName("确定要覆盖原上传视频吗？");
        mSaveVideoDialog.showDialog();
    }

    /**
     * Closes whichever dialog field is checked first and still non-null, in a fixed order, so at
     * most one dialog field may be set at a time.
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
        } else if (mBackDialog != null) {
            mBackDialog.closeDialog();
            mBackDialog = null;
        } else if (mSaveVideoDialog != null) {
            mSaveVideoDialog.closeDialog();
            // Cancelling the video overwrite keeps the old video; the pending bean or path stays
            // unused until another pick.
            isUploadVideoPaly = false;
            mSaveVideoDialog = null;
        } else if (mDelVideoDialog != null) {
            mDelVideoDialog.closeDialog();
            mDelVideoDialog = null;
        }
    }

    /**
     * Same dispatch order as photoDialogCancel. Each branch nulls its field so the next button
     * press cannot reach a dialog already handled.
     */
    @Override
    public void photoDialogConfirm() {
        if (mSaveDialog != null) {
            //发布录音
            mVoiceTp = mVoicePath;
            mVoiceTimeTp = mVoiceTime;
            mRecordCommon.stopRecord();
            mLayout.setUpdataVoiceView(true);
            mRecordCommon.setInitView();
            mSaveDialog.closeDialog();
            mSaveDialog = null;
            mLayout.setAllTime(mVoiceTimeTp);
            // Both players are reset because the saved source changed. The layout player and the
            // preview player each need a fresh MediaPlayer before the new file can be set.
            initUpLoadTimerPaly();
            mRecordPopupWindow.closeBOTTOM();
            initWindowPaly();
        } else if (mPhotoDialog != null) { //取消上传
            mVoicePath = null;
            mPhotoDialog.closeDialog();
            mPhotoDialog = null;
            mRecordCommon.setInitView();
            mRecordCommon.stopRecord();
            mVoiceTime = 0;
            mRecordPopupWindow.closeBOTTOM();

        } else if (mDelDialog != null) { //删除录音
            mIsOneSave = true;
            mVoiceTp = null;
            mVoiceTimeTp = 0;
            mLayout.setUpdataVoiceView(false);
            mDelDialog.closeDialog();
            mDelDialog = null;
            initUpLoadTimerPaly();
            mRecordPopupWindow.closeBOTTOM();
        } else if (mRefreshDialog != null) {
            // The popup stays open so a new take can be recorded; only the preview state and the
            // take are cleared.
            initWindowPaly();
            mRecordCommon.stopRecord();
            mVoicePath = null;
            mVoiceTime = 0;
            mRecordCommon.setInitView();
            mRefreshDialog.closeDialog();
            mRefreshDialog = null;
        } else if (mBackDialog != null) {
            mBackDialog.closeDialog();
            mBackDialog = null;
            UserStateUtil.setClose(true);
            goBackAction();
        } else if (mSaveVideoDialog != null) {
            mSaveVideoDialog.closeDialog();
            isUploadVideoPaly = true;
            mSaveVideoDialog = null;
            if (mVideoType == 1) {
                setVideoPath(mVideoBean);
            } else if (mVideoType == 2) {
                setPhotoVideoPath();
            }
        } else if (mDelVideoDialog != null) {
            mDelVideoDialog.closeDialog();
            mDelVideoDialog = null;
            // remove(int) takes the index stored by the photo_adapter_pic_select_action case.
            mImages.remove(mPicPos);
            mLayout.setData(mImages);
        }

        // Re-enables the layout, which showRecordPopupWindow disabled while the popup is up.
        mLayout.setOnClick(true);
    }

    /**
     * Resets the popup preview to position 0 with no timer. If a player exists, it is released and
     * replaced by an unprepared one so windowPlay can set a source again.
     */
    private void initWindowPaly() {
        isWindowFirstPaly = false;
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
     * Same reset for the layout player, which also puts the layout's play control back to its
     * stopped state.
     */
    private void initUpLoadTimerPaly() {
        mLayout.setUndataVoiceStop();
        isUploadFirstPaly = false;
        mUpLoadCurrentPosition = 0;
        mLayout.getSeekBar().setProgress(0);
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
            // A saved recording, any image or video entry, or typed text counts as unsaved content
            // and triggers the confirmation.
            if (mImages.size() > 0 || !TextUtils.isEmpty(mVoiceTp) || !TextUtils.isEmpty(mLayout.getText())) {
                createBackDialog();
                return true;
            } else {
                // With nothing to keep, recording, popup, players, timers and pending requests are
                // all stopped before leaving.
                UserStateUtil.setClose(true);
                mRecordCommon.stopRecord();
                mRecordPopupWindow.closeBOTTOM();
                initPalyOrTimer();
                mModel.cancelRequest();
                mContentModel.destroyModel();
                goBackAction();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles only the popup's controls; other taps reach the activity through doSomething.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.out_iy:
                createDialog();
                break;
            case R.id.h_sound_def_iv:
                // Audio focus is muted while recording; recordFinish unmutes it.
                ViewTools.muteAudioFocus(this, true);
                mRecordCommon.onEvnetDown();
                break;
            case R.id.h_sound_start_iv:
                mRecordCommon.onEnentUp(true);
                break;
            case R.id.h_sound_play_iv:
                mRecordCommon.setStopView();
                windowPlaying();
                break;
            case R.id.h_sound_stop_iv:
                mRecordCommon.setPalyView();
                // The position is saved so windowPlaying resumes from it. purge only drops
                // cancelled tasks, so the timer keeps polling and the bar stays at the paused
                // point.
                mWindowCurrentPosition = mWindowMediaPlayer.getCurrentPosition();
                mWindowMediaPlayer.pause();
                mWindowTimer.purge();
                break;
            case R.id.refresh_iy:
                createRefreshDialog();
                break;
            // The first save takes the recording straight away; later saves ask before
            // overwriting, and the copy into mVoiceTp happens only once that is confirmed.
            case R.id.save_iy:
                setPauseWindowMediaPlayer();
                if (mIsOneSave) {
                    mVoiceTp = mVoicePath;
                    mVoiceTimeTp = mVoiceTime;
                    initUpLoadTimerPaly();
                    mIsOneSave = false;
                    mRecordCommon.stopRecord();
                    mRecordPopupWindow.closeBOTTOM();
                    mLayout.setUpdataVoiceView(true);
                    mRecordCommon.setInitView();
                    mLayout.setAllTime(mVoiceTimeTp);
                    mLayout.setOnClick(true);
                    initWindowPaly();
                } else {
                    createSaveDialog();
                }
                break;
        }
    }

    /**
     * Resumes when paused part way: the position is non-zero and the recorder's played-time label
     * differs from its total label. Otherwise it restarts from 0; after the first play it also
     * starts the player directly.
     */
    private void windowPlaying() {
        if (mWindowCurrentPosition != 0 && !mRecordCommon.getPalyTime().equals(mRecordCommon.getAllTime())) {
            mWindowMediaPlayer.start();
            mWindowMediaPlayer.seekTo(mWindowMediaPlayer.getCurrentPosition());
        } else {
            mWindowCurrentPosition = 0;
            if (isWindowFirstPaly) {
                mWindowMediaPlayer.start();
                mWindowMediaPlayer.seekTo(mWindowCurrentPosition);
            }
            isWindowFirstPaly = true;
        }
        // windowPlay is called in both cases; it installs the source, listeners and progress
        // timer.
        windowPlay(seekBar);
    }

    /**
     * Mirror of windowPlaying for the saved recording, using the layout's labels and
     * isUploadFirstPaly.
     */
    private void upLoadPlaying() {
        mLayout.setUndataVoicePaly();
        if (mUpLoadCurrentPosition != 0 && !mLayout.getPalyTime().equals(mLayout.getAllTime())) {
            mUpLoadMediaPlayer.start();
            mUpLoadMediaPlayer.seekTo(mUpLoadMediaPlayer.getCurrentPosition());
        } else {
            mUpLoadCurrentPosition = 0;
            if (isUploadFirstPaly) {
                mUpLoadMediaPlayer.start();
                mUpLoadMediaPlayer.seekTo(mUpLoadCurrentPosition);
            }
            isUploadFirstPaly = true;
        }
        upLoadPlay(mLayout.getSeekBar());
    }

    /**
     * Only when the saved file exists: it sets the source, prepares asynchronously, and starts and
     * seeks in onPrepared. The seek bar's max becomes the duration in milliseconds, so progress
     * and position share one unit. Exceptions are only printed.
     */
    private void upLoadPlay(android.widget.SeekBar sb) {
        File file = new File(mVoiceTp);
        if (file.exists()) {
            try {
                mUpLoadMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mUpLoadMediaPlayer.setDataSource(mVoiceTp);
                mUpLoadMediaPlayer.prepareAsync();
                mUpLoadMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        mp.seekTo(mUpLoadCurrentPosition);
                        sb.setMax(mp.getDuration());
                    }
                });
                mUpLoadMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // After returning from the video viewer or picture selector, the first
                        // completion only clears isVideoOrPic. Later completions return the
                        // control to its stopped look.
                        if (isVideoOrPic) {
                            isVideoOrPic = false;
                        } else {
                            mLayout.setUndataVoiceStop();
                        }
                    }
                });

                // Polls every 50 ms from the timer thread and copies the player position into the
                // seek bar, skipping while the user drags.
                mUpLoadTimer = new Timer();
                mUpLoadTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {

                        if (!isUpLoadSeekBarChanging) {
                            if (mUpLoadMediaPlayer != null) {
                                sb.setProgress(mUpLoadMediaPlayer.getCurrentPosition());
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
     * Same as upLoadPlay but for mVoicePath and the popup preview; on completion the recorder's
     * play control is restored.
     */
    private void windowPlay(android.widget.SeekBar sb) {
        File file = new File(mVoicePath);
        if (file.exists()) {
            try {
                mWindowMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mWindowMediaPlayer.setDataSource(mVoicePath);
                mWindowMediaPlayer.prepareAsync();
                mWindowMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        mp.seekTo(mWindowCurrentPosition);
                        sb.setMax(mp.getDuration());
                    }
                });
                mWindowMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mRecordCommon.setPalyView();
                    }
                });

                mWindowTimer = new Timer();
                mWindowTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {

                        if (!isWindowSeekBarChanging) {
                            if (mWindowMediaPlayer != null) {
                                sb.setProgress(mWindowMediaPlayer.getCurrentPosition());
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
     * Layout seek bar listener. Each progress change, in milliseconds, is shown as a time label,
     * and releasing the thumb seeks the saved-recording player.
     */
    public class UpLoadSeekBar implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            String palyTime = SwitchTimeDate.ShowTime(progress);
            mLayout.setPalyTime(palyTime);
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
     * Popup seek bar listener with the same behaviour for the preview player and the recorder's
     * label.
     */
    public class WindowSeekBar implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            String palyTime = SwitchTimeDate.ShowTime(progress);
            mRecordCommon.setPalyTime(palyTime);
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

    private PlayingThread mPlayingThread;

    /**
     * Counts seconds for the notice's voice clip. While mMediaPlayer plays, it posts AUDIO_PLAYING
     * with the elapsed seconds once per second, which processingMsg turns into a countdown.
     * Posting happens only while mPlayingThread is set, and the loop ends when the player stops
     * playing.
     */
    private class PlayingThread extends Thread {

        @Override
        public void run() {
            int second = 0;
            try {
                while (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    if (mPlayingThread != null) {
                        Message msg = new Message();
                        msg.what = AUDIO_PLAYING;
                        msg.obj = second;
                        getUiHandler().sendMessage(msg);
                        second++;
                        Thread.sleep(1000);
                    }
                }
            } catch (InterruptedException | IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Opens the camera only when CAMERA is already granted; the photo is read back in
     * onActivityResult under request code 300.
     */
    private void userCamera() {
        mCheckPermission.setDialogIsCancel(true);
        mTakePhotoTempName = ViewTools.getTempCachePath() + Long.toString(System.currentTimeMillis()) + ".jpg";
        if (mCheckPermission.checkUserPermissionForVersion(Manifest.permission.CAMERA, 124)) {
            OtherUtilities.getPhotoFromCamera(this, mTakePhotoTempName, 300);
        }
    }

    /**
     * The small-video recorder is given the temp cache path before it is started.
     */
    private void userVideotape() {
        JianXiCamera.setVideoCachePath(ViewTools.getTempCachePath());
        JianXiCamera.initialize(false, null);
        VideoSetActivity.goSmallVideoRecorder(HmSignInActivity.this);
    }

    /**
     * Merges new entries while keeping a trailing video last. isSingle appends only the first
     * item, which is how a video is added. Otherwise, items go before a trailing video:
     * ["a.jpg","p,v,3000"] plus ["b.jpg","c.jpg"] gives ["a.jpg","b.jpg","c.jpg","p,v,3000"]. Null
     * or empty input changes nothing.
     */
    private void addData(List<String> list, boolean isSingle) {
        if (list != null && list.size() > 0) {
            if (mImages == null) {
                mImages = new ArrayList<>();
            }

            if (mImages.size() > 0) {
                if (isSingle) {
                    mImages.add(list.get(0));
                } else {
                    if (mImages.get(mImages.size() - 1).contains(",")) {
                        mImages.addAll(mImages.size() - 1, list);
                    } else {
                        mImages.addAll(list);
                    }
                }
            } else {
                mImages.addAll(list);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Timers are cancelled and the preview players released before the base teardown, then the
        // model requests are dropped.
        initPalyOrTimer();
        super.onDestroy();

        mModel.cancelRequest();
        mContentModel.destroyModel();
    }

    @Override
    public View getLayoutView() {
        // mLayout is created here and nowhere else; initData and onCreate use it afterwards.
        mLayout = new HmSignInLayout(this);
        return mLayout.getRootView();
    }


    @Override
    public int getLayoutId() {
        return -1;
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    /**
     * Downloads the notice's voice clip into the resource cache under its server file name.
     * playVoice later reads it from that same name, and processingMsg's 50001 branch enables the
     * voice view when an audio extension comes back.
     */
    private void processVoice(ClassNoticeData data) {
        File file = new File(data.mAudioServerPath);
        String fileName = file.getName();
        if (NetworkUtil.isNetworkAvaliable(HmSignInActivity.this)) {
            if (mCheckPermission.checkUserPermissionForVersion(Manifest.permission.WRITE_EXTERNAL_STORAGE, DOWNLOAD_AUDIO_PREMISION)) {
                OtherManager.getInstance().downloadFile(data.mAudioServerPath, ViewTools.getResCachePath() + fileName, getUiHandler(), true);
            }
        } else {
            OtherUtilities.showToastText(this, getResources().getString(R.string.text_network_undo_action));
        }
    }

    /**
     * Toggles the notice's voice clip. A tap while playing stops it, ends the countdown messages
     * and restores the length label. A tap while stopped mutes other audio, sets the cached file
     * as source once per player, prepares synchronously, starts, and launches the countdown
     * thread.
     */
    public void playVoice() {
        try {
            if (mMediaPlayer.isPlaying()) {
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                    mPlayingThread = null;
                    getUiHandler().removeMessages(AUDIO_PLAYING);
                    ViewTools.muteAudioFocus(HmSignInActivity.this, false);
                }

                mLayout.getVoiceContentTv().setBackgroundResource(R.drawable.voice_background_3);
                int audioLength = mClassNoticeData.mAudioLength;

                // Pads the length label to a similar width: 5 gives " 5\" ", 42 gives "42\" ", 120
                // gives "120\"".
                if (audioLength < 10) {
                    mLayout.getVoiceContentTv().setText(" " + audioLength + "\" ");
                } else if (audioLength < 100) {
                    mLayout.getVoiceContentTv().setText(audioLength + "\" ");
                } else {
                    mLayout.getVoiceContentTv().setText(audioLength + "\"");
                }
            } else {
                ViewTools.muteAudioFocus(HmSignInActivity.this, true);
                mLayout.getVoiceContentTv().setBackgroundResource(R.drawable.voice_background_4);
                if (!mIsPlayerHasSource) {
                    String fileName = mClassNoticeData.mAudioServerPath;
                    // Uses the last path segment of the server path, matching the name
                    // processVoice downloaded to.
                    String[] str = fileName.split(File.separator);
                    mMediaPlayer.setDataSource(ViewTools.getResCachePath() + str[str.length - 1]);
                    mIsPlayerHasSource = true;
                }
                mMediaPlayer.prepare();
                mMediaPlayer.start();
                mPlayingThread = new PlayingThread();
                mPlayingThread.start();
            }

            // The completion listener is set on every tap, restores the label and unmutes audio.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    ViewTools.muteAudioFocus(HmSignInActivity.this, false);
                    mLayout.getVoiceContentTv().setBackgroundResource(R.drawable.voice_background_3);
                    int audioLength = mClassNoticeData.mAudioLength;

                    if (audioLength < 10) {
                        mLayout.getVoiceContentTv().setText(" " + audioLength + "\" ");
                    } else if (audioLength < 100) {
                        mLayout.getVoiceContentTv().setText(audioLength + "\" ");
                    } else {
                        mLayout.getVoiceContentTv().setText(audioLength + "\"");
                    }

                    mMediaPlayer.stop();
                    if (mPlayingThread != null) {
                        mPlayingThread = null;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the attachment at position, downloading it first if the mapped local file is missing.
     * Several attachments are stored as comma-separated parallel strings of server paths and
     * names, split into mFilePathList and mFileNameList. A single attachment uses the whole
     * strings. The local name comes from FileMappingManager's count and ClassManager's final-name
     * helper.
     */
    public void openFile(int position) {
        // Saved so the permission retry and the 50001 download result can find the same
        // attachment.
        this.mPosition = position;
        if (mClassNoticeData != null) {
            String localPath;
            mFilePathList = new ArrayList<>();
            mFileNameList = new ArrayList<>();
            if (!TextUtils.isEmpty(mClassNoticeData.mFileServerPath) && mClassNoticeData.mFileServerPath.contains(",")) {
                String[] path = mClassNoticeData.mFileServerPath.split(",");
                String[] name = mClassNoticeData.mAttrName.split(",");
                for (int i = 0; i < path.length; i++) {
                    mFilePathList.add(path[i]);
                    mFileNameList.add(name[i]);
                }
                String fileName = mFileNameList.get(mPosition);
                int copyNumber = FileMappingManager.getInstance().getNewFileName(fileName);
                fileName = ClassManager.getmInstance().getFinalNameOfAttr(fileName, copyNumber);
                localPath = ViewTools.getDownload() + fileName;
            } else {
                String fileName = mClassNoticeData.mAttrName;
                int copyNumber = FileMappingManager.getInstance().getNewFileName(fileName);
                fileName = ClassManager.getmInstance().getFinalNameOfAttr(fileName, copyNumber);
                localPath = ViewTools.getDownload() + fileName;
            }

            File localFile = new File(localPath);
            // An existing local file is opened directly; a failed open shows a toast instead of
            // throwing.
            if (localFile.exists()) {
                try {
                    SystemShareUtils.openFile(HmSignInActivity.this, localFile);
                } catch (Exception e) {
                    OtherUtilities.showToastText(this, getString(R.string.text_open_file_fail));
                }
            } else {
                if (NetworkUtil.isNetworkAvaliable(HmSignInActivity.this)) {
                    // The download writes to the same mapped path computed above, and the result
                    // arrives as message 50001. Without storage permission,
                    // onRequestPermissionsResult calls openFile again with mPosition.
                    if (mCheckPermission.checkUserPermissionForVersion(Manifest.permission.WRITE_EXTERNAL_STORAGE, DOWNLOAD_FILE_PREMISION)) {
                        showLoadingDialog();
                        if (mClassNoticeData.mFileServerPath.contains(",")) {
                            String fileName = mFileNameList.get(mPosition);
                            int copyNumber = FileMappingManager.getInstance().getNewFileName(fileName);
                            fileName = ClassManager.getmInstance().getFinalNameOfAttr(fileName, copyNumber);
                            OtherManager.getInstance().downloadFile(mFilePathList.get(mPosition), ViewTools.getDownload() + fileName, getUiHandler(), true);
                        } else {
                            String fileName = mClassNoticeData.mAttrName;
                            int copyNumber = FileMappingManager.getInstance().getNewFileName(fileName);
                            fileName = ClassManager.getmInstance().getFinalNameOfAttr(fileName, copyNumber);
                            OtherManager.getInstance().downloadFile(mClassNoticeData.mFileServerPath, ViewTools.getDownload() + fileName, getUiHandler(), true);
                        }
                    }
                } else {
                    OtherUtilities.showToastText(this, getResources().getString(R.string.text_network_undo_action));
                }
            }
        }
    }

    /**
     * Stores the take for the popup preview only; it does not replace the saved recording until
     * the save button or overwrite confirmation copies it. Audio focus muted on record start is
     * released here.
     */
    @Override
    public void recordFinish(String audioFile, int duration, boolean error) {
        ViewTools.muteAudioFocus(this, false);
        mVoicePath = audioFile;
        mVoiceTime = duration;
    }

    /**
     * Each start builds a new preview player and a new clip player with its source flag reset. The
     * layout player is created only if none exists, so a saved recording's player survives stop
     * and start.
     */
    @Override
    protected void onStart() {
        mWindowMediaPlayer = new MediaPlayer();

        if (null == mUpLoadMediaPlayer) {
            mUpLoadMediaPlayer = new MediaPlayer();
        }

        mMediaPlayer = new MediaPlayer();
        mIsPlayerHasSource = false;

        super.onStart();
    }

    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    /**
     * Stops and releases the clip player only when it is playing, and always unmutes audio;
     * onStart replaces the player afterwards.
     */
    private void clearData() {
        if (mPlayingThread != null) {
            mPlayingThread = null;
        }

        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }

        ViewTools.muteAudioFocus(this, false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        clearData();
    }

    /**
     * Cancels both progress timers and releases both recording players, leaving the fields null.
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

    /**
     * Set before leaving for the video viewer or picture selector; consumed by the layout player's
     * completion listener.
     */
    private boolean isVideoOrPic = false;

    @Override
    @SuppressWarnings("unchecked")
    public void doSomething(String action, Object obj) {
        switch (action) {
            // Downloads the notice's voice clip.
            case "hm_sign_in_process_voice_action":
                ClassNoticeData data = (ClassNoticeData) obj;
                processVoice(data);
                break;
            case "photo_adapter_pic_click_action":
                // Pauses the saved recording and the clip before opening a viewer.
                setPauseUpLoadMediaPlayer();
                String str = mImages.get((Integer) obj);
                // A comma means a video entry; its second field is the file path handed to
                // VideoActivity.
                if (str.contains(",")) {
                    String[] videoFields = str.split(",");
                    if (!TextUtils.isEmpty(videoFields[1])) {
                        /*此处表示当前点击的是视频*/
                        isVideoOrPic = true;
                        VideoActivity.jump2Me(HmSignInActivity.this, videoFields[1]);
                    }
                } else {
                    // The video entry is removed before the zoom viewer opens. Because that entry
                    // is always last, the tapped index still points at the same photo in mPics.
                    mPics.clear();
                    mPics.addAll(mImages);
                    for (int i = 0; i < mPics.size(); i++) {
                        if (mPics.get(i).contains(",")) {
                            mPics.remove(mPics.get(i));
                        }
                    }
                    ZoomLookImagesActivity.jump2MeForResult(this, (Integer) obj, mPics);
                }
                break;
            case "photo_adapter_last_view_click_action":
                setPauseUpLoadMediaPlayer();
                mLayout.showBottomDialog();
                break;
            case "video_adapter_last_view_click_action":
                setPauseUpLoadMediaPlayer();
                mLayout.showVideoDialog();
                break;
            // Removes the entry at the tapped index. A video asks first through
            // createDelVideoDialog, using mPicPos; a photo is removed at once.
            case "photo_adapter_pic_select_action":
                mPicPos = (Integer) obj;
                if (mImages != null && mImages.size() > 0) {
                    if (mImages.get(mPicPos).contains(",")) {
                        createDelVideoDialog();
                    } else {
                        mImages.remove(mPicPos);
                        mLayout.setData(mImages);
                    }
                }
                break;
            case "hm_sign_in_cancel_action":
                if (mImages.size() > 0 || !TextUtils.isEmpty(mVoiceTp) || !TextUtils.isEmpty(mLayout.getText())) {
                    createBackDialog();
                } else {
                    UserStateUtil.setClose(true);
                    goBackAction();
                }
                break;
            case "hm_sign_in_end_action":
                // Text alone is not enough: at least one image or video, or a saved recording, is
                // required.
                if ((mImages == null || mImages.size() == 0) && TextUtils.isEmpty(mVoiceTp)) {
                    OtherUtilities.showToastText(HmSignInActivity.this, "还没有添加任何附件哦");
                    return;
                }
                Double videoTime = null;
                String[] videoFields = null;
                // Reads the trailing video entry. Its third field divided by 1000 gives videoTime,
                // so "12500" becomes 12.5, and its first field, the screenshot, is forwarded too.
                // Without a video, empty strings are sent in both places.
                if (mImages != null && mImages.size() > 0 && mImages.get(mImages.size() - 1).contains(",")) {
                    videoFields = mImages.get(mImages.size() - 1).split(",");
                    videoTime = Double.valueOf(videoFields[2]) / 1000;
                }
                if (videoTime == null) {
                    FeedbackActivity.jump2Me(HmSignInActivity.this, mImages, mVoiceTp,
                            mLayout.getText(), String.valueOf(mVoiceTimeTp), "", "",mClassNoticeData.mTaskWay);
                } else {
                    FeedbackActivity.jump2Me(HmSignInActivity.this, mImages, mVoiceTp,
                            mLayout.getText(), String.valueOf(mVoiceTimeTp), String.valueOf(videoTime), videoFields[0],mClassNoticeData.mTaskWay);
                }

                break;
            case "bottom_dialog_btn_0_action":
                // Counts photos only. With nine or more, as with 9 photos plus a video, the camera
                // is refused with a toast.
                ArrayList<String> finishPicLists = new ArrayList<>();
                finishPicLists.addAll(mImages);
                if (mImages != null && mImages.size() > 0) {
                    if (mImages.get(mImages.size() - 1).contains(",")) {
                        // remove(int) drops the last index, which is the video entry.
                        finishPicLists.remove(mImages.size() - 1);
                    }
                }
                if (finishPicLists.size() > 0) {
                    if (finishPicLists.size() >= 9) {
                        OtherUtilities.showToastText(HmSignInActivity.this, getString(R.string.pic_too_more, "9"));
                        return;
                    } else {
                        userCamera();
                    }
                } else {
                    userCamera();
                }
                break;
            case "bottom_dialog_btn_1_action":
                setPauseUpLoadMediaPlayer();
                // The picture selector gets a limit of 9 and the number already present. The
                // adapter count drops by one when the last entry is a video, so that entry is
                // excluded from the count.
                isVideoOrPic = true;
                Bundle bundle = new Bundle();
                bundle.putInt("select_img_count", 9);
                if (mImages != null && mImages.size() > 0) {
                    if (mImages.get(mImages.size() - 1).contains(",")) {
                        bundle.putInt("select_img_list_size", mLayout.getAdapterCount() - 1);
                    } else {
                        bundle.putInt("select_img_list_size", mLayout.getAdapterCount());
                    }
                } else {
                    bundle.putInt("select_img_list_size", 0);
                }
                bundle.putString("type", "type_no_camera");
                bundle.putString("action", "type_camera_no_cut");
                ViewUtil.jumpToOherActivityForResult(HmSignInActivity.this, PictureSelectorActivity.class, bundle, HOMEWORK_SIGN_ID_ATY_SELECT_PIC);
                break;
            case "hm_sign_in_process_click_voice_action":
                setPauseUpLoadMediaPlayer();
                playVoice();
                break;
            case "hm_sign_in_process_click_collect_action":
                boolean isCollect = mLayout.getCollect();
                if (isCollect) {
                    mLayout.setCollect(true);
                } else {
                    mLayout.setCollect(false);
                }
                break;
            // Pauses other playback before opening the recording popup.
            case "hm_sign_in_process_click_open_voice_action":
                setPauseUpLoadMediaPlayer();
                showRecordPopupWindow();
                break;
            case "hm_sign_in_process_click_video_action":
                userVideotape();
                break;
            case "hm_sign_in_process_click_phone_video_action":
                VideoSelectorActivity.jump2Me(HmSignInActivity.this);
                break;
            // Plays or resumes the saved recording in the layout.
            case "hm_sign_in_process_click_updata_statr_voice_action":
                setPauseUpLoadMediaPlayer();
                upLoadPlaying();
                break;
            case "hm_sign_in_process_click_updata_def_voice_action":
                setPauseUpLoadMediaPlayer();
                createUpdataDialog();
                break;
            // Pauses the layout player and keeps its position for upLoadPlaying to resume from.
            case "hm_sign_in_process_click_updata_stop_voice_action":
                mLayout.setUndataVoiceStop();
                mUpLoadCurrentPosition = mUpLoadMediaPlayer.getCurrentPosition();
                mUpLoadMediaPlayer.pause();
                mUpLoadTimer.purge();
                break;
        }
    }

    /**
     * Resets the preview, disables the layout, dims the window and shows the popup once
     * RECORD_AUDIO and WRITE_EXTERNAL_STORAGE are granted. If they are not granted yet,
     * onRequestPermissionsResult shows it after all of them are granted.
     */
    private void showRecordPopupWindow() {
        initWindowPaly();
        mLayout.setOnClick(false);
        mLayout.hideKeyBoard();
        Window window = this.getWindow();
        mRecordPopupWindow.setmWindow(window);
        ViewTools.setWindowAlpha(window, 0.63f);
        mRecordPopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        mRecordPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        mRecordPopupWindow.setAnimationStyle(R.style.PopupAnimation);
        List<String> list = new ArrayList<>();
        list.add(Manifest.permission.RECORD_AUDIO);
        list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (mCheckUserPermission.requestUserPermissionForVersionForMore(list, mRecordAudioGetPermision)) {
            View parent = LayoutInflater.from(HmSignInActivity.this).inflate(R.layout.common_activity_live_and_send_message, null);
            mRecordPopupWindow.showAtBOTTOM(parent);
        }
    }

    /**
     * Pauses the saved recording, keeping its position, and stops the notice clip, so only one
     * source plays before another action starts.
     */
    private void setPauseUpLoadMediaPlayer() {
        if (mUpLoadMediaPlayer.isPlaying()) {
            mLayout.setUndataVoiceStop();
            mUpLoadCurrentPosition = mUpLoadMediaPlayer.getCurrentPosition();
            mUpLoadMediaPlayer.pause();
            mUpLoadTimer.purge();
        }

        if (mMediaPlayer.isPlaying() && mMediaPlayer != null) {
            mMediaPlayer.stop();
            mPlayingThread = null;
            getUiHandler().removeMessages(AUDIO_PLAYING);
        }

        ViewTools.muteAudioFocus(HmSignInActivity.this, false);
    }

    /**
     * Same for the popup preview before a save, restoring the recorder's play control.
     */
    private void setPauseWindowMediaPlayer() {
        if (mWindowMediaPlayer.isPlaying()) {
            mRecordCommon.setPalyView();
            mWindowCurrentPosition = mWindowMediaPlayer.getCurrentPosition();
            mWindowMediaPlayer.pause();
            mWindowTimer.purge();
        }

        if (mMediaPlayer.isPlaying() && mMediaPlayer != null) {
            mMediaPlayer.stop();
            mPlayingThread = null;
            getUiHandler().removeMessages(AUDIO_PLAYING);
        }

        ViewTools.muteAudioFocus(HmSignInActivity.this, false);
    }

    @Override
    public void processingMsg(Message message) {
        int what = message.what;
        switch (what) {
            // Shows the remaining seconds: length 15 and second 7 give " 8\" ". Zero or less shows
            // " 0\" ".
            case AUDIO_PLAYING:
                int second = (int) message.obj;
                int time;
                time = mClassNoticeData.mAudioLength - second;
                if (time <= 0) {
                    mLayout.getVoiceContentTv().setText(" 0\" ");
                } else if (time < 10) {
                    mLayout.getVoiceContentTv().setText(" " + time + "\" ");
                } else if (time < 100) {
                    mLayout.getVoiceContentTv().setText(time + "\" ");
                } else {
                    mLayout.getVoiceContentTv().setText(time + "\"");
                }

                break;
            case 50001:
                closeLoadingDialog();
                // arg1 0 is taken as a successful download; message.obj carries the file name.
                // Audio extensions belong to processVoice and only enable the voice view. Anything
                // else is an attachment from openFile, recorded in FileMappingManager and opened.
                if (message.arg1 == 0) {
                    String fileName = message.obj.toString();
                    if (fileName.endsWith("3gp") || fileName.endsWith("amr") || fileName.endsWith("wav")
                            || fileName.endsWith("aac") || fileName.endsWith("m4a")) {

                        mLayout.getVoiceContentTv().setBackgroundResource(R.drawable.voice_background_3);
                        mLayout.getVoiceContentTv().setClickable(true);
                    } else {
                        FileMappingBean bean = new FileMappingBean();
                        String attrName;

                        // The local name is recomputed with the same two calls openFile used for
                        // the download target, before the mapping row is inserted.
                        if (!TextUtils.isEmpty(mClassNoticeData.mFileServerPath) && mClassNoticeData.mFileServerPath.contains(",")) {
                            attrName = mFileNameList.get(mPosition);
                            bean.mCount = FileMappingManager.getInstance().getNewFileName(attrName);
                            bean.mFilename = ClassManager.getmInstance().getFinalNameOfAttr(attrName, bean.mCount);
                            bean.mServerpath = mFilePathList.get(mPosition);
                        } else {
                            attrName = mClassNoticeData.mAttrName;
                            bean.mCount = FileMappingManager.getInstance().getNewFileName(attrName);
                            bean.mFilename = ClassManager.getmInstance().getFinalNameOfAttr(attrName, bean.mCount);
                            bean.mServerpath = mClassNoticeData.mFileServerPath;
                        }

                        bean.mClientpath = ViewTools.getDownload() + bean.mFilename;
                        File file = new File(ViewTools.getDownload() + bean.mFilename);
                        // The size is read from the downloaded file, and the current millis serve
                        // as the row's id.
                        bean.mSize = String.valueOf(file.length());
                        bean.mFileId = System.currentTimeMillis() + "";
                        FileMappingManager.getInstance().insertData(bean);
                        try {
                            SystemShareUtils.openFile(HmSignInActivity.this, file);
                        } catch (Exception e) {
                            OtherUtilities.showToastText(HmSignInActivity.this, getString(R.string.text_open_file_fail));
                        }
                    }
                } else {
                    OtherUtilities.showToastText(this, getString(R.string.text_download_fail));
                }
                break;
            case 108801:
                mPaths.put(message.arg1, (String) message.obj);
                mSuccessUploadCount++;
                if (mSuccessUploadCount >= mUploadPicSize) {
                    if (NetworkUtil.isNetworkAvaliable(HmSignInActivity.this)) {
                        StringBuffer str = new StringBuffer();
                        for (int i = 0; i < mUploadPicSize; i++) {
                            str.append(mPaths.get(i));
                            if (i < mUploadPicSize - 1) {
                                str.append(",");
                            }
                        }
                    } else {
                        OtherUtilities.showToastText(HmSignInActivity.this, getString(R.string.text_network_undo_action));
                    }
                }
                break;
            // The failure codes close the loading dialog and show a toast. Other messages also
            // close it and go to the base class.
            case 108802:
                closeLoadingDialog();
                OtherUtilities.showToastText(this, "图片上传失败");
                break;
            case 106904:
                closeLoadingDialog();
                OtherUtilities.showToastText(this, "作业打卡失败");
                break;
            default:
                closeLoadingDialog();
                super.processingMsg(message);
                break;
        }
    }


    private int mUploadPicSize;
    private Map<Integer, String> mPaths;

    private int mSuccessUploadCount = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Selected pictures are merged before any trailing video. This branch checks only the
        // request code and non-null data, not the result code.
        if (data != null && HOMEWORK_SIGN_ID_ATY_SELECT_PIC == requestCode) {
            ArrayList<String> allPicLists = data.getStringArrayListExtra("select_img_result");
            if (allPicLists != null && allPicLists.size() > 0) {
                addData(allPicLists, false);
                mLayout.setData(mImages);
            }
        } else if (requestCode == 300 && resultCode == RESULT_OK) {
            if (!TextUtils.isEmpty(mTakePhotoTempName)) {
                File file = new File(mTakePhotoTempName);
                if (file.exists()) {
                    List<String> list = new ArrayList<>();
                    ImageUtil.scanPictureForCustomDirectory(this, file.getAbsolutePath());
                    list.add(file.getAbsolutePath());
                    addData(list, false);
                    mLayout.setData(mImages);
                }
            }
        } else if (data != null && HOMEWORK_SIGN_ID_ATY_SELECT_VIDEO == requestCode) {
            // When a video is already last, the new one waits in mVideoBean until the overwrite
            // dialog is confirmed; otherwise it is added at once.
            mVideoBean = (AudioBean) data.getParcelableExtra("video");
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
            // Same flow for a video arriving as a file path plus screenshot, with mVideoType 2.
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

    /**
     * Builds the video entry "screenshot,path,duration". After a confirmed overwrite it removes
     * the old last entry first. Appending with isSingle keeps the new entry last.
     */
    private void setVideoPath(AudioBean bean) {
        ArrayList<String> list = new ArrayList<>();
        if (bean != null) {
            list.add(bean.mVideoPic + "," + bean.mPath + "," + bean.mDuration);
            if (mImages.size() > 0 && isUploadVideoPaly) {
                isUploadVideoPaly = false;
                mImages.remove(mImages.get(mImages.size() - 1));
            }
            addData(list, true);
            mLayout.setData(mImages);
        }
    }

    /**
     * Same as setVideoPath for a path result. The entry is added only if the file exists, and its
     * duration comes from ViewTools.getVideoTime.
     */
    private void setPhotoVideoPath() {
        if (!TextUtils.isEmpty(mVideoUrl)) {
            File file = new File(mVideoUrl);
            if (file.exists()) {
                ArrayList<String> list = new ArrayList<>();
                list.add(mVideoPic + "," + mVideoUrl + "," + ViewTools.getVideoTime(mVideoUrl));
                if (mImages.size() > 0 && isUploadVideoPaly) {
                    isUploadVideoPaly = false;
                    mImages.remove(mImages.get(mImages.size() - 1));
                }
                addData(list, true);
                mLayout.setData(mImages);
            }
        }
    }

    /**
     * Registers the single broadcast action whose events arrive in notifyInterestedEvent.
     */
    @Override
    protected Set<String> interestedAction() {
        Set<String> set = new HashSet<String>();
        set.add("--action.convarcation.action--");
        return set;
    }

    /**
     * Event ids come from the broadcast; "key.flag" holds the string arguments.
     */
    @Override
    protected void notifyInterestedEvent(int eventid, Bundle b) {
        super.notifyInterestedEvent(eventid, b);
        String[] args = b.getStringArray("key.flag");
        switch (eventid) {
            case 10030003:
                // For the first id, the dialog is shown only when args[0] matches the logged-in
                // user and args[1] equals YouXue.delClassId.
                if (args != null && StringUtil.equlsUserId((BaseManager.getInstance().getLoginInfo().getUserId()), args[0])

                        && args[1].equals(YouXue.delClassId)) {
                    ViewTools.showDialogForJumpMainActivity(HmSignInActivity.this, getString(R.string.def_follow_del_by_commponet));
                }
                break;
            case 10030019:
                // For the second id, user type 7 always gets the dialog; others get it only when
                // args[0] equals YouXue.delClassId.
                if (UserStateUtil.getCurrentUserType() == 7) {
                    ViewTools.showDialogForJumpMainActivity(HmSignInActivity.this, getString(R.string.def_follow_del_by_commponet_for_system));
                } else {
                    if (args != null && args[0].equals(YouXue.delClassId)) {
                        ViewTools.showDialogForJumpMainActivity(HmSignInActivity.this, getString(R.string.def_follow_del_by_commponet_for_system));
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result decides the outer branch; a denial shows mCheckPermission's
        // message whatever the request was.
        if (PackageManager.PERMISSION_GRANTED == grantResults[0]) {
            // Retries processVoice's download to the same cache name.
            if (DOWNLOAD_AUDIO_PREMISION == requestCode) {
                //声音
                OtherManager.getInstance().downloadFile(mClassNoticeData.mAudioServerPath,
                        ViewTools.getResCachePath() + new File(mClassNoticeData.mAudioServerPath).getName(), getUiHandler(), true);
            } else if (DOWNLOAD_FILE_PREMISION == requestCode) {
                //文件
                // This retry goes through openFile again, so the chosen attachment is downloaded
                // under the mapped attachment name.
                openFile(mPosition);
            } else if (mRecordAudioGetPermision == requestCode) {
                // The recording popup needs every requested permission; one denial shows the
                // recording checker's message instead.
                boolean flag = true;
                for (int i = 0, len = permissions.length; i < len; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        flag = false;
                    }
                }
                if (flag) {
                    View parent = LayoutInflater.from(HmSignInActivity.this).inflate(R.layout.common_share_to_wx, null);
                    mRecordPopupWindow.showAtBOTTOM(parent);
                } else {
                    mCheckUserPermission.showMessageDialog();
                }
            }
        } else {
            mCheckPermission.showMessageDialog();
        }
    }
}
