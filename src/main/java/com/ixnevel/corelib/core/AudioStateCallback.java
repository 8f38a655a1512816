package com.ixnevel.corelib.core;

/**
 * 音频播放的结果回调
 */
public interface AudioStateCallback {

    /**
     * 播放结束
     */
    void audioPlayComplete();

    /**
     * 播放错误
     */
    void audioPlayError();

    /**
     * 获取音频的时长
     */
    void audioUrlDuration(long duration);
}
