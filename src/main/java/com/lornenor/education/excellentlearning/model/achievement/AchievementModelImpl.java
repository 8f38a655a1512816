/*
 * Fetches score data for a class from four server endpoints and turns each JSON reply into beans
 * that are posted back as messages. Each request method stores the id returned by request in its
 * own field, so destroyModel can cancel all four. Each method pairs a success code with a failure
 * code (108401/108402, 108403/108404, 108407/108408, 108405/108406). On success the parsed result
 * is sent with a one-second delay, while any of the three failure callbacks sends its code at
 * once. The three list results reuse field lists that are cleared at the start of each successful
 * reply.
 */
package com.lornenor.education.excellentlearning.model.achievement;

import android.os.Handler;

import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.entity.AchievementBean;
import com.lornenor.education.excellentlearning.entity.AchievementInfoBean;
import com.lornenor.education.excellentlearning.entity.ScoreBean;
import com.lornenor.education.excellentlearning.entity.SelectClassBean;
import com.lornenor.education.excellentlearning.entity.SubjectBean;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.BaseApiParams;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AchievementModelImpl extends BaseModel {
    /**
     * These lists are passed inside the result messages as the same objects. The next successful
     * reply to the same request therefore clears and refills the list a receiver was given.
     */
    private List<String> mSchoolYearList = new ArrayList<>();
    private List<AchievementBean> mAchievementList = new ArrayList<>();
    private List<AchievementInfoBean> mAchievementInfoList = new ArrayList<>();
    private List<SelectClassBean> mSelectClassList = new ArrayList<>();
    /**
     * Request ids returned by request, one per endpoint, kept so destroyModel can cancel pending
     * calls. Each is overwritten when its method is called again.
     */
    private String mSchoolYearListId;
    private String mAchievementListId;
    private String mSelectClassListId;
    private String mAchievementInfoId;

    public AchievementModelImpl(Handler handler) {
        super(handler);
    }


    /**
     * 获取该班级的所有年制
     */
    public void getSchoolYearList(String classId) {
        // Sends only classId. The result is a list of school-year strings taken in server order
        // from the data array.
        mSchoolYearListId = request(new CommonParams()
                .put("classId", classId)
                .setUrl("/3.1.6/score/getSchoolYearList.do")
                .setApiType(HttpType.GET_SCHOOL_YEAR_LIST_URL), new IModelCallback() {

            @Override
            public void callbackError(BaseApiParams baseApiParams, int errorCode) {
                // All three failure paths send the bare code 108402 with no payload, so the
                // receiver cannot tell network, parse and HTTP-status failures apart.
                sendMessage(MessageUtils.getMessage(108402));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int resolveErrorCode) {
                sendMessage(MessageUtils.getMessage(108402));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int httpStatusCode) {
                sendMessage(MessageUtils.getMessage(108402));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int resultCode, JSONObject bodyJson) throws JSONException {
                mSchoolYearList.clear();
                // isNull is true both for a missing key and for a JSON null, so either case skips
                // parsing and still sends 108401 with an empty list. A data value that is not an
                // array makes getJSONArray throw, leaving callbackOk before any message is sent.
                if (!bodyJson.isNull("data")) {
                    JSONArray schoolYearArray = bodyJson.getJSONArray("data");
                    if (null != schoolYearArray && schoolYearArray.length() > 0) {
                        for (int i = 0; i < schoolYearArray.length(); i++) {
                            mSchoolYearList.add(schoolYearArray.getString(i));
                        }
                    }
                }
                sendMessageDelayed(MessageUtils.getMessage(108401, mSchoolYearList), 1000);
            }
        });
    }


    /**
     * @param schoolYear      年制
     * @param classId         班级
     */
    public void getTitleListBySchoolYear(String schoolYear, String startSchoolYear, String endSchoolYear, String classId) {
        // Sends schoolYear and classId. Each element of the reply's data array becomes an
        // AchievementBean holding its gid and title.
        mAchievementListId = request(new CommonParams()
                .put("schoolYear", schoolYear)
                .put("classId", classId)
                .setUrl("/3.1.6/score/getTitleListBySchoolYear.do")
                .setApiType(HttpType.GET_TITLE_LIST_BY_SCHOOL_YEAR_URL), new IModelCallback() {


            @Override
            public void callbackError(BaseApiParams baseApiParams, int errorCode) {
                sendMessage(MessageUtils.getMessage(108404));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int resolveErrorCode) {
                sendMessage(MessageUtils.getMessage(108404));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int httpStatusCode) {
                sendMessage(MessageUtils.getMessage(108404));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int resultCode, JSONObject bodyJson) throws JSONException {
                mAchievementList.clear();
                if (!bodyJson.isNull("data")) {
                    JSONArray achievementArray = bodyJson.getJSONArray("data");
                    if (null != achievementArray && achievementArray.length() > 0) {
                        for (int i = 0; i < achievementArray.length(); i++) {
                            AchievementBean achievementBean = new AchievementBean();
                            // Each array element is turned back into a string and parsed again as
                            // an object. An element that is not an object makes the constructor
                            // throw JSONException, and optString below returns an empty string for
                            // a missing gid or title.
                            JSONObject achievementOjb = new JSONObject(achievementArray.getString(i));
                            achievementBean.mGId = achievementOjb.optString("gid");
                            achievementBean.mTitle = achievementOjb.optString("title");
                            mAchievementList.add(achievementBean);
                        }
                    }
                }
                sendMessageDelayed(MessageUtils.getMessage(108403, mAchievementList), 1000);
            }
        });
    }


    /**
     * 获取班级列表
     */
    public void getClassList(String uid) {
        // The user id goes to the server under the key id. Each returned class becomes a
        // SelectClassBean with its start school year, class id and class code, all read with
        // optString, so missing keys give empty strings.
        mSelectClassListId = request(new CommonParams()
                .put("id", uid)
                .setUrl("/3.1.6/score/getClassInfoList.do")
                .setApiType(HttpType.GET_SELECT_CLASS_URL), new IModelCallback() {


            @Override
            public void callbackError(BaseApiParams baseApiParams, int errorCode) {
                sendMessage(MessageUtils.getMessage(108408));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int resolveErrorCode) {
                sendMessage(MessageUtils.getMessage(108408));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int httpStatusCode) {
                sendMessage(MessageUtils.getMessage(108408));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int resultCode, JSONObject bodyJson) throws JSONException {
                mSelectClassList.clear();
                if (!bodyJson.isNull("data")) {
                    JSONArray dataArray = bodyJson.getJSONArray("data");
                    if (null != dataArray && dataArray.length() > 0) {
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject objectChild = new JSONObject(dataArray.getString(i));
                            SelectClassBean selectClassBean = new SelectClassBean();
                            selectClassBean.mStartSchoolYear = objectChild.optString("startschoolyear");
                            selectClassBean.mClassId = objectChild.optString("classid");
                            selectClassBean.mClassCode = objectChild.optString("classcode");
                            mSelectClassList.add(selectClassBean);
                        }
                    }
                }
                sendMessageDelayed(MessageUtils.getMessage(108407, mSelectClassList), 1000);
            }
        });
    }

    //获取考试成绩
    public void getAchievementInfo(String gid, String classInfoId) {
        // Requests the score sheet for one exam gid in one class. The reply is read from the top
        // level of the body, not from a data key as in the other three requests.
        mAchievementInfoId = request(new CommonParams()
                .put("gid", gid)
                .put("classId", classInfoId)
                .setUrl("/3.1.6/score/getScoreList.do")
                .setApiType(HttpType.GET_ACHIEVEMENT_INFO_URL), new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams baseApiParams, int errorCode) {
                // The failure payload is the callback's own code, here errorCode. The two handlers
                // below do the same with the resolve-error and HTTP status codes, so the receiver
                // can tell the three cases apart.
                sendMessage(MessageUtils.getMessage(108406, errorCode));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int resolveErrorCode) {
                sendMessage(MessageUtils.getMessage(108406, resolveErrorCode));

            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int httpStatusCode) {
                sendMessage(MessageUtils.getMessage(108406, httpStatusCode));

            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int resultCode, JSONObject bodyJson) throws JSONException {
                mAchievementInfoList.clear();
                // A new bean is built for every reply, so unlike the list results, a receiver's
                // object is not cleared by a later response.
                AchievementInfoBean achievementInfoBean = new AchievementInfoBean();
                JSONObject newObject = bodyJson;
                // Header values such as the member counts are kept as strings exactly as optString
                // reads them, with an empty string for any missing key.
                if (null != newObject) {
                    achievementInfoBean.mStartSchoolYear = newObject.optString("startschoolyear");
                    achievementInfoBean.mTestMemberCount = newObject.optString("testmembercount");
                    achievementInfoBean.mClassCode = newObject.optString("classcode");
                    achievementInfoBean.mUserName = newObject.optString("username");
                    achievementInfoBean.mClassMemberCount = newObject.optString("classmembercount");
                    // Subjects fill mSubjectList in server order. A missing, null or empty
                    // subjectlist adds nothing to it, and the score section below is read
                    // independently of it.
                    if (!newObject.isNull("subjectlist")) {
                        JSONArray subjectArray = newObject.optJSONArray("subjectlist");
                        if (null != subjectArray && subjectArray.length() > 0) {
                            for (int j = 0; j < subjectArray.length(); j++) {
                                JSONObject objectSubject = new JSONObject(subjectArray.optString(j));
                                SubjectBean subjectBean = new SubjectBean();
                                subjectBean.mId = objectSubject.optString("id");
                                subjectBean.mName = objectSubject.optString("name");
                                achievementInfoBean.mSubjectList.add(subjectBean);
                            }
                        }
                    }
                    // Each scorelist entry becomes one ScoreBean with the student's realname and
                    // the userscorelist values, copied as strings in their array order. An entry
                    // without userscorelist still gets a bean, with no scores added.
                    if (!newObject.isNull("scorelist")) {
                        JSONArray dataArray = newObject.optJSONArray("scorelist");
                        if (null != dataArray && dataArray.length() > 0) {
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject objectChild = new JSONObject(dataArray.optString(i));
                                ScoreBean scoreBean = new ScoreBean();
                                scoreBean.mRealName = objectChild.optString("realname");
                                if (!objectChild.isNull("userscorelist")) {
                                    JSONArray scoreArray = objectChild.optJSONArray("userscorelist");
                                    if (null != scoreArray && scoreArray.length() > 0) {
                                        for (int k = 0; k < scoreArray.length(); k++) {
                                            scoreBean.mUserScoreList.add(scoreArray.optString(k));
                                        }
                                    }
                                }
                                achievementInfoBean.mScoreList.add(scoreBean);
                            }
                        }

                    }
                }
                // Sent even when both the subject and score lists are absent, so the receiver can
                // get a bean holding only empty header strings.
                sendMessageDelayed(MessageUtils.getMessage(108405, achievementInfoBean), 1000);
            }
        });
    }

    /**
     * Cancels the four pending requests by their stored ids. A method that was never called leaves
     * its id null, and that null is passed to cancelRequest as is.
     */
    @Override
    public void destroyModel() {
        cancelRequest(mSchoolYearListId);
        cancelRequest(mAchievementListId);
        cancelRequest(mSelectClassListId);
        cancelRequest(mAchievementInfoId);
    }
}
