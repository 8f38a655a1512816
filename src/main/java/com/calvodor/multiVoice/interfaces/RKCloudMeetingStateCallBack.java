package com.calvodor.multiVoice.interfaces;

/**
 * 会议状态回调（在主线程执行）
 */
public interface RKCloudMeetingStateCallBack {
    /**
     * @param callState  2 呼叫中, 3 会议中, 4 已结束, 5 正在加入
     * @param resultCode 4000 正常; 结束原因如 0 主动挂断, 1 失败, 3 参数错误, 4 未初始化, 8/9 正在通话/会议中, 4003 连接超时
     */
    void onCallStateCallback(int callState, int resultCode);

    /**
     * 会议成员状态变化
     *
     * @param state 1 加入, 2 离开, 3 取消静音, 4 静音
     */
    void onConfMemberStateChangeCallBack(String account, int state);

    /** 会议成员信息已同步 */
    void onConfStateSYNCallBack();
}
