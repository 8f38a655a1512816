/*
 * Forwards an action string and an integer type to BroadcastUtil's notice broadcast, adding no
 * logic of its own.
 */
package com.lornenor.education.base.global.broadcast;

import com.lornenor.education.base.utils.broadcast.BroadcastUtil;

/**
 * 发送应用内的通知广播
 */
public final class BroadcastSender {
    private BroadcastSender() {
    }

    public static void send(String action, int type) {
        BroadcastUtil.sendBroadcastOfNotice(action, type);
    }
}
