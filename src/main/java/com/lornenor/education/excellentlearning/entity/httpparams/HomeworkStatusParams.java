/*
 * Builds a task-count request for one class and task. The class id goes out as cid and the server
 * id as tid, both are kept for the getters, and getApiType tags the request GET_HOMEWORK_STATUS.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;

public class HomeworkStatusParams extends YxApiParams {
    private String mClassId;
    private String mServerId;

    public HomeworkStatusParams(String classId, String serverId) {
        mClassId = classId;
        mServerId = serverId;
        put("cid", classId);
        put("tid", serverId);
        this.setUrl("/3.1.6/getTaskCount.do");
    }

    public String getmClassId() {
        return mClassId;
    }

    public String getmServerId() {
        return mServerId;
    }

    @Override
    public int getApiType() {
        return HttpType.GET_HOMEWORK_STATUS;
    }
}
