/*
 * Sends the card-task (sign-in) requests for a screen and turns each reply into message objects
 * posted through BaseModel's sendMessage. Each public method builds a CommonParams with form keys,
 * a path and an HttpType, passes it to request with an anonymous IModelCallback, and keeps the
 * returned request id in its own field. The three failure callbacks of a request all post one
 * message code. callbackOk parses the JSONObject into entity beans and posts a different code that
 * carries them. getQuantity reads state left by the last flat list load, and destroyModel cancels
 * the stored ids, so it is the last call in the model's use.
 */
package com.lornenor.education.excellentlearning.model.signintask;

import android.os.Handler;
import android.text.TextUtils;

import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.entity.CardTaskCommentBean;
import com.lornenor.education.excellentlearning.entity.CardTaskCompleteBean;
import com.lornenor.education.excellentlearning.entity.CardTaskDetailBean;
import com.lornenor.education.excellentlearning.entity.CompleteClassNameBean;
import com.lornenor.education.excellentlearning.entity.CompleteStudentBean;
import com.lornenor.education.excellentlearning.entity.StudentCompleteBean;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.system.App;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.BaseApiParams;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves many calls over its life; the id fields below are how destroyModel reaches
 * requests that may still be running.
 */
public class SignInTaskModelImpl extends BaseModel {
    /**
     * Request ids returned by request, one field per endpoint. A second call of the same method
     * overwrites its field, so only the latest id of each kind is kept. A field stays null until
     * its method has run once.
     */
    private String mStudentSignInTaskId;
    private String mCardTaskDetailId;
    private String mCardTaskDetailListId;
    /**
     * Set only by the resultType "0" branch of getCardTaskDetailList and read through getQuantity.
     */
    private String mQuantity;
    private String mPraiseId;
    private String mSendCardTaskNoticeId;
    private String mAddCardTaskCommentId;
    private String mDelCardTaskCommentId;
    private String mCheckCardTaskDetail;

    /**
     * The Handler goes straight to BaseModel; this class keeps no reference of its own.
     */
    public SignInTaskModelImpl(Handler handler) {
        super(handler);
    }

    /**
     * Submits a student's completion of a card task. Each argument goes out unchanged under the
     * key of the same name, so durations, flags and dates are passed as strings.
     */
    public void requestStudentSignInTask(String classId, String cardTaskId, String cardTaskContent,
                                         String cardTaskImage, String cardTaskVoice, String cardTaskVoiceDuration, String cardTaskVideo, String cardTaskVideoDuration, String cardTaskVideoCapture, String isPunch, String punchCardDate) {
        mStudentSignInTaskId = request(new CommonParams().put("classId", classId).put("cardTaskId", cardTaskId).put("cardTaskContent", cardTaskContent).put("cardTaskImage", cardTaskImage).put("cardTaskVoice", cardTaskVoice).put("cardTaskVoiceDuration", cardTaskVoiceDuration).put("cardTaskVideo", cardTaskVideo).put("cardTaskVideoDuration", cardTaskVideoDuration).put("cardTaskVideoCapture", cardTaskVideoCapture).put("isPunch", isPunch).put("punchCardDate", punchCardDate).setUrl("/3.1.6/cardTask/completingPunchCard.do").setApiType(HttpType.COMPLETE_PUNCH_CARD_URL), new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams apiParams, int apiType) {
                // callbackError, callbackResolveError and callbackHttpSystemError post the same
                // code, so the receiver cannot tell a network failure from a parse or server
                // error.
                sendMessage(MessageUtils.getMessage(109402));
            }

            @Override
            public void callbackResolveError(BaseApiParams apiParams, int apiType) {
                sendMessage(MessageUtils.getMessage(109402));

            }

            @Override
            public void callbackHttpSystemError(BaseApiParams apiParams, int apiType) {
                sendMessage(MessageUtils.getMessage(109402));
            }

            @Override
            public void callbackOk(BaseApiParams apiParams, int apiType, JSONObject object) throws JSONException {
                // The reply body is ignored; only which callback fires decides between 109401 and
                // 109402.
                sendMessage(MessageUtils.getMessage(109401));
            }
        });
    }

    /**
     * Loads one task's header. optString yields "" and optLong yields 0 for a missing key, so a
     * sparse reply still produces a bean rather than failing.
     */
    public void getCardTaskDetail(String cardTaskId) {
        mCardTaskDetailId = request(new CommonParams().put("cardTaskId", cardTaskId).setUrl("/3.1.6/cardTask/getCardTaskDetail.do").setApiType(HttpType.GET_CARD_TASK_DETAIL_URL), new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams apiParams, int apiType) {
                sendMessage(MessageUtils.getMessage(109404));
            }

            @Override
            public void callbackResolveError(BaseApiParams apiParams, int apiType) {
                sendMessage(MessageUtils.getMessage(109404));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams apiParams, int apiType) {
                sendMessage(MessageUtils.getMessage(109404));
            }

            @Override
            public void callbackOk(BaseApiParams apiParams, int apiType, JSONObject object) throws JSONException {
                CardTaskDetailBean cardTaskDetailBean = new CardTaskDetailBean();
                cardTaskDetailBean.mCardTaskRepetitionRate = object.optString("cardtaskrepetitionrate");
                cardTaskDetailBean.mCardTaskRemark = object.optString("cardtaskremark");
                cardTaskDetailBean.mCardTaskVoiceDuration = object.optString("cardtaskvoiceduration");
                cardTaskDetailBean.mCardTaskTitle = object.optString("cardtasktitle");
                cardTaskDetailBean.mRealName = object.optString("realname");
                cardTaskDetailBean.mCompletedCount = object.optString("completedcount");
                cardTaskDetailBean.mCardTaskVoice = object.optString("cardtaskvoice");
                cardTaskDetailBean.mCardTaskImage = object.optString("cardtaskimage");
                cardTaskDetailBean.mIsSupportPunchTask = object.optString("issupportpunchtask");
                cardTaskDetailBean.mCardTaskId = object.optString("cardtaskid");
                // The start and end dates are the only numeric fields here; a missing or
                // non-numeric value becomes 0.
                cardTaskDetailBean.mCardTaskStartDate = object.optLong("cardtaskstartdate");
                cardTaskDetailBean.mCardTaskEndDate = object.optLong("cardtaskenddate");
                cardTaskDetailBean.mIsStudentPublic = object.optString("isstudentpublic");
                cardTaskDetailBean.mCardTaskWay = object.optString("cardtaskway");
                cardTaskDetailBean.mCardTaskCreateUid = object.optString("cardtaskcreateuid");
                // Copies the same flag into the static App field so it can be read without the
                // bean; every successful detail load overwrites it.
                App.mIsSupportPunchTask = object.optString("issupportpunchtask");
                // The filled bean is the message payload.
                sendMessage(MessageUtils.getMessage(109403, cardTaskDetailBean));
            }
        });

    }

    /**
     * resultType picks the reply shape. "0" gives a flat list of student submissions with their
     * comments. Any other value, null included, gives completed and unfinished students grouped by
     * class. resultType is final because callbackOk reads it later, so parsing follows the value
     * passed at call time.
     */
    public void getCardTaskDetailList(final String cardTaskId, String punchCardDate, final String resultType, String orderBy) {
        mCardTaskDetailListId = request(new CommonParams().put("cardTaskId", cardTaskId).put("punchCardDate", punchCardDate).put("resultType", resultType).put("orderBy", orderBy).setUrl("/3.1.6/cardTask/getCardTaskDetailResult.do").setApiType(HttpType.GET_CARD_TASK_DETAIL_RESULT_URL), new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams apiParams, int apiType) {
                sendMessage(MessageUtils.getMessage(109406));
            }

            @Override
            public void callbackResolveError(BaseApiParams apiParams, int apiType) {
                sendMessage(MessageUtils.getMessage(109406));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams apiParams, int apiType) {
                sendMessage(MessageUtils.getMessage(109406));
            }

            @Override
            public void callbackOk(BaseApiParams apiParams, int apiType, JSONObject object) throws JSONException {
                // equals is called on the literal, so a null resultType goes to the else branch
                // instead of throwing.
                if ("0".equals(resultType)) {
                    // Stored before any entry is parsed, so getQuantity reflects this reply even
                    // if a later element throws JSONException.
                    mQuantity = object.optString("quantity");
                    List<StudentCompleteBean> studentCompleteBeans = new ArrayList<>();
                    // This branch reads "completeList" with a capital L, while the grouped branch
                    // reads "completelist"; if the key is absent, an empty list is posted.
                    JSONArray completeListArray = object.optJSONArray("completeList");
                    // optJSONArray returns null for a missing or non-array value. With the length
                    // check, the message is still sent, carrying an empty list.
                    if (completeListArray != null && completeListArray.length() > 0) {
                        for (int i = 0; i < completeListArray.length(); i++) {
                            // Each element is read back with getString and parsed again. An
                            // element that is not a JSON object makes the constructor throw
                            // JSONException out of callbackOk, so no list message is posted for
                            // that reply.
                            JSONObject completeObject = new JSONObject(completeListArray.getString(i));
                            StudentCompleteBean studentCompleteBean = new StudentCompleteBean();
                            studentCompleteBean.mStuCardTaskUid = completeObject.optString("stucardtaskuid");
                            studentCompleteBean.mDigsCount = completeObject.optString("digscount");
                            studentCompleteBean.mStuCardTaskContent = completeObject.optString("stucardtaskcontent");
                            studentCompleteBean.mStuCardTaskVideoDuration = completeObject.optString("stucardtaskvideoduration");
                            studentCompleteBean.mStuCardTaskVideoCapture = completeObject.optString("stucardtaskvideocapture");
                            studentCompleteBean.mDigisCancel = completeObject.optString("digiscancel");
                            studentCompleteBean.mStuCardTaskVideo = completeObject.optString("stucardtaskvideo");
                            // ispunch is read as an int; optInt gives 0 when it is absent.
                            studentCompleteBean.mIsPunch = completeObject.optInt("ispunch");
                            studentCompleteBean.mStuCardTaskDigId = completeObject.optString("stucardtaskdigid");
                            studentCompleteBean.mStuCardTaskCompletionTime = completeObject.optLong("stucardtaskcompletiontime");
                            studentCompleteBean.mDigUsers = completeObject.optString("digusers");
                            studentCompleteBean.mStuCardTaskId = completeObject.optString("stucardtaskid");
                            studentCompleteBean.mRealName = completeObject.optString("realname");
                            studentCompleteBean.mFace = completeObject.optString("face");
                            studentCompleteBean.mCommentCount = completeObject.optString("commentcount");
                            studentCompleteBean.mStuCardTaskVoice = completeObject.optString("stucardtaskvoice");
                            studentCompleteBean.mStuCardTaskImage = completeObject.optString("stucardtaskimage");
                            studentCompleteBean.mStuCardTaskVoiceDuration = completeObject.optString("stucardtaskvoiceduration");
                            // Each entry carries its own quantity, separate from the top-level
                            // value kept in mQuantity.
                            studentCompleteBean.mQuantity = completeObject.optString("quantity");
                            // Comments are appended in reply order to the bean's own mCommentList,
                            // which this code never assigns.
                            JSONArray commentListArray = completeObject.optJSONArray("comment");
                            if (commentListArray != null && commentListArray.length() > 0) {
                                for (int x = 0; x < commentListArray.length(); x++) {
                                    JSONObject commentObject = new JSONObject(commentListArray.getString(x));
                                    CardTaskCommentBean commentBean = new CardTaskCommentBean();
                                    commentBean.mUid = commentObject.optString("uid");
                                    commentBean.mCommentUserName = commentObject.optString("commentusername");
                                    // commenttime is read as a long and becomes 0 if missing.
                                    commentBean.mCommentTime = commentObject.optLong("commenttime");
                                    commentBean.mCommentId = commentObject.optString("commentid");
                                    commentBean.mContent = commentObject.optString("content");
                                    commentBean.mTouId = commentObject.optString("touid");
                                    commentBean.mCommentToUserName = commentObject.optString("commenttousername");
                                    studentCompleteBean.mCommentList.add(commentBean);
                                }
                            }
                            studentCompleteBeans.add(studentCompleteBean);
                        }
                    }
                    // Delivered 1000 ms later instead of at once. Both branches post 109405 with
                    // different payload types, so the receiver must check the object's type or
                    // remember which resultType it asked for.
                    sendMessageDelayed(MessageUtils.getMessage(109405, studentCompleteBeans), 1000);
                } else {
                    // Grouped shape: completed classes go to mCompleteList and unfinished ones to
                    // mUnfinishedList, each class holding its students in userList. For example,
                    // two classes under completelist and one under unfinishedlist give two and one
                    // entries, with unfinishedcount kept as text.
                    CardTaskCompleteBean cardTaskCompleteBean = new CardTaskCompleteBean();
                    cardTaskCompleteBean.mUnfinishedCount = object.optString("unfinishedcount");
                    JSONArray completeListArray = object.optJSONArray("completelist");
                    if (completeListArray != null && completeListArray.length() > 0) {
                        for (int i = 0; i < completeListArray.length(); i++) {
                            JSONObject completeObject = new JSONObject(completeListArray.getString(i));
                            CompleteClassNameBean completeClassNameBean = new CompleteClassNameBean();
                            completeClassNameBean.mClassId = completeObject.optString("classid");
                            completeClassNameBean.mClassName = completeObject.optString("classname");

                            // A class with no userlist is still added, with an empty userList.
                            JSONArray userListArray = completeObject.optJSONArray("userlist");
                            if (userListArray != null && userListArray.length() > 0) {
                                for (int x = 0; x < userListArray.length(); x++) {
                                    JSONObject userObject = new JSONObject(userListArray.getString(x));
                                    CompleteStudentBean completeStudentBean = new CompleteStudentBean();
                                    completeStudentBean.mUid = userObject.optString("uid");
                                    completeStudentBean.mFace = userObject.optString("face");
                                    completeStudentBean.mRealName = userObject.optString("realname");
                                    completeClassNameBean.userList.add(completeStudentBean);

                                }
                            }
                            cardTaskCompleteBean.mCompleteList.add(completeClassNameBean);

                        }
                    }
                    // Parsed with the same per-class code as the completed list, so a key change
                    // in one loop has to be repeated in the other.
                    JSONArray unfinishedListArray = object.optJSONArray("unfinishedlist");
                    if (unfinishedListArray != null && unfinishedListArray.length() > 0) {
                        for (int i = 0; i < unfinishedListArray.length(); i++) {
                            JSONObject completeObject = new JSONObject(unfinishedListArray.getString(i));
                            CompleteClassNameBean completeClassNameBean = new CompleteClassNameBean();
                            completeClassNameBean.mClassId = completeObject.optString("classid");
                            completeClassNameBean.mClassName = completeObject.optString("classname");

                            JSONArray userListArray = completeObject.optJSONArray("userlist");
                            if (userListArray != null && userListArray.length() > 0) {
                                for (int x = 0; x < userListArray.length(); x++) {
                                    JSONObject userObject = new JSONObject(userListArray.getString(x));
                                    CompleteStudentBean completeStudentBean = new CompleteStudentBean();
                                    completeStudentBean.mUid = userObject.optString("uid");
                                    completeStudentBean.mFace = userObject.optString("face");
                                    completeStudentBean.mRealName = userObject.optString("realname");
                                    completeClassNameBean.userList.add(completeStudentBean);

                                }
                            }
                            cardTaskCompleteBean.mUnfinishedList.add(completeClassNameBean);

                        }
                    }
                    // Posted even when both arrays are missing; the bean then has two empty lists
                    // and whatever unfinishedcount held.
                    sendMessageDelayed(MessageUtils.getMessage(109405, cardTaskCompleteBean), 1000);

                }
            }
        });
    }

    /**
     * Turns null or empty into "0". Before any resultType "0" load, mQuantity is null; a reply
     * without quantity stores "". Both cases return "0".
     */
    public String getQuantity() {
        return TextUtils.isEmpty(mQuantity) ? "0" : mQuantity;
    }

    /**
     * Toggles a like on one submission, sending isCancel and the existing dig id as given.
     */
    public void praise(String stuCardTaskId, String isCancel, String stuCardTaskDigId) {
        mPraiseId = request(new CommonParams().put("stuCardTaskId", stuCardTaskId).put("isCancel", isCancel).put("stuCardTaskDigId", stuCardTaskDigId).setApiType(HttpType.CARD_TASK_CHANGE_PRAISE_STATUS_URL).setUrl("/3.1.6/cardTask/updateCardTaskDig.do"), new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams apiParams, int apiType) {
                sendMessage(MessageUtils.getMessage(109408));
            }

            @Override
            public void callbackResolveError(BaseApiParams apiParams, int apiType) {
                sendMessage(MessageUtils.getMessage(109408));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams apiParams, int apiType) {
                sendMessage(MessageUtils.getMessage(109408));
            }

            @Override
            public void callbackOk(BaseApiParams apiParams, int apiType, JSONObject object) throws JSONException {
                // Only mStuCardTaskDigId and mDigUsers are filled and the rest keep their
                // defaults, so this bean carries an update for an existing entry, not a full
                // submission.
                StudentCompleteBean studentCompleteBean = new StudentCompleteBean();
                studentCompleteBean.mStuCardTaskDigId = object.optString("stucardtaskdigid");
                studentCompleteBean.mDigUsers = object.optString("digusers");
                sendMessage(MessageUtils.getMessage(109407, studentCompleteBean));
            }
        });
    }

    /**
     * Asks the server to notify one student about a task. The reply body is unused, and only
     * 109409 or 109410 is posted.
     */
    public void sendCardTaskNotice(String studentId, String cardTaskId) {
        mSendCardTaskNoticeId = request(new CommonParams().put("studentId", studentId).put("cardTaskId", cardTaskId).setApiType(HttpType.SEND_CARD_TASK_NOTICE_URL).setUrl("/3.1.6/cardTask/sendCardTaskNotice.do"), new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams apiParams, int apiType) {
                sendMessage(MessageUtils.getMessage(109410));
            }

            @Override
            public void callbackResolveError(BaseApiParams apiParams, int apiType) {
                sendMessage(MessageUtils.getMessage(109410));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams apiParams, int apiType) {
                sendMessage(MessageUtils.getMessage(109410));
            }

            @Override
            public void callbackOk(BaseApiParams apiParams, int apiType, JSONObject object) throws JSONException {
                sendMessage(MessageUtils.getMessage(109409));
            }
        });
    }

    /**
     * The parameter commentparentId is sent under the key commentParentId.
     */
    public void addCardTaskComment(String stuCardTaskId, String content, String commentToUid, String commentparentId) {
        mAddCardTaskCommentId = request(new CommonParams().put("stuCardTaskId", stuCardTaskId).put("content", content).put("commentToUid", commentToUid).put("commentParentId", commentparentId).setApiType(HttpType.ADD_CARD_TASK_COMMENT_URL).setUrl("/3.1.6/cardTask/addCardTaskComment.do"), new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams apiParams, int apiType) {
                sendMessage(MessageUtils.getMessage(109412));
            }

            @Override
            public void callbackResolveError(BaseApiParams apiParams, int apiType) {
                sendMessage(MessageUtils.getMessage(109412));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams apiParams, int apiType) {
                sendMessage(MessageUtils.getMessage(109412));
            }

            @Override
            public void callbackOk(BaseApiParams apiParams, int apiType, JSONObject object) throws JSONException {
                // Only the new comment id string is posted; optString makes it "" if the reply
                // lacks commentid.
                sendMessage(MessageUtils.getMessage(109411, object.optString("commentid")));
            }
        });
    }

    /**
     * Deletes one comment by its id; neither the success nor the failure message carries a
     * payload.
     */
    public void delCardTaskComment(String stuCardTaskCommentId) {
        mDelCardTaskCommentId = request(new CommonParams().put("stuCardTaskCommentId", stuCardTaskCommentId).setApiType(HttpType.DEL_CARD_TASK_COMMENT_URL).setUrl("/3.1.6/cardTask/deleteCardTaskComment.do"), new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams apiParams, int apiType) {
                sendMessage(MessageUtils.getMessage(109414));
            }

            @Override
            public void callbackResolveError(BaseApiParams apiParams, int apiType) {
                sendMessage(MessageUtils.getMessage(109414));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams apiParams, int apiType) {
                sendMessage(MessageUtils.getMessage(109414));
            }

            @Override
            public void callbackOk(BaseApiParams apiParams, int apiType, JSONObject object) throws JSONException {
                sendMessage(MessageUtils.getMessage(109413));
            }
        });
    }

    /**
     * Fetches one student's submission for a task and date. Parsing repeats the per-entry code of
     * the resultType "0" list, but on the top-level object. The entry quantity field is not read,
     * so it keeps its default.
     */
    public void checkCardTaskDetail(String cardTaskId, String punchCardDate, String studentId) {
        mCheckCardTaskDetail = request(new CommonParams().put("cardTaskId", cardTaskId).put("punchCardDate", punchCardDate).put("studentId", studentId).setApiType(HttpType.GET_CARD_TASK_DETAIL_BY_STU_ID_URL).setUrl("/3.1.6/cardTask/getCardTaskDetailResultByStudentId.do"), new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams apiParams, int apiType) {
                sendMessage(MessageUtils.getMessage(109416));
            }

            @Override
            public void callbackResolveError(BaseApiParams apiParams, int apiType) {
                sendMessage(MessageUtils.getMessage(109416));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams apiParams, int apiType) {
                sendMessage(MessageUtils.getMessage(109416));
            }

            @Override
            public void callbackOk(BaseApiParams apiParams, int apiType, JSONObject object) throws JSONException {
                StudentCompleteBean studentCompleteBean = new StudentCompleteBean();
                studentCompleteBean.mStuCardTaskUid = object.optString("stucardtaskuid");
                studentCompleteBean.mDigsCount = object.optString("digscount");
                studentCompleteBean.mStuCardTaskContent = object.optString("stucardtaskcontent");
                studentCompleteBean.mStuCardTaskVideoDuration = object.optString("stucardtaskvideoduration");
                studentCompleteBean.mStuCardTaskVideoCapture = object.optString("stucardtaskvideocapture");
                studentCompleteBean.mDigisCancel = object.optString("digiscancel");
                studentCompleteBean.mStuCardTaskVideo = object.optString("stucardtaskvideo");
                studentCompleteBean.mIsPunch = object.optInt("ispunch");
                studentCompleteBean.mStuCardTaskDigId = object.optString("stucardtaskdigid");
                studentCompleteBean.mStuCardTaskCompletionTime = object.optLong("stucardtaskcompletiontime");
                studentCompleteBean.mDigUsers = object.optString("digusers");
                studentCompleteBean.mStuCardTaskId = object.optString("stucardtaskid");
                studentCompleteBean.mRealName = object.optString("realname");
                studentCompleteBean.mFace = object.optString("face");
                studentCompleteBean.mCommentCount = object.optString("commentcount");
                studentCompleteBean.mStuCardTaskVoice = object.optString("stucardtaskvoice");
                studentCompleteBean.mStuCardTaskImage = object.optString("stucardtaskimage");
                studentCompleteBean.mStuCardTaskVoiceDuration = object.optString("stucardtaskvoiceduration");
                // Same comment parsing as the list path; a non-object element throws JSONException
                // before 109415 is posted.
                JSONArray commentListArray = object.optJSONArray("comment");
                if (commentListArray != null && commentListArray.length() > 0) {
                    for (int x = 0; x < commentListArray.length(); x++) {
                        JSONObject commentObject = new JSONObject(commentListArray.getString(x));
                        CardTaskCommentBean commentBean = new CardTaskCommentBean();
                        commentBean.mUid = commentObject.optString("uid");
                        commentBean.mCommentUserName = commentObject.optString("commentusername");
                        commentBean.mCommentTime = commentObject.optLong("commenttime");
                        commentBean.mCommentId = commentObject.optString("commentid");
                        commentBean.mContent = commentObject.optString("content");
                        commentBean.mTouId = commentObject.optString("touid");
                        commentBean.mCommentToUserName = commentObject.optString("commenttousername");
                        studentCompleteBean.mCommentList.add(commentBean);
                    }
                }

                // Unlike the list, this result is posted at once, without a delay.
                sendMessage(MessageUtils.getMessage(109415, studentCompleteBean));

            }
        });
    }

    /**
     * Passes every stored id, whether or not that request has finished; fields for methods that
     * were never called are still null when passed.
     */
    @Override
    public void destroyModel() {
        cancelRequest(mStudentSignInTaskId);
        cancelRequest(mCardTaskDetailId);
        cancelRequest(mCardTaskDetailListId);
        cancelRequest(mPraiseId);
        cancelRequest(mSendCardTaskNoticeId);
        cancelRequest(mAddCardTaskCommentId);
        cancelRequest(mDelCardTaskCommentId);
        // mCheckCardTaskDetail lacks the Id suffix of the other fields but holds a request id the
        // same way.
        cancelRequest(mCheckCardTaskDetail);
    }


}
