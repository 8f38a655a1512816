/*
 * Reports the outcome of a meeting request: a result object on success, or an error code.
 */
package com.calvodor.multiVoice.interfaces;

/**
 * 会议请求（邀请成员）的结果回调
 */
public interface RKCloudMeetingRequestCallBack {
    void onSuccess(Object results);

    void onFailed(int errorCode);
}
