package com.calvodor.sdkbase.interfaces;

/**
 * 接收用户自定义消息（PPM）的回调
 */
public interface RKCloudReceivedUserDefinedMsgCallBack {
    /**
     * 收到一条自定义消息
     *
     * @param sender  发送者
     * @param content 消息内容
     * @param time    消息时间（秒）
     */
    void onReceivedUserDefinedMsg(String sender, String content, long time);

    /**
     * 收到多条自定义消息
     *
     * @param msgs JSON数组：[{"sender":..., "content":..., "time":...}, ...]
     */
    void onReceivedUserDefinedMsgs(String msgs);
}
