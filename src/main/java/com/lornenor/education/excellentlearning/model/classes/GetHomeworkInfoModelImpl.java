/*
 * Fetches the details of one homework task and merges the reply into the ClassNoticeData carried
 * by the request parameters. getHomeworkInfoFromServer starts the request and keeps its id in
 * mRequestId, which destroyModel later cancels. On failure the anonymous callback maps each kind
 * of error to a message. On success it rebuilds the unfinished-contact list and the task's student
 * entries, fills the notice fields, flattens attachments and images into strings, optionally saves
 * the notice through ClassManager, and reports it. The notice object is shared: it is changed in
 * place and the same instance is sent out.
 */
package com.lornenor.education.excellentlearning.model.classes;

import android.os.Handler;
import android.text.TextUtils;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.db.dao.ContactDao;
import com.lornenor.education.excellentlearning.entity.ClassNoticeData;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.lornenor.education.excellentlearning.entity.StudentTaskListBean;
import com.lornenor.education.excellentlearning.entity.httpparams.GetHomeworkInfoParams;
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

public class GetHomeworkInfoModelImpl extends BaseModel {

    /**
     * Contacts who have not finished the task, rebuilt from the reply's "nofinish" ids on each
     * successful response. It is public so callers can read it after the success message, and it
     * stays filled even when the reply lacks taskInfo.
     */
    public List<ContactBean> mUnFinishList = new ArrayList<>();
    /**
     * Id of the latest request only; a second call overwrites it, so cancelGetHomeworkInfo cancels
     * just the most recent one.
     */
    private String mRequestId;

    public GetHomeworkInfoModelImpl() {

    }

    public GetHomeworkInfoModelImpl(Handler handler) {
        super(handler);
    }

    /**
     * callbackOk casts yxApiParams to GetHomeworkInfoParams, so callers must pass that subtype.
     * Results arrive only through messages: 106801 with the filled notice on success, otherwise
     * 106802 or 106803.
     */
    public void getHomeworkInfoFromServer(YxApiParams yxApiParams, final IBackMessage backMessage) {
        mRequestId = request(yxApiParams, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams yxApiParams, int code) {
                // Only error code 6245 gets its own message; every other error code, like the
                // parse and HTTP failures below, reports 106802.
                if (code == 6245) {
                    sendMessage(MessageUtils.getMessage(106803));
                } else {
                    sendMessage(MessageUtils.getMessage(106802));
                }
            }

            @Override
            public void callbackResolveError(YxApiParams yxApiParams, int code) {
                sendMessage(MessageUtils.getMessage(106802));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams yxApiParams, int code) {
                sendMessage(MessageUtils.getMessage(106802));
            }

            @Override
            public void callbackOk(YxApiParams yxApiParams, int code, JSONObject jsonObject) throws JSONException {
                GetHomeworkInfoParams params = (GetHomeworkInfoParams) yxApiParams;
                ClassNoticeData classNoticeData = params.getmClassNoticeData();
                JSONArray unFinishArray = jsonObject.optJSONArray("nofinish");
                // Both lists are emptied before parsing, so a repeated fetch replaces entries
                // rather than appending them; this happens even if taskInfo turns out to be
                // missing.
                mUnFinishList.clear();
                classNoticeData.mStudentTaskList.clear();
                if (unFinishArray != null && unFinishArray.length() > 0) {
                    for (int j = 0; j < unFinishArray.length(); j++) {
                        JSONObject objectTemp = unFinishArray.getJSONObject(j);
                        // Each unfinished id is resolved to a locally stored class contact, and
                        // the result is added as returned, without a null check.
                        ContactDao dao = new ContactDao();
                        ContactBean contactBean = dao.getClassContactBeanByUserId(objectTemp.optString("id"));
                        mUnFinishList.add(contactBean);
                    }
                }
                JSONObject taskInfo = jsonObject.optJSONObject("taskInfo");
                // Without taskInfo the callback ends silently: no success or failure message is
                // sent, and the notice keeps its old fields apart from the cleared student list.
                if (taskInfo == null) {
                    return;
                }
                // Only types 0 and 2 take the "eid" value; other types keep whatever mInterestId
                // already held.
                if (params.getmType() == 0 || params.getmType() == 2) {
                    classNoticeData.mInterestId = taskInfo.optString("eid");
                }
                classNoticeData.mCreatTime = taskInfo.optLong("pubtime");
                // Optional keys are copied only when present, so absent ones leave the earlier
                // values in place instead of blanking them.
                if (taskInfo.has("content")) {
                    classNoticeData.mContent = taskInfo.optString("content");
                }
                if (taskInfo.has("title")) {
                    classNoticeData.mTitle = taskInfo.optString("title");
                }
                if (taskInfo.has("creator")) {
                    classNoticeData.mCreator = taskInfo.optString("creator");
                }
                if (taskInfo.has("mid")) {
                    classNoticeData.mUserId = taskInfo.optString("mid");
                }
                if (taskInfo.has("studenttaskcount")) {
                    classNoticeData.mStudentTaskCount = taskInfo.optString("studenttaskcount");
                }
                // Called after content, title, creator and mid are set, since it receives the
                // whole notice object.
                classNoticeData.mClassName = ClassManager.getmInstance().checkClasses(classNoticeData);
                classNoticeData.mTaskWay = taskInfo.optString("taskway");
                classNoticeData.mStudentPublic = taskInfo.optInt("isstudentpublic");
                JSONArray studentTaskListArray = taskInfo.optJSONArray("studenttasklist");
                if (studentTaskListArray != null && studentTaskListArray.length() > 0) {
                    for (int j = 0; j < studentTaskListArray.length(); j++) {
                        // Each element is read as a string and reparsed, so an entry may be either
                        // a nested object or a JSON-encoded string.
                        JSONObject objectTemp = new JSONObject(studentTaskListArray.getString(j));
                        StudentTaskListBean studentTaskListBean = new StudentTaskListBean();
                        studentTaskListBean.mSignInServerPath = objectTemp.optString("checkimg");
                        studentTaskListBean.mClockTime = objectTemp.optLong("fulfiltime");
                        studentTaskListBean.mDigisCancel = objectTemp.optInt("digiscancel");
                        studentTaskListBean.mCheckVideo = objectTemp.optString("checkvideo");
                        studentTaskListBean.mVideoDuration = objectTemp.optString("videoduration");
                        studentTaskListBean.mRealName = objectTemp.optString("realname");
                        studentTaskListBean.mClockDuration = objectTemp.optString("duration");
                        studentTaskListBean.mUserHeadImg = objectTemp.optString("face");
                        studentTaskListBean.mClockVoiceServerPath = objectTemp.optString("checkvoice");
                        studentTaskListBean.mStudentTaskDigId = objectTemp.optString("studenttaskdigid");//赞的唯一标识。
                        studentTaskListBean.mStudentTaskCommentId = objectTemp.optString("studenttaskcommentid");
                        studentTaskListBean.mClockContent = objectTemp.optString("describe");
                        studentTaskListBean.mClockTimeType = objectTemp.optString("timetype");
                        studentTaskListBean.mStatus = objectTemp.optInt("status");
                        studentTaskListBean.mCommentContent = objectTemp.optString("commentcontent");
                        studentTaskListBean.mDigUsers = objectTemp.optString("digusers");
                        studentTaskListBean.mStudentTaskId = objectTemp.optString("studenttaskid");
                        studentTaskListBean.mVideoCapture = objectTemp.optString("videocapture");
                        // With Android's org.json, optString on a JSON null yields the text
                        // "null". These four fields are reset to empty so that text is not shown
                        // or used as a path.
                        if ("null".equals(studentTaskListBean.mSignInServerPath)) {
                            studentTaskListBean.mSignInServerPath = "";
                        }
                        if ("null".equals(studentTaskListBean.mClockContent)) {
                            studentTaskListBean.mClockContent = "";
                        }
                        if ("null".equals(studentTaskListBean.mClockVoiceServerPath)) {
                            studentTaskListBean.mClockVoiceServerPath = "";
                        }
                        if ("null".equals(studentTaskListBean.mClockDuration)) {
                            studentTaskListBean.mClockDuration = "";
                        }
                        classNoticeData.mStudentTaskList.add(studentTaskListBean);
                    }
                }
                // getJSONArray throws JSONException when the key is missing, so a reply without
                // taskFiles or taskImages ends the callback before any save or message.
                JSONArray taskFileArray = taskInfo.getJSONArray("taskFiles");
                int fileArraySize = taskFileArray.length();
                List<String> fileAddrArray = new ArrayList<>();
                List<String> fileNameArray = new ArrayList<>();
                if (fileArraySize > 0) {
                    for (int j = 0; j < fileArraySize; j++) {
                        JSONObject objectTemp = taskFileArray.getJSONObject(j);
                        // Type "1" entries are audio, and only the last one is kept in
                        // mAudioServerPath and mAudioLength. Every other entry is collected, and
                        // the per-entry values set in these fields are replaced by the joined
                        // strings after the loop.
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
                    // Addresses and names are joined through StringUtil into single fields. When
                    // there are no files, both fields keep their previous values.
                    classNoticeData.mFileServerPath = StringUtil.getStringByComma(fileAddrArray);
                    classNoticeData.mAttrName = StringUtil.getStringByAt(fileNameArray);
                }
                JSONArray taskImagesArray = taskInfo.getJSONArray("taskImages");
                int imageArraySize = taskImagesArray.length();
                // Builds "image|thumb" pairs separated by commas. For two images a/at and b/bt,
                // the loop yields "a|at,b|bt,". deleteCharAt then drops the trailing comma; that
                // step is reached only after at least one pair was appended. With zero images,
                // mPicServerPath keeps its previous value.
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
                // Saving is keyed by the publish time just read, and it happens before the
                // messages go out, so receivers get the notice after it is stored.
                if (params.ismIsSave()) {
                    ClassManager.getmInstance().updateClassNoticeByCreateTime(classNoticeData, classNoticeData.mCreatTime, false);
                }
                // The same result goes both through the model's own sendMessage path and to the
                // caller's backMessage listener.
                sendMessage(MessageUtils.getMessage(106801, classNoticeData));
                sendMsgForListener(backMessage, MessageUtils.getMessage(106801, classNoticeData));
            }
        });
    }

    private void cancelGetHomeworkInfo() {
        cancelRequest(mRequestId);
    }

    /**
     * Also cancels the last request started here, after the base teardown.
     */
    @Override
    public void destroyModel() {
        super.destroyModel();
        cancelGetHomeworkInfo();
    }
}
