/*
 * Fetches check-in task statistics for a student view or a teacher view and returns the parsed
 * result as messages through the Handler given to the constructor. Each public getter builds its
 * request parameters, starts the request through the inherited request method and keeps the
 * returned id. Its callback turns the JSON reply into a bean and posts it, or posts a failure
 * message. destroyModel uses the two stored ids to cancel outstanding requests, so it belongs
 * where the caller stops wanting replies.
 */
package com.lornenor.education.excellentlearning.model.signintask;

import android.os.Handler;

import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.entity.StudentStatisticsBean;
import com.lornenor.education.excellentlearning.entity.TeacherRankingListBean;
import com.lornenor.education.excellentlearning.entity.TeacherStatisticsBean;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.BaseApiParams;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 打卡任务统计的网络请求
 */

public class TaskStatisticsModelImpl extends BaseModel
{
    /**
     * Holds the id returned by the last student request; a second call overwrites it, so
     * destroyModel can cancel only the most recent one.
     */
    private String mStudentStatisticsId;
    private String mTeacherStatisticsId;

    public TaskStatisticsModelImpl(Handler handler)
    {
        super(handler);
    }

    /**
     * Sends the task id as cardTaskId. On success it posts code 109501 with a
     * StudentStatisticsBean; on any failure it posts 109502.
     */
    public void getStudentStatistics(String id){
        mStudentStatisticsId = request(new CommonParams().put("cardTaskId", id).setUrl("/3.1.6/cardTask/studentStatistics.do").setApiType(HttpType.GET_STUDENT_STATISTICS_URL), new IModelCallback()
        {
            @Override
            public void callbackError(BaseApiParams apiParams, int requestId)
            {
                // All three failure paths post the same code with no payload, so the receiver
                // cannot tell a network error from a parse or server error.
                sendMessage(MessageUtils.getMessage(109502));
            }

            @Override
            public void callbackResolveError(BaseApiParams apiParams, int requestId)
            {
                sendMessage(MessageUtils.getMessage(109502));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams apiParams, int requestId)
            {
                sendMessage(MessageUtils.getMessage(109502));
            }

            @Override
            public void callbackOk(BaseApiParams apiParams, int requestId, JSONObject result) throws JSONException
            {
                // optString gives an empty string for a missing key, so absent fields become ""
                // rather than null; every value, including counts and the rate, is kept as text.
                StudentStatisticsBean studentStatisticsBean = new StudentStatisticsBean();
                studentStatisticsBean.mSurplusCount = result.optString("surpluscount");
                studentStatisticsBean.mAllCompleteCount = result.optString("allcompletecount");
                studentStatisticsBean.mTopContinuityCompleteCount = result.optString("topcontinuitycompletecount");
                studentStatisticsBean.mUnFinishedCount = result.optString("unfinishedcount");
                studentStatisticsBean.mCompletionRate = result.optString("completionrate");
                studentStatisticsBean.mCompleteCount = result.optString("completecount");
                studentStatisticsBean.mContinuityCompleteCount = result.optString("continuitycompletecount");
                sendMessage(MessageUtils.getMessage(109501, studentStatisticsBean));
            }
        });
    }

    /**
     * Works like getStudentStatistics but also passes order as orderBy; success posts 109503 with
     * a TeacherStatisticsBean and failure posts 109504.
     */
    public void getTeacherStatistics(String id, String order){
        mTeacherStatisticsId = request(new CommonParams().put("cardTaskId", id).put("orderBy",order).setUrl("/3.1.6/cardTask/statistics.do").setApiType(HttpType.GET_TEACHER_STATISTICS_URL), new IModelCallback()
        {
            @Override
            public void callbackError(BaseApiParams apiParams, int requestId)
            {
                sendMessage(MessageUtils.getMessage(109504));
            }

            @Override
            public void callbackResolveError(BaseApiParams apiParams, int requestId)
            {
                sendMessage(MessageUtils.getMessage(109504));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams apiParams, int requestId)
            {
                sendMessage(MessageUtils.getMessage(109504));
            }

            @Override
            public void callbackOk(BaseApiParams apiParams, int requestId, JSONObject result) throws JSONException
            {
                TeacherStatisticsBean teacherStatisticsBean = new TeacherStatisticsBean();
                teacherStatisticsBean.mSurplusCount = result.optString("surpluscount");
                teacherStatisticsBean.mCompletionRate = result.optString("completionrate");
                teacherStatisticsBean.mCountToNow = result.optString("counttonow");
                // The ranking list is optional: a missing or empty array leaves the bean's list as
                // constructed and still posts success.
                JSONArray jsonArray = result.optJSONArray("rankinglist");
                if(jsonArray != null && jsonArray.length() > 0){
                    JSONObject jsonObject;
                    for(int i = 0; i < jsonArray.length(); i++){
                        // Each element is read as text and parsed again, so an element that is not
                        // a JSON object makes the constructor throw JSONException, which leaves
                        // callbackOk before any message is sent. Entries are added in server
                        // order.
                        jsonObject = new JSONObject(jsonArray.getString(i));
                        TeacherRankingListBean teacherRankingListBean = new TeacherRankingListBean();
                        teacherRankingListBean.mFace = jsonObject.optString("face");
                        teacherRankingListBean.mClassName = jsonObject.optString("classname");
                        teacherRankingListBean.mCount = jsonObject.optString("count");
                        teacherRankingListBean.mRealName = jsonObject.optString("realname");
                        teacherStatisticsBean.mRankingList.add(teacherRankingListBean);
                    }
                }
                sendMessage(MessageUtils.getMessage(109503, teacherStatisticsBean));
            }
        });
    }

    /**
     * Cancels the latest student request and the latest teacher request by their stored ids.
     */
    @Override
    public void destroyModel()
    {
        cancelRequest(mStudentStatisticsId);
        cancelRequest(mTeacherStatisticsId);
    }
}
