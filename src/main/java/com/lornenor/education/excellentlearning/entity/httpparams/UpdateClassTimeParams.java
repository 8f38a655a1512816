/*
 * Turns a prepare-task id and a list of schedule beans into a modifyLessonTime request. Each
 * bean's weekId, section and lessonDate are written as strings into a JSON array under les. A null
 * or empty list sends les as the empty string. getSchedules and getPrepareId never return null.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import android.text.TextUtils;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.entity.PrepareScheduleBean;
import com.lornenor.education.excellentlearning.http.HttpType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateClassTimeParams extends YxApiParams {

    private String mPrepareId;
    private List<PrepareScheduleBean> mSchedules;

    /**
     * 备课添加修改课程表所需要的参数
     *
     * @param prepareId  备课任务id
     * @param scheduleBeans
     */
    public UpdateClassTimeParams(String prepareId, List<PrepareScheduleBean> scheduleBeans) {
        mPrepareId = prepareId;
        // mSchedules stays null on this branch, and getSchedules later replaces it with a new
        // empty list.
        if (scheduleBeans == null || scheduleBeans.size() == 0) {
            put("les", "");
        } else {
            mSchedules = scheduleBeans;
            JSONArray scheduleArray = new JSONArray();
            try {
                for (int i = 0; i < mSchedules.size(); i++) {
                    JSONObject itemSchedule = new JSONObject();
                    itemSchedule.put("week", "" + mSchedules.get(i).weekId);
                    itemSchedule.put("sectionid", "" + mSchedules.get(i).section);
                    // Each value is concatenated with "", so weekId 3 and section 2 give
                    // {"week":"3","sectionid":"2",...}. A null field becomes the text null.
                    itemSchedule.put("date", "" + mSchedules.get(i).lessonDate);
                    scheduleArray.put(itemSchedule);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            put("les", scheduleArray.toString());
        }

        put("lid", prepareId);
        setUrl("/3.1.6/modifyLessonTime.do");
    }

    public List<PrepareScheduleBean> getSchedules() {
        if (mSchedules == null || mSchedules.size() == 0) {
            mSchedules = new ArrayList<>();
        }
        return mSchedules;
    }

    public String getPrepareId() {
        return TextUtils.isEmpty(mPrepareId) ? "" : mPrepareId;
    }

    @Override
    public int getApiType() {
        return HttpType.UPDATE_CLASS_TIME_URL;
    }

}
