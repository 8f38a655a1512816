/*
 * Keeps local records that tie message ids, file ids and server paths to file names, and answers
 * name, count and download-state queries about them. Every call is passed unchanged to a newly
 * built FileMappingDao, and the manager holds no state but its own instance.
 */
package com.lornenor.education.excellentlearning.manager;

import com.lornenor.education.excellentlearning.db.dao.FileMappingDao;
import com.lornenor.education.excellentlearning.entity.FileMappingBean;

import java.util.List;

/**
 * 文件缓存数据
 */
public class FileMappingManager {

    /**
     * Created by the first getInstance call and shared by every later caller.
     */
    private static FileMappingManager mInstance;

    private FileMappingManager() {
    }

    public static FileMappingManager getInstance() {
        if (null == mInstance) {
            mInstance = new FileMappingManager();
        }
        return mInstance;
    }

    private FileMappingDao getFileMappingDao() {
        return new FileMappingDao();
    }

    /**
     * Returns the DAO's long result as it is, with no check made here.
     */
    public long insertData(FileMappingBean fileMappingBean) {
        return getFileMappingDao().insertData(fileMappingBean);
    }

    public FileMappingBean getFilePathByMsgId(String mMsgId) {
        return getFileMappingDao().getFilePathByMsgId(mMsgId);
    }

    /**
     * Both ids are passed together; how they are combined is decided by the DAO.
     */
    public void delFileByMsgIdOrFileId(String mMsgId, String mFileId) {
        getFileMappingDao().delFileByMsgIdOrFileId(mMsgId, mFileId);
    }

    public void delFileByServerPath(String filePath) {
        getFileMappingDao().delFileByServerPath(filePath);
    }

    public int getNewFileName(String fileName) {
        return getFileMappingDao().getNewFileName(fileName);
    }

    public String getLocalFileName(String fileName) {
        return getFileMappingDao().getLocalFileName(fileName);
    }

    public int getFileCount(String fileName) {
        return getFileMappingDao().getFileCount(fileName);
    }

    public List<String> getFileNameList() {
        return getFileMappingDao().getFileNameList();
    }

    public void updateFileDownLoad(String fileName) {
        getFileMappingDao().updateFileDownLoad(fileName);
    }

    /**
     * Unlike updateFileDownLoad, this also stores the given size for the file name.
     */
    public void updateFileDownLoadAndSize(String fileName, long fileSize) {
        getFileMappingDao().updateFileDownLoadAndSize(fileName, fileSize);
    }

}
