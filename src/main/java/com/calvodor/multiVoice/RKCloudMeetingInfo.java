package com.calvodor.multiVoice;

/**
 * 当前会议的信息：状态（2 呼叫中，3 会议中，4 已结束，5 正在加入）与邀请时附带的扩展信息
 */
public class RKCloudMeetingInfo {
    /**
     * Same values as callState in RKCloudMeetingStateCallBack.onCallStateCallback.
     */
    public int callState;
    public String extension;
}
