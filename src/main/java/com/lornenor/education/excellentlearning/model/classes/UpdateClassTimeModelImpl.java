/*
 * Updates a prepared lesson's class times through a server request and computes weekday timestamps
 * for choosing them. On success, requestUpdateTime first builds a 上课时间 summary from the params'
 * schedule list, which sorts and rotates that same list in place. It then stores the list under
 * the prepare id and posts 107801 with the summary. Every failure posts 107802 with the error code
 * and a fail string.
 */
package com.lornenor.education.excellentlearning.model.classes;

import android.os.Handler;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.db.dao.PrepareScheduleDao;
import com.lornenor.education.excellentlearning.entity.PrepareScheduleBean;
import com.lornenor.education.excellentlearning.entity.httpparams.UpdateClassTimeParams;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新上课时间
 */

public class UpdateClassTimeModelImpl extends BaseModel {

    /**
     * Id returned by request() for the update in flight; it stays null until requestUpdateTime
     * runs, so destroying a model that never sent a request cancels nothing.
     */
    private String mRequestId;

    public UpdateClassTimeModelImpl(Handler handler) {
        super(handler);
    }

    @Override
    public void destroyModel() {
        super.destroyModel();
        cancel();
    }

    private void cancel() {
        if (mRequestId != null) {
            cancelRequest(mRequestId);
            mRequestId = "";
        }
    }
    /*
         * 功能说明: 请求接口
     */
    public void requestUpdateTime(final YxApiParams yxApiParams) {
        // Only the latest id is kept, so a second call made before the first answers leaves only
        // the second reachable by cancel().
        mRequestId = request(yxApiParams, new IModelCallback<YxApiParams>() {

            @Override
            public void callbackError(YxApiParams params, int mError) {
                sendMessage(MessageUtils.getMessage(107802, mError, getShowText(R.string.back_to_pre_details_edit_fail)));
            }

            @Override
            public void callbackResolveError(YxApiParams params, int mCode) {
                sendMessage(MessageUtils.getMessage(107802, mCode, getShowText(R.string.back_to_pre_details_edit_fail)));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams params, int mCode) {
                sendMessage(MessageUtils.getMessage(107802, mCode, getShowText(R.string.back_to_pre_details_edit_fail)));
            }

            @Override
            public void callbackOk(YxApiParams params, int mCode, JSONObject jo) throws JSONException {
                // The outer yxApiParams is cast, so callers must pass an UpdateClassTimeParams or
                // this throws ClassCastException; the summary runs before the insert, so the DAO
                // receives the list already sorted and rotated.
                String msg = getBackToPreDetailsActInfo(((UpdateClassTimeParams)yxApiParams).getSchedules());
                new PrepareScheduleDao().insertScheduleList(((UpdateClassTimeParams)yxApiParams).getPrepareId(), ((UpdateClassTimeParams)yxApiParams).getSchedules());
                sendMessage(MessageUtils.getMessage(107801, msg)) ;
            }
        });

    }

    public List<List<Long>> getThreeWeeks(long lessonTime){
        List<List<Long>> threeWeeks = new ArrayList<>(3);
        threeWeeks.add(getWeekDates(lessonTime));
        // This is index 4, the base plus five days; any day of a week yields the same five dates,
        // so shifting it by 604800 seconds and converting to milliseconds lands in the adjacent
        // week.
        long monTime = threeWeeks.get(0).get(4);
        // 604800 秒为一周，取前后各一周
        threeWeeks.add(0, getWeekDates((monTime -  604800L) * 1000));
        threeWeeks.add(getWeekDates((monTime +  604800L) * 1000));
        return threeWeeks;
    }

    public List<Long> getWeekDates(long lessonTime){
        List<Long> fiveWeeks = new ArrayList<>(5);
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setTimeInMillis(lessonTime);
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so subtracting (week - 1) days from
        // the day-start seconds steps back to that week's Sunday; a Wednesday gives week 4 and a
        // base three days earlier.
        Long time = SwitchTimeDate.getXDayZeroTime(lessonTime/1000) - (week -1) * 24 * 3600;
        // i runs 1 to 5, adding whole days in seconds to the Sunday base, so the list holds Monday
        // through Friday only.
        for (int i = 1; i < 6; i ++){
            fiveWeeks.add(i * 24 * 3600 + time);
        }
        return fiveWeeks;
    };
    public List<PrepareScheduleBean> getPreScheduleList(String prepareId){
        PrepareScheduleDao prepareScheduleDao = new PrepareScheduleDao();
        return prepareScheduleDao.getScheduleList(prepareId);
    }

    /**
     * Orders by weekId, then by section, both ascending; a null on either side reports -1.
     */
    private class CompSchedule implements Comparator<PrepareScheduleBean> {
        @Override
        public int compare(PrepareScheduleBean obj1, PrepareScheduleBean obj2) {
            if (null == obj1 || null == obj2) {
                return -1;
            }
            if (obj1.weekId > obj2.weekId) {
                return 1;
            } else if (obj1.weekId < obj2.weekId) {
                return -1;
            } else {
                if (obj1.section > obj2.section) {
                    return 1;
                } else if (obj1.section < obj2.section) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }
    }

    private String getBackToPreDetailsActInfo(List<PrepareScheduleBean> tempSchedules) {
        String msg = "";
        if (tempSchedules != null && tempSchedules.size() > 0) {
            Collections.sort(tempSchedules, new CompSchedule());
            if (tempSchedules.size() > 1) {
                // 已过去的课时依次移到末尾，最多轮转一遍
                int size = tempSchedules.size();
                // Stops once the first entry's current lesson date is today or later; size caps
                // this at one full pass, so if every entry is past the list ends in its sorted
                // order.
                while (size > 0 && new PrepareScheduleDao().getCurrentLessonDate(tempSchedules.get(0).lessonDate, tempSchedules.get(0).weekId) < SwitchTimeDate.getXDayZeroTime(System.currentTimeMillis() / 1000)) {
                    PrepareScheduleBean ps = tempSchedules.get(0);
                    tempSchedules.remove(0);
                    tempSchedules.add(ps);
                    size--;
                }
                StringBuilder nodeSb = new StringBuilder();
                nodeSb.append(tempSchedules.get(0).section + "、 ");
                for (int i = 1; i < tempSchedules.size(); i++) {
                    // Only sections sharing the first entry's weekId are joined, so one day
                    // appears; sections 1 and 3 on that day give 1、 3、 .
                    if (tempSchedules.get(0).weekId == tempSchedules.get(i).weekId) {
                        nodeSb.append(tempSchedules.get(i).section + "、 ");
                    }
                }
                String nodeSbString = nodeSb.toString();
                if (nodeSbString.endsWith("、 ")) {
                    // The separator is two characters, so dropping two trims the trailing one: 1、
                    // 3、 becomes 1、 3.
                    nodeSbString = nodeSb.toString().substring(0, nodeSb.length() - 2);
                }
                msg = "上课时间：" + SwitchTimeDate.getSpecificTime(new PrepareScheduleDao().getCurrentLessonDate(tempSchedules.get(0).lessonDate, tempSchedules.get(0).weekId), false, false) + " " + getWeekWord(tempSchedules.get(0).weekId) + " " + "第" + nodeSbString + "节";
            } else {
                // A single schedule is never rotated, so it is shown even when its date is past.
                msg = "上课时间：" + SwitchTimeDate.getSpecificTime(new PrepareScheduleDao().getCurrentLessonDate(tempSchedules.get(0).lessonDate, tempSchedules.get(0).weekId), false, false) + " " + getWeekWord(tempSchedules.get(0).weekId) + " " + "第" + tempSchedules.get(0).section + "节";
            }
        } else {
            msg = YouXue.context.getString(R.string.back_to_pre_details_edit_suc);
        }
        return msg;
    }

    private String getWeekWord(int week) {
        String word = "";
        String[] words = new String[]{"日", "一", "二", "三", "四", "五", "六"};
        // weekId indexes this array with 0 as 日, so it must lie in 0 to 6 or the lookup throws
        // ArrayIndexOutOfBoundsException.
        word = words[week];
        word = "星期" + word;
        return word;
    }

}
