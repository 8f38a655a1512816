/*
 * Binds each StudentTaskListBean into a sign-in row: face-parsed text, a voice clip player, a grid
 * of picture and video thumbnails, a head photo, the time, and comment and praise controls. One
 * MediaPlayer, built in the constructor, is shared by all rows. The row last started is tracked
 * through mBefTaskBeanId and mBefStartIv/mBefStopIv, while each bean keeps its own playback offset
 * in mMediaPosition and its progress Timer in mTimer. Starting a clip first calls stopTimer so the
 * previous clip's offset is saved, then resets the player and prepares it from the cache file that
 * convert queued a VoiceTask to download. Comment and praise taps pass through the
 * ClickControlUtil lock and hand the position to the hosting HomeworkContentActivity.
 */
package com.lornenor.education.excellentlearning.ui.classes.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.StudentTaskListBean;
import com.lornenor.education.excellentlearning.ui.classes.HomeworkContentActivity;
import com.lornenor.education.excellentlearning.ui.classes.homework.adapter.ClockPictureAdapter;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.FileChatTools;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.lornenor.education.excellentlearning.utility.task.VoiceTask;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.SystemInfo;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.mirenor.hqutilslibrary.common.task.TaskUtil;
import com.mirenor.hqutilslibrary.customwidget.touch.PathEntry;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeWorkSignInListAdapter extends CommonAdapter<StudentTaskListBean> {
    /**
     * Replaced with a new ClockPictureAdapter on every convert call, so it only ever refers to the
     * row bound most recently.
     */
    private ClockPictureAdapter mPicAdapter;
    private Context mContext;
    /**
     * The single player shared by every row, so only one clip sounds at a time.
     */
    MediaPlayer mediaPlayer;
    /**
     * Start and stop icons of the row whose clip was last started. Starting another row flips
     * these back to "start" before taking the new row's icons.
     */
    private ImageView mBefStartIv, mBefStopIv;
    /**
     * mBefTaskBeanId is the mStudentTaskId of the clip last started; stopTimer uses it to decide
     * whose offset to save. mUserId is compared with the current user id to decide whether the
     * comment button shows.
     */
    private String mBefTaskBeanId,mUserId="";
    /**
     * True while the user drags a seek bar. The progress timer skips its updates meanwhile so it
     * doesn't fight the drag.
     */
    boolean isSeekBarChanging;
    private ClickControlUtil mClickControlUtil;
    /**
     * Reused for every row. analyzeSignInPath or the video-only branch clears it before refilling.
     */
    private List<String> mSignInThumbList = new ArrayList<>();

    public HomeWorkSignInListAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
        mContext = context;
        // Built once here, so all later binds and clicks work on the same player instance.
        mediaPlayer = getMediaPlayer(context);
    }

    /**
     * Must be set before any comment or praise tap, because both handlers call checkClickLock on
     * it.
     */
    public void setClickControl(ClickControlUtil clickControl) {
        mClickControlUtil = clickControl;
    }

    public void setUserId(String userId){
        mUserId = userId;
    }

    /**
     * Binds one row. Player controls are restyled by user type, the voice clip is queued for
     * download if it isn't cached, and text, head photo, time, thumbnails, comment and praise
     * state are filled in. Click handlers that capture this row's views and bean are then
     * attached.
     */
    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    @Override
    public void convert(CustomCommonViewHolder viewHolder, final StudentTaskListBean taskBeans, final int position) {
        final ImageView startImageView = viewHolder.getItemView(R.id.img_start);
        final ImageView stopImageView = viewHolder.getItemView(R.id.img_stop);
        final TextView mPlayTime = viewHolder.getItemView(R.id.tv_time);
        final TextView durationTv = viewHolder.getItemView(R.id.duration_tv);
        final SeekBar seekBar = viewHolder.getItemView(R.id.voice_seekBar);
        // Restores the bean's saved offset, so a paused clip still shows its position after the
        // row is rebound.
        seekBar.setProgress(taskBeans.mMediaPosition);
        TextView contentTv = viewHolder.getItemView(R.id.content_tv);
        LinearLayout voiceLayout = viewHolder.getItemView(R.id.voice_layout);


        SimpleDraweeView headIv = viewHolder.getItemView(R.id.head_photo);
        TextView nameTv = viewHolder.getItemView(R.id.name_tv);
        TextView timeTv = viewHolder.getItemView(R.id.time_tv);
        TextView timeTypeTv = viewHolder.getItemView(R.id.time_type_tv);
        LinearLayout commentLayout = viewHolder.getItemView(R.id.comment_layout);
        TextView commentTv = viewHolder.getItemView(R.id.comment_tv);
        LinearLayout praiseLayout = viewHolder.getItemView(R.id.praise_layout);
        ImageView praiseIv = viewHolder.getItemView(R.id.praise_iv);
        TextView praiseTv = viewHolder.getItemView(R.id.praise_tv);
        TextView commentContentTv = viewHolder.getItemView(R.id.comment_content_tv);
        TextView digUsersTv = viewHolder.getItemView(R.id.dig_users_tv);
        LinearLayout digUsersLayout = viewHolder.getItemView(R.id.dig_users_layout);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar arg0, int position, boolean arg2) {
                // Here the position is the seek bar progress in milliseconds, because the max is
                // set to the player's duration once it is prepared.
                mPlayTime.setText(SwitchTimeDate.ShowTime(position));
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
                isSeekBarChanging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
                // The bean's offset and the player are both moved to the dropped position, so a
                // later stop or restart resumes from there.
                isSeekBarChanging = false;
                if (mediaPlayer != null) {
                    taskBeans.mMediaPosition = arg0.getProgress();
                    mediaPlayer.seekTo(arg0.getProgress());
                }
            }
        });

        // User type 1 gets the studnet_progress_bg and common_point drawables and colour #009DF9.
        // Every other type gets the teacher_* drawables and #FF5154.
        if (1 == UserStateUtil.getCurrentUserType()) {
            startImageView.setBackgroundResource(2131558584);
            stopImageView.setBackgroundResource(2131558585);
            mPlayTime.setTextColor(Color.parseColor("#009DF9"));
            durationTv.setTextColor(Color.parseColor("#009DF9"));
            seekBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.studnet_progress_bg));
            seekBar.setThumb(mContext.getResources().getDrawable(R.drawable.common_point));
        } else {
            startImageView.setBackgroundResource(2131558567);
            stopImageView.setBackgroundResource(2131558570);
            mPlayTime.setTextColor(Color.parseColor("#FF5154"));
            durationTv.setTextColor(Color.parseColor("#FF5154"));
            seekBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.teacher_progress_bg));
            seekBar.setThumb(mContext.getResources().getDrawable(R.drawable.teacher_point));
        }

        RecyclerView mRecyclerView = viewHolder.getItemView(R.id.list_image);
        FrameLayout.LayoutParams recyclerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mRecyclerView.setLayoutParams(recyclerParams);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // Each grid cell is a quarter of the screen width after 36dp of margins. For example, a
        // 1080px screen at density 3 gives (1080 − 108) / 4 = 243px per cell.
        int mLineWidth = (SystemInfo.getScreenWidth(mContext) - DpSpPxSwitch.dp2px(mContext, 36)) / 4;
        mPicAdapter = new ClockPictureAdapter(mContext, mLineWidth, position);
        mPicAdapter.setShowSelect(false);
        mRecyclerView.setAdapter(mPicAdapter);
        // The cache file is named after the last segment of the server path. The play handler
        // later rebuilds the same name, so playback reads the file this download produces.
        String fileName = new File(taskBeans.mClockVoiceServerPath).getName();
        File localFile = new File(ViewTools.getResCachePath() + fileName);
        if (!localFile.exists()) {
            TaskUtil.getInstance().addTask(new VoiceTask.VoiceTaskBuilder(mContext, taskBeans).create());
        }

        if (!TextUtils.isEmpty(taskBeans.mClockContent)) {
            contentTv.setVisibility(View.VISIBLE);
            CharSequence charSequence = FileChatTools.parseMsgFace(mContext, taskBeans.mClockContent, -1, 2);
            contentTv.setText(new SpannableString(charSequence));
        } else {
            contentTv.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(taskBeans.mClockVoiceServerPath)) {
            voiceLayout.setVisibility(View.VISIBLE);
            startImageView.setVisibility(View.VISIBLE);
        } else {
            voiceLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(taskBeans.mClockDuration)) {
            // The duration string is parsed as a double and truncated to whole units, so "12.7" is
            // passed on as 12.
            double tempDouble = Double.parseDouble(taskBeans.mClockDuration);
            SwitchTimeDate.setAllTime(durationTv, (int) tempDouble);
        } else {
            durationTv.setText("00:00");
        }
        // The head image field is split on "|", and the second part is the URL. Given "a|b", "b"
        // is loaded; given "a" or "a|", the bundled head_big_picture drawable is used instead.
        String[] headParts = taskBeans.mUserHeadImg.split("\\|");
        ImageLoader.getInstance().displayImage(headIv,
                headParts.length < 2 || TextUtils.isEmpty(headParts[1]) ? "res://com.lornenor.education.excellentlearning/" + R.drawable.head_big_picture : headParts[1]);
        nameTv.setText(taskBeans.mRealName);
        timeTv.setText(SwitchTimeDate.getTimeFormat("yyyy-MM-dd HH:mm", taskBeans.mClockTime));
        String mTimeType = "";
        // Codes 1 to 4 map to the four duration labels. Any other number leaves the label empty
        // but still shows the "作业用时：" prefix. A non-numeric code throws NumberFormatException.
        if(!TextUtils.isEmpty(taskBeans.mClockTimeType)){
            if(1 == Integer.parseInt(taskBeans.mClockTimeType)){
                mTimeType = "30分钟内";
            } else if(2 == Integer.parseInt(taskBeans.mClockTimeType)){
                mTimeType = "1小时内";
            } else if(3 == Integer.parseInt(taskBeans.mClockTimeType)){
                mTimeType = "1.5小时内";
            } else if(4 == Integer.parseInt(taskBeans.mClockTimeType)){
                mTimeType = "1.5小时以上";
            }
            timeTypeTv.setVisibility(View.VISIBLE);
            timeTypeTv.setText("作业用时："+mTimeType);
        }else{
            timeTypeTv.setVisibility(View.GONE);
        }

        String signPic = taskBeans.mSignInServerPath;
        // When there are both sign-in pictures and a video, the pictures come first and the video
        // entry is appended at the end of the list.
        if(!TextUtils.isEmpty(signPic) && !TextUtils.isEmpty(taskBeans.mCheckVideo)){
            analyzeSignInPath(signPic);//打卡图片
            // The video thumbnail is the part after "|" in mVideoCapture, or the whole string if
            // it has no "|".
            String videoUrl = taskBeans.mVideoCapture.contains("|") ? taskBeans.mVideoCapture.split("\\|")[1] : taskBeans.mVideoCapture;
            Double duration = Double.valueOf(taskBeans.mVideoDuration);
            // Each video entry is "thumbnail,videoUrl,milliseconds", with the duration given in
            // seconds and rounded to milliseconds. For example, "3.25" becomes 3250.
            String videoPath = videoUrl + "," + taskBeans.mCheckVideo + "," + Math.round(duration * 1000);
            mSignInThumbList.add(mSignInThumbList.size(),videoPath);
            mPicAdapter.setData(mSignInThumbList, null);
        }else if(!TextUtils.isEmpty(signPic) && TextUtils.isEmpty(taskBeans.mCheckVideo)){
            analyzeSignInPath(signPic);//打卡图片
            mPicAdapter.setData(mSignInThumbList, null);
        }else if(TextUtils.isEmpty(signPic) && !TextUtils.isEmpty(taskBeans.mCheckVideo)){
            String videoUrl = taskBeans.mVideoCapture.contains("|") ? taskBeans.mVideoCapture.split("\\|")[1] : taskBeans.mVideoCapture;
            Double duration = Double.valueOf(taskBeans.mVideoDuration);
            String videoPath = videoUrl + "," + taskBeans.mCheckVideo + "," + Math.round(duration * 1000);
            mSignInThumbList.clear();
            mSignInThumbList.add(videoPath);
            mPicAdapter.setData(mSignInThumbList, null);
        }

        // The comment button appears only for user type 1 when the current user id equals mUserId.
        // mUserId defaults to "", so the button stays hidden until setUserId is called with a
        // matching id.
        if (1 == UserStateUtil.getCurrentUserType() && UserStateUtil.getCurrentUserId().equals(mUserId)) {
            commentLayout.setVisibility(View.VISIBLE);
            // With no comment yet, the button stays enabled and reads "点评". Once a comment exists,
            // the button is disabled, reads "已点评", and the comment is shown below with the "老师点评:"
            // prefix.
            if (TextUtils.isEmpty(taskBeans.mCommentContent)) {
                commentLayout.setEnabled(true);
                commentContentTv.setVisibility(View.GONE);
                commentTv.setText("点评");
            } else {
                commentLayout.setEnabled(false);
                commentContentTv.setVisibility(View.VISIBLE);
                CharSequence charSequence = FileChatTools.parseMsgFace(mContext, "老师点评:" + taskBeans.mCommentContent, -1, 2);
                commentContentTv.setText(new SpannableString(charSequence));
                commentTv.setText("已点评");
            }
        } else {
            commentLayout.setVisibility(View.GONE);
            // Other viewers never get the button, but they still see an existing comment
            // read-only.
            if (TextUtils.isEmpty(taskBeans.mCommentContent)) {
                commentContentTv.setVisibility(View.GONE);
            } else {
                commentContentTv.setVisibility(View.VISIBLE);
                CharSequence charSequence = FileChatTools.parseMsgFace(mContext, "老师点评:" + taskBeans.mCommentContent, -1, 2);
                commentContentTv.setText(new SpannableString(charSequence));
            }
        }
        // A flag of 1 means the bean is not currently praised, so the action offered is "赞". Any
        // other value offers "取消", with an icon that depends on user type.
        if (taskBeans.mDigisCancel == 1) {
            praiseTv.setText("赞");
            praiseIv.setImageResource(2131558544);
        } else {
            praiseTv.setText("取消");
            if (1 == UserStateUtil.getCurrentUserType()) {
                praiseIv.setImageResource(2131558543);
            } else {
                praiseIv.setImageResource(2131558542);
            }
        }
        // The praising users' text is shown only when non-empty; otherwise its whole layout
        // collapses.
        if (TextUtils.isEmpty(taskBeans.mDigUsers)) {
            digUsersLayout.setVisibility(View.GONE);
        } else {
            digUsersLayout.setVisibility(View.VISIBLE);
            digUsersTv.setText(taskBeans.mDigUsers);
        }

        commentLayout.setOnClickListener(view -> {
            // checkClickLock returning true swallows the tap. Playback is paused before leaving,
            // so audio doesn't continue behind the next screen.
            if (!mClickControlUtil.checkClickLock()) {
                stopVoice();
                ((HomeworkContentActivity) mContext).jumpToComment(position);
            }
        });

        praiseLayout.setOnClickListener(view -> {
            if (!mClickControlUtil.checkClickLock()) {
                stopVoice();
                ((HomeworkContentActivity) mContext).jumpToPraise(position);
            }
        });

        startImageView.setOnClickListener(view -> {
            // This runs before mBefTaskBeanId changes, so the clip that was playing gets its
            // current offset saved before the player is reset below.
            stopTimer(false);
            mBefTaskBeanId = taskBeans.mStudentTaskId;
            // The previous row's icons go back to "start" before this row's icons are taken over.
            if (mBefStartIv != null) {
                mBefStartIv.setVisibility(View.VISIBLE);
            }
            if (mBefStopIv != null) {
                mBefStopIv.setVisibility(View.GONE);
            }
            startImageView.setVisibility(View.GONE);
            stopImageView.setVisibility(View.VISIBLE);
            mBefStartIv = startImageView;
            mBefStopIv = stopImageView;
            // A reset is needed before setDataSource on a player that already holds a source.
            mediaPlayer.reset();
            try {
                // The file name is rebuilt from the last path segment, as convert did when it
                // checked the cache. If the download hasn't finished, the missing file surfaces
                // here or during preparation.
                String[] voiceName = taskBeans.mClockVoiceServerPath.split(File.separator);
                File voiceFile = new File(ViewTools.getResCachePath() + voiceName[voiceName.length - 1]);
                mediaPlayer.setDataSource(voiceFile.getAbsolutePath());
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(mp -> {
                    mp.start();
                    // Playback resumes from the bean's saved offset. The seek bar max becomes the
                    // duration in milliseconds, matching the units used by the progress updates.
                    mediaPlayer.seekTo(taskBeans.mMediaPosition);
                    seekBar.setMax(mediaPlayer.getDuration());
                    if (null == taskBeans.mTimer) {
                        taskBeans.mTimer = new Timer();
                    }
                    // A timer created per bean pushes the player position into this row's seek bar
                    // every 50ms, starting at once. stopTimer cancels it and sets it to null.
                    taskBeans.mTimer.schedule(new TimerTask() {
                        public void run() {
                            if (!isSeekBarChanging) {
                                if (mediaPlayer != null) {
                                    seekBar.setProgress(mediaPlayer.getCurrentPosition());
                                }
                            }
                        }
                    }, 0, 50);
                });
                // At the end of a clip, the offset is zeroed, the icons are restored and the timer
                // is cancelled. Passing true to stopTimer also zeroes this bean's offset in the
                // source list.
                mediaPlayer.setOnCompletionListener(mp -> {
                    taskBeans.mMediaPosition = 0;
                    startImageView.setVisibility(View.VISIBLE);
                    stopImageView.setVisibility(View.GONE);
                    mediaPlayer.seekTo(0);
                    stopTimer(true);
                });

            } catch (IOException e) {
                e.printStackTrace();
            }
        });

        stopImageView.setOnClickListener(view -> {
            // The offset is read before stopVoice pauses the player, so the next start resumes
            // exactly here.
            taskBeans.mMediaPosition = mediaPlayer.getCurrentPosition();
            stopVoice();
        });
    }

    /**
     * Acts only while the player is actually playing, so calling it when paused or idle changes
     * nothing.
     */
    private void stopVoice() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            stopTimer(false);
            if (mBefStartIv != null) {
                mBefStartIv.setVisibility(View.VISIBLE);
            }

            if (mBefStopIv != null) {
                mBefStopIv.setVisibility(View.GONE);
            }
        }
    }


    /**
     * A full teardown: the player is reset, the tracked icons are restored and released, every
     * bean's offset is zeroed and every timer is cancelled. Afterwards no clip counts as last
     * started.
     */
    public void mediaStop() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        if (mBefStartIv != null) {
            mBefStartIv.setVisibility(View.VISIBLE);
            mBefStartIv = null;
        }
        if (mBefStopIv != null) {
            mBefStopIv.setVisibility(View.GONE);
            mBefStopIv = null;
        }

        List<StudentTaskListBean> absenceBeen = getSourceList();
        for(StudentTaskListBean temp : absenceBeen ){
            temp.mMediaPosition = 0;
            if (null != temp.mTimer) {
                temp.mTimer.cancel();
                temp.mTimer.purge();
                temp.mTimer = null;
            }
        }
        mBefTaskBeanId = null;
    }

    /**
     * Cancels the progress timer of every bean and clears its isPlaying flag. Only the bean whose
     * id equals mBefTaskBeanId gets its offset updated: 0 when isFinish is true, otherwise the
     * player's current position. If mBefTaskBeanId is null, no offset changes.
     */
    public void stopTimer(boolean isFinish) {
        List<StudentTaskListBean> absenceBeen = getSourceList();

        for(StudentTaskListBean temp : absenceBeen){
            if (temp.mStudentTaskId.equals(mBefTaskBeanId)) {
                if (isFinish) {
                    temp.mMediaPosition = 0;
                } else {
                    temp.mMediaPosition = mediaPlayer.getCurrentPosition();
                }
            }
            temp.isPlaying = false;
            if (null != temp.mTimer) {
                temp.mTimer.cancel();
                temp.mTimer.purge();
                temp.mTimer = null;
            }
        }
    }

    /**
     * Rebuilds mSignInThumbList from a comma-separated list of "url|thumb" pairs. Only the URL
     * before "|" is kept, and pieces without "|" are dropped. For example, "a|b,c,d|e" yields
     * ["a", "d"].
     */
    private void analyzeSignInPath(String signInPath) {
        if (TextUtils.isEmpty(signInPath)) return;
        mSignInThumbList.clear();
        String[] pic_split = signInPath.split(",");
        for(String temp : pic_split){
            if (temp.contains("|")) {
                PathEntry data = new PathEntry();
                data.mUrl = temp.split("\\|")[0];
                data.mThumbUrl = temp.split("\\|")[1];
                mSignInThumbList.add(temp.split("\\|")[0]);

            }
        }
    }

    // 创建MediaPlayer，并通过反射为其设置带Handler的SubtitleController
    @SuppressLint("PrivateApi")
    private MediaPlayer getMediaPlayer(Context context) {
        MediaPlayer mPlayer = new MediaPlayer();
        // Below API 19 the plain player is returned without the reflective setup.
        if (Build.VERSION.SDK_INT < 19) {
            return mPlayer;
        }
        try {
            Class<?> cMediaTimeProvider = Class.forName("android.media.MediaTimeProvider");
            Class<?> cSubtitleController = Class.forName("android.media.SubtitleController");
            Class<?> iSubtitleControllerAnchor = Class.forName("android.media.SubtitleController$Anchor");
            Class<?> iSubtitleControllerListener = Class.forName("android.media.SubtitleController$Listener");
            Constructor constructor = cSubtitleController.getConstructor(new Class[]{Context.class, cMediaTimeProvider, iSubtitleControllerListener});
            // The controller is built with a null time provider and a null listener. Its private
            // mHandler field is then replaced with a Handler bound to the Looper of the thread
            // running this constructor.
            Object subtitleInstance = constructor.newInstance(context, null, null);
            Field f = cSubtitleController.getDeclaredField("mHandler");
            f.setAccessible(true);
            try {
                f.set(subtitleInstance, new Handler());
            } catch (IllegalAccessException e) {
                // If the field can't be written, the player is returned without an anchor, and the
                // finally block still restores accessibility.
                return mPlayer;
            } finally {
                f.setAccessible(false);
            }
            // The controller is attached with a null anchor. Any reflective failure in the outer
            // try is swallowed, leaving the player usable as created.
            Method setsubtitleanchor = mPlayer.getClass().getMethod("setSubtitleAnchor", cSubtitleController, iSubtitleControllerAnchor);
            setsubtitleanchor.invoke(mPlayer, subtitleInstance, null);
        } catch (Exception e) {
        }
        return mPlayer;
    }
}
