/*
 * Downloads files through OkHttpUtil and reports the outcome either to a Handler, as
 * DOWNLOAD_FINISH or DOWNLOAD_FAIL messages, or synchronously as a boolean. A download counts as
 * successful only when the result code is 100001 and the file exists; otherwise the file at the
 * save path is deleted. The tagged overload wraps the caller's handler to append the tag, and the
 * head-image helper derives the save path from the URL. The remaining methods list users from
 * database names and upload crash logs.
 */
package com.lornenor.education.excellentlearning.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.utility.ExceptionPrintUtils;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.http.HttpCallback;
import com.mirenor.hqutilslibrary.common.http.HttpResult;
import com.mirenor.hqutilslibrary.common.http.OkHttpUtil;
import com.mirenor.hqutilslibrary.common.http.RequestBuilder;
import com.mirenor.hqutilslibrary.mvp.model.BaseApiParams;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件下载（附件、语音、图片、头像）、崩溃日志上传、本机已登录过的用户
 */
public final class OtherManager {
    /**
     * 下载结果：arg1 为 0 成功（obj 为保存路径或提示），否则失败
     */
    public static final int DOWNLOAD_FINISH = 50001;
    /**
     * Sent with arg1 set to 1 and the save path as obj.
     */
    public static final int DOWNLOAD_FAIL = 50002;

    /**
     * Created eagerly, so every getInstance call shares one object, which holds no other state.
     */
    private static final OtherManager mInstance = new OtherManager();

    public static OtherManager getInstance() {
        return mInstance;
    }

    private OtherManager() {
    }

    /**
     * 下载文件到 savePath
     *
     * @param handler  接收结果（可为 null）
     * @param isFile   true：结果中带保存路径；false：结果中带提示文字
     */
    public void downloadFile(String url, final String savePath, final Handler handler, final boolean isFile) {
        // A missing URL or path fails at once, without a request; with a null handler, nothing is
        // reported.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath)) {
            sendResult(handler, DOWNLOAD_FAIL, 1, savePath);
            return;
        }
        File parent = new File(savePath).getParentFile();
        // Missing parent folders are created first so that the file can be written at savePath.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        RequestBuilder builder = RequestBuilder.create().setUrl(url).setRequestMethod(RequestBuilder.Method.GET)
                .setRequestType(RequestBuilder.RequestType.FILE).setFileSavePath(savePath).setIsRepeat(true)
                .params("hqjy", "hqjy")
                .setHttpCallback(new HttpCallback() {
                    @Override
                    public void onFinish(HttpResult httpResult) {
                        // Both checks are needed: a success code with no file on disk still counts
                        // as a failure.
                        if (httpResult.getResultCode() == 100001 && new File(savePath).exists()) {
                            sendResult(handler, DOWNLOAD_FINISH, 0, isFile ? savePath : "图片已保存到" + savePath);
                        } else {
                            // Deleting on failure keeps a partial download from being taken for a
                            // finished file.
                            new File(savePath).delete();
                            sendResult(handler, DOWNLOAD_FAIL, 1, savePath);
                        }
                    }
                });
        OkHttpUtil.getInstance().execute(builder);
    }

    /**
     * The same with a tag the caller gets back: success 50001 with obj "<path or text>,<tag>" (JstoAndroid splits it),
     * failure 50002 with the save path.
     */
    public void downloadFile(String url, final String savePath, final String tag, final Handler handler, final boolean isFile) {
        // The wrapper runs on the caller handler's looper, so results still arrive on that thread;
        // a null handler stays null and nothing is reported.
        Handler tagged = handler == null ? null : new Handler(handler.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The incoming message is still being dispatched, so a copy is forwarded instead.
                // Example: path a/b.jpg with tag img1 arrives as a/b.jpg,img1, while failures pass
                // through unchanged.
                Message copy = Message.obtain(msg);
                if (msg.what == DOWNLOAD_FINISH) {
                    copy.obj = msg.obj + "," + tag;
                }
                handler.sendMessage(copy);
            }
        };
        downloadFile(url, savePath, tagged, isFile);
    }

    /**
     * 在调用者的线程里下载文件，返回是否成功
     */
    public boolean downloadFileForSyn(String url, String savePath) {
        File parent = new File(savePath).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        RequestBuilder builder = RequestBuilder.create().setUrl(url).setRequestMethod(RequestBuilder.Method.GET)
                .setRequestType(RequestBuilder.RequestType.FILE).setFileSavePath(savePath).setIsRepeat(true)
                .params("hqjy", "hqjy");
        // Runs on the calling thread and returns only when the request has finished, unlike
        // downloadFile.
        HttpResult result = OkHttpUtil.getInstance().executeForSyn(builder);
        if (result.getResultCode() == 100001 && new File(savePath).exists()) {
            return true;
        }
        // Any failure removes the file, so a false result never leaves a file at savePath.
        new File(savePath).delete();
        return false;
    }

    private void sendResult(Handler handler, int what, int arg1, Object obj) {
        if (handler != null) {
            Message msg = handler.obtainMessage(what, arg1, 0, obj);
            handler.sendMessage(msg);
        }
    }

    /**
     * 下载头像，保存在头像缓存目录（文件名同地址中的文件名）
     */
    public void downLoadHeadImg(String url) {
        String fileName = StringUtil.getFileName(url);
        // A URL without a file name is ignored; no handler is given, so the result goes nowhere.
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        downloadFile(url, ViewTools.getHeadPhotoCachePath() + fileName, null, true);
    }

    /**
     * 本机上已登录过的用户（每个用户一个数据库 YouXueDb_用户id），以逗号分隔
     */
    public String getAllUserByDataBase() {
        // Falls back to BaseManager's context when YouXue.context is not set.
        Context context = YouXue.context != null ? YouXue.context : BaseManager.getInstance().getContext();
        List<String> ids = new ArrayList<>();
        for (String name : context.databaseList()) {
            // Journal files are skipped so that each user is listed once: YouXueDb_123 and
            // YouXueDb_123-journal give just 123.
            if (name.startsWith("YouXueDb_") && !name.endsWith("-journal")) {
                ids.add(name.substring("YouXueDb_".length()));
            }
        }
        return StringUtil.getStringByComma(ids);
    }

    /**
     * 上传崩溃日志，上传成功后删除
     */
    public void uploadCrashLog(final File file) {
        RequestBuilder builder = RequestBuilder.create()
                .params(BaseApiParams.encrypt("ss"), BaseApiParams.encrypt(UserStateUtil.getCurrentUserSession()))
                .params("file", file)
                .setUrl("https://api.example/hq/3.1.6/uploadClientLog.do")
                .setHttpCallback(new HttpCallback() {
                    @Override
                    public void onFinish(HttpResult httpResult) {
                        // The log file is kept unless the request succeeds and the decrypted reply
                        // has errcode 0; a missing errcode reads as -1 and also keeps the file.
                        if (httpResult.getResultCode() != 100001) {
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject(BaseApiParams.desEncrypt(httpResult.getResult()));
                            if (json.optInt("errcode", -1) == 0) {
                                file.delete();
                            }
                        } catch (Exception e) {
                            // On a decryption or JSON error, the error is logged and the file is
                            // kept.
                            ExceptionPrintUtils.printException(e);
                        }
                    }
                });
        OkHttpUtil.getInstance().execute(builder);
    }
}
