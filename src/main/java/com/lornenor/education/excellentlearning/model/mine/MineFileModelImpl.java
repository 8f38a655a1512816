/*
 * Keeps locally saved files, the mapping table that tracks them and an in-memory list in step, and
 * uploads a file to the server. getFileListData and both delete methods run on a new thread,
 * update mFileList, then send 103601 or 103602 through the handler. Each delete removes the file
 * on disk, its mapping row, its board-draw messages and the head-photo cache entry for its path.
 * uploadFile reports 103603 with the returned file URL, or 103604, to the listener it is given.
 * checkFile reconciles the save and download folders with the mapping table on the caller's
 * thread.
 */
package com.lornenor.education.excellentlearning.model.mine;

import android.os.Handler;

import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.db.dao.BoardDrawMsgDao;
import com.lornenor.education.excellentlearning.db.dao.FileMappingDao;
import com.lornenor.education.excellentlearning.entity.FileMappingBean;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.manager.AccountManager;
import com.lornenor.education.excellentlearning.manager.FileMappingManager;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.common.http.HttpCallback;
import com.mirenor.hqutilslibrary.common.http.HttpResult;
import com.mirenor.hqutilslibrary.common.http.OkHttpUtil;
import com.mirenor.hqutilslibrary.common.http.RequestBuilder;
import com.mirenor.hqutilslibrary.mvp.model.BaseApiParams;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class MineFileModelImpl extends BaseModel {

    /**
     * Holds the file most recently handled by delFile and is overwritten on every delete.
     */
    private File mFile;
    /**
     * Created only in the Handler constructor; worker threads clear, fill and remove from it, and
     * getFileList returns this same instance.
     */
    private List<FileMappingBean> mFileList;

    public MineFileModelImpl(Handler handler) {
        super(handler);
        mFileList = new ArrayList<>();
    }

    /**
     * Sets up neither a Handler nor mFileList; checkFile and uploadFile do not touch the list.
     */
    public MineFileModelImpl() {

    }

    public void getFileListData(final int fileType) {
        new Thread() {
            @Override
            public void run() {
                // The DAO query runs off the caller's thread. mFileList is emptied even when the
                // query returns null or nothing, and 103601 is sent in every case.
                List<FileMappingBean> list = new FileMappingDao().getFileListByType(fileType);
                mFileList.clear();
                if (list != null && list.size() > 0) {
                    mFileList.addAll(list);
                }
                sendMessage(MessageUtils.getMessage(103601));
            }
        }.start();
    }

    /**
     * 删除单个文件
     */
    public void delFileData(final FileMappingBean fileMappingBean) {
        new Thread() {
            @Override
            public void run() {
                delFile(fileMappingBean);
                sendMessage(MessageUtils.getMessage(103602));
            }
        }.start();
    }

    public void delFileListData(final List<FileMappingBean> list) {
        new Thread() {
            @Override
            public void run() {
                // Items are deleted in order and one 103602 follows the whole batch; an empty list
                // sends it at once.
                for (FileMappingBean dmb : list) {
                    delFile(dmb);
                }
                sendMessage(MessageUtils.getMessage(103602));
            }
        }.start();
    }

    /**
     * 删除文件
     */
    private void delFile(FileMappingBean dmb) {
        // The file on disk is deleted only if it exists, but the mapping row, its board-draw
        // messages and the list entry are removed either way, so a row whose file is already gone
        // is still cleared.
        mFile = new File(dmb.mClientpath);
        if (mFile.exists()) {
            mFile.delete();
        }
        new FileMappingDao().deleteFileById(dmb.mId);
        new BoardDrawMsgDao().deleteMsgBeanByFileId(dmb.mId);
        mFileList.remove(dmb);
        AccountManager.getInstance().cleanHeadPhotoCache(dmb.mClientpath);
    }

    /**
     * Only result code 100001 is parsed; any other result code sends 103604.
     */
    public void uploadFile(File file, final IBackMessage backMessage) {
        // Posts the session with both the parameter name and its value encrypted, plus the file
        // under "file".
        OkHttpUtil.getInstance().execute(RequestBuilder.create()
                .params(BaseApiParams.encrypt("ss"), BaseApiParams.encrypt(UserStateUtil.getCurrentUserSession()))
                .params("file", file).setIsRepeat(true).setType(HttpType.UPLOAD_FILE).setUrl("https://mapi.learning.example/api/3.1.6/uploadFile.do")
                .setHttpCallback(new HttpCallback() {
                    @Override
                    public void onFinish(HttpResult httpResult) {
                        switch (httpResult.getResultCode()) {
                            case 100001:
                                String result = httpResult.getResult();
                                String newsResult = "";
                                try {
                                    // If decryption throws, newsResult stays empty and is still
                                    // parsed; a parse failure below sends 103604.
                                    newsResult = BaseApiParams.desEncrypt(result);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    JSONObject jsonObject = new JSONObject(newsResult);
                                    int errCode = jsonObject.optInt("errcode");
                                    // errcode 0 counts as success and sends furl, which is empty
                                    // if missing; 0 is also the optInt default when the key is
                                    // absent.
                                    if (errCode == 0) {
                                        String fUrl = jsonObject.optString("furl");
                                        sendMsgForListener(backMessage, MessageUtils.getMessage(103603, fUrl));
                                    } else {
                                        sendMsgForListener(backMessage, MessageUtils.getMessage(103604));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    sendMsgForListener(backMessage, MessageUtils.getMessage(103604));
                                }
                                break;
                            default:
                                sendMsgForListener(backMessage, MessageUtils.getMessage(103604));
                                break;
                        }
                    }
                }));
    }

    public List<FileMappingBean> getFileList() {
        return mFileList;
    }

    /**
     * 检查手机是否已删除了保存在本地的文件，避免实际没有该文件，但在数据库中还依然可以检索到该文件
     */
    public void checkFile() {
        File downloadPath = new File(ViewTools.getDownload());
        File savePath = new File(ViewTools.getSavePath());

        // listFiles returns null when the path is not a directory or cannot be read, hence the
        // null checks; files from the save folder come first in the merged list.
        File[] saveStringList = null;
        if (savePath.exists()) {
            saveStringList = savePath.listFiles();
        }
        File[] downloadStringList = null;
        if (downloadPath.exists()) {
            downloadStringList = downloadPath.listFiles();
        }

        LinkedList<File> fileList = new LinkedList<>();
        if (saveStringList != null && saveStringList.length > 0) {
            for (int i = 0; i < saveStringList.length; i++) {
                fileList.add(saveStringList[i]);
            }
        }

        if (downloadStringList != null && downloadStringList.length > 0) {
            for (int i = 0; i < downloadStringList.length; i++) {
                fileList.add(downloadStringList[i]);
            }
        }
        // Names already in the mapping table; a disk file whose name is missing gets a new row
        // with count 0 and its byte length as the size string.
        List<String> cgList = FileMappingManager.getInstance().getFileNameList();
        if (fileList.size() > 0) {
            if (cgList != null && cgList.size() > 0) {
                List<String> thisCgList = new ArrayList<>();
                for (int i = 0; i < fileList.size(); i++) {
                    if (!cgList.contains(fileList.get(i).getName())) {
                        FileMappingBean cgb = new FileMappingBean();
                        cgb.mFilename = fileList.get(i).getName();
                        cgb.mClientpath = fileList.get(i).getAbsolutePath();
                        cgb.mCount = 0;
                        cgb.mSize = fileList.get(i).length() + "";
                        FileMappingManager.getInstance().insertData(cgb);
                    }
                    // Every disk name, new or known, goes into thisCgList. For example, disk files
                    // a and b with mapped names a and c insert b and pass [a, b] to
                    // delFileByFileName.
                    thisCgList.add(fileList.get(i).getName());
                }
                new FileMappingDao().delFileByFileName(thisCgList);
            } else {
                // No mapped names yet: every disk file is inserted and no delete call is made.
                for (int i = 0; i < fileList.size(); i++) {
                    FileMappingBean cgb = new FileMappingBean();
                    cgb.mFilename = fileList.get(i).getName();
                    cgb.mClientpath = fileList.get(i).getAbsolutePath();
                    cgb.mCount = 0;
                    cgb.mSize = fileList.get(i).length() + "";
                    FileMappingManager.getInstance().insertData(cgb);
                }
            }
        } else {
            // Both folders are empty or missing, so delFileByCgid is called instead of any insert.
            new FileMappingDao().delFileByCgid();
        }
    }
}
