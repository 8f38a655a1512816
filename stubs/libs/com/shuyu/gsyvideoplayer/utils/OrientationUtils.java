// Stand-in for the GSY video player's orientation helper (com.shuyu.gsyvideoplayer 2.x, not served): turns the
// screen to landscape for full screen and back to portrait; setEnable only records whether it may.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class OrientationUtils {
    private final Activity mActivity;
    private boolean mEnable = true;

    /**
     * The player argument is ignored here and only the activity is kept, while the library's
     * OrientationUtils keeps the player and works with it.
     */
    public OrientationUtils(Activity activity, StandardGSYVideoPlayer player) {
        mActivity = activity;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    /** 点击全屏: landscape, or back to portrait when already there */
    public void resolveByClick() {
        if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            backToProtVideo();
        } else {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /** the stand-in listens to no orientation sensor, so there is no listener to let go */
    public void releaseListener() {
    }

    public int backToProtVideo() {
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return 0;
    }
}
