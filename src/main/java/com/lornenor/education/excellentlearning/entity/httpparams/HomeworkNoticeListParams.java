/*
 * Builds the request parameters for the task list endpoint. The three constructors differ only in
 * whether a status and a start/end time range are given, and each one delegates to initParams with
 * zeros for the values it omits. initParams stores the type, date, draft, save and history values
 * in fields that the getters return. It adds a query key only when its input is meaningful, and
 * getApiType tags the request with a fixed HttpType constant.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.utility.CheckUtils;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;

public class HomeworkNoticeListParams extends YxApiParams {
    private String mDate;
    private int mType;
    private int mIsDraft;
    private String mClassId;
    private boolean misSave;
    private boolean mIsHistory;

    public HomeworkNoticeListParams(String classId, int type, String date, int pageSize,
                                    String pageTime, int isDraft, String resultType, int typeSecond,
                                    boolean isSave, boolean isHistory) {
        // Zero start and end times mean no time range is sent. Status 0 is still sent when the
        // user-type condition in initParams holds.
        initParams(classId, type, date, pageSize, pageTime, isDraft, resultType, typeSecond, isSave, isHistory, 0, 0, 0);
    }

    public HomeworkNoticeListParams(String classId, int type, String date, int pageSize,
                                    String pageTime, int isDraft, String resultType, int typeSecond,
                                    boolean isSave, boolean isHistory, int status) {
        initParams(classId, type, date, pageSize, pageTime, isDraft, resultType, typeSecond, isSave, isHistory, status, 0, 0);


    }

    public HomeworkNoticeListParams(String classId, int type, String date, int pageSize,
                                    String pageTime, int isDraft, String resultType, int typeSecond,
                                    boolean isSave, boolean isHistory, int status, long startTime, long endTime) {
        initParams(classId, type, date, pageSize, pageTime, isDraft, resultType, typeSecond, isSave, isHistory, status, startTime, endTime);
    }

    private void initParams(String classId, int type, String date, int pageSize,
                            String pageTime, int isDraft, String resultType, int typeSecond,
                            boolean isSave, boolean isHistory, int status, long startTime, long endTime) {
        mType = type;
        mDate = date;
        misSave = isSave;
        mIsDraft = isDraft;
        mIsHistory = isHistory;
        put("rtype", resultType);
        // The server's ty is one higher than the local type, so type 0 goes out as "1". mType
        // keeps the unshifted value.
        put("ty", String.valueOf((type + 1)));
        put("isdraft", "" + isDraft);
        put("isself", "" + typeSecond);

        // Paging keys are sent only when resultType is "pr". resultType must be non-null, or
        // equals throws. A pageSize of 0 or an empty pageTime leaves that key out.
        if (resultType.equals("pr")) {
            if (pageSize != 0) {
                put("pageSize", "" + pageSize);
            }
            if (!CheckUtils.stringIsEmpty(pageTime)) {
                put("pageTime", pageTime);
            }
        }

        if (!CheckUtils.stringIsEmpty(classId)) {
            put("cid", classId);
        }
        // The epoch date string counts as no date, so seldate is left out for it, as it is for an
        // empty date.
        if (!CheckUtils.stringIsEmpty(date) && !date.equals("1970-01-01")) {
            put("seldate", date);
        }

        // status is sent only for user type 7 on non-history lists of type 0. The check reads
        // mType, which was set above.
        if (UserStateUtil.getCurrentUserType() == 7 && !isHistory && mType == 0) {
            put("status", "" + status);
        }
        // Both bounds must be nonzero, so one bound alone adds neither key. endTime is moved
        // forward by 86,399,999 ms, so a midnight endTime formats as 23:59:59 of the same day.
        if (startTime != 0 && endTime != 0) {
            put("startTime", SwitchTimeDate.dateTimeToString(startTime, "yyyy-MM-dd HH:mm:ss"));
            // end time covers the whole end day, up to its last millisecond
            put("endTime", SwitchTimeDate.dateTimeToString(endTime + 24 * 60 * 60 * 1000 - 1, "yyyy-MM-dd HH:mm:ss"));
        }
        this.setUrl("/3.1.6/achieveTaskList.do");

    }

    @Override
    public int getApiType() {
        return HttpType.GET_ALL_HOMEWORK_NOTICE_LIST;
    }

    public int getType() {
        return mType;
    }

    public String getDate() {
        return mDate;
    }

    public int getIsDraft() {
        return mIsDraft;
    }

    public boolean isSave() {
        return misSave;
    }

    public String getClassId() {
        return mClassId;
    }

    public boolean isHistroy() {
        return mIsHistory;
    }
}
