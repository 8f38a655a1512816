/*
 * Shows one student's submission for a homework item next to the assignment it answers. onCreate
 * requests the homework detail through HomeworkContentModelImpl, and processingMsg hands the first
 * student task to setData, which fills the header, the assignment's text, pictures, attachments
 * and audio, the student's check-in pictures, video, text and voice, and the comment and praise
 * state. Two MediaPlayers are created in onStart and released in onStop: mediaPlayer plays the
 * student's voice and drives the seek bar through a Timer, and mMediaPlayer plays the assignment
 * audio while PlayingThread posts one-second countdown ticks. Downloads, praise results and
 * countdown ticks all come back as handler Messages to processingMsg. Praise and comment changes
 * are re-rendered through setData and broadcast with the updated task bean.
 */
package com.lornenor.education.excellentlearning.ui.classes.homework;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.ClassNoticeData;
import com.lornenor.education.excellentlearning.entity.FileMappingBean;
import com.lornenor.education.excellentlearning.entity.StudentTaskListBean;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.lornenor.education.excellentlearning.entity.httpparams.GetHomeworkInfoParams;
import com.lornenor.education.excellentlearning.manager.AccountManager;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.lornenor.education.excellentlearning.manager.FileMappingManager;
import com.lornenor.education.excellentlearning.manager.OtherManager;
import com.lornenor.education.excellentlearning.model.classes.HomeworkContentModelImpl;
import com.lornenor.education.excellentlearning.model.classes.HomeworkPicModelImpl;
import com.lornenor.education.excellentlearning.model.classes.IHomeworkList;
import com.lornenor.education.excellentlearning.model.common.SubjectBaseDataModelImpl;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.classes.HomeWorkInfoImageAdapter;
import com.lornenor.education.excellentlearning.ui.classes.TeacherCommentActivity;
import com.lornenor.education.excellentlearning.ui.classes.adapter.HmFileInfoAdapter;
import com.lornenor.education.excellentlearning.ui.classes.homework.adapter.ClockPictureAdapter;
import com.lornenor.education.excellentlearning.ui.widget.StationaryGridView;
import com.lornenor.education.excellentlearning.ui.widget.getallvideo.VideoActivity;
import com.lornenor.education.excellentlearning.ui.widget.touchview.ZoomLookImagesActivity;
import com.lornenor.education.excellentlearning.utility.CheckUtils;
import com.lornenor.education.excellentlearning.utility.FileChatTools;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.lornenor.education.excellentlearning.utility.dialog.ConfirmDialog;
import com.mirenor.hqutilslibrary.common.CheckUserPermission;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.SystemInfo;
import com.mirenor.hqutilslibrary.common.SystemShareUtils;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.mirenor.hqutilslibrary.customwidget.touch.PathEntry;
import com.mirenor.hqutilslibrary.mvp.presenter.IPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * As an IPresenter this activity takes asynchronous results in processingMsg and adapter callbacks
 * in doSomething; the layout, toolbar title and toolbar mode come from the small overrides at the
 * end.
 */
public class HmHomeWorkInfoActivity extends ColorStatusBarActivity implements IPresenter {
    private TextView mRightBtn;
    private BottomBtnDialog mBottomDialog;
    /**
     * Starts as a holder carrying only the class id and homework id from the intent, and is
     * replaced by a copy of the server result on message 106801; setData and later handlers read
     * the replaced object.
     */
    private ClassNoticeData mClassNoticeData;
    private TextView mTextContentTv, mVoiceContentTv, mSubjectImgTv;
    private GridView mPicContentGv;
    private HomeworkContentModelImpl mHomeworkContentModel;
    private HomeWorkInfoImageAdapter mClassImageAdapter;
    private TextView mPalyTime, mAllTime;
    private SeekBar seekBar;
    /**
     * mediaPlayer plays the student's cached voice (mClockVoiceServerPath) with the seek bar;
     * mMediaPlayer plays the assignment audio (mAudioServerPath) with the countdown label. onStart
     * builds both again because onStop releases them.
     */
    private MediaPlayer mediaPlayer, mMediaPlayer;
    private ImageView mUploadStart, mUploadStop;
    /**
     * Millisecond offset saved when mediaPlayer is paused and sought to when play() prepares
     * again; reset to 0 when playback had reached the total time.
     */
    private int currentPosition;
    /**
     * Created by each play() call with a 50 ms repeating task that copies mediaPlayer's position
     * into the seek bar; cancelled and nulled in onStop and onDestroy.
     */
    private Timer timer;
    private LinearLayout mHmmCollectIy, mCommentLl, mPraiseLl, mPraiseNameLl, mHmVoiceIy;
    private TextView mHmInfoText;
    private ImageView mHmmCollect, mPraiseIv;
    /**
     * Set by MySeekBar's tracking callbacks; while true the timer task skips its progress update.
     */
    private boolean isSeekBarChanging;
    private ClockPictureAdapter mPicAdapter;
    private HmFileInfoAdapter mHomeworkFileAdapter;
    /**
     * Full and thumbnail URL pairs for the check-in pictures, rebuilt by analyzeSignInPath and
     * passed to the zoom viewer; its size is also the index of the video tile.
     */
    private List<PathEntry> mSignInList = new ArrayList<>();
    /**
     * Filled by openFile in the same order as mFileNameList, and read again with mPosition when
     * the download result arrives.
     */
    private List<String> mFilePathList;//拆分之后的附件路径
    private List<String> mFileNameList;//拆分之后的文件名

    /**
     * Index of the attachment last passed to openFile, used again after a storage permission grant
     * and in the 50001 download handler.
     */
    private int mPosition;
    /**
     * setDataSource is only called while this is false, so mMediaPlayer gets its source once per
     * instance; onStart resets it along with the new player.
     */
    private boolean mIsPlayerHasSource;
    /**
     * PlayingThread posts ticks only while this field is non-null, so setting it to null silences
     * the countdown; the thread's loop itself ends once mMediaPlayer stops playing.
     */
    private PlayingThread mPlayingThread;
    /**
     * Same value as the what of PlayingThread's messages, so removeMessages(AUDIO_PLAYING) drops
     * countdown ticks still queued.
     */
    private static final int AUDIO_PLAYING = 1;
    /**
     * Request codes given to checkUserPermissionForVersion and matched in
     * onRequestPermissionsResult to resume the right download.
     */
    private static final int DOWNLOAD_AUDIO_PREMISION = 10;
    private static final int DOWNLOAD_FILE_PREMISION = 20;
    /**
     * Extra keys under which the updated StudentTaskListBean is broadcast after a comment or a
     * praise change.
     */
    public static final String REFRESH_COMMENT_FLAG = "refresh_comment_flag";
    public static final String REFRESH_PRAISE_FLAG = "refresh_praise_flag";
    private CheckUserPermission mCheckPermission;

    private StudentTaskListBean mTaskListBean;
    /**
     * Sends praise requests; success comes back as message 108807 and failure as 108808.
     */
    private IHomeworkList.IHomeworkPic mModel;
    private TextView mCommentTv, mCommentContentTv, mPraiseTv, mPraiseName, mHmUseFeedbackTime, mHmTitle, mHmUseTime, mHmUseName, mHmSender, mHmSenderTime, mHmlogo;
    private StationaryGridView mFileGview;
    private SimpleDraweeView mHmUseLogo;

    private SubjectBaseDataModelImpl mSubModel;

    private ConfirmDialog mDelDialog;

    /**
     * Strings given to mPicAdapter: one thumbnail URL per check-in picture, optionally followed by
     * a single "thumb,videoUrl,durationMs" entry for the video.
     */
    private List<String> mSignInThumbList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run before the request below because the request params carry the class and
        // homework ids that init stores in mClassNoticeData.
        super.onCreate(savedInstanceState);
        init();
        initViewsAndListener();
        // An absent "user_id" is replaced by an empty string for the local lookup, and a missing
        // local user falls back to an empty bean so setHeadData has an object to read.
        String childId = getIntent().getStringExtra("user_id");
        UserInfoBean user = AccountManager.getInstance().getUserInfoBeanByIdForLocal(TextUtils.isEmpty(childId) ? "" : childId);
        if (user == null) {
            user = new UserInfoBean();
        }
        setHeadData(user);

        // Both models post their results to the UI handler, which ends up in processingMsg.
        mHomeworkContentModel = new HomeworkContentModelImpl(getUiHandler());
        mModel = new HomeworkPicModelImpl(getUiHandler());
        if (NetworkUtil.isNetworkAvaliable(this)) {
            // The loading dialog is closed at the top of processingMsg, whatever message arrives
            // first.
            showLoadingDialog();
            GetHomeworkInfoParams params = new GetHomeworkInfoParams(0, mClassNoticeData, true, "0", childId);
            mHomeworkContentModel.getHomeworkInfo(params);
        } else {
            OtherUtilities.showToastText(this, getString(R.string.no_net));
        }
    }

    public void setHeadData(UserInfoBean userInfoBean) {
        ImageLoader.getInstance().displayImage(mHmUseLogo, TextUtils.isEmpty(userInfoBean.mFaceThumbPath) ? "res://com.lornenor.education.excellentlearning/" + R.drawable.default_logo_s : userInfoBean.mFaceThumbPath);
        mHmUseName.setText(userInfoBean.mName);
    }

    /**
     * The bundle keys written here are the ones onCreate ("user_id") and init (class and homework
     * id) read back.
     */
    public static void jump2Me(Activity aty, String id, String classId, String homeId) {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", id);
        bundle.putString(HmFinishActivity.KEY_CLASS_ID, classId);
        bundle.putString(HmFinishActivity.KEY_HOMEWORK_ID, homeId);
        ViewUtil.jumpToOtherActivity(aty, HmHomeWorkInfoActivity.class, bundle);
    }

    @Override
    protected void onStart() {
        // Fresh players are needed on every start because onStop releases both; the source flag
        // and isPlay are reset to match the new, unprepared instances.
        mediaPlayer = new MediaPlayer();
        mMediaPlayer = new MediaPlayer();
        mIsPlayerHasSource = false;
        isPlay = false;
        super.onStart();
    }

    private void init() {
        // Only the ids are known at this point; the rest of the notice arrives with message
        // 106801.
        mClassNoticeData = new ClassNoticeData();
        mClassNoticeData.mClassId = getIntent().getStringExtra(HmFinishActivity.KEY_CLASS_ID);
        mClassNoticeData.mServerId = getIntent().getStringExtra(HmFinishActivity.KEY_HOMEWORK_ID);
        mClassImageAdapter = new HomeWorkInfoImageAdapter(this, R.layout.gview_image_list_item, 0);
        mCheckPermission = new CheckUserPermission(this, getPackageName());
    }

    /**
     * 给块状ImageView做适配
     */

    private void setAdaper() {
        // Splits mPicServerPath into image paths with StringUtil and sizes the grid with
        // ViewTools.setGridViewHight using the 70dp dimension after the data is reset.
        mPicContentGv.setAdapter(mClassImageAdapter);
        mPicContentGv.setVisibility(View.VISIBLE);
        List<String> imagePathList = StringUtil.makeContentImagePathList(mClassNoticeData.mPicServerPath);
        mClassImageAdapter.resetDato(imagePathList);
        ViewTools.setGridViewHight(mPicContentGv, (int) getResources().getDimension(R.dimen.dp_70));
    }


    @SuppressLint("ClickableViewAccessibility")
    private void initViewsAndListener() {
        mHmlogo = (TextView) findViewById(R.id.hm_home_work_logo);
        mHmTitle = (TextView) findViewById(R.id.hm_nfo_home_work_title);
        mHmSender = (TextView) findViewById(R.id.hm_home_work_sender);
        mHmSenderTime = (TextView) findViewById(R.id.hm_home_work_send_time);
        mHmUseLogo = (SimpleDraweeView) findViewById(R.id.hm_home_work_user_icon);
        mHmUseName = (TextView) findViewById(R.id.hm_home_work_user_name);
        mHmUseTime = (TextView) findViewById(R.id.hm_home_work_user_time);
        mCommentLl = (LinearLayout) findViewById(R.id.re_comment_item);
        mCommentTv = (TextView) findViewById(R.id.btn_comment);
        mPraiseLl = (LinearLayout) findViewById(R.id.re_praise_item);
        mPraiseIv = (ImageView) findViewById(R.id.hm_praise_iv);
        mPraiseTv = (TextView) findViewById(R.id.btn_praise);
        mCommentContentTv = (TextView) findViewById(R.id.hm_home_work_comment);
        mPraiseName = (TextView) findViewById(R.id.hm_home_work_name);
        mPraiseNameLl = (LinearLayout) findViewById(R.id.ll_praise_gr);
        mHmUseFeedbackTime = (TextView) findViewById(R.id.hm_home_user_feedback_time);
        mTextContentTv = (TextView) findViewById(R.id.work_content_home_work_contents);
        mVoiceContentTv = (TextView) findViewById(R.id.work_content_home_work_voice_time);
        mPicContentGv = (GridView) findViewById(R.id.work_content_home_work_pic_gview);
        mSubjectImgTv = (TextView) findViewById(R.id.word_content_subject_img);
        mFileGview = (StationaryGridView) findViewById(R.id.hm_home_work_file_gview);
        mHomeworkFileAdapter = new HmFileInfoAdapter(this, R.layout.base_listview_item, 0);
        mFileGview.setAdapter(mHomeworkFileAdapter);
        mPalyTime = findViewById(R.id.work_info_home_work_play_time);
        mAllTime = findViewById(R.id.work_info_home_work_all_time);

        mHmmCollectIy = findViewById(R.id.work_info_no_finish_home_work_collect_iy);
        mHmmCollect = findViewById(R.id.work_info_no_finish_home_work_collect);
        mHmInfoText = findViewById(R.id.hm_home_inputText);
        mHmVoiceIy = findViewById(R.id.work_info_home_work_voice_iy);
        mUploadStart = findViewById(R.id.work_info_upload_start);
        mUploadStop = findViewById(R.id.work_info_upload_stop);

        seekBar = findViewById(R.id.work_info_seekbar);
        seekBar.setOnSeekBarChangeListener(new MySeekBar());
        // Returning true consumes every touch, so the seek bar cannot be dragged and moves only
        // through the play() timer.
        seekBar.setOnTouchListener((v, event) -> true);

        RecyclerView rv = (RecyclerView) findViewById(R.id.hm_home_pic_gridview);
        rv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        rv.setLayoutManager(new GridLayoutManager(this, 4));
        // Four columns share the screen width minus 36dp; for example a 1080 px screen at density
        // 3 gives (1080 - 108) / 4 = 243 px per picture.
        int imgWidth = (SystemInfo.getScreenWidth(this) - DpSpPxSwitch.dp2px(this, 36)) / 4;
        mPicAdapter = new ClockPictureAdapter(this, imgWidth);
        rv.setAdapter(mPicAdapter);
        mUploadStart.setBackgroundResource(R.drawable.work_info_upload);
        mUploadStop.setBackgroundResource(R.drawable.work_info_pause);
        mPalyTime.setTextColor(Color.parseColor("#009DF9"));
        mAllTime.setTextColor(Color.parseColor("#009DF9"));
        seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.sbar));

        mVoiceContentTv.setOnClickListener(this);
        mUploadStop.setOnClickListener(this);
        mUploadStart.setOnClickListener(this);
        mHmmCollect.setOnClickListener(this);
        mCommentLl.setOnClickListener(this);
        mPraiseLl.setOnClickListener(this);
        // Starts with the collect layout hidden; each tap on the collect icon flips it through
        // getCollect and setCollect.
        setCollect(true);
    }

    @SuppressLint("SetTextI18n")
    private void setData(StudentTaskListBean studentTaskListBean) {
        String title = mClassNoticeData.mTitle;
        String className = mClassNoticeData.mSubName;
        // With no subject name, the text before the first "/" of the title is used, so a title
        // "Math/Unit 3" gives "Math".
        if (TextUtils.isEmpty(className) && !TextUtils.isEmpty(title)) {
            className = title.split("/")[0];
        }
        String sender = mClassNoticeData.mCreator;
        // mCreatTime is compared in seconds against currentTimeMillis / 1000; a notice from the
        // current year shows "MM-dd  HH:mm", an older one shows the full year-month-day form.
        String startTime = SwitchTimeDate.getTimeFormat("yyyy", System.currentTimeMillis() / 1000)
                .equals(SwitchTimeDate.getTimeFormat("yyyy", mClassNoticeData.mCreatTime)) ? SwitchTimeDate.getTimeFormat("MM-dd  HH:mm", mClassNoticeData.mCreatTime) :
                SwitchTimeDate.getTimeFormat("yyyy年MM月dd日", mClassNoticeData.mCreatTime);

        mHmlogo.setBackgroundResource(new SubjectBaseDataModelImpl().getSubjectImageId(className));
        // Title fallback order: the notice title, else subject name plus the common_homework
        // string, else that string alone.
        if (!CheckUtils.stringIsEmpty(title)) {
            mHmTitle.setText(title);
        } else {
            if (CheckUtils.stringIsEmpty(className)) mHmTitle.setText(YouXue.context.getResources().getString(R.string.common_homework));
            else mHmTitle.setText(className + YouXue.context.getResources().getString(R.string.common_homework));
        }
        mHmSender.setText(sender + "老师");
        mHmSenderTime.setText(startTime);
        mHmUseTime.setText(SwitchTimeDate.getTimeFormat("yyyy-MM-dd HH:mm", studentTaskListBean.mClockTime));
        // mClockTimeType codes 1 to 4 pick a time-used bucket: within 30 minutes, within 1 hour,
        // within 1.5 hours, over 1.5 hours; an empty value hides the row.
        if (!TextUtils.isEmpty(studentTaskListBean.mClockTimeType)) {
            String text = null;
            if (1 == Integer.parseInt(studentTaskListBean.mClockTimeType)) {
                text = "30分钟内";
            } else if (2 == Integer.parseInt(studentTaskListBean.mClockTimeType)) {
                text = "1小时内";
            } else if (3 == Integer.parseInt(studentTaskListBean.mClockTimeType)) {
                text = "1.5小时内";
            } else if (4 == Integer.parseInt(studentTaskListBean.mClockTimeType)) {
                text = "1.5小时以上";
            }
            mHmUseFeedbackTime.setVisibility(View.VISIBLE);
            mHmUseFeedbackTime.setText("作业用时：" + text);
        } else {
            mHmUseFeedbackTime.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(mClassNoticeData.mContent) || mClassNoticeData.mContent.isEmpty()) {

            mTextContentTv.setVisibility(View.GONE);
        } else {
            mTextContentTv.setVisibility(View.VISIBLE);
            mTextContentTv.setText(mClassNoticeData.mContent);
            mTextContentTv.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(mClassNoticeData.mPicServerPath) && !TextUtils.isEmpty(mClassNoticeData.mPicServerPath)) {
            setAdaper();
        }
        // The assignment audio label is padded by length: under 10 gets a space on both sides (5
        // gives " 5\" "), under 100 one trailing space, otherwise none.
        if (!TextUtils.isEmpty(mClassNoticeData.mAudioServerPath)) {
            mVoiceContentTv.setVisibility(View.VISIBLE);
            int audioTimes = mClassNoticeData.mAudioLength;
            if (audioTimes < 10) {
                mVoiceContentTv.setText(" " + audioTimes + "\" ");
            } else if (audioTimes < 100) {
                mVoiceContentTv.setText(audioTimes + "\" ");
            } else {
                mVoiceContentTv.setText(audioTimes + "\"");
            }
            // The cache file is named by the last segment of the server path; while it is missing
            // the label is disabled, and a 50001 result for an audio extension enables it again.
            String path = new File(mClassNoticeData.mAudioServerPath).getName();
            if (!new File(ViewTools.getResCachePath() + path).exists()) {//去下载语音
                mVoiceContentTv.setBackgroundResource(R.drawable.home_work_info_listener_bg);
                mVoiceContentTv.setClickable(false);
                if (NetworkUtil.isNetworkAvaliable(this)) {
                    // Downloads only if storage permission is already granted; otherwise
                    // onRequestPermissionsResult starts the same download after a grant.
                    if (mCheckPermission.checkUserPermissionForVersion(Manifest.permission.WRITE_EXTERNAL_STORAGE, DOWNLOAD_AUDIO_PREMISION)) {
                        OtherManager.getInstance().downloadFile(mClassNoticeData.mAudioServerPath, ViewTools.getResCachePath() + path, getUiHandler(), true);
                    }
                } else {
                    OtherUtilities.showToastText(this, getResources().getString(R.string.no_net));
                }
            } else {
                mVoiceContentTv.setBackgroundResource(R.drawable.home_work_info_title_logo_bg);
                mVoiceContentTv.setClickable(true);
            }
        }
        // One attachment row per comma-separated name in mAttrName; a name without commas gives a
        // single row.
        if (!TextUtils.isEmpty(mClassNoticeData.mAttrName)) {
            List<String> arrList = new ArrayList<>();
            if (mClassNoticeData.mAttrName.contains(",")) {
                String[] str = mClassNoticeData.mAttrName.split(",");
                for (int i = 0; i < str.length; i++) {
                    String cont = str[i];
                    arrList.add(cont);
                }
            } else {
                arrList.add(mClassNoticeData.mAttrName);
            }
            mHomeworkFileAdapter.resetDato(arrList);
        }

        // Four cases of check-in media: pictures and video, pictures only, video only, or neither,
        // which leaves the grid untouched.
        String picPath = mTaskListBean.mSignInServerPath;
        if (!TextUtils.isEmpty(picPath) && !TextUtils.isEmpty(mTaskListBean.mCheckVideo)) {
            // analyzeSignInPath clears mSignInThumbList first, so calling setData again does not
            // add a second video tile.
            analyzeSignInPath(picPath);
            String videoCapture = studentTaskListBean.mVideoCapture;
            // When mVideoCapture holds "a|b" the part after "|" is the thumbnail; the duration
            // string in seconds becomes rounded milliseconds, so "12.34" gives 12340.
            String mThumUrl = videoCapture.contains("|") ? videoCapture.split("\\|")[1] : videoCapture;
            String videoURL = mThumUrl + "," + studentTaskListBean.mCheckVideo + "," + Math.round((Double.valueOf(studentTaskListBean.mVideoDuration) * 1000));
            // Appending at the end makes the video tile's index equal mSignInList.size(), which is
            // how doSomething tells a video tap from a picture tap.
            mSignInThumbList.add(mSignInThumbList.size(), videoURL);
            mPicAdapter.setData(mSignInThumbList, null);
        } else if (!TextUtils.isEmpty(picPath) && TextUtils.isEmpty(mTaskListBean.mCheckVideo)) {
            analyzeSignInPath(picPath);
            mPicAdapter.setData(mSignInThumbList, null);
        } else if (!TextUtils.isEmpty(mTaskListBean.mCheckVideo) && TextUtils.isEmpty(picPath)) {
            String videoCapture = studentTaskListBean.mVideoCapture;
            String mThumUrl = videoCapture.contains("|") ? videoCapture.split("\\|")[1] : videoCapture;
            String videoURL = mThumUrl + "," + studentTaskListBean.mCheckVideo + "," + Math.round((Double.valueOf(studentTaskListBean.mVideoDuration) * 1000));
            // No analyzeSignInPath call clears the list in this branch, so it is cleared here
            // before the single video entry is added.
            mSignInThumbList.clear();
            mSignInThumbList.add(videoURL);
            mPicAdapter.setData(mSignInThumbList, null);
        }
        // The duration is parsed as a double and truncated, so "65.8" becomes 65 before being
        // shown as the total time.
        if (!TextUtils.isEmpty(studentTaskListBean.mClockDuration))
            SwitchTimeDate.setAllTime(mAllTime, (int) Double.parseDouble(studentTaskListBean.mClockDuration));
        if (!TextUtils.isEmpty(studentTaskListBean.mClockContent)) {
            CharSequence cs = FileChatTools.parseMsgFace(this, studentTaskListBean.mClockContent, -1, 2);
            SpannableString ss = new SpannableString(cs);
            mHmInfoText.setText(ss);
        }

        // The student's voice controls appear only when a voice path exists; the file is
        // pre-fetched into the cache under the same name play() later builds.
        if (!TextUtils.isEmpty(studentTaskListBean.mClockVoiceServerPath)) {
            mHmVoiceIy.setVisibility(View.VISIBLE);
            mUploadStart.setVisibility(View.VISIBLE);
            String path = new File(studentTaskListBean.mClockVoiceServerPath).getName();
            if (!new File(ViewTools.getResCachePath() + path).exists()) {//去下载语音
                if (NetworkUtil.isNetworkAvaliable(this)) {
                    OtherManager.getInstance().downloadFile(studentTaskListBean.mClockVoiceServerPath, ViewTools.getResCachePath() + path, getUiHandler(), true);
                } else {
                    OtherUtilities.showToastText(this, getResources().getString(R.string.no_net));
                }
            }
        }
        // Only a user of type 1 whose id equals the notice's mUserId sees the comment button,
        // which is disabled once comment text exists; everyone else sees just the comment text.
        if (UserStateUtil.getCurrentUserType() == 1 && UserStateUtil.getCurrentUserId().equals(mClassNoticeData.mUserId)) {
            mCommentLl.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(studentTaskListBean.mCommentContent)) {
                mCommentLl.setEnabled(true);
                mCommentContentTv.setVisibility(View.GONE);
                mCommentTv.setText("点评");
            } else {
                mCommentLl.setEnabled(false);
                mCommentContentTv.setVisibility(View.VISIBLE);
                CharSequence cs = FileChatTools.parseMsgFace(this, "老师点评:" + studentTaskListBean.mCommentContent, -1, 2);
                SpannableString ss = new SpannableString(cs);
                mCommentContentTv.setText(ss);
                mCommentTv.setText("已点评");
            }
        } else {
            mCommentLl.setVisibility(View.GONE);
            if (TextUtils.isEmpty(studentTaskListBean.mCommentContent)) {
                mCommentContentTv.setVisibility(View.GONE);
            } else {
                mCommentContentTv.setVisibility(View.VISIBLE);
                CharSequence cs = FileChatTools.parseMsgFace(this, "老师点评:" + studentTaskListBean.mCommentContent, -1, 2);
                SpannableString ss = new SpannableString(cs);
                mCommentContentTv.setText(ss);
            }
        }
        // mDigisCancel of 1 shows the praise label and empty icon; any other value shows the
        // cancel label and filled icon.
        if (studentTaskListBean.mDigisCancel.intValue() == 1) {
            mPraiseTv.setText("赞");
            mPraiseIv.setImageResource(R.drawable.praise_zore);
        } else {
            mPraiseTv.setText("取消");
            mPraiseIv.setImageResource(R.drawable.praise_zore_info);
        }
        // Names of users who praised are shown only when the field is non-empty.
        if (TextUtils.isEmpty(studentTaskListBean.mDigUsers) || "".equals(studentTaskListBean.mDigUsers)) {
            mPraiseNameLl.setVisibility(View.GONE);
        } else {
            mPraiseNameLl.setVisibility(View.VISIBLE);
            mPraiseName.setText(studentTaskListBean.mDigUsers);
        }
    }

    /**
     * Plays the student's voice from the cache file whose name is the last segment of the server
     * path split on File.separator; nothing happens if that file is absent.
     */
    private void play() {
        mIsCompletion = false;
        String sound = mClassNoticeData.mStudentTaskList.get(0).mClockVoiceServerPath;
        String[] temp = sound.split(File.separator);
        File voiceFile = new File(ViewTools.getResCachePath() + temp[temp.length - 1]);
        if (voiceFile.exists()) {
            try {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(ViewTools.getResCachePath() + temp[temp.length - 1]);
                mediaPlayer.prepareAsync();
                // On preparation the player starts, jumps to currentPosition and sets the seek bar
                // maximum to the duration in milliseconds.
                mediaPlayer.setOnPreparedListener(mp -> {
                    mp.start();
                    mp.seekTo(currentPosition);
                    seekBar.setMax(mp.getDuration());

                });
                // When the voice finishes, the play icon returns and the pause icon hides.
                mediaPlayer.setOnCompletionListener(mp -> {
                    mUploadStart.setVisibility(View.VISIBLE);
                    mUploadStop.setVisibility(View.GONE);
                });
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The task runs on the Timer's thread and checks the field before reading
                        // the position.
                        if (!isSeekBarChanging) {
                            if (mediaPlayer != null)
                                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                        }
                    }
                }, 0, 50);

            } catch (Exception e) {
                e.printStackTrace();
                System.out.println(e);
            }

        }

    }

    /**
     * Assumes at least one grant result; a grant resumes the action that asked, downloading the
     * assignment audio or reopening the attachment at mPosition, and a denial shows
     * CheckUserPermission's message dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case DOWNLOAD_AUDIO_PREMISION:
                    OtherManager.getInstance().downloadFile(mClassNoticeData.mAudioServerPath, ViewTools.getResCachePath() + new File(mClassNoticeData.mAudioServerPath).getName(), getUiHandler(), true);
                    break;
                case DOWNLOAD_FILE_PREMISION:
                    openFile(mPosition);
                    break;
                default:
                    break;
            }
        } else {
            mCheckPermission.showMessageDialog();
        }
    }

    /**
     * 进度条处理
     */
    public class MySeekBar implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Shows the progress, which is in milliseconds, formatted by SwitchTimeDate.ShowTime.
            mPalyTime.setText(SwitchTimeDate.ShowTime(progress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isSeekBarChanging = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isSeekBarChanging = false;
            // Seeks to the released position after tracking ends.
            mediaPlayer.seekTo(seekBar.getProgress());
        }
    }

    @Override
    public void goBackAction() {
        // If the assignment audio is playing, playVoice takes its stop branch before leaving.
        if (mMediaPlayer.isPlaying()) {
            playVoice();
        }
        ViewUtil.backToOtherActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackAction();
        }
        return super.onKeyDown(keyCode, event);
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void processingMsg(Message message) {
        // Every reply ends the loading state, including countdown ticks and download results.
        closeLoadingDialog();
        switch (message.what) {
            // Homework detail loaded: the reply is copied into a new ClassNoticeData and the first
            // student task drives the page; an empty task list leaves the views as bound.
            case 106801:
                mClassNoticeData = new ClassNoticeData();
                mClassNoticeData.copyData((ClassNoticeData) message.obj);
                if (mClassNoticeData != null && mClassNoticeData.mStudentTaskList != null && mClassNoticeData.mStudentTaskList.size() > 0) {
                    mTaskListBean = mClassNoticeData.mStudentTaskList.get(0);
                    setData(mTaskListBean);
                }
                break;
            // Download finished; arg1 of 0 means success and obj is a string ending in the file's
            // extension. Audio extensions mark the assignment audio as ready, anything else is
            // treated as the attachment at mPosition.
            case 50001:
                if (message.arg1 == 0) {
                    String url = message.obj.toString();
                    if (url.endsWith("3gp") || url.endsWith("amr") || url.endsWith("wav") || url.endsWith("aac") || url.endsWith("m4a")) {
                        mVoiceContentTv.setBackgroundResource(R.drawable.home_work_info_title_logo_bg);
                        mVoiceContentTv.setClickable(true);
                    } else {
                        FileMappingBean fileMappingBean = new FileMappingBean();
                        if (!TextUtils.isEmpty(mClassNoticeData.mFileServerPath) && mClassNoticeData.mFileServerPath.contains(",")) {
                            // The local name is rebuilt with the same getNewFileName and
                            // getFinalNameOfAttr calls openFile used, so it matches where the
                            // download was saved.
                            int num = FileMappingManager.getInstance().getNewFileName(mFileNameList.get(mPosition));
                            fileMappingBean.mCount = num;
                            fileMappingBean.mFilename = ClassManager.getmInstance().getFinalNameOfAttr(mFileNameList.get(mPosition), num);
                            fileMappingBean.mServerpath = mFilePathList.get(mPosition);
                        } else {
                            int num = FileMappingManager.getInstance().getNewFileName(mClassNoticeData.mAttrName);
                            fileMappingBean.mCount = num;
                            fileMappingBean.mFilename = ClassManager.getmInstance().getFinalNameOfAttr(mClassNoticeData.mAttrName, num);
                            fileMappingBean.mServerpath = mClassNoticeData.mFileServerPath;
                        }
                        fileMappingBean.mClientpath = ViewTools.getDownload() + fileMappingBean.mFilename;
                        File file = new File(ViewTools.getDownload() + fileMappingBean.mFilename);
                        // File.length returns 0 when the file is absent, so the mapping then
                        // records a size of "0".
                        fileMappingBean.mSize = String.valueOf(file.length());
                        fileMappingBean.mFileId = String.valueOf(System.currentTimeMillis());
                        FileMappingManager.getInstance().insertData(fileMappingBean);
                        try {
                            SystemShareUtils.openFile(this, file);
                        } catch (Exception e) {
                            OtherUtilities.showToastText(this, getString(R.string.open_no_file_tips));
                        }
                    }
                } else {
                    OtherUtilities.showToastText(this, getString(R.string.download_failed));
                }
                break;

            // obj is the elapsed seconds from PlayingThread; the label shows mAudioLength minus
            // that, clamped at 0, so length 15 after tick 4 shows "11\" ".
            case 1://播放音频

                int times = (int) message.obj;
                int setTime = mClassNoticeData.mAudioLength - times;

                if (setTime <= 0) {
                    mVoiceContentTv.setText(" 0\" ");
                } else {
                    if (setTime < 10) {
                        mVoiceContentTv.setText(" " + setTime + "\" ");
                    } else if (setTime < 100) {
                        mVoiceContentTv.setText(setTime + "\" ");
                    } else {
                        mVoiceContentTv.setText(setTime + "\"");
                    }
                }
                break;

            // Praise request succeeded: the new praiser names and praise id are copied,
            // mDigisCancel flips between 0 and 1, the page is redrawn and the change is broadcast.
            case 108807:
                StudentTaskListBean s = (StudentTaskListBean) message.obj;
                mTaskListBean.mDigUsers = s.mDigUsers;
                mTaskListBean.mStudentTaskDigId = s.mStudentTaskDigId;
                if (mTaskListBean.mDigisCancel == 0) {
                    mTaskListBean.mDigisCancel = 1;
                } else {
                    mTaskListBean.mDigisCancel = 0;
                }
                setData(mTaskListBean);

                Intent intent = new Intent();
                intent.setAction("refresh_home_work_praise_action");
                intent.putExtra(REFRESH_PRAISE_FLAG, mTaskListBean);
                sendBroadcast(intent);
                break;
            case 108808:
                OtherUtilities.showToastText(HmHomeWorkInfoActivity.this, getString(R.string.praise_failed_tips));
                break;

            default:
                break;
        }
    }

    /**
     * False until the start button has been pressed once since onStart; the first press leaves
     * starting to play().
     */
    private boolean isPlay = false;

    private boolean mIsCompletion = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_praise_item://赞
                // An mDigisCancel of 1 sends "0", anything else sends "1"; the page itself changes
                // only when the 108807 reply arrives.
                if (mTaskListBean.mDigisCancel.intValue() == 1) {
                    mModel.praise(mTaskListBean.mStudentTaskId, "0", mTaskListBean.mStudentTaskDigId);
                } else {
                    mModel.praise(mTaskListBean.mStudentTaskId, "1", mTaskListBean.mStudentTaskDigId);
                }
                break;
            // The student's voice is paused first so that only the assignment audio plays;
            // playVoice then toggles the assignment audio on or off.
            case R.id.work_content_home_work_voice_time://播放音频
                if (mediaPlayer.isPlaying()) {
                    mUploadStart.setVisibility(View.VISIBLE);
                    mUploadStop.setVisibility(View.GONE);
                    currentPosition = mediaPlayer.getCurrentPosition();
                    mediaPlayer.pause();
                    timer.purge();
                }
                playVoice();
                break;
            case R.id.re_comment_item://点评
                // Opens the comment screen with the first task bean under request code 3; the
                // result is handled in onActivityResult.
                if (mClassNoticeData.mStudentTaskList != null && mClassNoticeData.mStudentTaskList.size() > 0) {
                    mTaskListBean = mClassNoticeData.mStudentTaskList.get(0);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("s_task_bean", mTaskListBean);
                    ViewUtil.jumpToOherActivityForResult(this, TeacherCommentActivity.class, bundle, 3);
                }
                break;

            case R.id.work_info_upload_start:
                // The assignment audio is stopped first so that only the student's voice plays.
                if (mMediaPlayer.isPlaying()) {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.stop();
                        mPlayingThread = null;
                        getUiHandler().removeMessages(AUDIO_PLAYING);
                        ViewTools.muteAudioFocus(this, false);
                    }
                }
                mUploadStart.setVisibility(View.GONE);
                mUploadStop.setVisibility(View.VISIBLE);
                // A saved position of 0, or a play label equal to the total label (playback
                // reached the end), restarts from the beginning.
                if (currentPosition == 0 || mPalyTime.getText().toString().equals(mAllTime.getText().toString())) {
                    currentPosition = 0;
                    if (isPlay) {// 可以播放
                        mediaPlayer.start();
                        mediaPlayer.seekTo(currentPosition);
                    }
                    isPlay = true;
                } else {
                    if (isPlay) {
                        mediaPlayer.start();
                        mediaPlayer.seekTo(mediaPlayer.getCurrentPosition());
                    }
                    isPlay = true;
                }

                play();
                break;

            // Timer.purge only discards cancelled tasks, so the 50 ms progress task stays
            // scheduled and keeps reading the paused position.
            case R.id.work_info_upload_stop:
                mUploadStart.setVisibility(View.VISIBLE);
                mUploadStop.setVisibility(View.GONE);
                currentPosition = mediaPlayer.getCurrentPosition();
                mediaPlayer.pause();
                timer.purge();
                break;
            case R.id.work_info_no_finish_home_work_collect:
                // getCollect reports the layout's visibility, so each tap flips between the two
                // collect states.
                if (getCollect()) {
                    setCollect(true);
                } else {
                    setCollect(false);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A null Intent is ignored; otherwise only the comment text is taken from the returned
            // bean before redrawing and broadcasting.
            case 3://点评
                if (data == null) {
                    return;
                }
                StudentTaskListBean task = data.getParcelableExtra("s_task_bean");
                mTaskListBean.mCommentContent = task.mCommentContent;
                setData(mTaskListBean);
                Intent intent = new Intent();
                intent.setAction("refresh_home_work_comment_action");
                intent.putExtra(REFRESH_COMMENT_FLAG, mTaskListBean);
                sendBroadcast(intent);
                break;
        }
    }

    /**
     * The collect state is kept only as the layout's visibility; nothing else stores it.
     */
    public boolean getCollect() {
        if (mHmmCollectIy.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * true shows the collect icon and hides the layout; false shows the other icon and the layout.
     */
    public void setCollect(boolean isCollect) {
        if (isCollect) {
            mHmmCollect.setBackgroundResource(R.drawable.home_work_info_title_collect);
            mHmmCollectIy.setVisibility(View.GONE);
        } else {
            mHmmCollect.setBackgroundResource(R.drawable.work_info_no_collect);
            mHmmCollectIy.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Posts a what=1 message carrying elapsed seconds, starting at 0, about once a second while
     * mMediaPlayer plays; isPlaying on a released player throws IllegalStateException, which ends
     * the loop through the catch.
     */
    private class PlayingThread extends Thread {

        @Override
        public void run() {
            int time = 0;
            try {
                while (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    if (mPlayingThread != null) {
                        Message message = new Message();
                        message.what = 1;
                        message.obj = time;
                        getUiHandler().sendMessage(message);
                        time++;
                        Thread.sleep(1000);
                    }
                }
            } catch (InterruptedException | IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Looks for the attachment at position in the download folder and opens it if present;
     * otherwise, with network access and storage permission, it downloads it and the 50001 handler
     * opens it.
     */
    public void openFile(int position) {
        mPosition = position;
        if (mClassNoticeData != null) {
            String fileName = "";
            mFilePathList = new ArrayList<String>();
            mFileNameList = new ArrayList<String>();
            // Paths and names are split by comma and paired by index, so mAttrName needs at least
            // as many names as there are paths.
            if (!TextUtils.isEmpty(mClassNoticeData.mFileServerPath) && mClassNoticeData.mFileServerPath.contains(",")) {
                String[] fileStrs = mClassNoticeData.mFileServerPath.split(",");
                String fileNames[] = mClassNoticeData.mAttrName.split(",");
                for (int i = 0; i < fileStrs.length; i++) {
                    mFilePathList.add(fileStrs[i]);
                    mFileNameList.add(fileNames[i]);
                }
                int num = FileMappingManager.getInstance().getNewFileName(mFileNameList.get(position));
                fileName = ClassManager.getmInstance().getFinalNameOfAttr(mFileNameList.get(position), num);

            } else {
                // A single attachment uses the whole mAttrName as its name and mFileServerPath as
                // its URL.
                int num = FileMappingManager.getInstance().getNewFileName(mClassNoticeData.mAttrName);
                fileName = ClassManager.getmInstance().getFinalNameOfAttr(mClassNoticeData.mAttrName, num);
            }

            File file = new File(ViewTools.getDownload() + fileName);
            if (file.exists()) {
                try {
                    SystemShareUtils.openFile(this, file);
                } catch (Exception e) {
                    OtherUtilities.showToastText(this, getString(R.string.open_no_file_tips));
                }
            } else {
                if (NetworkUtil.isNetworkAvaliable(this)) {
                    if (mCheckPermission.checkUserPermissionForVersion(Manifest.permission.WRITE_EXTERNAL_STORAGE, DOWNLOAD_FILE_PREMISION)) {
                        showLoadingDialog();
                        if (mClassNoticeData.mFileServerPath.contains(",")) {
                            int num = FileMappingManager.getInstance().getNewFileName(mFileNameList.get(position));
                            String finalFileName = ClassManager.getmInstance().getFinalNameOfAttr(mFileNameList.get(position), num);
                            OtherManager.getInstance().downloadFile(mFilePathList.get(position), ViewTools.getDownload() + finalFileName, getUiHandler(), true);
                        } else {
                            int num = FileMappingManager.getInstance().getNewFileName(mClassNoticeData.mAttrName);
                            String finalFileName = ClassManager.getmInstance().getFinalNameOfAttr(mClassNoticeData.mAttrName, num);
                            OtherManager.getInstance().downloadFile(mClassNoticeData.mFileServerPath, ViewTools.getDownload() + finalFileName, getUiHandler(), true);
                        }
                    }
                } else {
                    OtherUtilities.showToastText(this, getResources().getString(R.string.no_net));
                }
            }
        }
    }

    /**
     * 播放音频
     */
    @SuppressLint("SetTextI18n")
    public void playVoice() {
        // Toggles the assignment audio: while playing it stops, drops the countdown and restores
        // the full-length label; otherwise it prepares synchronously, starts, and launches a new
        // PlayingThread.
        try {
            if (mMediaPlayer.isPlaying()) {
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                    mPlayingThread = null;
                    getUiHandler().removeMessages(AUDIO_PLAYING);
                    ViewTools.muteAudioFocus(this, false);
                }

                mVoiceContentTv.setBackgroundResource(R.drawable.home_work_info_title_logo_bg);
                int times = mClassNoticeData.mAudioLength;
                if (times < 10) {
                    mVoiceContentTv.setText(" " + times + "\" ");
                } else if (times < 100) {
                    mVoiceContentTv.setText(times + "\" ");
                } else {
                    mVoiceContentTv.setText(times + "\"");
                }
            } else {
                ViewTools.muteAudioFocus(this, true);
                mVoiceContentTv.setBackgroundResource(R.drawable.home_work_info_listener_bg);
                // setDataSource is only valid on an idle player, so the flag keeps it to the first
                // play after onStart; stop followed by prepare reuses the same source.
                if (!mIsPlayerHasSource) {
                    String[] temp = mClassNoticeData.mAudioServerPath.split(File.separator);
                    mMediaPlayer.setDataSource(ViewTools.getResCachePath() + temp[temp.length - 1]);
                    mIsPlayerHasSource = true;
                }
                mMediaPlayer.prepare();
                mMediaPlayer.start();
                mPlayingThread = new PlayingThread();
                mPlayingThread.start();
            }
            // The listener is set again on each call; at completion it restores the full-length
            // label, stops the player and silences the countdown.
            mMediaPlayer.setOnCompletionListener(mp -> {
                ViewTools.muteAudioFocus(HmHomeWorkInfoActivity.this, false);
                mVoiceContentTv.setBackgroundResource(R.drawable.home_work_info_title_logo_bg);
                int times1 = mClassNoticeData.mAudioLength;
                if (times1 < 10) {
                    mVoiceContentTv.setText(" " + times1 + "\" ");
                } else if (times1 < 100) {
                    mVoiceContentTv.setText(times1 + "\" ");
                } else {
                    mVoiceContentTv.setText(times1 + "\"");
                }
                mMediaPlayer.stop();
                if (mPlayingThread != null) {
                    mPlayingThread = null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Set<String> interestedAction() {
        // Returns a new set holding the two action strings this screen declares.
        Set<String> actionSet = new HashSet<String>();
        actionSet.add("--action.convarcation.action--");
        actionSet.add("--action.class.action--");
        return actionSet;
    }

    private void clearData() {
        // Silences the countdown, stops and releases mMediaPlayer and calls muteAudioFocus with
        // false; the field stays set and onStart replaces it.
        if (mPlayingThread != null) {
            mPlayingThread = null;
        }
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        ViewTools.muteAudioFocus(this, false);
    }

    /**
     * Reflects only the assignment audio player.
     */
    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    @Override
    protected void onStop() {
        // Both players are released here and rebuilt in onStart; the timer is cancelled before
        // mediaPlayer is released.
        super.onStop();
        clearData();
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Repeats the onStop cleanup; the null checks make it do nothing when onStop has already
        // run.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void doSomething(String type, Object targetS) {
        // targetS must be an Integer tile position. The picture list is rebuilt first so that the
        // video check compares against the current picture count.
        int po = (int) targetS;
        if ("photo_adapter_pic_click_action".equals(type)) {
            analyzeSignInPath(mTaskListBean.mSignInServerPath);
            String videoURL = mTaskListBean.mCheckVideo;
            if (!TextUtils.isEmpty(videoURL)) {
                // With a video, the tile at index equal to the picture count is the video: with 3
                // pictures, tiles 0 to 2 open the zoom viewer and tile 3 stops both players and
                // opens VideoActivity.
                if (mSignInList.size() == po) {
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();
                        mPlayingThread = null;
                        getUiHandler().removeMessages(AUDIO_PLAYING);
                        ViewTools.muteAudioFocus(HmHomeWorkInfoActivity.this, false);
                    }
                    if (mediaPlayer.isPlaying()) {
                        mUploadStart.setVisibility(View.VISIBLE);
                        mUploadStop.setVisibility(View.GONE);
                        currentPosition = mediaPlayer.getCurrentPosition();
                        mediaPlayer.stop();
                        timer.purge();
                    }
                    VideoActivity.jump2Me(HmHomeWorkInfoActivity.this, videoURL);
                } else {
                    // The cast holds because mSignInList is created as an ArrayList.
                    ZoomLookImagesActivity.jumpToZoomLookAtyForPathEntry(this, po, (ArrayList<PathEntry>) mSignInList);
                }
            } else {
                ZoomLookImagesActivity.jumpToZoomLookAtyForPathEntry(this, po, (ArrayList<PathEntry>) mSignInList);
            }
        }
    }

    /**
     * Parses comma-separated "full|thumb" entries into both lists after clearing them; entries
     * without "|" are skipped, so "a.jpg|a_s.jpg,b.jpg" yields one entry.
     */
    private void analyzeSignInPath(String signInPath) {
        if (TextUtils.isEmpty(signInPath)) {
            return;
        }
        mSignInThumbList.clear();
        mSignInList.clear();
        String[] s = signInPath.split(",");
        for (String path : s) {
            if (path.contains("|")) {
                PathEntry entry = new PathEntry();
                entry.mUrl = path.split("\\|")[0];
                entry.mThumbUrl = path.split("\\|")[1];
                mSignInThumbList.add(path.split("\\|")[1]);
                mSignInList.add(entry);
            }
        }
    }

    /**
     * The remaining overrides supply this screen to the base activity along with its layout,
     * toolbar title and unified toolbar.
     */
    @Override
    public ColorStatusBarActivity getChildActivity() {
        return HmHomeWorkInfoActivity.this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_hm_home_no_finish_work_info;
    }

    @Override
    public String getToolBarTitle() {
        return "作业详情";
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }
}
