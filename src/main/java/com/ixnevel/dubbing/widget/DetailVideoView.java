/*
 * A video player view for a detail screen, built on VideoPlayerLayout, that adds its own top bars,
 * cover, replay and share overlay, a definition (quality) picker, and drag dialogs for seeking and
 * volume. setUp reads the list of definitions and the title from its varargs, builds one row per
 * definition, then sets the visibility of every overlay view through currentScreenUpdateView. Each
 * later state change passes through setUiWitStateAndScreen, which sets the overlay views and the
 * start icon for currentState. Taps on the surface fade the top and bottom controls in or out with
 * animator sets. A single static Timer hides them again five seconds later. The mIsOpen and
 * mIsDefinition flags record what is showing, and the touch and click handlers read them.
 */
package com.ixnevel.dubbing.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.ui.utils.DisplayUtil;
import com.example.ui.widget.dialog.XSDialogHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixnevel.corelib.utils.ImageLoaderUtils;
import com.ixnevel.dubbing.callback.IAnimatorListenerAdapter;
import com.ixnevel.mod_dub.R;

import fm.manager.DefinitionEntity;
import fm.video.VideoPlayerLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The player keeps a reference to the full-screen copy of itself in mDetailVideoView, so that stop
 * calls and listeners reach that copy too.
 */
public class DetailVideoView extends VideoPlayerLayout {

    /**
     * A static field, so every instance shares one timer, and starting the timer in one player
     * cancels the timer started by another.
     */
    protected static Timer DISSMISS_CONTROL_VIEW_TIMER;
    /**
     * The task scheduled last, kept so it can be cancelled apart from the timer.
     */
    protected DismissControlViewTimerTask mDismissControlViewTimerTask;

    /**
     * Filled from objects[1] in setUp, and never left null after setUp, because a missing list
     * becomes an empty ArrayList.
     */
    protected List<DefinitionEntity> mDefinitionEntitys;
    /**
     * Set by setCoverImageView together with the image load.
     */
    protected String mCoverUrl;
    // 收藏
    protected boolean mFavoriteLike;
    // 在播放视频的时候顶部显示的View
    protected LinearLayout mStandardMode;
    /**
     * Shown in place of mFullMode whenever currentScreen is not 1.
     */
    protected ImageView mStandardBack;
    // 全屏模式下顶部显示的View
    protected LinearLayout mFullMode;
    protected ImageView mFullBack;
    protected ImageView mFullFavorite;
    protected ImageView mFullShare;
    protected TextView mFullDefinition;
    protected LinearLayout mDefinitionSwitchLayout;
    //定义标题在全屏下展示
    protected TextView mFullTitle;

    //    播放过程中开始播放前显示的View
    protected ProgressBar mLoading;
    /**
     * Shown by state 0 and hidden by most other states in setUiWitStateAndScreen.
     */
    protected SimpleDraweeView mCustomCover;
    /**
     * Faded together with the top and bottom controls by openViewAnim and closeViewAnim.
     */
    protected ImageView mBackground;

    //    播放结束的View
    protected LinearLayout mCompleteLayout;

    // 播放结束时显示的View

    protected View mReplay;
    protected View mShare;

    // 全屏播放器
    private DetailVideoView mDetailVideoView;

    //  .1 视频播放期间改变播放进度和显示初始标题所需的view
    protected int mCurrentTime;
    /**
     * Optional listener that receives every progress update and reset after the superclass has
     * handled it.
     */
    private ProgressCallBack mProgressCallBack;

//  .2 视频调整音量所需的view

    protected Dialog mVolumeDialog;
    /**
     * The volume dialog views are inflated on the first showVolumDialog call and reused after
     * that.
     */
    protected ProgressBar mDialogVolumeProgressBar;
    protected ImageView mVideoVolumeMin;

    //  .3 快进或者快退所需的view
    protected Dialog mProgressDialog;
    /**
     * The seek dialog views are inflated on the first showProgressDialog call and reused after
     * that.
     */
    protected ProgressBar mDialogProgressBar;
    protected TextView mDialogSeekTime;
    protected TextView mDialogTotalTime;
    protected ImageView mDialogIcon;

    /**
     * True while the definition list is open; onTouch and setDefinitionView read it to decide
     * whether a gesture only closes the list.
     */
    protected boolean mIsDefinition = false;
    /**
     * True while the top and bottom controls are shown; a surface tap toggles them based on this
     * flag.
     */
    protected boolean mIsOpen = true;

//  动画
    protected AnimatorSet mOpenViewAnimSet, mCloseViewAnimSet;

    public DetailVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailVideoView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        // The superclass inflates this layout, and the views looked up in onFinishInflate must
        // exist in it.
        return R.layout.view_details_video;
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    protected void onFinishInflate() {
        // Every field bound here is used without a null check later, so these IDs must be present
        // in view_details_video.
        super.onFinishInflate();
        //全屏模式相关
        mStandardMode = (LinearLayout) findViewById(R.id.standard_mode);
        mStandardBack = (ImageView) findViewById(R.id.standard_back);
        mFullMode = (LinearLayout) findViewById(R.id.full_mode);
        mFullBack = (ImageView) findViewById(R.id.full_back);
        mFullTitle = (TextView) findViewById(R.id.full_title);
        mFullFavorite = (ImageView) findViewById(R.id.full_favorite);
        mFullShare = (ImageView) findViewById(R.id.full_share);
        mFullDefinition = (TextView) findViewById(R.id.definition);
        mDefinitionSwitchLayout = (LinearLayout) findViewById(R.id.definition_switch_layout);
        // 播放前显示的View
        mLoading = (ProgressBar) findViewById(R.id.loading);
        mCustomCover = (SimpleDraweeView) findViewById(R.id.custom_cover);
        mBackground = (ImageView) findViewById(R.id.background_view);
        // 播放结束的View
        mCompleteLayout = (LinearLayout) findViewById(R.id.complete_layout);
        mReplay = findViewById(R.id.replay);
        mShare = findViewById(R.id.share);


        // Each of these views sends its clicks to onClick below, which tells them apart by view
        // ID.
        mStandardBack.setOnClickListener(this);
        mFullBack.setOnClickListener(this);
        mFullFavorite.setOnClickListener(this);
        mFullShare.setOnClickListener(this);
        mFullDefinition.setOnClickListener(this);

        mReplay.setOnClickListener(this);
        mShare.setOnClickListener(this);
        // 拦截清晰度列表上的点击
        mDefinitionSwitchLayout.setOnClickListener(vw -> {});
    }

    /**
     * 设置多个清晰度
     */
    protected void addDefinitionListView(){
        // On a null or empty list the method returns without calling removeAllViews, so any rows
        // from an earlier call stay in place.
        if (mDefinitionEntitys != null && mDefinitionEntitys.size() > 0){
            // Clearing first keeps rows from piling up when setUp runs more than once.
            mDefinitionSwitchLayout.removeAllViews();
            for (int i = 0; i < mDefinitionEntitys.size(); i++) {
                DefinitionEntity pick = mDefinitionEntitys.get(i);
                View view = addDefinitionSelectView(pick);
                mDefinitionSwitchLayout.addView(view);
            }
        }
    }

    /**
     * Builds one clickable row for a definition; its label is pick.clarity.
     */
    private View addDefinitionSelectView(DefinitionEntity pick) {
        TextView textView = new TextView(getContext());
        textView.setText(pick.clarity);
        textView.setTextSize(16);
        textView.setTextColor(getResources().getColor(R.color.color_ffffff));
        // The 16 dp padding is converted to pixels for the current screen density before use.
        int dp = DisplayUtil.dip2px(getContext(), 16);
        textView.setPadding(dp, dp, dp, dp);
        textView.setGravity(Gravity.CENTER);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, so each row fills the list's
        // width.
        textView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        textView.setOnClickListener(vw -> {
//            设置清晰度，使用当前播放的进度，刷新地址
            initPrepare(pick.clarityUrl, mCurrentTime);
            closeAnimDefinition();
            // The chosen entry becomes the current definition and the full-mode label shows its
            // clarity text.
            mDefinitionEntity = pick;
            mFullDefinition.setText(mDefinitionEntity.clarity);
        });
        return textView;
    }

    //配置 url
    @Override
    public boolean setUp(DefinitionEntity definitionEntity, int stageType, Object... objects) {

        // objects[1] must be a List of DefinitionEntity or null; any other type makes this cast
        // throw ClassCastException. For example, setUp(def, type, "Title", list) gives the title
        // "Title" and rows built from list.
        if (objects.length > 1) {
            mDefinitionEntitys = (List<DefinitionEntity>) objects[1];
            if (mDefinitionEntitys == null) {
                mDefinitionEntitys = new ArrayList<>();
            }
        } else {
            mDefinitionEntitys = new ArrayList<>();
        }
        // The rows are rebuilt before the empty-varargs check, so they change even when setUp then
        // returns false.
        addDefinitionListView();
        Log.d("DetailVideoView", "currentScreen : " + currentScreen);
        // With no varargs there is no title in objects[0], so setUp returns false before calling
        // super.setUp.
        if (objects.length == 0) return false;
        if (super.setUp(definitionEntity, stageType, objects)) {
            // The title shown in full mode is objects[0].toString().
            mFullTitle.setText(objects[0].toString());
            mFullDefinition.setText(definitionEntity.clarity);
            // The overlay visibility is applied only after super.setUp succeeds, using the
            // currentScreen value current at that time.
            currentScreenUpdateView(currentScreen);
            return true;
        }
        return false;
    }

    /**
     * Turns a screen value into a visibility for each of twelve overlay views; values other than
     * 0, 1 and 2 change nothing.
     */
    public void currentScreenUpdateView(int currentScreen) {
        Log.d("DetailVideoView", "currentScreenUpdateView : " + currentScreen);
        // Screen 1 shows the full-mode bar, progress, times, the definition label and the start
        // button, and hides the standard bar, the complete layout, the fullscreen button and the
        // definition list.
        if (currentScreen == 1) {
            setCurrentScreenUpdateView(View.GONE, View.VISIBLE
                    , View.VISIBLE, View.VISIBLE, View.VISIBLE
                    , View.VISIBLE, View.VISIBLE, View.VISIBLE
                    , View.VISIBLE, View.GONE, View.GONE, View.GONE);
        } else if (currentScreen == 0) {
            // Screens 0 and 2 get the same arguments: the standard bar and fullscreen button are
            // shown, while progress, times and the definition label are INVISIBLE, so they keep
            // their space.
            setCurrentScreenUpdateView(View.VISIBLE, View.GONE
                    , View.INVISIBLE, View.INVISIBLE,
                    View.INVISIBLE, View.INVISIBLE, View.VISIBLE
                    , View.GONE, View.GONE, View.GONE
                    , View.VISIBLE, View.GONE);
        } else if (currentScreen == 2) {
            setCurrentScreenUpdateView( View.VISIBLE, View.GONE, View.INVISIBLE
                    , View.INVISIBLE, View.INVISIBLE, View.INVISIBLE
                    , View.VISIBLE, View.GONE, View.GONE, View.GONE
                    ,View.VISIBLE, View.GONE);
        }
    }

    //触摸事件
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //处理清晰度列表的隐藏
        if (mIsDefinition) {
            // While the definition list is open, any touch only closes it, reopens the controls
            // and restarts the hide timer, and the event is consumed.
            mIsDefinition = false;
            startDismissControlViewTimer();
            closeAnimDefinition();
            openViewAnim(true);
            return true;
        }

        // The checks short-circuit, so super.onTouch runs only in screen 1 with currentState not
        // 6. In the other cases the touch is consumed without reaching the superclass.
        if (currentScreen == 0
                || currentScreen == 2
                || currentScreen == -1
                || currentState == 6
                || super.onTouch(v, event)
                ) {
            return true;
        }
        return false;
    }

    //点击事件
    @Override
    public void onClick(View v) {
        // The superclass handles every click except a tap on start while currentState is 9; that
        // tap goes only to the listener below.
        if (v.getId() != R.id.start
                || currentState != 9) super.onClick(v);
        int i = v.getId();
        // A surface tap flips mIsOpen at once and starts the matching animation, so a quick second
        // tap runs the opposite animation.
        if (i == R.id.surface_container) {
            // Cancelling a running set calls its end listener, so a cancelled close still sets the
            // controls INVISIBLE before openViewAnim starts and makes them visible again.
            stopAnim();
            if (mIsOpen) {
                mIsOpen = false;
                closeViewAnim(false);
            } else {
                mIsOpen = true;
                openViewAnim(false);
            }
            // Each surface tap restarts the five-second hide countdown from zero.
            cancelDismissControlViewTimer();
            startDismissControlViewTimer();
        } else if (i == R.id.fullscreen
                || i == R.id.standard_back
                || i == R.id.full_back) {
            // In screen 1 the back and fullscreen buttons leave through backPress; on other
            // screens the click goes to the outside listener.
            if (currentScreen == 1) {
                mIsOpen = false;
                backPress();
            } else {
                if (mOnVideoClickListener != null) mOnVideoClickListener.onVideoClick(v);
            }
        } else if (i == R.id.start
                || i == R.id.full_favorite
                || i == R.id.full_share
                || i == R.id.share) {
            if (mOnVideoClickListener != null) mOnVideoClickListener.onVideoClick(v);
        } else if (i == R.id.replay) {
            // Replay from the complete layout goes straight to startVideo.
            startVideo();
        } else if (i == R.id.definition) {
            setDefinitionView();
        }
    }

    /**
     * 切换definition列表的显示
     */
    public void setDefinitionView(){
        // Toggles the definition list; the hide timer is cancelled while the list is open so the
        // controls are not closed under it.
        if (mIsDefinition) {
            mIsDefinition = false;
            startDismissControlViewTimer();
            closeAnimDefinition();
            openViewAnim(true);
        } else {
            cancelDismissControlViewTimer();
            mIsDefinition = true;
            openAnimDefinition();
            // Passing true leaves mIsOpen unchanged, so closing the list later restores the
            // controls without breaking the surface-tap toggle.
            closeViewAnim(true);
        }
    }

    //重写ui行为
    @Override
    public void setUiWitStateAndScreen(int state) {
        Log.d("DetailVideoView", "setUiWitStateAndScreen : " + state);
        Log.d("DetailVideoView", "currentState " + this.currentState);
        // The switch reads the field currentState, not the state argument, and reads it after the
        // superclass call has run.
        super.setUiWitStateAndScreen(state);
        switch (currentState) {
            case 0:
                if (currentScreen == 1) {
                    // The arguments are, in order, loading, start button, cover, background,
                    // complete layout and fullscreen button.
                    setUiWitStateAndScreenUpdateView(View.INVISIBLE, View.VISIBLE
                            , View.VISIBLE, View.INVISIBLE, View.GONE, View.GONE);
                } else {
                    setUiWitStateAndScreenUpdateView(View.INVISIBLE, View.INVISIBLE, View.VISIBLE
                            , View.INVISIBLE, View.GONE, View.GONE);
                }
                updateStartImage();
                break;
            case 1:
                if (currentScreen == 1) {
                    setUiWitStateAndScreenUpdateView(View.VISIBLE, View.INVISIBLE
                            , View.GONE, View.INVISIBLE, View.GONE, View.GONE);
                } else {
                    setUiWitStateAndScreenUpdateView(View.VISIBLE, View.INVISIBLE
                            , View.GONE, View.INVISIBLE, View.GONE, View.GONE);
                }
                updateStartImage();
                break;
            case 2:
                if (currentScreen == 1) {
                    setUiWitStateAndScreenUpdateView(View.INVISIBLE, View.VISIBLE
                            , View.GONE, View.VISIBLE, View.GONE, View.GONE);
                    // Of these cases, only state 2 in screen 1 starts the hide timer.
                    startDismissControlViewTimer();
                } else {
                    setUiWitStateAndScreenUpdateView(View.INVISIBLE, View.INVISIBLE
                            , View.GONE, View.INVISIBLE, View.GONE, View.GONE);
                }
                updateStartImage();
                break;
            case 3:
                if (currentScreen == 1) {
                    setUiWitStateAndScreenUpdateView(View.VISIBLE, View.INVISIBLE
                            , View.GONE, View.VISIBLE, View.GONE, View.GONE);
                } else {
                    setUiWitStateAndScreenUpdateView(View.VISIBLE, View.INVISIBLE, View.GONE
                            , View.INVISIBLE, View.GONE, View.GONE);
                }
                updateStartImage();
                break;
            case 5:
                if (currentScreen == 1) {
                    setUiWitStateAndScreenUpdateView(View.INVISIBLE, View.VISIBLE,
                            View.GONE, View.VISIBLE, View.GONE, View.GONE);
                } else {
                    setUiWitStateAndScreenUpdateView(View.INVISIBLE, View.INVISIBLE, View.GONE,
                            View.INVISIBLE, View.GONE, View.GONE);
                }
                // State 5 cancels the hide timer, so the controls stay visible.
                cancelDismissControlViewTimer();
                updateStartImage();
                break;
            case 6:
                if (currentScreen == 1) {
                    // Both branches of state 6 are the same: the complete layout is shown, the
                    // timer is cancelled and the controls are animated in.
                    setUiWitStateAndScreenUpdateView(View.INVISIBLE, View.INVISIBLE
                            , View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.GONE);
                    cancelDismissControlViewTimer();
                    openViewAnim(false);
                } else {
                    setUiWitStateAndScreenUpdateView(View.INVISIBLE, View.INVISIBLE
                            , View.VISIBLE, View.INVISIBLE, View.VISIBLE, View.GONE);
                    cancelDismissControlViewTimer();
                    openViewAnim(false);
                }
                // Any seek or volume dialog still open from a drag is closed here.
                dismissVolumDialog();
                dismissProgressDialog();
                updateStartImage();
                break;
            case 7:
                // States 7, 8 and 9 set the same views whatever the screen value is.
                setUiWitStateAndScreenUpdateView(View.INVISIBLE, View.VISIBLE,
                        View.GONE, View.INVISIBLE, View.GONE, View.GONE);
                updateStartImage();
                break;
            case 8:
                setUiWitStateAndScreenUpdateView(View.VISIBLE, View.INVISIBLE,
                        View.GONE, View.INVISIBLE, View.GONE, View.GONE);
                updateStartImage();
                setLoadingView();
                break;
            case 9:
                setUiWitStateAndScreenUpdateView(View.INVISIBLE, View.VISIBLE,
                        View.GONE, View.INVISIBLE, View.GONE, View.GONE);
                updateStartImage();
                break;
            default:
                break;
        }
        // The listener gets the state argument, which may differ from the currentState the switch
        // used.
        if (mOnViewStateCallBack != null) mOnViewStateCallBack.onViewStateCallBack(state);
    }

    /**
     * The bottomControl argument sets startButton; any view may be set to VISIBLE, INVISIBLE or
     * GONE.
     */
    protected void setUiWitStateAndScreenUpdateView(int loading,
            int bottomControl,
            int mCustomCover,
            int mBackground,
            int mCompleteLayout,
            int fullscreenButton){
        this.mLoading.setVisibility(loading);
        this.startButton.setVisibility(bottomControl);
        this.mCustomCover.setVisibility(mCustomCover);
        this.mBackground.setVisibility(mBackground);
        this.mCompleteLayout.setVisibility(mCompleteLayout);
        this.fullscreenButton.setVisibility(fullscreenButton);
    }

    /**
     * The twelve arguments map one-to-one, in order, to the views below, so the calls in
     * currentScreenUpdateView depend on this order.
     */
    protected void setCurrentScreenUpdateView(int standardMode,
            int fullMode,
            int progressBar,
            int currentTimeTextView,
            int totalTimeTextView,
            int fullDefinition,
            int mCustomCover,
            int mBackground,
            int startButton,
            int mCompleteLayout,
            int fullscreenButton,
            int mDefinitionSwitchLayout){
        this.mStandardMode.setVisibility(standardMode);
        this.mFullMode.setVisibility(fullMode);
        this.progressBar.setVisibility(progressBar);
        this.currentTimeTextView.setVisibility(currentTimeTextView);
        this.totalTimeTextView.setVisibility(totalTimeTextView);
        this.mFullDefinition.setVisibility(fullDefinition);
        this.mCustomCover.setVisibility(mCustomCover);
        this.mBackground.setVisibility(mBackground);
        this.startButton.setVisibility(startButton);
        this.mCompleteLayout.setVisibility(mCompleteLayout);
        this.fullscreenButton.setVisibility(fullscreenButton);
        this.mDefinitionSwitchLayout.setVisibility(mDefinitionSwitchLayout);
    }


    /**
     * 根据当前状态更新开始按钮的图标
     */
    public void updateStartImage() {
        // State 2 gets the stop icon, states 7 and 9 share the error selector, and every other
        // state gets the play icon.
        if (currentState == 2) {
            startButton.setImageResource(R.drawable.ic_video_stop);
        } else if (currentState == 7) {
            startButton.setImageResource(R.drawable.jc_click_error_selector);
        } else if (currentState == 9) {
            startButton.setImageResource(R.drawable.jc_click_error_selector);
        } else {
            startButton.setImageResource(R.drawable.ic_video_player);
        }
    }

    //自定义播放/暂停优化
    public void startOrStopVideo() {
        // Simply calls startVideo.
        startVideo();
    }

    @Override
    public void stopVideo() {
        // Stopping this player also stops the full-screen copy, if one was attached.
        super.stopVideo();
        if (mDetailVideoView != null) {
            mDetailVideoView.stopVideo();
        }
    }

    @Override
    public void setProgressAndTime(int progress, int secProgress, int currentTimeInt, int totalTimeInt) {

        super.setProgressAndTime(progress, secProgress, currentTimeInt, totalTimeInt);
        // Saved so that a definition switch can resume from this position.
        this.mCurrentTime = currentTimeInt;
        if (mProgressCallBack != null) {
            mProgressCallBack.setProgressAndTime(progress, secProgress, currentTimeInt, totalTimeInt);
        }
    }

    @Override
    public void resetProgressAndTime() {
        // The outside callback is told of the reset after the superclass.
        super.resetProgressAndTime();
        if (mProgressCallBack != null) mProgressCallBack.resetProgressAndTime();
    }

    public void setProgressCallBack(ProgressCallBack progressCallBack) {
        this.mProgressCallBack = progressCallBack;
    }

    /**
     * Receives the same progress values and resets that this view gets.
     */
    public interface ProgressCallBack {
        void setProgressAndTime(int progress, int secProgress, int currentTimeInt, int totalTimeInt);

        void resetProgressAndTime();
    }

    //定时隐藏控制栏
    public class DismissControlViewTimerTask extends TimerTask {
        @Override
        public void run() {
            // run executes on the Timer's thread, so the close animation is posted to the UI
            // thread. Nothing happens in states 0, 6 and 7, or when the context is not an
            // Activity.
            if (currentState != 0
                    && currentState != 7
                    && currentState != 6
                    && getContext() != null
                    && getContext() instanceof Activity) {
                ((Activity) getContext()).runOnUiThread(
                        () -> {
                            closeViewAnim(false);
                        }
                );
            }
        }
    }
    
    /**
     * A cancelled java.util.Timer cannot schedule again, so a new Timer is made on each call after
     * the old one is cancelled.
     */
    public void startDismissControlViewTimer() {
        cancelDismissControlViewTimer();
        DISSMISS_CONTROL_VIEW_TIMER = new Timer();
        mDismissControlViewTimerTask = new DismissControlViewTimerTask();
        // The controls close 5000 ms after the latest start, unless the timer is cancelled or
        // restarted first.
        DISSMISS_CONTROL_VIEW_TIMER.schedule(mDismissControlViewTimerTask, 5000);
    }

    /**
     * Safe to call when nothing is scheduled; both fields are checked for null.
     */
    public void cancelDismissControlViewTimer() {
        if (DISSMISS_CONTROL_VIEW_TIMER != null) {
            DISSMISS_CONTROL_VIEW_TIMER.cancel();
        }
        if (mDismissControlViewTimerTask != null) {
            mDismissControlViewTimerTask.cancel();
        }
    }

    /**
     * Stores the URL and loads it into the cover view through the image loader.
     */
    public void setCoverImageView(String uri) {
        this.mCoverUrl = uri;
        ImageLoaderUtils.loadImage(getCustomCover(), uri);
    }

    public SimpleDraweeView getCustomCover() {
        return mCustomCover;
    }

    //设置收藏的状态
    public void setFullFavorite(boolean favoriteLike) {
        // Only stores the flag; the full-screen copy receives the same value when it is attached.
        mFavoriteLike = favoriteLike;
        if (mDetailVideoView != null){
            //暂无
        }
    }

    public ImageView getFullFavorite() {
        return mFullFavorite;
    }

    /**
     * The player passed in must be a DetailVideoView, or the cast throws ClassCastException.
     */
    @Override
    public void setFullScreenVideoPlayer(VideoPlayerLayout fullScreenVideoPlayer) {
        super.setFullScreenVideoPlayer(fullScreenVideoPlayer);
        DetailVideoView vp = (DetailVideoView) fullScreenVideoPlayer;
        mDetailVideoView = vp;
        // The listeners are copied at attach time, so listeners set on this view later do not
        // reach the full-screen copy.
        mDetailVideoView.setOnVideoClickListener(mOnVideoClickListener);
        mDetailVideoView.setOnViewStateCallBack(mOnViewStateCallBack);
        setFullFavorite(mFavoriteLike);
    }

    /**
     * Receives clicks on start, favorite, share, and on back or fullscreen outside screen 1.
     */
    public OnVideoClickListener mOnVideoClickListener;

    public void setOnVideoClickListener(OnVideoClickListener listener) {
        mOnVideoClickListener = listener;
    }

    public interface OnVideoClickListener {
        void onVideoClick(View view);
    }

    /**
     * Told of each state passed to setUiWitStateAndScreen.
     */
    public OnViewStateCallBack mOnViewStateCallBack;

    public void setOnViewStateCallBack(OnViewStateCallBack callBack) {
        this.mOnViewStateCallBack = callBack;
    }

    public interface OnViewStateCallBack {
        void onViewStateCallBack(int state);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime,
            int totalTimeDuration) {
        // The dialog is built once with window flags that let touches pass through to the player
        // beneath it; later calls only update the texts.
        super.showProgressDialog(deltaX, seekTime, seekTimePosition, totalTime, totalTimeDuration);
        if (mProgressDialog == null) {
            View localView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_video_progress, null);
            View content = localView.findViewById(R.id.content);
            content.setRotation(0);
            mDialogProgressBar = (ProgressBar) localView.findViewById(R.id.duration_progressbar);
            mDialogSeekTime = (TextView) localView.findViewById(R.id.tv_current);
            mDialogTotalTime = (TextView) localView.findViewById(R.id.tv_duration);
            mDialogIcon = (ImageView) localView.findViewById(R.id.duration_image_tip);
            mProgressDialog = new Dialog(getContext(), R.style.jc_style_dialog_progress);
            mProgressDialog.setContentView(localView);
            mProgressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            mProgressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            mProgressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            mProgressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            mProgressDialog.getWindow().setLayout(-2, -2);
            WindowManager.LayoutParams localLayoutParams = mProgressDialog.getWindow().getAttributes();
            localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            localLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            localLayoutParams.gravity = Gravity.CENTER;
            mProgressDialog.getWindow().setAttributes(localLayoutParams);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
        mDialogSeekTime.setText(seekTime);
        mDialogTotalTime.setText(" / " + totalTime);
        // Percent of the total; for example, 30000 of 120000 gives 25. A total of zero or less
        // shows 0, and the int product stays exact only while seekTimePosition is at most
        // Integer.MAX_VALUE / 100.
        mDialogProgressBar.setProgress(totalTimeDuration <=0 ? 0 : seekTimePosition * 100 / totalTimeDuration);
        // A positive deltaX, a rightward drag, shows the right arrow; zero or negative shows the
        // left arrow.
        if (deltaX > 0) {
            mDialogIcon.setImageResource(R.drawable.ic_video_right);
        } else {
            mDialogIcon.setImageResource(R.drawable.ic_video_left);
        }
    }

    @Override
    public void dismissProgressDialog() {
        super.dismissProgressDialog();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void showVolumDialog(float deltaY, int volumePercent) {
        super.showVolumDialog(deltaY, volumePercent);
        // Built once and pinned to the left edge; its window flags let touches pass through as in
        // the seek dialog.
        if (mVolumeDialog == null) {
            View localView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_video_volume, null);
            View content = localView.findViewById(R.id.content);
            mVideoVolumeMin = (ImageView) localView.findViewById(R.id.video_volume_min);
            content.setRotation(0);
            mDialogVolumeProgressBar = (ProgressBar) localView.findViewById(R.id.volume_progressbar);
            mVolumeDialog = new Dialog(getContext(), R.style.jc_style_dialog_progress);
            mVolumeDialog.setContentView(localView);
            mVolumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            mVolumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            mVolumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            mVolumeDialog.getWindow().setLayout(-2, -2);
            WindowManager.LayoutParams localLayoutParams = mVolumeDialog.getWindow().getAttributes();
            localLayoutParams.gravity = Gravity.LEFT;
            mVolumeDialog.getWindow().setAttributes(localLayoutParams);
        }
        if (!mVolumeDialog.isShowing()) {
            mVolumeDialog.show();
        }
        if (mVideoVolumeMin != null) {
            // A percent of zero or less shows the muted icon.
            if (volumePercent <= 0) {
                mVideoVolumeMin.setImageResource(R.drawable.ic_video_volume_none);
            } else {
                mVideoVolumeMin.setImageResource(R.drawable.ic_video_volume_min);
            }
        }
        mDialogVolumeProgressBar.setProgress(volumePercent);
    }

    @Override
    public void dismissVolumDialog() {
        super.dismissVolumDialog();
        if (mVolumeDialog != null) {
            mVolumeDialog.dismiss();
        }
    }

    @Override
    public void showWifiDialog() {
        super.showWifiDialog();
        // context is the inherited field; without it no dialog can be built.
        if (context == null){
            return;
        }
        XSDialogHelper.createErrorDialog(context)
                .setMsgRes(R.string.string_not_wifi)
                .setCancelable(true)
                .setPositiveButtonText(R.string.tips_not_wifi_confirm)
                .setNegativeButtonText(R.string.tips_not_wifi_cancel)
                .setPositiveButtonClickListener(
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Confirming starts playback, then clears WIFI_TIP_DIALOG_SHOWED.
                                startPlayLocic();
                                WIFI_TIP_DIALOG_SHOWED = false;
                            }
                        })
                .setNegativeButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    //开始播放
    public void startPlayLocic() {
        // The hide timer starts right after prepareVideo, so the controls close five seconds after
        // playback is requested.
        prepareVideo();
        //播放逻辑
        startDismissControlViewTimer();
    }

    //打开清晰度列表动画
    public void openAnimDefinition() {
        // Fades the list in and slides it back to translationX 0 over 300 ms; it is made VISIBLE
        // at the start so the fade can be seen.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(mDefinitionSwitchLayout, "alpha", 1);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(mDefinitionSwitchLayout, "translationX", 0);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(anim1, anim2);
        set.setDuration(300);
        set.addListener(new IAnimatorListenerAdapter(){
            @Override
            public void onAnimationStart(Animator animation) {
                mDefinitionSwitchLayout.setVisibility(View.VISIBLE);
            }
        });
        set.start();
    }

    //关闭清晰度列表动画
    public void closeAnimDefinition() {
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(mDefinitionSwitchLayout, "alpha", 0);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(mDefinitionSwitchLayout, "translationX"
                , mDefinitionSwitchLayout.getHeight());
        AnimatorSet set = new AnimatorSet();
        set.playTogether(anim1, anim2);
        set.setDuration(300);
        set.addListener(new IAnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                mDefinitionSwitchLayout.setVisibility(View.GONE);
            }
        });
        set.start();
    }

    //打开父布局动画
    public void openViewAnim (boolean isDefinition) {
        // Each call builds a new set, kept in mOpenViewAnimSet so stopAnim can cancel it; both
        // sets run for 445 ms.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(bottomContainer, "alpha", 1);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(bottomContainer, "translationY", 0);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(topContainer, "alpha", 1);
        ObjectAnimator anim4 = ObjectAnimator.ofFloat(topContainer, "translationY", 0);
        ObjectAnimator anim5 = ObjectAnimator.ofFloat(startButton, "alpha", 1);
        ObjectAnimator anim6 = ObjectAnimator.ofFloat(mBackground, "alpha", 1);

        mOpenViewAnimSet = new AnimatorSet();
        mOpenViewAnimSet.playTogether(anim1, anim2, anim3, anim4, anim5, anim6);
        mOpenViewAnimSet.setDuration(445);
        mOpenViewAnimSet.addListener(new IAnimatorListenerAdapter(){
            @Override
            public void onAnimationStart(Animator animation) {
                bottomContainer.setVisibility(VISIBLE);
                topContainer.setVisibility(VISIBLE);
                // The start button stays GONE in states 1, 3 and 6 and is shown in every other
                // state.
                if (currentState != 3 && currentState != 1
                        && currentState != 6){
                    startButton.setVisibility(VISIBLE);
                } else {
                    startButton.setVisibility(GONE);
                }
                mBackground.setVisibility(VISIBLE);
                // Only a surface-driven open sets mIsOpen; an open that closes the definition list
                // leaves it alone.
                if (!isDefinition){
                    mIsOpen = true;
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        mOpenViewAnimSet.start();

    }

    //关闭父布局动画
    public void closeViewAnim(boolean isDefinition) {
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(bottomContainer, "alpha", 0);
        // The bottom bar slides down by its own height and the top bar slides up by its own
        // height, while all four views fade out.
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(bottomContainer, "translationY", bottomContainer.getHeight());
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(topContainer, "alpha", 0);
        ObjectAnimator anim4 = ObjectAnimator.ofFloat(topContainer, "translationY", -topContainer.getHeight());
        ObjectAnimator anim5 = ObjectAnimator.ofFloat(startButton, "alpha", 0);
        ObjectAnimator anim6 = ObjectAnimator.ofFloat(mBackground, "alpha", 0);

        mCloseViewAnimSet = new AnimatorSet();
        mCloseViewAnimSet.playTogether(anim1, anim2, anim3, anim4, anim5, anim6);
        mCloseViewAnimSet.setDuration(445);
        mCloseViewAnimSet.addListener(new IAnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                // INVISIBLE rather than GONE keeps the layout fixed, so the bars return to the
                // same place.
                bottomContainer.setVisibility(INVISIBLE);
                topContainer.setVisibility(INVISIBLE);
                startButton.setVisibility(INVISIBLE);
                mBackground.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // mIsOpen is cleared at the start rather than at the end, so it is already false
                // while the fade is running.
                if (!isDefinition){
                    mIsOpen = false;
                }
            }
        });
        mCloseViewAnimSet.start();
    }

    public void stopAnim() {
        // Only running sets are cancelled, and cancelling one calls its end listener.
        if (mOpenViewAnimSet != null && mOpenViewAnimSet.isRunning()) {
            mOpenViewAnimSet.cancel();
        }
        if (mCloseViewAnimSet != null && mCloseViewAnimSet.isRunning()) {
            mCloseViewAnimSet.cancel();
        }
    }

    private void setLoadingView() {
    }

    @Override
    public void startWindowFullscreen() {
        // The full-screen window begins with the controls treated as shown.
        super.startWindowFullscreen();
        mIsOpen = true;
    }
}
