/*
 * Builds a live screen from a video area and a combined doc-and-chat area, sizing the video
 * container to the screen and filling both areas with child fragments. onActivityCreated computes
 * the portrait size, keeps it in initWidth and initHeight, and passes it to PlayFragment.
 * onConfigurationChanged later stretches the container to the full display in landscape and
 * restores the kept size otherwise. The container's layout params are cast to
 * LinearLayout.LayoutParams, so its parent must be a LinearLayout.
 */
package com.calvodor.live.ui;

import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calvodor.live.R;
import com.calvodor.live.ui.play.PlayFragment;
import com.calvodor.live.util.RKLiveLog;

public class RKLiveFragment extends BaseFragment {
    private String TAG = this.getClass().getSimpleName();

    private int initWidth, initHeight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.rklive_fragment_layout,
                container, false);

        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape makes the video fill the display; the size is read fresh, so a 1920x1080
        // display gives a 1920 by 1080 container.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            FrameLayout videoContainer = get(R.id.rklive_fragment_video_container);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) videoContainer.getLayoutParams();
            if (params == null) {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
            }

            // 获取屏幕尺寸
            WindowManager wm = getActivity().getWindowManager();
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            params.height = size.y;
            params.width = size.x;
            videoContainer.setLayoutParams(params);

            RKLiveLog.i(TAG, "width = " + params.width + ", height = "
                    + params.height);
        } else {
            // 竖屏
            FrameLayout videoContainer = get(R.id.rklive_fragment_video_container);

            // Any non-landscape orientation restores the values saved in onActivityCreated, so
            // this relies on that method having run first.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) videoContainer.getLayoutParams();
            if (params == null) {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            params.height = initHeight;
            params.width = initWidth;
            videoContainer.setLayoutParams(params);
            RKLiveLog.i(TAG, "width = " + params.width + ", height = "
                    + params.height);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 动态设置videoview的长宽，默认高度是宽度的9/16
        FrameLayout videoContainer = get(R.id.rklive_fragment_video_container);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) videoContainer.getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        // 获取屏幕尺寸
        WindowManager wm = getActivity().getWindowManager();
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // Integer math: a 1080x1920 display gives 1080*9/16 = 607, below half the height (960), so
        // 607 is kept; a 1920x1080 display gives 1080, above 540, so the cap yields 540.
        params.height = size.x * 9 / 16;

        if (params.height > size.y / 2) {
            params.height = size.y / 2;
        }

        // Width is not changed here, so the log may print the MATCH_PARENT constant (-1) instead
        // of pixels.
        videoContainer.setLayoutParams(params);

        RKLiveLog.i(TAG, "width = " + params.width + ", height = "
                + params.height);

        // Saved for onConfigurationChanged to restore the portrait size; the width is the raw
        // screen width, not the params width.
        initWidth = size.x;
        initHeight = params.height;

        // 视频播放
        PlayFragment videoFragment = new PlayFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key.width", size.x);
        bundle.putInt("key.height", params.height);
        // PlayFragment receives the same width and height under these keys.
        videoFragment.setArguments(bundle);

        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.rklive_fragment_video_container,
                videoFragment, videoFragment.getClass().getSimpleName());

        // 聊天，演讲者和上传文档公共容器
        RKLiveDocAndChat liveChat = new RKLiveDocAndChat();
        transaction.replace(R.id.rklive_fragment_doc_and_chat_container, liveChat,
                liveChat.getClass().getSimpleName());

        // Both replacements go in one transaction. commitAllowingStateLoss avoids the exception
        // commit() throws after the activity has saved its state, at the cost that this change may
        // be lost on restore.
        transaction.commitAllowingStateLoss();
    }
}
