/*
 * Builds the request for receiving or completing a task. The class id is read from UserStateUtil's
 * selected class at construction time. The task id and type are always sent, and each optional
 * media or text field is added only when it is non-empty. createtime is not sent; it and type are
 * held for the getters.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import android.text.TextUtils;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.http.HttpType;

public class CheckHomeworkParams extends YxApiParams {

    private long mCreateTime;
    private int mType;

    public CheckHomeworkParams(String tid, int type, long createtime,
                               String checkimg, String checkvoice, String describe,
                               String duration, String timeType, String checkvideo,
                               String videoduration, String videocapture, String taskWay) {
        mType = type;
        mCreateTime = createtime;
        //参数
        put("cid", UserStateUtil.getSelectedClassIdBySp());
        put("tid", tid);
        put("type", String.valueOf(type));
        if (!TextUtils.isEmpty(checkimg)) {
            put("checkimg", checkimg);
        }
        // duration goes along only with a non-empty checkvoice, so a duration passed with no voice
        // is dropped.
        if (!TextUtils.isEmpty(checkvoice)) {
            put("checkvoice", checkvoice);
            put("duration", duration);
        }
        if (!TextUtils.isEmpty(describe)) {
            put("describe", describe);
        }
        if (!TextUtils.isEmpty(timeType)) {
            put("timetype", timeType);
        }
        // The three video fields travel as a group that is keyed on checkvideo. videoduration and
        // videocapture are sent whenever checkvideo is non-empty and are ignored otherwise.
        if (!TextUtils.isEmpty(checkvideo)) {
            put("checkvideo", checkvideo);
            put("videoduration", videoduration);
            put("videocapture", videocapture);
        }
        if (!TextUtils.isEmpty(taskWay)) {
            put("taskway", taskWay);
        }
        //URL
        setUrl("/3.1.6/receiveOrFulfilTask.do");
    }

    public int getmType() {
        return mType;
    }

    public long getmCreateTime() {
        return mCreateTime;
    }

    @Override
    public int getApiType() {
        return HttpType.CHECK_FINISH_HOMEWORK;
    }
}
