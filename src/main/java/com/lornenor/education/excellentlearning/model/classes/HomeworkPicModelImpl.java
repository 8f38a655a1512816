/*
 * Sends homework requests to the server through BaseModel.request: uploading an attachment, adding
 * a comment to a student task, changing a praise status and fetching a student's homework
 * pictures. Each outcome goes back as a numbered message through sendMessage. Each call stores the
 * id returned by request in its own field, and destroyModel cancels every stored id, so
 * cancelRequest or destroyModel stops whatever is still running. Every request folds its three
 * failure callbacks into one failure message. The success callback pulls the needed fields out of
 * the JSON response.
 */
package com.lornenor.education.excellentlearning.model.classes;

import android.os.Handler;

import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.entity.StudentTaskListBean;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.utility.JsonUtils;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.BaseApiParams;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkPicModelImpl extends BaseModel implements IHomeworkList.IHomeworkPic {

    public HomeworkPicModelImpl(Handler handler) {
        super(handler);
    }

    public HomeworkPicModelImpl() {
    }

    /**
     * Ids returned by request for the latest call of each kind. A second call of the same kind
     * overwrites the earlier id, so destroyModel cancels only the most recent one.
     */
    private String mUploadPicRequest, mGetPicRequest, mCommentRequest, mPraiseRequest;


    @Override
    public void uploadHmSignInPic(final File file, final int location, final int type) {
        // Maps type to the mime sent with the file: 1 and 4 both give image, 2 gives amr and 3
        // gives video. Any other value leaves mime null, and the upload is still sent.
        String mime = null;
        if (type == 1) {
            mime = "image";
        } else if (type == 2) {
            mime = "amr";
        } else if (type == 3) {
            mime = "video";
        } else if (type == 4) {
            mime = "image";
        }

        // Location and type are not sent to the server. The callback captures them and echoes them
        // back in the success message alongside the URL.
        mUploadPicRequest = request(new CommonParams().put("file", file).put("mime", mime).setApiType(HttpType.UPLOAD_ATTACH_MOMENT).setUrl("/3.1.6/uploadAttachment.do")
                , new IModelCallback() {
                    @Override
                    public void callbackError(BaseApiParams baseApiParams, int responseCode) {
                        sendMessage(MessageUtils.getMessage(108802));
                    }

                    @Override
                    public void callbackResolveError(BaseApiParams baseApiParams, int responseCode) {
                        sendMessage(MessageUtils.getMessage(108802));
                    }

                    @Override
                    public void callbackHttpSystemError(BaseApiParams baseApiParams, int responseCode) {
                        sendMessage(MessageUtils.getMessage(108802));
                    }


                    @Override
                    public void callbackOk(BaseApiParams params, int responseCode, JSONObject response) throws JSONException {
                        // The uploaded file's URL is read from the furl field. For example, a call
                        // with location 2 and type 3 ends in message 108801 carrying 2, 3 and that
                        // URL.
                        String fUrl = JsonUtils.getString(response, "furl");
                        sendMessage(MessageUtils.getMessage(108801, location, type, fUrl));
                    }
                });
    }


    @Override
    public void comment(String studentRaskID, String commentContent) {
        // Posts commentContent for the given student task. Success sends 108805 and ignores the
        // response body, and any failure sends 108806.
        mCommentRequest = request(new CommonParams().put("studentTaskId", studentRaskID)
                .put("content", commentContent)
                .setApiType(HttpType.GET_COMMENT_URL)
                .setUrl("/3.1.6/workcard/addTaskComment.do")
                , new IModelCallback() {

                    @Override
                    public void callbackError(BaseApiParams baseApiParams, int responseCode) {
                        sendMessage(MessageUtils.getMessage(108806));
                    }

                    @Override
                    public void callbackResolveError(BaseApiParams baseApiParams, int responseCode) {
                        sendMessage(MessageUtils.getMessage(108806));
                    }

                    @Override
                    public void callbackHttpSystemError(BaseApiParams baseApiParams, int responseCode) {
                        sendMessage(MessageUtils.getMessage(108806));
                    }

                    @Override
                    public void callbackOk(BaseApiParams params, int responseCode, JSONObject response) throws JSONException {
                        sendMessage(MessageUtils.getMessage(108805));
                    }
                });
    }

    @Override
    public void praise(String taskID, String praisrStatus, String studentTaskDigID) {
        // taskID is sent as studentTaskId and praiseStatus as isCancel, both exactly as passed in.
        // Every failure path reports 108808.
        mPraiseRequest = request(new CommonParams().put("studentTaskId", taskID).put("isCancel", praisrStatus)
                .put("studentTaskDigId", studentTaskDigID).setApiType(HttpType.CHANGE_PRAISE_STATUS_URL).setUrl("/3.1.6/workcard/updateStudentTaskDig.do")
                , new IModelCallback() {
                    @Override
                    public void callbackError(BaseApiParams baseApiParams, int responseCode) {
                        sendMessage(MessageUtils.getMessage(108808));
                    }

                    @Override
                    public void callbackResolveError(BaseApiParams baseApiParams, int responseCode) {
                        sendMessage(MessageUtils.getMessage(108808));
                    }

                    @Override
                    public void callbackHttpSystemError(BaseApiParams baseApiParams, int responseCode) {
                        sendMessage(MessageUtils.getMessage(108808));
                    }

                    @Override
                    public void callbackOk(BaseApiParams params, int responseCode, JSONObject response) throws JSONException {
                        // The bean is filled only with the dig id and dig users fields from the
                        // response. optString returns a default instead of throwing when a key is
                        // missing, so a partial response still produces 108807.
                        StudentTaskListBean bean = new StudentTaskListBean();
                        bean.mStudentTaskDigId = response.optString("studenttaskdigid");
                        bean.mDigUsers = response.optString("digusers");
                        sendMessage(MessageUtils.getMessage(108807, bean));
                    }
                });
    }

    @Override
    public void getStuSignInPic(String classId, String homeworkId, String userId) {
        // classId, homeworkId and userId are sent as cid, tid and uid.
        mGetPicRequest = request(new CommonParams().put("cid", classId).put("tid", homeworkId).put("uid", userId)
                .setApiType(HttpType.LOOK_STUDENT_SIGN_IN_PIC).setUrl("/3.1.6/getTaskFulFilInfo.do")
                , new IModelCallback() {
                    @Override
                    public void callbackError(BaseApiParams baseApiParams, int responseCode) {
                        sendMessage(MessageUtils.getMessage(108804));
                    }

                    @Override
                    public void callbackResolveError(BaseApiParams baseApiParams, int responseCode) {
                        sendMessage(MessageUtils.getMessage(108804));
                    }

                    @Override
                    public void callbackHttpSystemError(BaseApiParams baseApiParams, int responseCode) {
                        sendMessage(MessageUtils.getMessage(108804));
                    }

                    @Override
                    public void callbackOk(BaseApiParams params, int responseCode, JSONObject response) throws JSONException {
                        // The checkimg string is forwarded unparsed with 108803, so any splitting
                        // into separate pictures is left to the receiver.
                        sendMessage(MessageUtils.getMessage(108803, JsonUtils.getString(response, "checkimg")));
                    }
                });
    }

    @Override
    public void cancelRequest() {
        // Delegates to destroyModel, so cancelling also runs BaseModel's teardown, not only the
        // cancellation of the four stored requests.
        destroyModel();
    }

    @Override
    public void destroyModel() {
        // The base teardown runs first. Then each stored id is cancelled and replaced by an empty
        // string. A null field means that kind of request was never started and is skipped.
        super.destroyModel();

        if (mUploadPicRequest != null) {
            cancelRequest(mUploadPicRequest);
            mUploadPicRequest = "";
        }

        if (mGetPicRequest != null) {
            cancelRequest(mGetPicRequest);
            mGetPicRequest = "";
        }

        if (mCommentRequest != null) {
            cancelRequest(mCommentRequest);
            mCommentRequest = "";
        }

        if (mPraiseRequest != null) {
            cancelRequest(mPraiseRequest);
            mPraiseRequest = "";
        }
    }
}
