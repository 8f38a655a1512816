package com.lornenor.whiteboard.entity;

/**
 * 画板文件: a saved board or a chat attachment as a file of the board.
 */
public class WbFileMappingBean {
    public int mId;
    public String mSgid;
    public String mServerpath;
    public String mClientpath;
    public String mFilename;
    public String mCgid;
    public String mCgName;
    public String mFileId;
    /**
     * The size, file id and type are kept as text, so compare them as strings.
     */
    public String mSize;
    public String mFromId;
    public String mType;
    public int mIsDownLoad;
    public long mCreatTime;
    public int mCount;
}
