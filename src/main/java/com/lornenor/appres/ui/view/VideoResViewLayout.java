/*
 * Shows one video resource: a player sized to 16:9 of the screen width, text details for the first
 * resource and a clickable list of the rest as recommendations, or an empty view in place of all
 * of it. initViews finds the views and calls initPlayer, which creates an OrientationUtils and a
 * GSYVideoBuilder kept for reuse; setData later hands that builder the first bean's cover and URL
 * and builds it onto the player. The flags mIsPlay (set when playback is prepared) and mIsPause
 * (set by pause and resume) gate onConfigurationChanged, so rotation changes fullscreen only while
 * a video is prepared and not paused. User actions leave through sendAction with string action
 * names, and initViews must run before setData, refreshLayout or release, because they use fields
 * it fills.
 */
package com.lornenor.appres.ui.view;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.appres.R;
import com.lornenor.appres.entity.ResourcesBean;
import com.lornenor.appres.ui.adapter.ResourceAdapter;
import com.lornenor.appres.ui.widget.CustomListView;
import com.lornenor.appres.utils.ResUtils;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.SystemInfo;
import com.mirenor.hqutilslibrary.customwidget.EmptyView;
import com.mirenor.hqutilslibrary.mvp.view.ViewLayoutBase;
import com.shuyu.gsyvideoplayer.builder.GSYVideoBuilder;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.List;

/**
 * Implements the video-resource view contract on top of ViewLayoutBase, which supplies getContext
 * and sendAction.
 */
public class VideoResViewLayout extends ViewLayoutBase implements IView.IVideoResource {
    private StandardGSYVideoPlayer mVideoPlayer;
    private TextView mVideoNameTv,mVideoInstructorTv,mVideoContentTv,mVideoIntroTv;
    private OrientationUtils mOrientationUtils;
    private CustomListView mRecommendLv;
    private List<ResourcesBean> mRecommendRes;
    private ScrollView mScrollView;
    /**
     * mIsPause follows pause and resume; mIsPlay turns true in onPrepared. Together they decide
     * whether an orientation change may move the player in or out of fullscreen.
     */
    private boolean mIsPause, mIsPlay;
    private LinearLayout mIntroLayout,mRecommendLayout,mResLayout;
    private final String VIDE_PIC_PATH = "res://" + "com.lornenor.appres.appreslibrary" + "/" + R.mipmap.res_video_res_cover;
    /**
     * Built once in initPlayer and reused by every setData call, which overwrites its thumbnail
     * and, when a server URL exists, its URL and title.
     */
    private GSYVideoBuilder mGSYVideoBuilder;
    /**
     * Created lazily on the first remindDialog call and reused afterwards; its text is set only at
     * creation.
     */
    private AlertDialog mDialog;
    private EmptyView mEmptyView;
    /**
     * mResTitle starts as the constructor value and is replaced by each loaded bean's title;
     * refreshLayout shows it in the name view.
     */
    private String mResTitle, mAppSrc;

    public VideoResViewLayout(BaseActivity context, String resTitle, String appSrc) {
        super(context);
        mAppSrc = appSrc;
        mResTitle = resTitle;
    }

    @Override
    protected void initViews(View view) {
        mVideoPlayer = (StandardGSYVideoPlayer) view.findViewById(R.id.video_res_player);
        //设置播放器高度 宽高比 16:9
        ViewGroup.LayoutParams layoutParams = mVideoPlayer.getLayoutParams();
        // Multiplying before dividing keeps integer precision: a 1080 px wide screen gives 1080 *
        // 9 / 16 = 607, the .5 being truncated.
        layoutParams.height = SystemInfo.getScreenWidth(getContext()) * 9 / 16;
        mVideoPlayer.setLayoutParams(layoutParams);

        mScrollView = (ScrollView) view.findViewById(R.id.video_res_scr_view);
        mVideoNameTv = (TextView) view.findViewById(R.id.video_res_course_name);
        mVideoInstructorTv = (TextView) view.findViewById(R.id.video_res_course_instructor_tv);
        mVideoContentTv = (TextView) view.findViewById(R.id.video_res_course_content_tv);
        mVideoIntroTv = (TextView) view.findViewById(R.id.video_res_course_intro_tv);
        mRecommendLv = (CustomListView) view.findViewById(R.id.video_res_recommend_lv);
        mRecommendLv.setShowDivider(false);

        mEmptyView = (EmptyView) view.findViewById(R.id.video_res_empty_view_layout);
        mEmptyView.setShowOrHideImg(true);
        // The empty view starts with blank text; refreshLayout fills in the image, text and click
        // handler for each state.
        mEmptyView.setText("");
        mEmptyView.setTextColor(getContext().getResources().getColor(R.color.res_add_no_date_text_b8c8e0));
        mIntroLayout = (LinearLayout) view.findViewById(R.id.video_res_course_intro_layout);
        mRecommendLayout = (LinearLayout) view.findViewById(R.id.video_res_course_recommend_layout);
        mResLayout = (LinearLayout) view.findViewById(R.id.video_res_layout);

        // initPlayer uses mVideoPlayer, so it has to run after the player view is found above.
        initPlayer();

        mRecommendLv.setOnItemClickListener(new CustomListView.CustomOnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position, Object object) {
                // position indexes mRecommendRes, which is the loaded list with its first bean
                // already removed, so position 0 is the second resource that setData received.
                sendAction("action.video.click.recommend.video", mRecommendRes.get(position));
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.res_aty_video_res_layout;
    }

    @Override
    public void pause() {
        // The flag is set before pausing so that onConfigurationChanged ignores rotation while
        // paused.
        mIsPause = true;
        mVideoPlayer.onVideoPause();
    }

    @Override
    public void resume() {
        mIsPause = false;
        mVideoPlayer.onVideoResume();
    }

    @Override
    public void release() {
        // The static call releases all GSY players, not just this one, and the orientation
        // listener is then detached.
        StandardGSYVideoPlayer.releaseAllVideos();
        mOrientationUtils.releaseListener();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Rotation before the video is prepared, or while it is paused, leaves the player where it
        // is.
        if (!mIsPlay || mIsPause) {
            return;
        }
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The check avoids opening a second fullscreen window when the player is already
            // fullscreen.
            if (!mVideoPlayer.isIfCurrentIsFullscreen()) {
                mVideoPlayer.startWindowFullscreen(getContext(), true, true);
            }
        } else {
            if (mVideoPlayer.isIfCurrentIsFullscreen()) {
                StandardGSYVideoPlayer.backFromWindowFull(getContext());
            }
            // Orientation tracking is enabled again after returning to portrait so that a later
            // rotation can re-enter fullscreen.
            if (mOrientationUtils != null) {
                mOrientationUtils.setEnable(true);
            }
        }
    }

    @Override
    public void setData(List<ResourcesBean> beanList) {
        // A null or empty list shows the no-content state (type 2), which has no retry handler.
        if ((beanList == null || beanList.size() <= 0)) {
            refreshLayout(2);
            return;
        }

        // Scrolls to the top so that a resource opened from the recommendations starts at its
        // header.
        mScrollView.scrollTo(0,0);
        mEmptyView.setVisibility(View.GONE);
        mResLayout.setVisibility(View.VISIBLE);
        // The first bean is the resource being shown; the beans after it become the
        // recommendations.
        ResourcesBean detailsBean = beanList.get(0);
        mResTitle = detailsBean.mResTitle;

        SimpleDraweeView coverImgView = new SimpleDraweeView(getContext());
        if (!TextUtils.isEmpty(detailsBean.mResUrl)) {
            coverImgView.setImageURI(detailsBean.mResUrl);
        } else {
            coverImgView.setImageURI(VIDE_PIC_PATH);
        }
        // The thumbnail is set on the builder every time, but build runs only with a server URL;
        // without one the player keeps whatever it was last built with.
        mGSYVideoBuilder.setThumbImageView(coverImgView);
        if (!TextUtils.isEmpty(detailsBean.mServerUrl)) {
            mGSYVideoBuilder.setUrl(detailsBean.mServerUrl).setVideoTitle(detailsBean.mResTitle).build(mVideoPlayer);
        }
        mVideoNameTv.setText(detailsBean.mResTitle);
        if (!TextUtils.isEmpty(detailsBean.mTeacher)) {
            mVideoInstructorTv.setText("授课老师：" + detailsBean.mTeacher);
            mVideoInstructorTv.setVisibility(View.VISIBLE);
        } else {
            mVideoInstructorTv.setVisibility(View.GONE);
        }

        StringBuilder builderInfo = new StringBuilder();
        // For "spzy" only grade and subject are shown, with the separator only when both exist:
        // grade G and subject S give "G | S", and an empty grade gives just "S".
        if ("spzy".equals(mAppSrc)) {
            builderInfo.append(TextUtils.isEmpty(detailsBean.mGrade) ? "" : detailsBean.mGrade);
            builderInfo.append(TextUtils.isEmpty(detailsBean.mSubject) ? "" : (TextUtils.isEmpty(detailsBean.mGrade) ? "" : " | ") + detailsBean.mSubject);
        } else {
            // Every other source starts with the duration string and adds each non-empty field
            // after " | ". For example, duration D, look count 12 and grade G give "D | <count
            // text> | G".
            builderInfo.append(ResUtils.switchDuration2Str(detailsBean.mDuration));
            builderInfo.append(TextUtils.isEmpty(detailsBean.mLookCount) ? "" : " | " + getContext().getString(R.string.res_video_res_count_str, detailsBean.mLookCount));
            builderInfo.append(TextUtils.isEmpty(detailsBean.mGrade) ? "" : " | " + detailsBean.mGrade);
            builderInfo.append(TextUtils.isEmpty(detailsBean.mSubject) ? "" : " | " + detailsBean.mSubject);
            builderInfo.append(TextUtils.isEmpty(detailsBean.mVersion) ? "" : " | " + detailsBean.mVersion);
        }
        mVideoContentTv.setText(builderInfo.toString());
        // The line is hidden when none of the fields added any text.
        mVideoContentTv.setVisibility(!TextUtils.isEmpty(builderInfo.toString()) ? View.VISIBLE : View.GONE);

        if (TextUtils.isEmpty(detailsBean.mIntroduce)) {
            mIntroLayout.setVisibility(View.GONE);
        } else {
            mIntroLayout.setVisibility(View.VISIBLE);
            // Spans 0 to 4 cover exactly the four-character heading; the five spaces after the
            // newline indent the body text.
            String videoIntro = "微课介绍\n     " + detailsBean.mIntroduce;
            SpannableString spStr = new SpannableString(videoIntro);
            spStr.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.res_main_color_333333)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // AbsoluteSizeSpan with an int takes pixels, so the 15 sp heading size is converted to
            // px first.
            spStr.setSpan(new AbsoluteSizeSpan(DpSpPxSwitch.sp2px(getContext(), 15f)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mVideoIntroTv.setText(spStr);
        }

        // Removing the head changes the caller's list, so the list passed in must be mutable; an
        // unmodifiable list would throw UnsupportedOperationException.
        beanList.remove(0);
        if (beanList != null && beanList.size() > 0) {
            mRecommendLayout.setVisibility(View.VISIBLE);
            // The adapter and the click handler share this same list object, so list positions and
            // data stay aligned.
            mRecommendRes = beanList;
            ResourceAdapter adapter;
            // "zhsz" gets its own adapter mode, and every other source falls back to the "spzy"
            // mode.
            if ("zhsz".equals(mAppSrc)) {
                adapter = new ResourceAdapter(getContext(), 0,"zhsz");
            }else {
                adapter = new ResourceAdapter(getContext(), 0,"spzy");
            }
            adapter.resetDato(mRecommendRes);
            mRecommendLv.setAdapter(adapter);
        } else {
            mRecommendLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshLayout(int type) {
        // Every state hides the content and shows the empty view. Type 1 is no network with a
        // retry, type 2 is no content, type 3 is a tap-to-refresh prompt, and any other value
        // keeps the empty view's previous image, text and listener.
        mEmptyView.setVisibility(View.VISIBLE);
        mResLayout.setVisibility(View.GONE);
        mVideoNameTv.setText(mResTitle);
        switch (type) {
            case 1:
                mEmptyView.setImageResource(R.mipmap.res_no_data_icon_no_net);
                mEmptyView.setText(R.string.network_off);
                mEmptyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendAction("action.video.click.refresh",null);
                    }
                });
                break;
            case 2:
                mEmptyView.setImageResource(R.mipmap.res_no_data_icon_no_content);
                mEmptyView.setText(R.string.res_aty_res_details_no_data_text);
                // Clearing the listener removes a retry handler left over from an earlier type 1
                // or type 3 state.
                mEmptyView.setOnClickListener(null);
                break;
            case 3:
                mEmptyView.setImageResource(R.mipmap.res_no_data_refresh_icon);
                mEmptyView.setText("点击刷新");
                mEmptyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendAction("action.video.click.refresh",null);
                    }
                });
                break;
        }
    }

    private void initPlayer() {
        // In the inline player the title and back button are hidden; onQuitFullscreen reapplies
        // this.
        resolveNormalVideoUI();
        //外部辅助的旋转，帮助全屏
        mOrientationUtils = new OrientationUtils(getContext(), mVideoPlayer);
        //初始化不打开外部的旋转
        mOrientationUtils.setEnable(false);

        //构建 GSYVideoBuilder 进行播放
        mGSYVideoBuilder = new GSYVideoBuilder()
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setSeekRatio(1f)
                .setNeedShowWifiTip(false)
                .setCacheWithPlay(false)
                .setStandardVideoAllCallBack(new StandardVideoAllCallBack() {
                    // Runs when the stream is prepared, which is the point from which rotation and
                    // fullscreen are allowed (see the existing comment below).
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        // These logs read objects[0] and objects[1], so they rely on the player
                        // passing at least two extras; onEnterFullscreen and onQuitFullscreen do
                        // the same.
                        Debuger.printfError("***** onPrepared **** " + objects[0]);
                        Debuger.printfError("***** onPrepared **** " + objects[1]);
                        //开始播放了才能旋转和全屏
                        mOrientationUtils.setEnable(true);
                        mIsPlay = true;
                        // For network types 2, 3 and 4 as reported by NetworkUtils, playback is
                        // paused 200 ms after preparing and the reminder dialog is shown; any
                        // other type keeps playing.
                        switch (NetworkUtils.getNetWorkType(getContext())) {
                            case 2:
                            case 3:
                            case 4:
                                getContext().getUiHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Calling pause sets mIsPause, so rotation stays ignored
                                        // until the dialog's confirm button calls resume.
                                        pause();
                                        remindDialog(getContext().getString(R.string.res_video_res_mobile_flow_dialog));
                                    }
                                },200);
                                break;
                        }
                    }

                    @Override
                    public void onAutoComplete(String url, Object... objects) {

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
                    public void onEnterFullscreen(String url, Object... objects) {
                        Debuger.printfError("***** onEnterFullscreen **** " + objects[0]);
                        Debuger.printfError("***** onEnterFullscreen **** " + objects[1]);
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[0]);
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[1]);
                        if (mOrientationUtils != null) {
                            // Returns the screen to portrait when fullscreen ends and hides the
                            // inline title and back button again.
                            mOrientationUtils.backToProtVideo();
                            resolveNormalVideoUI();
                        }
                    }

                    @Override
                    public void onQuitSmallWidget(String url, Object... objects) {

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
                    public void onTouchScreenSeekVolume(String url, Object... objects) {

                    }

                    @Override
                    public void onTouchScreenSeekPosition(String url, Object... objects) {

                    }

                    @Override
                    public void onTouchScreenSeekLight(String url, Object... objects) {

                    }
                })
                .setLockClickListener(new LockClickListener() {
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
                //直接横屏
                mOrientationUtils.resolveByClick();
                // resolveByClick rotates the screen first, and the player then opens its
                // fullscreen window.
                mVideoPlayer.startWindowFullscreen(getContext(), true, true);
            }
        });
    }

    private void resolveNormalVideoUI() {
        //隐藏title和返回键
        mVideoPlayer.getTitleTextView().setVisibility(View.GONE);
        mVideoPlayer.getBackButton().setVisibility(View.GONE);
    }

    private void remindDialog(String remindStr) {
        // The layout, listeners and window size are set up only on the first call; later calls
        // just show the existing dialog.
        if (mDialog == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View dialogView = inflater.inflate(R.layout.res_remind_dialog_layout, null);
            TextView remindTV = (TextView) dialogView.findViewById(R.id.res_remind_remind_text_tv);
            remindTV.setText(remindStr);
            dialogView.findViewById(R.id.res_remind_cancle_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                }
            });
            dialogView.findViewById(R.id.res_remind_confirm_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    // Confirming resumes playback and clears mIsPause; cancelling only dismisses
                    // the dialog, so playback stays paused.
                    resume();
                }
            });
            mDialog = new AlertDialog.Builder(getContext()).create();
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(true);
            // show() runs before the window is sized and given dialogView, so the custom layout
            // replaces the empty AlertDialog's own content.
            mDialog.show();
            Window window = mDialog.getWindow();
            WindowManager.LayoutParams windowParams = window.getAttributes();
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            // Both sizes come from the screen width: at 1080 px the dialog is 972 px wide and 432
            // px high.
            windowParams.width = (int) (0.9 * metrics.widthPixels);
            windowParams.height = (int) (0.4 * metrics.widthPixels);
            window.setAttributes(windowParams);
            window.setGravity(Gravity.CENTER);
            window.setContentView(dialogView);
        }
        mDialog.show();
    }
}
