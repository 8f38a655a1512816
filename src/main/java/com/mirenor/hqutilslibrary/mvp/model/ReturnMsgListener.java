package com.mirenor.hqutilslibrary.mvp.model;

/**
 * 以 Message 回传结果的监听（IBackMessage 的另一名称）
 */
public interface ReturnMsgListener extends IBackMessage {
}
