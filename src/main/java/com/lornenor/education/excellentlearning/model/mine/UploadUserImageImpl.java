/*
 * Uploads a user image and, on success, updates the local user record and the local image files.
 * Results are reported both through the handler and to the listener given to uploadBgHeadImg. Type
 * 2 is a background: the file is moved into the resource cache under the name taken from the
 * returned "furl", and the user's background URL is updated. Any other type is a head photo: its
 * cache for the URL is cleaned, the URL and "hver" version are stored, the image is converted to
 * WebP or copied into the head-photo cache, and the source file is deleted. Failures report 104602
 * and successes 104601.
 */
package com.lornenor.education.excellentlearning.model.mine;

import android.os.Build;
import android.os.Message;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.db.dao.UserInfoDao;
import com.lornenor.education.excellentlearning.entity.httpparams.UpLoadUserImageParams;
import com.lornenor.education.excellentlearning.manager.AccountManager;
import com.lornenor.education.excellentlearning.utility.CheckUtils;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.FileUtil;
import com.mirenor.hqutilslibrary.common.ImageUtil;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;
import com.rm.freedrawsample.R;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传用户头像或者背景图
 * 成功后更新数据库，拷贝图片到相应的文件夹
 */

public class UploadUserImageImpl extends BaseModel {
    /**
     * Code of the latest upload. destroy cancels only this one, after destroyModel.
     */
    private String mRequestCode;

    public void destroy() {
        destroyModel();
        cancelRequest(mRequestCode);
    }

    public void uploadBgHeadImg(YxApiParams params, final IBackMessage listener) {
        mRequestCode = request(params, new IModelCallback<UpLoadUserImageParams>() {
            @Override
            public void callbackError(UpLoadUserImageParams param, int errorCode) {
                // Only background uploads get error text. For head uploads the empty string makes
                // send leave msg.obj unset.
                send(listener, 104602, param.getmType() == 2 ? getMsgText(errorCode) : "");
            }

            @Override
            public void callbackResolveError(UpLoadUserImageParams param, int errorCode) {
                send(listener, 104602, param.getmType() == 2 ? getMsgText(errorCode) : "");
            }

            @Override
            public void callbackHttpSystemError(UpLoadUserImageParams param, int errorCode) {
                send(listener, 104602, param.getmType() == 2 ? getMsgText(errorCode) : "");
            }

            @Override
            public void callbackOk(UpLoadUserImageParams param, int errorCode, JSONObject allResult) throws JSONException {
                try {
                    if (param.getmType() == 2) {
                        // getString throws JSONException when "furl" is missing. Only IOException
                        // is caught here, so that exception leaves callbackOk.
                        String url = allResult.getString("furl");
                        File file = new File(param.getFilePath());
                        String filePath = ViewTools.getResCachePath() + StringUtil.getFileName(url);
                        File newFile = new File(filePath);
                        // If a file with the target name already exists, the source is left where
                        // it is. Either way the database receives the new URL.
                        if (!newFile.exists()) {
                            file.renameTo(newFile);
                        }
                        new UserInfoDao().updateUserBack(BaseManager.getInstance().getLoginInfo().getUserId(), url);
                        send(listener, 104601, getMsgText(errorCode));
                    } else {
                        File file = new File(param.getFilePath());
                        String furl = allResult.getString("furl");
                        // "hver" is read as an int and stored with the URL as the head version.
                        int fver = allResult.getInt("hver");
                        AccountManager.getInstance().cleanHeadPhotoCache(allResult.getString("furl"));
                        new UserInfoDao().updateUserHead(BaseManager.getInstance().getLoginInfo().getUserId(), furl, fver);
                        // On SDK 18 or later the image is converted to WebP under a name from
                        // getWebpFileName. Older versions copy it unchanged. Both use the third
                        // segment that splitPathForImgPath returns from the URL.
                        if (Build.VERSION.SDK_INT >= 18) {
                            ImageUtil.imgConverWebp(file.getAbsolutePath(), ViewTools.getHeadPhotoCachePath() +
                                    StringUtil.getWebpFileName(StringUtil.splitPathForImgPath(furl)[2]));
                        } else {
                            FileUtil.copyFile(file, new File(ViewTools.getHeadPhotoCachePath() +
                                    StringUtil.splitPathForImgPath(furl)[2]));
                        }
                        // The uploaded source file is deleted once its cached copy has been
                        // written.
                        FileUtil.delFile(file.getAbsolutePath());
                        send(listener, 104601, "");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // An IOException from the file steps reports failure. Only background uploads
                    // attach the general error text.
                    send(listener, 104602, param.getmType() == 2 ? getShowText(R.string.toast_error_message) : "");
                }
            }
        });
    }

    /**
     * Attaches the text only when CheckUtils says it is non-empty, then gives the same Message
     * object to both the handler and the listener.
     */
    private void send(IBackMessage listener, int msgWhat, String msgText) {
        Message msg = MessageUtils.getMessage(msgWhat);
        if (!CheckUtils.stringIsEmpty(msgText)) {
            msg.obj = msgText;
        }
        sendMessage(msg);
        sendMsgForListener(listener, msg);
    }

    /**
     * Turns a result code into resource text. Code 0 gives the background-success text, and any
     * code without a case gets the general error text.
     */
    private String getMsgText(int errorCode) {
        String msgText;
        switch (errorCode) {
            case 0:
                msgText = getShowText(R.string.yx_upload_bg_success);
                break;
            //上传文件不存在
            case 6006:
                msgText = getShowText(R.string.yx_file_not_exists);
                break;
            //文件上传失败或文件无效
            case 6005:
                msgText = getShowText(R.string.type_upload_bg_failed);
                break;
            default:
                msgText = getShowText(R.string.toast_error_message);
                break;
        }
        return msgText;
    }
}
