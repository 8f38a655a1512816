package com.lornenor.whiteboard.entity;

import java.io.Serializable;

/**
 * 保存的画板消息: the serialized WhiteBoardMsgList of a saved or unsent drawing and its thumbnail.
 */
public class BoardDrawMsgBean implements Serializable {
    public int mId;
    public String mBoardId;
    /**
     * Raw bytes of the drawing messages; Java serialization writes the array contents with the
     * bean.
     */
    public byte[] mDrawMsg;
    /** 0 未发送的消息, 1 保存的画板 */
    public int mType;
    public int mFileId;
    public byte[] mThumb;
    public String mFileName;
    public String mServerPath;
    public String mThumbPath;
    public String mThumbLocalPath;
    public String mThumbServerPath;
}
