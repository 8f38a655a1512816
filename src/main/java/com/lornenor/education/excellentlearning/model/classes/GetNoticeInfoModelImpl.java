/*
 * Fetches one class notice's details and writes them into the ClassNoticeData carried by the
 * request parameters. getNoticeInfoFromServer stores the request id for destroyModel to cancel. On
 * failure its callback sends 109202 or 109203. On success it refreshes the unfinished-contact
 * list, copies the notice fields, flattens files and images into strings, optionally saves through
 * ClassManager, and reports the same notice object. It follows the homework fetch closely but
 * reads fewer fields and leaves the notice's student task list untouched.
 */
package com.lornenor.education.excellentlearning.model.classes;

import android.os.Handler;
import android.text.TextUtils;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.db.dao.ContactDao;
import com.lornenor.education.excellentlearning.entity.ClassNoticeData;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.lornenor.education.excellentlearning.entity.httpparams.GetNoticeInfoParams;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNoticeInfoModelImpl extends BaseModel {

    /**
     * Rebuilt from the "nofinish" ids on each success, and filled even when taskInfo is missing
     * and no message follows.
     */
    public List<ContactBean> mUnFinishList = new ArrayList<>();
    /**
     * Only the latest request id is held, so destroyModel cancels just the most recent request
     * started by this model.
     */
    private String mRequestId;

    public GetNoticeInfoModelImpl() {

    }

    public GetNoticeInfoModelImpl(Handler handler) {
        super(handler);
    }

    /**
     * callbackOk casts the params to GetNoticeInfoParams, so that subtype is required. Results
     * arrive only as messages, with 109201 carrying the filled notice.
     */
    public void getNoticeInfoFromServer(YxApiParams yxApiParams, final IBackMessage backMessage) {
        mRequestId = request(yxApiParams, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams yxApiParams, int code) {
                // Only error code 6245 maps to 109203; every other failure path reports 109202.
                if (code == 6245) {
                    sendMessage(MessageUtils.getMessage(109203));
                } else {
                    sendMessage(MessageUtils.getMessage(109202));
                }
            }

            @Override
            public void callbackResolveError(YxApiParams yxApiParams, int code) {
                sendMessage(MessageUtils.getMessage(109202));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams yxApiParams, int code) {
                sendMessage(MessageUtils.getMessage(109202));
            }

            @Override
            public void callbackOk(YxApiParams yxApiParams, int code, JSONObject jsonObject) throws JSONException {
                GetNoticeInfoParams params = (GetNoticeInfoParams) yxApiParams;
                ClassNoticeData classNoticeData = params.getmClassNoticeData();
                JSONArray unFinishArray = jsonObject.optJSONArray("nofinish");
                mUnFinishList.clear();
                if (unFinishArray != null && unFinishArray.length() > 0) {
                    for (int j = 0; j < unFinishArray.length(); j++) {
                        JSONObject objectTemp = unFinishArray.getJSONObject(j);
                        ContactDao dao = new ContactDao();
                        ContactBean contactBean = dao.getClassContactBeanByUserId(objectTemp.optString("id"));
                        mUnFinishList.add(contactBean);
                    }
                }
                JSONObject taskInfo = jsonObject.optJSONObject("taskInfo");
                // A reply without taskInfo ends here with no message sent at all.
                if (taskInfo == null) {
                    return;
                }
                // mInterestId is set only for types 0 and 2. The presence checks below keep older
                // values when a key is absent.
                if (params.getmType() == 0 || params.getmType() == 2) {
                    classNoticeData.mInterestId = taskInfo.optString("eid");
                }
                classNoticeData.mCreatTime = taskInfo.optLong("pubtime");
                if (taskInfo.has("content")) {
                    classNoticeData.mContent = taskInfo.optString("content");
                }
                if (taskInfo.has("title")) {
                    classNoticeData.mTitle = taskInfo.optString("title");
                }
                if (taskInfo.has("creator")) {
                    classNoticeData.mCreator = taskInfo.optString("creator");
                }
                classNoticeData.mClassName = ClassManager.getmInstance().checkClasses(classNoticeData);
                // A missing taskFiles or taskImages key throws JSONException from getJSONArray,
                // which ends the callback before any save or message.
                JSONArray taskFileArray = taskInfo.getJSONArray("taskFiles");
                int fileArraySize = taskFileArray.length();
                List<String> fileAddrArray = new ArrayList<>();
                List<String> fileNameArray = new ArrayList<>();
                if (fileArraySize > 0) {
                    for (int j = 0; j < fileArraySize; j++) {
                        JSONObject objectTemp = taskFileArray.getJSONObject(j);
                        // Type "1" is audio, and the last such entry wins. All other entries are
                        // gathered and joined after the loop; here the names use the same comma
                        // helper as the addresses.
                        if (objectTemp.getString("fType").equals("1")) {
                            classNoticeData.mAudioServerPath = objectTemp.getString("fAddr");
                            classNoticeData.mAudioLength = objectTemp.getInt("vfl");
                        } else {
                            classNoticeData.mFileServerPath = objectTemp.getString("fAddr");
                            fileAddrArray.add(classNoticeData.mFileServerPath);
                            classNoticeData.mAttrName = objectTemp.getString("fname");
                            fileNameArray.add(classNoticeData.mAttrName);
                            if (TextUtils.isEmpty(classNoticeData.mAttrName)) {
                                classNoticeData.mAttrName = "附件";
                            }
                        }
                    }
                    classNoticeData.mFileServerPath = StringUtil.getStringByComma(fileAddrArray);
                    classNoticeData.mAttrName = StringUtil.getStringByComma(fileNameArray);
                }
                JSONArray taskImagesArray = taskInfo.getJSONArray("taskImages");
                int imageArraySize = taskImagesArray.length();
                // Produces comma-separated "image|thumb" pairs, e.g. "a|at,b|bt" once the trailing
                // comma is removed. With no images, mPicServerPath is left as it was.
                StringBuffer picServerPath = new StringBuffer();
                if (imageArraySize > 0) {
                    for (int j = 0; j < imageArraySize; j++) {
                        picServerPath.append(taskImagesArray.getJSONObject(j).getString("iAddr"));
                        picServerPath.append("|");
                        picServerPath.append(taskImagesArray.getJSONObject(j).getString("thumAddr"));
                        picServerPath.append(",");
                    }
                    picServerPath.deleteCharAt(picServerPath.length() - 1);
                    classNoticeData.mPicServerPath = picServerPath.toString();
                }
                // Stored by publish time before the two success messages, which deliver the same
                // instance through sendMessage and the backMessage listener.
                if (params.ismIsSave()) {
                    ClassManager.getmInstance().updateClassNoticeByCreateTime(classNoticeData, classNoticeData.mCreatTime, false);
                }
                sendMessage(MessageUtils.getMessage(109201, classNoticeData));
                sendMsgForListener(backMessage, MessageUtils.getMessage(109201, classNoticeData));
            }
        });
    }

    private void cancelGetNoticeInfo() {
        cancelRequest(mRequestId);
    }

    /**
     * Cancels the most recent notice request after the base teardown.
     */
    @Override
    public void destroyModel() {
        super.destroyModel();
        cancelGetNoticeInfo();
    }
}
