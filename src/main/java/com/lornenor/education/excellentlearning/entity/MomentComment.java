/*
 * One comment or like on a post, holding ids, sender and receiver, text, publish time and a
 * send-status code. A new object defaults to a comment received from the server, stamped with the
 * current time.
 */
package com.lornenor.education.excellentlearning.entity;

import java.io.Serializable;

public class MomentComment implements Serializable {
    public static final int TYPE_COMMENT = 1;
    public static final int TYPE_LIKE = 2;

    /**
     * 发送中
     */
    public static final int STATU_SENDING = 1;
    /**
     * 发送失败
     */
    public static final int STATU_FAILED = 2;
    /**
     * 发送成功
     */
    public static final int STATU_SUCESS = 3;
    /**
     * 表示此数据来自服务器，非本地增加
     */
    public static final int STATU_FROM_SERVER = 4;

    public int id;

    public String commentId;//评论Id
    public String commentParentId;

    public String momentId;// 空间Id
    public String creatUserId = ""; // 发送者Id
    public String toUserId = "";

    /**
     * In seconds: the millisecond clock divided by 1000, taken when the object is constructed.
     */
    public long publishTime = System.currentTimeMillis() / 1000; // 发布时间
    public String commentText; // 评论的内容
    public int commentType = TYPE_COMMENT; // 评论的类型
    public int status = STATU_FROM_SERVER; // 信息发送状态,默认服务器获得，为4

}
