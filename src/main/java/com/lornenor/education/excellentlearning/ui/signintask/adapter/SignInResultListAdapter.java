/*
 * Binds each student's sign-in result row: avatar, name, completion time, text with parsed faces,
 * a voice clip with play, pause and a seek bar, a grid of picture and video thumbnails, and praise
 * and comment counts. One MediaPlayer, made in the constructor, is shared by all rows.
 * mBefTaskBeanId records which task's clip was last loaded, and mBefStartIv and mBefStopIv hold
 * that row's buttons so the next play or stop can flip them back. Each bean keeps its own playback
 * position and Timer, so a rebound row restores its seek bar from mMediaPosition. The host Context
 * must be a TaskDetailActivity, and setClickControl and setOnPraiseClickListener must be called
 * before rows are clicked.
 */
package com.lornenor.education.excellentlearning.ui.signintask.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.StudentCompleteBean;
import com.lornenor.education.excellentlearning.ui.signintask.SignInResultDetailActivity;
import com.lornenor.education.excellentlearning.ui.signintask.TaskDetailActivity;
import com.lornenor.education.excellentlearning.ui.widget.NoScrollGridView;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.FileChatTools;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.lornenor.education.excellentlearning.utility.task.SignInVoiceTask;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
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

public class SignInResultListAdapter extends CommonAdapter<StudentCompleteBean> {

    /**
     * Scratch list reused by every bind: it is rebuilt from the current row's images and video,
     * then copied into that row's picture adapter by setData, so reusing it for the next row
     * leaves earlier grids unchanged.
     */
    private List<String> mSignInThumbList = new ArrayList<>();
    private SignInResultPictureAdapter mPicAdapter;
    /**
     * True while the user drags any seek bar; the progress timer skips its updates then, so the
     * thumb stays under the finger.
     */
    boolean isSeekBarChanging;
    private ClickControlUtil mClickControlUtil;
    private Context mContext;
    private ImageView mBefStartIv, mBefStopIv;
    /**
     * Task id of the clip last loaded into the shared player, or null after mediaStop. Each bean's
     * mStuCardTaskId is compared with it to decide whether a seek or the play state applies to the
     * live player.
     */
    private String mBefTaskBeanId;
    private PraiseListener praiseListener;
    MediaPlayer mediaPlayer;

    public SignInResultListAdapter(Context context, int layoutId) {
        super(context, layoutId);
        mContext = context;
        // Created once, so starting a clip in one row resets whatever another row had loaded.
        mediaPlayer = getMediaPlayer(this.mContext);
    }

    public void setClickControl(ClickControlUtil clickControl) {
        this.mClickControlUtil = clickControl;
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    public void convert(final CustomCommonViewHolder viewHolder,
                        final StudentCompleteBean StudentCompleteBean, final int position) {
        final SimpleDraweeView avatar = (SimpleDraweeView) viewHolder.getItemView(R.id.sdv_item_sign_in_result_list_icon);
        final TextView realName = (TextView) viewHolder.getItemView(R.id.tv_item_sign_in_result_list_name);
        final TextView createTime = (TextView) viewHolder.getItemView(R.id.tv_item_sign_in_result_list_time);
        final ImageView isPunch = (ImageView) viewHolder.getItemView(R.id.iv_item_sign_in_result_list_sign);
        final TextView content = (TextView) viewHolder.getItemView(R.id.tv_view_sign_in_content);
        final LinearLayout voiceLayout = (LinearLayout) viewHolder.getItemView(R.id.ll_view_sign_in_voice_bg);
        final ImageView start = (ImageView) viewHolder.getItemView(R.id.iv_view_sign_in_voice_start);
        final ImageView stop = (ImageView) viewHolder.getItemView(R.id.iv_view_sign_in_voice_stop);
        final TextView playTimeTv = (TextView) viewHolder.getItemView(R.id.tv_view_sign_in_voice_play_duration);
        final TextView voiceDuration = (TextView) viewHolder.getItemView(R.id.tv_view_sign_in_voice_duration);
        final SeekBar seekBar = (SeekBar) viewHolder.getItemView(R.id.sb_view_sign_in_voice);
        // Restores the bean's saved position, so a rebound row shows where its clip was paused.
        seekBar.setProgress(StudentCompleteBean.mMediaPosition);
        final LinearLayout praiseLinear = (LinearLayout) viewHolder.getItemView(R.id.ll_view_sign_in_result_praise_linear);
        final ImageView ivPraise = (ImageView) viewHolder.getItemView(R.id.iv_view_sign_in_result_praise);
        final TextView tvPraiseCount = (TextView) viewHolder.getItemView(R.id.tv_view_sign_in_result_praise_count);
        final LinearLayout commentLinear = (LinearLayout) viewHolder.getItemView(R.id.ll_sign_in_comment_bg);
        final TextView tvCommentCount = (TextView) viewHolder.getItemView(R.id.tv_view_sign_in_comment_count);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is a position in milliseconds, the unit of getCurrentPosition and
                // getDuration that set it.
                playTimeTv.setText(SwitchTimeDate.ShowTime(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeekBarChanging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeekBarChanging = false;
                if (mediaPlayer != null) {
                    // The position is always saved on the bean. The player itself is moved only
                    // when this row's clip is the loaded one; otherwise onPrepared applies the
                    // saved position the next time this row is played.
                    StudentCompleteBean.mMediaPosition = seekBar.getProgress();
                    if (StudentCompleteBean.mStuCardTaskId.equals(mBefTaskBeanId)) {
                        mediaPlayer.seekTo(seekBar.getProgress());
                    }
                }
            }
        });

        // User type 1 gets one set of colours and drawables; every other type gets the other set.
        if (1 == UserStateUtil.getCurrentUserType()) {
            start.setBackgroundResource(R.drawable.sign_in_voice_start_selector);
            stop.setBackgroundResource(R.drawable.sign_in_voice_stop_selector);
            playTimeTv.setTextColor(Color.parseColor("#009DF9"));
            voiceDuration.setTextColor(Color.parseColor("#009DF9"));
            seekBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.sign_in_play_seek_bar_tch));
            seekBar.setThumb(mContext.getResources().getDrawable(R.drawable.sign_in_play_thumb));
        } else {
            start.setBackgroundResource(R.drawable.sign_in_voice_start_stu_selector);
            stop.setBackgroundResource(R.drawable.sign_in_voice_stop_stu_selector);
            playTimeTv.setTextColor(Color.parseColor("#FF5154"));
            voiceDuration.setTextColor(Color.parseColor("#FF5154"));
            seekBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.sign_in_play_seek_bar));
            seekBar.setThumb(mContext.getResources().getDrawable(R.drawable.sign_in_play_thumb_stu));
        }
        final NoScrollGridView pics = (NoScrollGridView) viewHolder.getItemView(R.id.ngv_view_sign_in_result_pics);//图片
        // A new picture adapter for each bind; the row position is passed so picture clicks can
        // report which row they came from.
        mPicAdapter = new SignInResultPictureAdapter(mContext, position);
        pics.setAdapter(mPicAdapter);
        // The cache file is named after the last path segment of the voice URL, and a download
        // task is queued only while that file is absent.
        String fileName = new File(StudentCompleteBean.mStuCardTaskVoice).getName();
        if (!new File(ViewTools.getResCachePath() + fileName).exists()) {
            TaskUtil.getInstance().addTask(new SignInVoiceTask.SignInVoiceTaskBuilder(this.mContext, StudentCompleteBean).create());//声音文件下载
        }
        if (!TextUtils.isEmpty(StudentCompleteBean.mStuCardTaskContent)) {
            content.setVisibility(View.VISIBLE);
            CharSequence string = FileChatTools.parseMsgFace(this.mContext, StudentCompleteBean.mStuCardTaskContent, -1, 2);
            content.setText(new SpannableString(string));
        } else {
            content.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(StudentCompleteBean.mStuCardTaskVoice)) {
            voiceLayout.setVisibility(View.VISIBLE);
            // The stop button shows only when this row's clip is the loaded one and is playing. In
            // that case this row's current views become the ones the next play or stop will reset,
            // because a rebound row can hold different view instances.
            boolean isActive = StudentCompleteBean.mStuCardTaskId.equals(mBefTaskBeanId) && mediaPlayer.isPlaying();
            start.setVisibility(isActive ? View.GONE : View.VISIBLE);
            stop.setVisibility(isActive ? View.VISIBLE : View.GONE);
            if (isActive) {
                mBefStartIv = start;
                mBefStopIv = stop;
            }
        } else {
            voiceLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(StudentCompleteBean.mStuCardTaskVoiceDuration)) {
            // The duration string is parsed as a double and truncated, so "12.8" becomes 12 before
            // formatting.
            SwitchTimeDate.setAllTime(voiceDuration, (int) Double.parseDouble(StudentCompleteBean.mStuCardTaskVoiceDuration));
        } else {
            voiceDuration.setText("00:00");
        }

        // mFace is expected to hold at least two '|'-separated parts, and the second part is the
        // avatar URL; with no second part the default avatar is shown.
        String[] faceParts = StudentCompleteBean.mFace.split("\\|", -1);
        ImageLoader.getInstance().displayImage(avatar, (faceParts.length < 2 || TextUtils.isEmpty(faceParts[1])) ? "res://com.lornenor.education.excellentlearning/" + R.drawable.default_def
                : faceParts[1]);
        realName.setText(StudentCompleteBean.mRealName);
        // Only hours and minutes of the completion time are shown.
        createTime.setText(SwitchTimeDate.getTimeFormat("HH:mm", StudentCompleteBean.mStuCardTaskCompletionTime));
        if (StudentCompleteBean.mIsPunch == 1) {
            isPunch.setVisibility(View.VISIBLE);
        } else {
            isPunch.setVisibility(View.GONE);
        }

        String images = StudentCompleteBean.mStuCardTaskImage;
        // Three cases: with images and video, the image URLs come first and one video entry is
        // appended; with images only, just the URLs; with video only, the single video entry. With
        // neither, the new picture adapter keeps its empty list.
        if (!TextUtils.isEmpty(images) && !TextUtils.isEmpty(StudentCompleteBean.mStuCardTaskVideo)) {
            analyzeSignInPath(images);
            // A capture of the form "x|y" uses the part after the first '|'; without a '|' the
            // whole string is used.
            String capture = (StudentCompleteBean.mStuCardTaskVideoCapture.contains("|")) ? StudentCompleteBean.mStuCardTaskVideoCapture.split("\\|")[1]
                    : StudentCompleteBean.mStuCardTaskVideoCapture;
            String videoPath = StudentCompleteBean.mStuCardTaskVideo;
            // The duration string is scaled by 1000 and rounded, so "12.5" gives 12500; the
            // picture adapter divides it back by 1000.
            long videoDuration = Math.round(Double.valueOf(StudentCompleteBean.mStuCardTaskVideoDuration) * 1000.0);
            // A comma-joined triple of thumbnail, video path and duration. The picture adapter
            // recognises it by the comma, which image entries lack because the image string was
            // split on commas.
            String videoInfo = capture + "," + videoPath + "," + videoDuration;
            mSignInThumbList.add(mSignInThumbList.size(), videoInfo);
            mPicAdapter.setData(mSignInThumbList);
        } else if (!TextUtils.isEmpty(images) && TextUtils.isEmpty(StudentCompleteBean.mStuCardTaskVideo)) {
            analyzeSignInPath(images);
            mPicAdapter.setData(mSignInThumbList);
        } else if (!TextUtils.isEmpty(StudentCompleteBean.mStuCardTaskVideo) && TextUtils.isEmpty(images)) {
            String capture = (StudentCompleteBean.mStuCardTaskVideoCapture.contains("|")) ? StudentCompleteBean.mStuCardTaskVideoCapture.split("\\|")[1]
                    : StudentCompleteBean.mStuCardTaskVideoCapture;
            String videoPath = StudentCompleteBean.mStuCardTaskVideo;
            long videoDuration = Math.round(Double.valueOf(StudentCompleteBean.mStuCardTaskVideoDuration) * 1000.0);
            String videoInfo = capture + "," + videoPath + "," + videoDuration;
            // The clear is needed here because the list may still hold the previous row's entries;
            // the other branches clear inside analyzeSignInPath.
            mSignInThumbList.clear();
            mSignInThumbList.add(videoInfo);
            mPicAdapter.setData(mSignInThumbList);
        }
        // "0" shows the praised icon; any other value, null included, shows the unpraised one.
        if ("0".equals(StudentCompleteBean.mDigisCancel)) {
            ivPraise.setImageResource(R.drawable.edu_icon_task_praised);
        } else {
            ivPraise.setImageResource(R.drawable.edu_icon_task_unpraise);
        }
        // The count is the number of comma-separated entries, so "a,b,c" gives 3 and one entry
        // without a comma gives 1. Trailing empty entries are dropped by split, so "a,b," gives 2.
        if (TextUtils.isEmpty(StudentCompleteBean.mDigUsers)) {
            tvPraiseCount.setText("0");
        } else {
            boolean containsPriaseUser = StudentCompleteBean.mDigUsers.contains(",");
            if (containsPriaseUser) {
                tvPraiseCount.setText(String.valueOf(StudentCompleteBean.mDigUsers.split(",").length));
            } else {
                tvPraiseCount.setText("1");
            }
        }
        tvCommentCount.setText(StudentCompleteBean.mCommentCount);
        commentLinear.setOnClickListener(v -> {
            // A true checkClickLock means the click is ignored. Any playing voice is paused before
            // the detail screen opens.
            if (!mClickControlUtil.checkClickLock()) {
                stopVoice();
                // The detail screen also gets the row position and whether the host activity
                // reports the card task as running.
                SignInResultDetailActivity.jump2Me((TaskDetailActivity) mContext, StudentCompleteBean, position, (((TaskDetailActivity) mContext).isCardTaskRunning()));
            }
        });
        //点赞
        praiseLinear.setOnClickListener(v -> {
            if (!mClickControlUtil.checkClickLock()) {
                stopVoice();
                // Praise is handled entirely by the listener, which gets the row position.
                praiseListener.onPraiseClick(position);
            }
        });
        //播放音乐
        start.setOnClickListener(v -> {
            ((TaskDetailActivity) mContext).pauseVoice();
            // Plays only from the cached file; while it is missing, a toast asks the user to wait
            // for the download.
            if (new File(ViewTools.getResCachePath() + fileName).exists()) {
                // Saves the loaded row's current position on its bean and cancels all timers
                // before mBefTaskBeanId moves to this row, so the earlier clip resumes from there
                // later.
                stopTimer(false);
                mBefTaskBeanId = StudentCompleteBean.mStuCardTaskId;
                // Puts the previously active row back to its play button.
                if (mBefStartIv != null) {
                    mBefStartIv.setVisibility(View.VISIBLE);
                }
                if (mBefStopIv != null) {
                    mBefStopIv.setVisibility(View.GONE);
                }
                start.setVisibility(View.GONE);
                stop.setVisibility(View.VISIBLE);
                mBefStartIv = start;
                mBefStopIv = stop;
                // reset returns the shared player to idle, which setDataSource requires when
                // another clip was loaded before.
                mediaPlayer.reset();
                try {
                    // Rebuilds the same cache path used for fileName, from the last segment of the
                    // voice path.
                    String[] split = StudentCompleteBean.mStuCardTaskVoice.split(File.separator);
                    File f = new File(ViewTools.getResCachePath() + split[split.length - 1]);
                    mediaPlayer.setDataSource(f.getAbsolutePath());
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(mp -> {
                        mp.start();
                        // Starts, then seeks to the bean's saved position: 0 for a new or finished
                        // clip, otherwise where it was paused.
                        mediaPlayer.seekTo(StudentCompleteBean.mMediaPosition);
                        // The max is set to the duration in milliseconds, so progress and the
                        // player position share one scale.
                        seekBar.setMax(mediaPlayer.getDuration());
                        if (StudentCompleteBean.mTimer == null) {
                            StudentCompleteBean.mTimer = new Timer();
                        }
                        // Every 50 ms the seek bar is copied from the player position, except
                        // while the user is dragging. The timer lives on the bean so stopTimer and
                        // mediaStop can cancel it.
                        StudentCompleteBean.mTimer.schedule(new TimerTask() {
                            public void run() {
                                if (!isSeekBarChanging && (mediaPlayer != null)) {
                                    seekBar.setProgress(mediaPlayer.getCurrentPosition());
                                }
                            }
                        }, 0, 50);
                    });
                    mediaPlayer.setOnCompletionListener(mp -> {
                        // A finished clip resets to the start: its position is zeroed, the play
                        // button returns, and stopTimer(true) zeroes the loaded bean's position
                        // and cancels every timer.
                        StudentCompleteBean.mMediaPosition = 0;
                        start.setVisibility(View.VISIBLE);
                        stop.setVisibility(View.GONE);
                        mediaPlayer.seekTo(0);
                        stopTimer(true);
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                OtherUtilities.showToastText(mContext, "正在下载文件，请稍后..");
            }
        });
        //停止音乐
        stop.setOnClickListener(v -> {
            // The position is saved before pausing; stopVoice does nothing if the player is not
            // playing.
            StudentCompleteBean.mMediaPosition = mediaPlayer.getCurrentPosition();
            stopVoice();
        });
    }

    /**
     * Pauses only a playing clip. It saves the position through stopTimer(false) and flips the
     * last active row's buttons; mBefTaskBeanId is kept, so a later seek on that row still moves
     * the player.
     */
    private void stopVoice() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            stopTimer(false);
            if (mBefStartIv != null)
                mBefStartIv.setVisibility(View.VISIBLE);
            if (mBefStopIv != null)
                mBefStopIv.setVisibility(View.GONE);
        }
    }

    /**
     * Full stop for the whole list: the player goes back to idle, the active buttons reset, every
     * bean's position is zeroed and its timer cancelled, and no row stays loaded, so the next play
     * must load its clip again.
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
        for (StudentCompleteBean StudentCompleteBean : getSourceList()) {
            StudentCompleteBean.mMediaPosition = 0;
            if (StudentCompleteBean.mTimer != null) {
                StudentCompleteBean.mTimer.cancel();
                StudentCompleteBean.mTimer.purge();
                StudentCompleteBean.mTimer = null;
            }
        }
        mBefTaskBeanId = null;
    }

    /**
     * Every bean gets isPlaying false and has its timer cancelled. Only the bean matching
     * mBefTaskBeanId has its position changed: to 0 when isComplete, otherwise to the player's
     * current position.
     */
    public void stopTimer(boolean isComplete) {
        for (StudentCompleteBean StudentCompleteBean : getSourceList()) {
            if (StudentCompleteBean.mStuCardTaskId.equals(mBefTaskBeanId)) {
                if (isComplete) {
                    StudentCompleteBean.mMediaPosition = 0;
                } else {
                    StudentCompleteBean.mMediaPosition = mediaPlayer.getCurrentPosition();
                }
            }
            StudentCompleteBean.isPlaying = false;
            if (StudentCompleteBean.mTimer != null) {
                StudentCompleteBean.mTimer.cancel();
                StudentCompleteBean.mTimer.purge();
                StudentCompleteBean.mTimer = null;
            }
        }
    }

    /**
     * Images are comma-separated "url|thumb" pairs. Only the part before the first '|' is kept,
     * and entries without a '|' are dropped, so "a.jpg|a_t.jpg,b.jpg" yields ["a.jpg"].
     */
    private void analyzeSignInPath(String images) {

        if (TextUtils.isEmpty(images)) {
            return;
        }

        // Clearing here stops entries from piling up across rows.
        mSignInThumbList.clear();
        String[] photos = images.split(",");
        for (int i = 0, j = photos.length; i < j; i++) {
            String split = photos[i];
            if (split.contains("|")) {
                PathEntry entry = new PathEntry();
                entry.mUrl = photos[i].split("\\|")[0];
                entry.mThumbUrl = photos[i].split("\\|")[1];
                mSignInThumbList.add(photos[i].split("\\|")[0]);
            }
        }
    }

    /**
     * Below KitKat this returns a plain player. Otherwise it uses reflection to build a
     * SubtitleController with the context and null time provider and listener, puts a new Handler
     * for the calling thread's looper into its private mHandler, and attaches it with
     * setSubtitleAnchor and a null anchor. Any failure is printed and the player is still
     * returned, so the caller always gets a player.
     */
    @SuppressLint("PrivateApi")
    private MediaPlayer getMediaPlayer(Context context) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return mediaPlayer;
        }
        try {
            Class<?> cMediaTimeProvider = Class.forName("android.media.MediaTimeProvider");
            Class<?> cSubtitleController = Class.forName("android.media.SubtitleController");
            Class<?> iSubtitleControllerAnchor = Class.forName("android.media.SubtitleController$Anchor");
            Class<?> iSubtitleControllerListener = Class
                    .forName("android.media.SubtitleController$Listener");

            Constructor constructor = cSubtitleController.getConstructor(new Class[]{Context.class,
                    cMediaTimeProvider, iSubtitleControllerListener});

            Object subtitleInstance = constructor.newInstance(context, null, null);

            Field f = cSubtitleController.getDeclaredField("mHandler");

            f.setAccessible(true);
            try {
                f.set(subtitleInstance, new Handler());
            } catch (IllegalAccessException e) {
                return mediaPlayer;
            } finally {
                // Access is restored in finally, even when the set fails.
                f.setAccessible(false);
            }

            Method setsubtitleanchor = mediaPlayer.getClass().getMethod("setSubtitleAnchor",
                    cSubtitleController, iSubtitleControllerAnchor);

            setsubtitleanchor.invoke(mediaPlayer, subtitleInstance, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mediaPlayer;
    }

    public void setOnPraiseClickListener(PraiseListener praiseListener) {
        this.praiseListener = praiseListener;
    }

    /**
     * Receives the row position of a praise click.
     */
    public interface PraiseListener {
        void onPraiseClick(int position);
    }
}
