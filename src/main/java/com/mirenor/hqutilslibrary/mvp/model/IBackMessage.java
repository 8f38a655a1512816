/*
 * Receives a result as an android.os.Message; ModelBasis.sendMsgForListener calls it only for
 * non-null listeners.
 */
package com.mirenor.hqutilslibrary.mvp.model;

import android.os.Message;

/**
 * 以 Message 回传结果的监听
 */
public interface IBackMessage {
    void returnMsg(Message msg);
}
