/*
 * Shows one student's homework check-in (avatar, name, clock time, time-spent label, text with
 * faces, a grid of pictures and an optional video, and an optional voice recording) and lets a
 * teacher send a text comment on it. onCreate finds the views, builds the model on the UI handler
 * and reads the StudentTaskListBean from the intent; setData then fills every view and starts
 * downloading the voice file if it is not already cached. Voice playback runs on mediaPlayer,
 * which is created in onStart and released in onStop or onDestroy, while a Timer copies its
 * position into the seek bar. Sending calls mModel.comment, and processingMsg turns the reply into
 * a toast, or into a RESULT_OK intent carrying the updated bean. Two flags and OnResize switch the
 * input area between the soft keyboard and the emoji panel.
 */
package com.lornenor.education.excellentlearning.ui.classes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import chat.demo.ui.widget.HmEmojiEditText;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.ClassNoticeData;
import com.lornenor.education.excellentlearning.entity.StudentTaskListBean;
import com.lornenor.education.excellentlearning.manager.OtherManager;
import com.lornenor.education.excellentlearning.model.classes.HomeworkPicModelImpl;
import com.lornenor.education.excellentlearning.model.classes.IHomeworkList;
import com.lornenor.education.excellentlearning.ui.classes.homework.adapter.ClockPictureAdapter;
import com.lornenor.education.excellentlearning.ui.widget.ResizeLayout;
import com.lornenor.education.excellentlearning.ui.widget.getallvideo.VideoActivity;
import com.lornenor.education.excellentlearning.ui.widget.touchview.ZoomLookImagesActivity;
import com.lornenor.education.excellentlearning.utility.FileChatTools;
import com.lornenor.education.excellentlearning.utility.HwEmojiZoneControl;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.CheckUserPermission;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.SystemInfo;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements ResizeLayout.OnResizeListener so height changes of the root layout can show or hide
 * the emoji area; IPresenter supplies the onClick, processingMsg and doSomething entry points used
 * below.
 */
public class TeacherCommentActivity extends ColorStatusBarActivity  implements ResizeLayout.OnResizeListener,IPresenter {
    private ImageView mBack;
    private ResizeLayout mRootLayout;
    private LinearLayout mEmojiRootLayout, mEmojiLayout;
    private HmEmojiEditText mInputTextEdit;
    private TextView mCommentTextNumTv, mCommentSendTv;
    private ViewPager mEmojiViewPager;
    private LinearLayout mPagerPointsLayout;
    private InputMethodManager mInputMetHodManager;
    private ImageView mOpenCloseEmojiIv;
    private HwEmojiZoneControl mEmojiZoneControl;
    private boolean mIsOpenEmoji;
    private boolean mIsOpenEmojiLayout;
    private RecyclerView mRecyclerView;
    private HomeWorkInfoImageAdapter mClassImageAdapter;
    private ClassNoticeData mClassNoticeData;
    private CheckUserPermission mCheckPermission;
    /**
     * Request codes that onRequestPermissionsResult uses to choose between downloading the audio
     * file and downloading the attachment file.
     */
    private static final int DOWNLOAD_AUDIO_PREMISION = 0X0A;
    private static final int DOWNLOAD_FILE_PREMISION = 0X14;
    private SeekBar seekBar;
    private Timer timer;
    private MediaPlayer mediaPlayer;
    /**
     * Playback position in milliseconds saved when the voice is paused or a video is opened;
     * play() seeks to it once the player is prepared.
     */
    private int currentPosition;
    private StudentTaskListBean mTaskListBean;
    private TextView mHmUseName, mHmUseTime, mHmUseFeedbackTime, mPalyTime, mAllTime, mHmTitle, mHmInfoText;
    private SimpleDraweeView mHmUseLogo, mHmlogo;
    private ImageView mHmmCollect;//收藏状态
    private LinearLayout mHmmCollectIy, mHmVoiceIy; //收藏状态布局  录音layout
    private ImageView mUploadStart, mUploadStop;//播放开始  暂停

    /**
     * True while the user is tracking the seek bar; the 50 ms timer task skips progress updates
     * during that time.
     */
    private boolean isSeekBarChanging;
    /**
     * A second player, separate from mediaPlayer; whenever it is stopped, mPlayingThread is
     * cleared and pending AUDIO_PLAYING messages are removed along with it.
     */
    private MediaPlayer mMediaPlayer;
    private PlayingThread mPlayingThread;
    private static final int AUDIO_PLAYING = 0X01;

    /**
     * Key for the bean in the launch extras and also in the result intent built in processingMsg,
     * which uses the same literal value.
     */
    public static final String STUDENT_TASK_BEAN = "s_task_bean";
    /**
     * Filled in step with mSignInList by analyzeSignInPath; setData may append one extra
     * "thumb,video,durationMs" entry so the video sits after all the pictures.
     */
    private List<String> mSignInThumbList = new ArrayList<>();//缩略图地址
    private List<PathEntry> mSignInList = new ArrayList<>();//原图地址
    private ClockPictureAdapter mPicAdapter;//图片集适配器
    /**
     * Reset to false in every onStart; set to true by the first start click, and only after that
     * does a start click call mediaPlayer.start() before play().
     */
    private boolean ismIsFirstPaly = false;

    /**
     * Puts the bean in a Bundle under STUDENT_TASK_BEAN; onCreate reads it back with
     * getParcelableExtra under the same key.
     */
    public static void jump2Me(Activity activity, StudentTaskListBean studentTaskListBean) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(STUDENT_TASK_BEAN, studentTaskListBean);
        ViewUtil.jumpToOtherActivity(activity, TeacherCommentActivity.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        initViewsAndListener();
        mModel = new HomeworkPicModelImpl(getUiHandler());
        mTaskListBean = getIntent().getParcelableExtra(STUDENT_TASK_BEAN);
        //学生布局显示
        ImageLoader.getInstance()
                .displayImage(mHmUseLogo, TextUtils.isEmpty(mTaskListBean.mUserHeadImg.split("\\|", -1)[1]) ? "res://com.lornenor.education.excellentlearning/2131559271" : mTaskListBean.mUserHeadImg.split("\\|", -1)[1]);
        //班级布局显示
        ImageLoader.getInstance()
                .displayImage(mHmlogo, TextUtils.isEmpty(mTaskListBean.mUserHeadImg.split("\\|", -1)[1]) ? "res://com.lornenor.education.excellentlearning/2131559271" : mTaskListBean.mUserHeadImg.split("\\|", -1)[1]);
        mHmUseName.setText(mTaskListBean.mRealName);
        mHmTitle.setText("" + mTaskListBean.mRealName + "的作业打卡");

        // Runs last, because it needs both the views and mTaskListBean.
        setData();
    }

    @Override
    protected void onStart() {
        // New players are created on each start because onStop releases both and sets mediaPlayer
        // to null; the flag reset makes the next start click go straight to play().
        mediaPlayer = new MediaPlayer();
        mMediaPlayer = new MediaPlayer();
        ismIsFirstPaly = false;
        super.onStart();
    }

    private void init() {
        mClassNoticeData = new ClassNoticeData();
        // Adapter for notice pictures, refilled only through setAdaper from
        // mClassNoticeData.mPicServerPath.
        mClassImageAdapter = new HomeWorkInfoImageAdapter(this,2131428034,0);
        mCheckPermission = new CheckUserPermission(this, getPackageName());
    }

    private void setAdaper() {
        // StringUtil turns the picture path string into a list of paths, and resetDato replaces
        // the adapter's contents with it.
        List<String> imageIds = StringUtil.makeContentImagePathList(mClassNoticeData.mPicServerPath);
        mClassImageAdapter.resetDato(imageIds);
    }


    @SuppressLint("ClickableViewAccessibility")
    private void initViewsAndListener() {
        mBack = findViewById(R.id.comm_back_iv);
        mHmlogo = findViewById(R.id.dialog_class_hm_logo);
        mHmTitle = findViewById(R.id.acc_dialog_title);
        mHmUseLogo = findViewById(R.id.dialog_class_hm_use_header);
        mHmUseName = findViewById(R.id.dialog_class_hm_use_name);
        mHmUseTime = findViewById(R.id.dialog_class_hm_time);
        mHmUseFeedbackTime = findViewById(R.id.dialog_class_hm_use_time);
        mPalyTime = findViewById(R.id.dialog_class_hm_player_time);
        mAllTime = findViewById(R.id.dialog_class_hm_all_time);
        mHmmCollectIy = findViewById(R.id.dialog_class_hm_collect_iy);
        mHmmCollect = findViewById(R.id.dialog_class_hm_collect);
        mHmInfoText = findViewById(R.id.dialog_class_hm_info_text);
        mHmVoiceIy = findViewById(R.id.dialog_class_hm_voice_iy);//录音父布局
        mUploadStart = findViewById(R.id.dialog_class_hm_player_start);
        mUploadStop = findViewById(R.id.dialog_class_hm_player_stop);
        seekBar = findViewById(R.id.dialog_class_homework_seek);
        seekBar.setOnSeekBarChangeListener(new MySeekBar());
        // Returning true consumes every touch before the seek bar sees it, so the bar cannot be
        // dragged and its progress changes only through the timer in play().
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        mRecyclerView = findViewById(R.id.dialog_class_hm_info_recyclerview);
        mRecyclerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        // Four columns share the screen width minus 36 dp of spacing; e.g. a 1080 px screen at
        // density 3 gives (1080 - 108) / 4 = 243 px per cell.
        int imageSize = (SystemInfo.getScreenWidth(this) - DpSpPxSwitch.dp2px(this, 36)) / 4;
        mPicAdapter = new ClockPictureAdapter(this, imageSize);
        mRecyclerView.setAdapter(mPicAdapter);

        mRootLayout = findViewById(R.id.acc_comment_root_layout);
        mEmojiRootLayout = findViewById(R.id.acc_comment_emoji_root_layout);
        mInputTextEdit = findViewById(R.id.acc_comment_text_et);
        mCommentTextNumTv = findViewById(R.id.acc_comment_text_num_tv);
        mCommentSendTv = findViewById(R.id.acc_comment_send_tv);
        mEmojiLayout = findViewById(R.id.acc_comment_root_layout_emoji);
        mEmojiViewPager = findViewById(R.id.acc_comment_viewpager);
        mPagerPointsLayout = findViewById(R.id.acc_comment_pages_point_ll);
        mOpenCloseEmojiIv = findViewById(R.id.acc_comment_open_emoji_layout);
        mInputMetHodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Installs the emoji filter, which replaces any filters already set on the input field.
        setFilters();

        // A tap on the input always brings back the keyboard and hides the emoji panel; the toggle
        // icon either does the same or, the first time it opens the panel, builds
        // HwEmojiZoneControl once and reuses it afterwards.
        mInputTextEdit.setOnClickListener(v -> foreShowKeyBoardEmojiLayout());
        mOpenCloseEmojiIv.setOnClickListener(v -> {
            if (mIsOpenEmoji) {
                foreShowKeyBoardEmojiLayout();
            } else {
                if (mEmojiZoneControl == null) {
                    mEmojiZoneControl = new HwEmojiZoneControl(TeacherCommentActivity.this, mInputTextEdit,
                            mPagerPointsLayout, mEmojiViewPager);
                }
                showEmoji();
            }
        });

        // Returning false leaves the long click unconsumed, so the field's normal long-press
        // handling still runs after the keyboard is forced open.
        mInputTextEdit.setOnLongClickListener(v -> {
            foreShowKeyBoardEmojiLayout();
            return false;
        });
        mUploadStop.setOnClickListener(this);//暂停
        mUploadStart.setOnClickListener(this);//播放
        mHmmCollect.setOnClickListener(this);
        mCommentSendTv.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mRootLayout.setOnResizeListener(this);
    }


    /**
     * Each second this sends AUDIO_PLAYING with a counter that starts at 0 and counts elapsed
     * seconds. It runs only while mMediaPlayer is playing and this is still the current playing
     * thread.
     */
    private class PlayingThread extends Thread {
        public void run() {
            int i = 0;
            try {
                // The loop ends as soon as mPlayingThread points elsewhere or is null, or
                // mMediaPlayer stops playing, so clearing the field is enough to end the thread. A
                // release while looping raises IllegalStateException from isPlaying, which is
                // caught below.
                while (mPlayingThread == this && null != mMediaPlayer && mMediaPlayer.isPlaying()) {
                    if (mPlayingThread != null) {
                        Message message = new Message();
                        message.what = AUDIO_PLAYING;
                        // The boxed counter is the number of seconds elapsed since this thread
                        // started: the first message carries 0, the next 1, and so on, one second
                        // apart.
                        message.obj = i;
                        getUiHandler().sendMessage(message);
                        i++;
                        Thread.sleep(1000);
                    }
                }
            } catch (InterruptedException | IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    private void setFilters() {
        //过滤emoji
        InputFilter emojiFilter = new InputFilter() {
            // The first class matches any single UTF-16 surrogate unit, so every character outside
            // the Basic Multilingual Plane is caught; the remaining classes add listed symbol
            // ranges and single code points.
            private Pattern mEmoji = Pattern.compile(
                    "[\\ud800\\udc00-\\udbff\\udfff\\ud800-\\udfff]|[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]|[\\u2194-\\u2199]|" +
                            "[\\u23e9-\\u23fa]|[\\u25fb-\\u25fe]|[\\u203c]|[\\u2049]|" +
                            "[\\u2122]|[\\u21a9]|[\\u21aa]|[\\u231a]|[\\u231b]|" +
                            "[\\u2328]|[\\u23cf]|[\\u24c2]|[\\u25aa]|[\\u25ab]|" +
                            "[\\u25c0]|[\\u2934]|[\\u2935]|[\\u2b05-\\u2b07]|" +
                            "[\\u2b1b]|[\\u2b1c]|[\\u2b55]|[\\u3030]|[\\u3297]|" +
                            "[\\u3299]|[\\u00a9]|[\\u20e3]|[\\u2139]|[\\u00ae]|[\\u25b6]|[\\u303d]|[\\u25b6]|" +
                            "[\\u2b50]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {

                Matcher emojiMatcher = mEmoji.matcher(source);
                // If any part of the inserted text matches, the whole insertion is dropped
                // (returning "" removes it) and a toast is shown; e.g. pasting "ok" followed by an
                // emoji inserts nothing. Returning null keeps the input as typed.
                if (emojiMatcher.find()) {
                    OtherUtilities.showToastText(TeacherCommentActivity.this,
                            getResources().getString(2131690493));
                    return "";
                }
                return null;
            }
        };
        mInputTextEdit.setFilters(new InputFilter[]{emojiFilter});
    }


    private void foreShowKeyBoardEmojiLayout() {
        // Clearing mIsOpenEmojiLayout lets OnResize hide the emoji root once the keyboard grows
        // the layout back.
        mIsOpenEmojiLayout = false;
        mIsOpenEmoji = false;
        mEmojiLayout.setVisibility(View.GONE);
        ViewTools.showKeyboard(TeacherCommentActivity.this, mInputTextEdit, mInputMetHodManager);
    }


    private void showEmoji() {
        ViewTools.hideKeyboard(TeacherCommentActivity.this, mInputTextEdit, mInputMetHodManager);
        // mIsOpenEmojiLayout stays true so that the height increase caused by hiding the keyboard
        // does not hide the emoji root in OnResize; the panel becomes visible 100 ms after the
        // hide request.
        mIsOpenEmojiLayout = true;
        mIsOpenEmoji = true;
        getUiHandler().postDelayed(() -> mEmojiLayout.setVisibility(View.VISIBLE), 100);
    }


    /**
     * 全部布局
     */
    private void setData() {
        if (mTaskListBean != null) {
            mHmUseTime.setText(SwitchTimeDate.getTimeFormat("yyyy-MM-dd HH:mm", mTaskListBean.mClockTime));
            String feedback = "";
            // mClockTimeType must be a numeric string; 1 to 4 map to four duration labels, any
            // other number shows the prefix with an empty label, and non-numeric text throws
            // NumberFormatException.
            if (!TextUtils.isEmpty(mTaskListBean.mClockTimeType)) {
                if (0x01 == Integer.parseInt(mTaskListBean.mClockTimeType)) {
                    feedback = "30分钟内";
                } else if (0x02 == Integer.parseInt(mTaskListBean.mClockTimeType)) {
                    feedback = "1小时内";
                } else if (0x03 == Integer.parseInt(mTaskListBean.mClockTimeType)) {
                    feedback = "1.5小时内";
                } else if (0x04 == Integer.parseInt(mTaskListBean.mClockTimeType)) {
                    feedback = "1.5小时以上";
                }
                mHmUseFeedbackTime.setVisibility(View.VISIBLE);
                mHmUseFeedbackTime.setText("作业用时：" + feedback);
            } else {
                mHmUseFeedbackTime.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(mClassNoticeData.mPicServerPath) && !TextUtils.isEmpty(mClassNoticeData.mPicServerPath)) {
                setAdaper();
            }

            // Three cases: pictures plus video, pictures only, and video only; with neither, the
            // grid stays empty.
            String imagePath = mTaskListBean.mSignInServerPath;
            if (!TextUtils.isEmpty(imagePath) && !TextUtils.isEmpty(mTaskListBean.mCheckVideo)) {
                //video + 图片
                analyzeSignInPath(imagePath);
                String thumbUrl = "";
                String videoUrl = "";
                long duration_ms = 0;
                // A capture value containing "|" uses the part after the first "|" as the
                // thumbnail; otherwise the whole value is used.
                if (mTaskListBean.mVideoCapture.contains("|")) {
                    thumbUrl = mTaskListBean.mVideoCapture.split("\\|")[1];
                } else {
                    thumbUrl = mTaskListBean.mVideoCapture;
                }
                videoUrl = mTaskListBean.mCheckVideo;
                // The duration is read as seconds and turned into rounded milliseconds, e.g.
                // "12.3456" becomes 12346.
                duration_ms = Math.round((Double.valueOf(mTaskListBean.mVideoDuration) * 1000));

                String videoC = thumbUrl + "," + videoUrl + "," + duration_ms;
                // Appending after the pictures puts the video at index mSignInList.size(), which
                // doSomething uses to tell a video click from a picture click.
                mSignInThumbList.add(mSignInThumbList.size(), videoC);
                mPicAdapter.setData(mSignInThumbList,null);

            } else if (!TextUtils.isEmpty(imagePath) && TextUtils.isEmpty(mTaskListBean.mCheckVideo)) {
                //图片
                analyzeSignInPath(imagePath);
                mPicAdapter.setData(mSignInThumbList,null);
            } else if (!TextUtils.isEmpty(mTaskListBean.mCheckVideo) && TextUtils.isEmpty(imagePath)) {
                //video
                String thumbUrl = "";
                String videoUrl = "";
                long duration_ms = 0;
                if (mTaskListBean.mVideoCapture.contains("|")) {
                    thumbUrl = mTaskListBean.mVideoCapture.split("\\|")[1];
                } else {
                    thumbUrl = mTaskListBean.mVideoCapture;
                }
                videoUrl = mTaskListBean.mCheckVideo;
                duration_ms = Math.round(Double.valueOf(mTaskListBean.mVideoDuration) * 1000);
                String videoStr = thumbUrl + "," + videoUrl + "," + duration_ms;
                // No pictures here, so mSignInList stays empty and the video is at position 0,
                // matching size 0 in doSomething.
                mSignInThumbList.clear();
                mSignInThumbList.add(videoStr);
                mPicAdapter.setData(mSignInThumbList,null);
            }

            if (!TextUtils.isEmpty(mTaskListBean.mClockDuration)) {
                // The value is parsed as a double and truncated, e.g. "65.9" is passed as 65.
                SwitchTimeDate.setAllTime(mAllTime, (int) Double.parseDouble(mTaskListBean.mClockDuration));
            }

            if (!TextUtils.isEmpty(mTaskListBean.mClockContent)) {
                // parseMsgFace converts face codes in the text into a CharSequence with spans
                // before it is shown.
                CharSequence spanString = FileChatTools.parseMsgFace(this, mTaskListBean.mClockContent, -1, 2);
                SpannableString spanText = new SpannableString(spanString);
                mHmInfoText.setText(spanText);
            }
            if (!TextUtils.isEmpty(mTaskListBean.mClockVoiceServerPath)) {
                mHmVoiceIy.setVisibility(View.VISIBLE);
                mUploadStart.setVisibility(View.VISIBLE);
                String voicePath = mTaskListBean.mClockVoiceServerPath;
                // The cache file name is the last segment of the server path, the same name play()
                // rebuilds by splitting on File.separator. It is downloaded only when missing and
                // the network is up; otherwise a toast is shown and play() finds no file.
                if (!(new File(ViewTools.getResCachePath() + new File(voicePath).getName()).exists())) {
                    if (NetworkUtil.isNetworkAvaliable(this)) {
                        OtherManager.getInstance().downloadFile(mTaskListBean.mClockVoiceServerPath, ViewTools.getResCachePath() + new File(voicePath).getName(),
                                getUiHandler(), true);
                    } else {
                        OtherUtilities.showToastText(this, getResources().getString(2131689700));
                    }
                }
            }
            mUploadStart.setBackgroundResource(2131558584);
            mUploadStop.setBackgroundResource(2131558585);
            mPalyTime.setTextColor(Color.parseColor("#009DF9"));
            mAllTime.setTextColor(Color.parseColor("#009DF9"));
            seekBar.setProgressDrawable(getResources().getDrawable(2131231523));
        }

    }

    /**
     * Does nothing if the voice file is not cached yet; the start and stop buttons have already
     * been switched by the caller.
     */
    private void play() {
        String ext = mTaskListBean.mClockVoiceServerPath;
        String[] arr = ext.split(File.separator);
        File voiceFile = new File(ViewTools.getResCachePath() + arr[arr.length - 1]);
        if (voiceFile.exists()) {
            try {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(ViewTools.getResCachePath() + arr[arr.length - 1]);
                mediaPlayer.prepareAsync();
                // The player is started and then sought to currentPosition; the seek bar max is
                // set to the duration in milliseconds, so progress, position and the ShowTime
                // label all use milliseconds.
                mediaPlayer.setOnPreparedListener(mp -> {
                    mp.start();
                    mp.seekTo(currentPosition);
                    seekBar.setMax(mp.getDuration());
                });

                // At the end of playback only the buttons are reset; currentPosition is left as it
                // was.
                mediaPlayer.setOnCompletionListener(mp -> {
                    mUploadStart.setVisibility(View.VISIBLE);
                    mUploadStop.setVisibility(View.GONE);
                });
                // Each call creates a new Timer whose task runs every 50 ms from time zero and
                // copies the player position into the seek bar.
                timer = new Timer();
                //每隔50ms执行一次任务
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (!isSeekBarChanging && mediaPlayer != null) {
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


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked. The request code chooses an audio download into the
        // cache directory or a file download into the download directory, the latter behind a
        // loading dialog; a denial shows the permission dialog instead.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == DOWNLOAD_AUDIO_PREMISION) {
                OtherManager.getInstance().downloadFile(mClassNoticeData.mAudioServerPath,
                        ViewTools.getResCachePath() + new File(mClassNoticeData.mAudioServerPath).getName(), getUiHandler(), true);
            } else if (requestCode == DOWNLOAD_FILE_PREMISION) {
                showLoadingDialog();
                OtherManager.getInstance().downloadFile(mClassNoticeData.mFileServerPath,
                        ViewTools.getDownload() + new File(mClassNoticeData.mFileServerPath).getName(), getUiHandler(), true);
            }
        } else {
            mCheckPermission.showMessageDialog();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // goBackAction runs first, and the key still goes to super.onKeyDown, so the default back
        // handling also applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackAction();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void processingMsg(Message msg) {
        // The loading dialog is closed for every message, including ones this switch ignores.
        closeLoadingDialog();
        switch (msg.what) {
            case 108805:
                OtherUtilities.showToastText(this, "点评成功");

                // The trimmed text in the input, the same text that was sent, is stored in
                // mCommentContent and returned under "s_task_bean" with RESULT_OK before the
                // screen closes.
                Intent data = new Intent();
                if(mTaskListBean != null){
                    mTaskListBean.mCommentContent = mInputTextEdit.getText().toString().trim();
                    data.putExtra("s_task_bean", mTaskListBean);
                }
                setResult(RESULT_OK, data);

                ViewUtil.backToOtherActivity(TeacherCommentActivity.this);
                break;
            case 108806:
                OtherUtilities.showToastText(this, getResources().getString(2131690048));
                break;
            default:
                break;
        }
    }

    private IHomeworkList.IHomeworkPic mModel;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.comm_back_iv:
                //完结点评
                goBackAction();
                break;

            case R.id.dialog_class_hm_player_stop:
                //暂停
                mUploadStart.setVisibility(View.VISIBLE);
                mUploadStop.setVisibility(View.GONE);
                // The position is saved before pausing so the prepared listener in the next play()
                // can seek back to it.
                currentPosition = mediaPlayer.getCurrentPosition();
                mediaPlayer.pause();
                if (timer != null) {
                    timer.purge();
                }
                break;
            case R.id.dialog_class_hm_player_start:
                //重新开始播放
                if (mMediaPlayer.isPlaying() && mMediaPlayer != null) {
                    mMediaPlayer.stop();
                    mPlayingThread = null;
                    getUiHandler().removeMessages(AUDIO_PLAYING);
                    ViewTools.muteAudioFocus(this, false);
                }
                mUploadStart.setVisibility(View.GONE);
                mUploadStop.setVisibility(View.VISIBLE);
                // Starts over from 0 when nothing has been played yet or the played label equals
                // the total label (the end was reached). On the first click after onStart, only
                // the flag is set and play() handles preparing and starting.
                if (currentPosition == 0 || mPalyTime.getText().toString().equals(mAllTime.getText().toString())) {
                    //第一次播放
                    currentPosition = 0;
                    if (ismIsFirstPaly) {
                        mediaPlayer.start();
                        mediaPlayer.seekTo(currentPosition);
                    }
                    ismIsFirstPaly = true;
                } else {
                    //检测到是暂停进入的
                    if (ismIsFirstPaly) {
                        mediaPlayer.start();
                        mediaPlayer.seekTo(mediaPlayer.getCurrentPosition());
                    }
                    ismIsFirstPaly = true;
                }
                play();
                break;
            case R.id.dialog_class_hm_collect:
                //收藏判断
                if (getCollect()) {
                    setCollect(true);
                } else {
                    setCollect(false);
                }
                break;
            case R.id.acc_comment_send_tv:
                // Needs a student task id and non-blank trimmed text; otherwise a toast is shown
                // and no loading dialog is opened.
                if (TextUtils.isEmpty(mTaskListBean.mStudentTaskId) || TextUtils.isEmpty(mInputTextEdit.getText().toString().trim())) {
                    OtherUtilities.showToastText(this, "请输入点评内容");
                    return;
                }
                showLoadingDialog();
                mModel.comment(mTaskListBean.mStudentTaskId, mInputTextEdit.getText().toString().trim());
                break;

        }
    }

    /**
     * The collect state is not kept in a field; it is read from the visibility of mHmmCollectIy.
     */
    public boolean getCollect() {
        return (mHmmCollectIy.getVisibility() == View.VISIBLE) ? true : false;
    }

    /**
     * 收藏判断
     *
     * @param isCollect
     */
    public void setCollect(boolean isCollect) {
        if (isCollect) {
            mHmmCollect.setBackgroundResource(2131558476);
            mHmmCollectIy.setVisibility(View.GONE);

        } else {
            mHmmCollect.setBackgroundResource(2131558490);
            mHmmCollectIy.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Set<String> interestedAction() {
        // Action strings this screen registers for; notifyInterestedEvent receives the matching
        // events.
        Set<String> actions = new HashSet<String>();
        actions.add("--action.convarcation.action--");
        actions.add("--action.class.action--");
        actions.add("--action.refresh_action--");
        return actions;
    }

    @Override
    protected void notifyInterestedEvent(int eventId, Bundle data) {
        super.notifyInterestedEvent(eventId, data);
        if (eventId == 10080001) {
            String[] phone = data.getStringArray("key.flag");
            if (phone != null && phone.length > 0) {
                // The first element of "key.flag" is the typed length; the counter is capped at
                // 200, e.g. "57" shows "57/200" and "250" shows "200/200". A non-numeric value
                // throws NumberFormatException.
                int count = Integer.valueOf(phone[0]);
                if (count < 200) {
                    mCommentTextNumTv.setText(count + "/200");
                } else {
                    mCommentTextNumTv.setText("200/200");
                }
            }
        }
    }


    private void clearData() {
        // Setting the field to null makes a running PlayingThread leave its loop at its next
        // check.
        if (mPlayingThread != null) {
            mPlayingThread = null;
        }
        // mMediaPlayer is stopped if it is playing at this moment, and always released.
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
        }
        ViewTools.muteAudioFocus(this, false);
    }


    /**
     * 判断播放音频
     *
     * @return
     */
    public boolean isPlaying() {
        // Reports the state of mMediaPlayer, not of mediaPlayer, which plays the voice file.
        return mMediaPlayer.isPlaying();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Everything is released here and recreated in onStart; the timer is cancelled so its task
        // stops touching the released player.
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

        // Both null checks make this a no-op when onStop has already released the timer and the
        // player.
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
    public int getLayoutId() {
        return 2131427434;
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return TeacherCommentActivity.this;
    }

    @Override
    public void doSomething(String action, Object value) {
        // The value must be an Integer; unboxing fails otherwise.
        int position = (int) value;
        if ("photo_adapter_pic_click_action".equals(action)) {
            // The lists are rebuilt from the bean first, so mSignInList matches the pictures shown
            // even after earlier clears.
            analyzeSignInPath(mTaskListBean.mSignInServerPath);
            String videoPath = mTaskListBean.mCheckVideo;
            if (!TextUtils.isEmpty(videoPath)) {
                // With a video, the last grid index is the video, e.g. 3 pictures put the video at
                // index 3; lower indexes open the zoom viewer.
                if (mSignInList.size() == position) {
                    //播放语音关闭
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();
                        mPlayingThread = null;
                        getUiHandler().removeMessages(AUDIO_PLAYING);
                        ViewTools.muteAudioFocus(this, false);
                    }
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mUploadStart.setVisibility(View.VISIBLE);
                        mUploadStop.setVisibility(View.GONE);
                        // The voice position is saved and its buttons reset before the video
                        // screen opens.
                        currentPosition = mediaPlayer.getCurrentPosition();
                        mediaPlayer.stop();
                        timer.purge();

                    }
                    VideoActivity.jump2Me(this, videoPath);
                } else {
                    // The cast holds because mSignInList is created as an ArrayList.
                    ZoomLookImagesActivity.jumpToZoomLookAtyForPathEntry(this, position,(ArrayList<PathEntry>) mSignInList);
                }
            } else {
                ZoomLookImagesActivity.jumpToZoomLookAtyForPathEntry(this, position, (ArrayList<PathEntry>) mSignInList);
            }
        }
    }

    private void analyzeSignInPath(String signInData) {
        // Empty input leaves both lists untouched.
        if (TextUtils.isEmpty(signInData)) {
            return;
        }
        mSignInThumbList.clear();
        mSignInList.clear();
        // Entries are comma-separated "url|thumb" pairs; entries without "|" are skipped. E.g.
        // "a.jpg|a_s.jpg,b.jpg|b_s.jpg" gives two PathEntry objects and two thumbnails. Clearing
        // first keeps repeated calls from adding duplicates.
        String signInPathArray[] = signInData.split(",");
        for (int i = 0, len = signInPathArray.length; i < len; i++) {
            String pathStr = signInPathArray[i];
            if (pathStr.contains("|")) {
                PathEntry pathEntry = new PathEntry();
                pathEntry.mUrl = pathStr.split("\\|")[0];
                pathEntry.mThumbUrl = pathStr.split("\\|")[1];
                mSignInThumbList.add(pathStr.split("\\|")[1]);
                mSignInList.add(pathEntry);
            }
        }
    }

    @Override
    public void OnResize(int w, int h, int oldw, int oldh) {
        // Zero heights from the first layout pass are ignored.
        if (h == 0 || oldh == 0) {
            return;
        }
        // A shrinking height is treated as the keyboard opening and shows the emoji root 100 ms
        // later; a growing height hides it only when the emoji panel is not open.
        if (h < oldh) {
            //软键盘弹出
            getUiHandler().postDelayed(() -> mEmojiRootLayout.setVisibility(View.VISIBLE), 100);
        } else if (h > oldh && !mIsOpenEmojiLayout) {
            //软键盘隐藏
            getUiHandler().postDelayed(() -> mEmojiRootLayout.setVisibility(View.GONE), 100);
        }
    }

    public class MySeekBar implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress is in milliseconds (the max is the player duration) and is shown as the
            // played time.
            mPalyTime.setText(SwitchTimeDate.ShowTime(progress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isSeekBarChanging = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isSeekBarChanging = false;
            // The player seeks to the chosen position when tracking ends, and timer updates resume
            // because the flag is cleared.
            mediaPlayer.seekTo(seekBar.getProgress());
        }
    }
}
