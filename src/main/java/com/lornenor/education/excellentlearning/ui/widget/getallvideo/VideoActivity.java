/*
 * Plays one video, given as a path or URL string, in a GSY player, and pauses it with a prompt
 * when the network changes. onCreate reads the source, builds the player configuration in
 * initPlayer and registers a connectivity receiver. Only then does it call setData, which needs
 * the builder that initPlayer made. Two flags shared across methods steer rotation: mIsPlay turns
 * true once the player is prepared, and mIsPause follows pause() and resume().
 * onConfigurationChanged switches fullscreen only while playing and not paused. One reminder
 * dialog is built once and reused by the network check in onPrepared and by the connectivity
 * receiver.
 */
package com.lornenor.education.excellentlearning.ui.widget.getallvideo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornenor.appres.R;
import com.lornenor.appres.ui.NetBroadcastReceiver;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.shuyu.gsyvideoplayer.builder.GSYVideoBuilder;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.io.File;

public class VideoActivity extends ColorStatusBarActivity {

    private StandardGSYVideoPlayer mVideoPlayer;
    private NetBroadcastReceiver mNetBroadcastReceiver;
    private RelativeLayout mVideoBack;
    /**
     * Built once in initPlayer and reused by setData, which adds the URL and builds it into
     * mVideoPlayer.
     */
    private GSYVideoBuilder mGSYVideoBuilder;
    private OrientationUtils mOrientationUtils;//旋转参数类
    private String videoSrc;
    /**
     * Created lazily by the first remindDialog call and kept for every later prompt.
     */
    private AlertDialog mDialog;
    /**
     * Set true in onPrepared and never reset in this class; until then, rotation changes are
     * ignored.
     */
    private boolean mIsPlay;//是否播放标识
    /**
     * Set by pause() and cleared by resume().
     */
    private boolean mIsPause;//是否暂停标识
    private static final String KEY_VIDEO_SRC = "video_src_key";


    /**
     * The source string is passed under KEY_VIDEO_SRC, the only extra that onCreate reads.
     */
    public static void jump2Me(Activity fromActivity, String video_src) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_VIDEO_SRC, video_src);
        ViewUtil.jumpToOtherActivity(fromActivity, VideoActivity.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoSrc = getIntent().getStringExtra(KEY_VIDEO_SRC);
        mVideoPlayer = (StandardGSYVideoPlayer) findViewById(R.id.video_player);
        mVideoBack = (RelativeLayout) findViewById(R.id.video_back);
        mVideoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtil.backToOtherActivity(VideoActivity.this);
            }
        });
        // initPlayer must run before setData, because setData calls build on the builder that
        // initPlayer creates.
        initPlayer();
        registerReceiver();
        setData(videoSrc);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation is ignored before preparation and while paused, for example during the network
        // prompt, so the player is not pushed into or out of fullscreen then.
        if (!mIsPlay || mIsPause) {
            return;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!mVideoPlayer.isIfCurrentIsFullscreen()) {
                mVideoPlayer.startWindowFullscreen(getContext(), true, true);
            }
        } else {
            // Turning back to portrait leaves fullscreen if needed and re-enables orientation
            // tracking, which the lock button may have turned off.
            if (mVideoPlayer.isIfCurrentIsFullscreen()) {
                StandardGSYVideoPlayer.backFromWindowFull(getContext());
            }
            if (mOrientationUtils != null) {
                mOrientationUtils.setEnable(true);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here also sets mIsPause, so rotation handling stops while the activity is in the
        // background until onResume clears it.
        pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that onCreate registered, releases all players and drops the
        // orientation listener.
        unregisterReceiver(mNetBroadcastReceiver);
        StandardGSYVideoPlayer.releaseAllVideos();
        if (mOrientationUtils != null) {
            mOrientationUtils.releaseListener();
        }
    }

    private void initPlayer() {
        resolveNormalVideoUI();
        mOrientationUtils = new OrientationUtils(getContext(), mVideoPlayer);
        // Orientation tracking starts disabled and is enabled only in onPrepared, so rotating
        // before the video is ready does nothing.
        mOrientationUtils.setEnable(false);
        // Builder settings: touch gestures on, no automatic rotation, no landscape lock, no
        // fullscreen animation, lock button shown in fullscreen, seek ratio 1, no Wi-Fi tip and no
        // caching while playing.
        mGSYVideoBuilder = new GSYVideoBuilder()
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setSeekRatio(1)
                .setNeedShowWifiTip(false)
                .setCacheWithPlay(false)
                .setStandardVideoAllCallBack(new StandardVideoAllCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        Debuger.printfError("***** onPrepared **** " + objects[0]);
                        Debuger.printfError("***** onPrepared **** " + objects[1]);
                        mOrientationUtils.setEnable(true);
                        mIsPlay = true;
                        // For network types 2, 3 and 4 from NetworkUtils.getNetWorkType, a check
                        // runs 200 ms later; with any other type the video plays on without it.
                        switch (NetworkUtils.getNetWorkType(getContext())) {
                            case 2:
                            case 3:
                            case 4:
                                getContext().getUiHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A source that is an existing local file keeps playing.
                                        // Any other source, such as a URL, is paused and the user
                                        // is asked whether to continue.
                                        if (!new File(videoSrc).exists()) {
                                            pause();
                                            remindDialog(getContext().getString(R.string.res_video_no_wifi_read_prompt));
                                        }
                                    }
                                }, 200);
                                break;
                        }
                    }

                    @Override
                    public void onClickStartIcon(String url, Object... objects) {

                    }

                    @Override
                    public void onClickStartError(String url, Object... objects) {

                    }

                    @Override
                    public void onClickStop(String url, Object... objects) {

                    }

                    @Override
                    public void onClickStopFullscreen(String url, Object... objects) {

                    }

                    @Override
                    public void onClickResume(String url, Object... objects) {

                    }

                    @Override
                    public void onClickResumeFullscreen(String url, Object... objects) {

                    }

                    @Override
                    public void onClickSeekbar(String url, Object... objects) {

                    }

                    @Override
                    public void onClickSeekbarFullscreen(String url, Object... objects) {

                    }

                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                    }

                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {
                        Debuger.printfError("***** onEnterFullscreen **** " + objects[0]);//title
                        Debuger.printfError("***** onEnterFullscreen **** " + objects[1]);//当前全屏player
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[0]);//title
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[1]);//当前非全屏player
                        // After leaving fullscreen the player returns to portrait, and its title
                        // and back button are hidden again, as they were at start.
                        if (mOrientationUtils != null) {
                            mOrientationUtils.backToProtVideo();
                            resolveNormalVideoUI();
                        }
                    }

                    @Override
                    public void onTouchScreenSeekVolume(String url, Object... objects) {

                    }

                    @Override
                    public void onTouchScreenSeekPosition(String url, Object... objects) {

                    }

                    @Override
                    public void onTouchScreenSeekLight(String url, Object... objects) {

                    }

                    @Override
                    public void onPlayError(String url, Object... objects) {

                    }

                    @Override
                    public void onClickStartThumb(String url, Object... objects) {

                    }

                    @Override
                    public void onClickBlank(String url, Object... objects) {

                    }

                    @Override
                    public void onClickBlankFullscreen(String url, Object... objects) {

                    }

                    @Override
                    public void onQuitSmallWidget(String url, Object... objects) {

                    }
                })
                .setLockClickListener(new LockClickListener() {
                    // Locking disables orientation tracking and unlocking re-enables it.
                    @Override
                    public void onClick(View view, boolean lock) {
                        if (mOrientationUtils != null) {
                            //配合onConfigurationChanged
                            mOrientationUtils.setEnable(!lock);
                        }
                    }
                });
        mVideoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 直接横屏
                mOrientationUtils.resolveByClick();
                // 第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                mVideoPlayer.startWindowFullscreen(VideoActivity.this.getContext(), true, true);
            }
        });
    }

    /**
     * Hides the player's own title and back button; the activity's mVideoBack layout serves as the
     * back control instead.
     */
    private void resolveNormalVideoUI() {
        mVideoPlayer.getTitleTextView().setVisibility(View.GONE);
        mVideoPlayer.getBackButton().setVisibility(View.GONE);
    }

    private void remindDialog(String text) {
        // The view and its text are set up only on the first call. Later calls show the same
        // dialog, so the text from the first call stays.
        if (mDialog == null) {
            View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.photos_delete_dialog, null);
            ((TextView) dialogView.findViewById(R.id.dialog_text)).setText(text);
            VideoActivity self = this;
            dialogView.findViewById(R.id.cancel).setOnClickListener(v -> {
                if (self.mDialog != null) {
                    self.mDialog.dismiss();
                }
            });
            dialogView.findViewById(R.id.apply).setOnClickListener(v -> {
                if (self.mDialog != null) {
                    self.mDialog.dismiss();
                }
                // Confirming resumes the playback that was paused before the prompt; cancelling
                // only closes the dialog and leaves the video paused.
                resume();
            });
            mDialog = new AlertDialog.Builder(getContext()).create();
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(true);
            // The dialog is shown before its window is sized, and its content view is set
            // afterwards.
            mDialog.show();
            Window window = mDialog.getWindow();
            WindowManager.LayoutParams p = window.getAttributes();
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            // Both sizes come from the screen width: on a screen 1080 pixels wide the dialog is
            // 972 × 432 pixels.
            p.width = (int) (dm.widthPixels * 0.90);
            p.height = (int) (dm.widthPixels * 0.4);
            window.setAttributes(p);
            window.setGravity(Gravity.CENTER);
            window.setContentView(dialogView);
        }
        mDialog.show();
    }

    private void closeDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Prompts only while the player is playing, so a paused or stopped video gets no dialog when
     * the network changes.
     */
    private void playDialog() {
        // 2: player state "playing"
        if (mVideoPlayer.getCurrentState() == 2) {
            pause();

            remindDialog(getContext().getString(R.string.res_video_res_switch_mobile_flow_dialog));
        }
    }

    private void pause() {
        mIsPause = true;
        mVideoPlayer.onVideoPause();
    }

    private void resume() {
        mIsPause = false;
        mVideoPlayer.onVideoResume();
    }

    /**
     * A null or empty source leaves the player unbuilt, and nothing starts.
     */
    private void setData(final String src) {
        if (!TextUtils.isEmpty(src)) {
            mGSYVideoBuilder.setUrl(src)
                    .build(mVideoPlayer);
            mVideoPlayer.startPlayLogic();
        }
    }

    private void registerReceiver() {
        // Listens for connectivity changes; the receiver reports the new network as a string.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mNetBroadcastReceiver = new NetBroadcastReceiver();
        registerReceiver(mNetBroadcastReceiver, intentFilter);
        mNetBroadcastReceiver.setNetEvevtListener(new NetBroadcastReceiver.NetEvevt() {
            @Override
            public void onNetChange(String netMobile) {
                // "WIFI" closes any open prompt, an empty string does nothing, and any other value
                // pauses the video and prompts if it is playing.
                if (netMobile.equals("WIFI")) {
                    closeDialog();
                } else if (netMobile.equals("")) {
                } else {
                    playDialog();
                }
            }
        });
    }

    /**
     * Returns this as a ColorStatusBarActivity, so getUiHandler is reachable from the anonymous
     * callbacks.
     */
    private ColorStatusBarActivity getContext() {
        return this;
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.res_activity_video;
    }
}
