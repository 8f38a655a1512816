/*
 * Listener contract through which audio playback reports the end of playback, errors and the
 * prepared track's duration.
 */
package com.ixnevel.h5.callback;

public interface AudioStateCallback {

    /**
     * 播放结束
     * */
    void audioPlayComplete();

    /**
     * 播放错误
     * */
    void audioPlayError();

    /**
     * 获取音频的时长
     * */
    void audioUrlDuration(long duration);

}
