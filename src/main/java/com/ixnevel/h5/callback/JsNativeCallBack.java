/*
 * Receiver for calls made by page script through the bridge, one method per script call. Most
 * methods receive the raw JSON string the page sent. The stop, cancel, pause and token-expiry
 * events carry no payload. The bridge reads a payWay field to choose between the two payment
 * methods, and it routes the page's stop-playback call to pauseRecordEvent.
 */
package com.ixnevel.h5.callback;

public interface JsNativeCallBack {

    /**
     * icon 控制顶部条
     */
    void nativeFunControlBarEvent(String json);

    /**
     * To change the color
     */
    void nativeFunChangeColorEvent(String json);

    /**
     * 微信支付行为
     */
    void wxPayActionEvent(String json);

    /**
     * 支付宝支付行为
     */
    void aliPayActionEvent(String json);

    /**
     * 开始评测
     */
    void startRecordEvent(String json);

    /**
     * 结束评测
     */
    void stopRecordEvent();

    /**
     * 取消评测
     */
    void cancelRecordEvent();

    /**
     * 暂停录音
     */
    void pauseRecordEvent();

    /**
     * 播放录音
     */
    void playRecordEvent(String json);


    /**
     * Token失效通知事件
     */
    void tokenOutTimeEvent();


    /**
     * 主页面到考试详情
     */
    void homeToExamDetailsEvent(String json);


    /**
     * 主页进入考试
     */
    void homeToExamEvent(String json);


    /**
     *  h5与资源同步接口.
     */
    void downloadUrlsEvent(String json);


    /**
     * H5进入VIP充值回调
     */
    void h5EnterVipCenterEvent(String json);

    /**
     * h5返回到上一级原生界面
     */
    void backToNativeEvent(String json);
}
