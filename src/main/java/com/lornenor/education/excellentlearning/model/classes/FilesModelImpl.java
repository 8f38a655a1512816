/*
 * Fetches a class's shared-file list, deletes files on the server, records uploaded file URLs, and
 * opens or downloads single files in the app's download folder. Each request goes through the
 * inherited request() with its own anonymous callback. Results and errors are reported only by
 * posting numeric message codes through sendMessage or sendMessageDelayed. getFile records a start
 * time and a request id, and its success callback stores the parsed list in mFilesList for
 * getFilesList. destroyModel cancels the stored fetch and delete requests. Downloads are handed to
 * OtherManager with the same handler, and the bean being downloaded is kept for
 * getmFileMappingBean.
 */
package com.lornenor.education.excellentlearning.model.classes;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.entity.FileMappingBean;
import com.lornenor.education.excellentlearning.entity.httpparams.DelFileParams;
import com.lornenor.education.excellentlearning.entity.httpparams.GetFileParams;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.lornenor.education.excellentlearning.manager.FileMappingManager;
import com.lornenor.education.excellentlearning.manager.GroupManager;
import com.lornenor.education.excellentlearning.manager.OtherManager;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.utility.JsonUtils;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.FileUtil;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.mvp.model.BaseApiParams;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilesModelImpl extends BaseModel {
    /**
     * Ids returned by request() for the latest fetch and delete; cancel() uses them when the model
     * is destroyed.
     */
    private String mRequestGetFileId;
    private String mRequestDelFileId;
    /**
     * Replaced as a whole by each successful fetch, and null until the first one completes.
     */
    private ArrayList<FileMappingBean> mFilesList;
    /**
     * getFile sets the start time, and the success callback holds back the list-ready message
     * until at least mRequestMinTime (1000 ms) has passed since then.
     */
    private long mRequestStartTime;
    private final long mRequestMinTime = 1 * 1000;
    /**
     * Given to the base constructor and also handed to OtherManager.downloadFile for downloads
     * started here.
     */
    private Handler mHandler;
    /**
     * Bean of the file most recently handed off for download.
     */
    private FileMappingBean mFileMappingBean;

    public FilesModelImpl(Handler handler) {
        super(handler);
        mHandler = handler;
    }

    public ArrayList<FileMappingBean> getFilesList() {
        return mFilesList;
    }

    public FileMappingBean getmFileMappingBean() {
        return mFileMappingBean;
    }

    /**
     * Posts 105305 before the request starts. With no network, only the network error message is
     * sent, and no start time or request id is recorded.
     */
    public void getFile(YxApiParams params) {
        if (NetworkUtil.isNetworkAvaliable(YouXue.context)) {
            sendMessage(MessageUtils.getMessage(105305));
            // Must be set before the request so the callback's elapsed-time check covers the whole
            // round trip.
            mRequestStartTime=System.currentTimeMillis();
            mRequestGetFileId=getFileFromServer(params);
        } else {
            sendNetWordErrorMsg();
        }
    }




    /**
     * Success posts 105302 with the request id; failures go through sendErrorMsgForBean.
     */
    public void delFile(YxApiParams params) {
        if (NetworkUtil.isNetworkAvaliable(YouXue.context)) {
            mRequestDelFileId=delFileFromServer(params);
        } else {
            sendNetWordErrorMsg();
        }
    }

    /**
     * A non-null filename means the file is already local and is opened from the download folder.
     * A null filename means fileMappingBean.mServerpath is fetched into a free name in that
     * folder. Only the download branch checks the network.
     */
    public void downloadOrOpenFile(Context context, FileMappingBean fileMappingBean, String filename) {
        if (filename != null) {
            File file = new File(ViewTools.getDownload() + filename);
            // A name whose canonical path lands outside the download folder, for example one
            // containing ../, is treated the same as a missing file.
            if (file.exists() && isInDownloadDir(file)) {
                String extensionName = FileUtil.getExtensionName(filename);//动态获取文件的类型
                // An empty extension is passed on as null.
                if (TextUtils.isEmpty(extensionName)) {
                    extensionName = null;
                }
                ViewTools.localOpenFile(context, file, extensionName);
            } else {
                sendMessage(MessageUtils.getMessage(105304, "选择的文件的不存在！"));
            }
        } else {
            if (NetworkUtil.isNetworkAvaliable(YouXue.context)) {
                mFileMappingBean = new FileMappingBean();
                fileMappingBean.mIsDownLoad = 0;
                // Strips any directory part from the name so the copy goes directly into the
                // download folder.
                if (fileMappingBean.mFilename != null) {
                    fileMappingBean.mFilename = new File(fileMappingBean.mFilename).getName();
                }
                // getNewFileName supplies the first counter to try. The loop then tries counters
                // up to 1023 with getFinalNameOfAttr and takes the first name that has no existing
                // file. Example: if it starts at 0 and the names for 0 and 1 exist, counter 2 and
                // its name are stored. If every name is taken, the bean keeps the starting counter
                // and the bare name.
                fileMappingBean.mCount = FileMappingManager.getInstance().getNewFileName(fileMappingBean.mFilename);
                for (int i = fileMappingBean.mCount; i < 1024; i++) {
                    filename = StringUtil.getFinalNameOfAttr(fileMappingBean.mFilename, i);
                    if (!FileUtil.isHaveOfFile(ViewTools.getDownload() + filename)) {
                        fileMappingBean.mCount = i;
                        fileMappingBean.mFilename = filename;
                        break;
                    }
                }
                // mCgName is set to the creator id taken from the file list.
                fileMappingBean.mCgName = fileMappingBean.mFromId;
                fileMappingBean.mClientpath = ViewTools.getDownload() + fileMappingBean.mFilename;
                // The download runs through OtherManager with this model's handler, and 105306 is
                // posted once it has been handed off.
                OtherManager.getInstance().downloadFile(fileMappingBean.mServerpath, fileMappingBean.mClientpath, mHandler, true);
                mFileMappingBean = fileMappingBean;
                sendMessage(MessageUtils.getMessage(105306));
            } else {
                sendNetWordErrorMsg();
            }
        }
    }

    /**
     * Outstanding fetch and delete requests are cancelled after the base cleanup.
     */
    @Override
    public void destroyModel() {
        super.destroyModel();
        cancel();
    }

    /**
     * All three failure paths post 105304 through sendErrorMsgForBean; success parses cfileList
     * and posts 105301 with the request id.
     */
    private String getFileFromServer(YxApiParams params) {
        return request(params,new IModelCallback<YxApiParams>(){
            @Override
            public void callbackError(YxApiParams object, int errorCode) {
                sendErrorMsgForBean(105304,errorCode,object);
            }

            @Override
            public void callbackResolveError(YxApiParams object, int errorCode) {
                sendErrorMsgForBean(105304,errorCode,object);

            }

            @Override
            public void callbackHttpSystemError(YxApiParams object, int errorCode) {
                sendErrorMsgForBean(105304,errorCode,object);
            }

            @Override
            public void callbackOk(YxApiParams object, int requestId, JSONObject responseData) throws JSONException {
                // getJSONArray throws if cfileList is absent, so in that case the stored list
                // stays unchanged.
                JSONArray jsonArray = responseData.getJSONArray("cfileList");
                int length = jsonArray.length();
                // Each entry maps cfid, cfname, cfaddr, creator, created and fsize onto a new
                // bean, keeping server order. An empty array stores an empty list.
                ArrayList<FileMappingBean> filesList = new ArrayList<FileMappingBean>(length);
                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        FileMappingBean fileMappingBean = new FileMappingBean();
                        JSONObject cFileJsonObject = jsonArray.getJSONObject(i);
                        fileMappingBean.mFileId = JsonUtils.getString(cFileJsonObject, "cfid");
                        fileMappingBean.mFilename = JsonUtils.getString(cFileJsonObject, "cfname");
                        fileMappingBean.mServerpath = JsonUtils.getString(cFileJsonObject, "cfaddr");
                        fileMappingBean.mFromId = JsonUtils.getString(cFileJsonObject, "creator");
                        fileMappingBean.mCreatTime = JsonUtils.getLong(cFileJsonObject, "created");
                        fileMappingBean.mSize = JsonUtils.getString(cFileJsonObject, "fsize");
                        filesList.add(fileMappingBean);
                    }
                }
                mFilesList=filesList;
                // Keeps the result from arriving sooner than one second after getFile. A 300 ms
                // response waits 700 ms more, and a 1500 ms one is posted at once with delay 0.
                long delay=System.currentTimeMillis()-mRequestStartTime;
                if(delay>mRequestMinTime){
                    delay=0;
                }else{
                    delay=mRequestMinTime-delay;
                }

                sendMessageDelayed(105301,requestId,0,null,delay);
            }

        });

    }


    /**
     * Here callbackError posts 105303, while parse errors and HTTP-system errors post 105304.
     */
    private String delFileFromServer(YxApiParams params) {

        return request(params,new IModelCallback<YxApiParams>(){
            @Override
            public void callbackError(YxApiParams object, int errorCode) {
                sendErrorMsgForBean(105303,errorCode,object);
            }

            @Override
            public void callbackResolveError(YxApiParams object, int errorCode) {
                sendErrorMsgForBean(105304,errorCode,object);

            }

            @Override
            public void callbackHttpSystemError(YxApiParams object, int errorCode) {
                sendErrorMsgForBean(105304,errorCode,object);
            }

            @Override
            public void callbackOk(YxApiParams object, int requestId, JSONObject responseData) {
                sendMessage(MessageUtils.getMessage(105302, requestId));
            }
        });
    }

    /**
     * Stores an uploaded file's name, URL and size against class classid. This request is not
     * tracked by cancel(). Errors post 105308 with the error code, and success posts 105307 with
     * the request id after a one-second delay.
     */
    public void SaveClassFile(final String classid, String filename, String url, String size) {
        request(new CommonParams()
                .put("cid",classid)
                .put("cfname",filename)
                .put("furl",url)
                .put("fsize",size)
                .setUrl("/3.1.6/saveClassFileUrl.do")
                .setApiType(HttpType.SAVE_CLASS_FILE_URL),
        new IModelCallback(){
            @Override
            public void callbackError(BaseApiParams object, int errorCode) {
                sendMessage(MessageUtils.getMessage(105308, errorCode, errorCode));

            }

            @Override
            public void callbackResolveError(BaseApiParams object, int errorCode) {
                sendMessage(MessageUtils.getMessage(105308, errorCode));

            }

            @Override
            public void callbackHttpSystemError(BaseApiParams object, int errorCode) {
                sendMessage(MessageUtils.getMessage(105308, errorCode));

            }

            @Override
            public void callbackOk(BaseApiParams object, int requestId, JSONObject responseData) {
                sendMessageDelayed(MessageUtils.getMessage(105307, requestId), 1000);

            }
        });
    }

    /**
     * Takes the session id from GetFileParams or DelFileParams; for any other params type, nothing
     * is posted.
     */
    private void sendErrorMsgForBean(int what,int requestId,YxApiParams params){
        if(params instanceof GetFileParams){
            sendErrorMsg(what, requestId, ((GetFileParams) params).getId());
        }else if(params instanceof DelFileParams){
            sendErrorMsg(what, requestId, ((DelFileParams) params).getId());
        }
    }

    /**
     * 删除班群异常提示
     */
    private void sendErrorMsg(int what, int code, String sessionId) {
        // Picks a string resource by server code. For 6218 and 6203 the class's local data is
        // deleted first through ClassManager, and for 6213 and 6220 the group's data through
        // GroupManager. Any other code falls back to a generic resource. The text is then posted
        // under what, with the code as arg.
        int resId = 0;
        switch (code) {
            case 6218:
                resId = 2131690437;
                ClassManager.getmInstance().delAllDataOfClassByClassId(sessionId);
                break;
            case 6203:
                ClassManager.getmInstance().delAllDataOfClassByClassId(sessionId);
                resId = 2131690436;
                break;
            case 6208:
                resId = 2131690459;
                break;
            case 6213:
                GroupManager.getInstance().delAllInfoBySession(sessionId);
                resId = 2131690524;
                break;
            case 6220:
                resId = 2131690561;
                GroupManager.getInstance().delAllInfoBySession(sessionId);
                break;
            default:
                resId = 2131690048;
                break;
        }
        String message = getShowText(resId);
        sendMessage(MessageUtils.getMessage(what, code, message));
    }

    /**
     * Cancels each request whose id was recorded.
     */
    private void cancel(){
        if(mRequestGetFileId!=null){
            cancelRequest(mRequestGetFileId);
            mRequestGetFileId="";
        }
        if(mRequestDelFileId!=null){
            cancelRequest(mRequestDelFileId);
            mRequestDelFileId="";
        }
    }

    /**
     * Posted as 105304 with a resource string whenever the network check fails.
     */
    private void sendNetWordErrorMsg(){
        sendMessage(MessageUtils.getMessage(105304, getShowText(2131689700)));
    }

    /**
     * Compares canonical paths, so .. segments and symlinks are resolved first. A separator is
     * appended to the base so that a base of /a/dl does not accept /a/dl2/x. An IOException while
     * resolving counts as outside.
     */
    private static boolean isInDownloadDir(File file) {
        try {
            String base = new File(ViewTools.getDownload()).getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
