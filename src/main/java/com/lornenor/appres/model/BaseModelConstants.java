/*
 * Defines base message-what numbers for the resource module's requests, spaced 100 apart from 100
 * to 500, one per request kind: paper catalog, resource info, QR code, video resources and app
 * list.
 */
package com.lornenor.appres.model;

public final class BaseModelConstants {

    private BaseModelConstants() {
    }

    /**
     * 获取试卷目录
     */
    public static final int MSG_WHAT_GET_PAPER_CATALOG_BASE = 100;

    /**
     * 获取内容信息
     */
    public static final int MSG_WHAT_GET_RES_INFO_BASE = 200;

    /**
     * 扫描二维码
     */
    public static final int MSG_WHAT_GET_QRCODE_BASE = 300;

    /**
     * 获取视频资源需求的
     * */
    public static final int MSG_WAHT_GET_VIDEO_RES_BASE = 400;

    /**
     * 获取相应的应用
     */
    public static final int MSG_WHAT_GET_RES_APP_LIST_BASE = 500;
}
