/*
 * Integer result codes for post detail, comment, deletion and feed-list requests, each an offset
 * from one shared base so that they form a single block.
 */
package com.lornenor.education.excellentlearning.ui.find;

public class MonentConstants {
    /**
     * The codes run from base+1 to base+9, e.g. GETMOMENTLIST_SUCCESS is 12009, so the next free
     * offset is 10.
     */
    public final static int MONENT_BASE = 12000;
    public final static int GET_MONENT_DEATAIL_SUCCESS = MONENT_BASE + 1; //获取动态详情成功
    public final static int GET_MONENT_DEATAIL_ERROR = MONENT_BASE + 2; //获取动态详情失败
    public final static int SEND_MONENT_COMENT_SUCCESS = MONENT_BASE + 3; //发送评论成功--12003
    public final static int SEND_MONENT_COMENT_ERROR = MONENT_BASE + 4; //发送评论失败
    public final static int DEL_MONENT_SUCCESS = MONENT_BASE + 5; //删除动态成功
    public final static int DEL_MONENT_ERROR = MONENT_BASE + 6; //删除动态失败
    public final static int DEL_COMENT_SUCCESS = MONENT_BASE + 7; //删除评论成功
    public final static int DEL_COMENT_ERROR = MONENT_BASE + 8; //删除评论失败

    public final static int GETMOMENTLIST_SUCCESS = MONENT_BASE + 9;//获取发现页最新动态列表成功
}
