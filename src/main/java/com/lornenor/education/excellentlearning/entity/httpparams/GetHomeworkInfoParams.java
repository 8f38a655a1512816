/*
 * Builds the homework detail request from a ClassNoticeData, keeping the update type, the notice
 * data and the save flag so the getters can return them later.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.entity.ClassNoticeData;
import com.lornenor.education.excellentlearning.http.HttpType;

public class GetHomeworkInfoParams extends YxApiParams {


    public GetHomeworkInfoParams(int updateType, ClassNoticeData data, boolean save, String choice, String status) {
        this.mType = updateType;
        this.mClassNoticeData = data;
        this.mIsSave = save;

        // data must not be null, because its server id and class id are read here.
        put("tid", data.mServerId);
        put("cid", data.mClassId);//子ID 可为空
        // The status argument is sent under uid, and choice is sent under order.
        put("uid",status);
        put("order",choice);

        setUrl("/3.1.6/workcard/getTaskDetail.do");
    }

    public int getmType() {
        return mType;
    }

    public ClassNoticeData getmClassNoticeData() {
        return mClassNoticeData;
    }

    public boolean ismIsSave() {
        return mIsSave;
    }

    private int mType;
    private ClassNoticeData mClassNoticeData;
    private boolean mIsSave;

    @Override
    public int getApiType() {
        return HttpType.GET_HOMEWORK_INFO;
    }
}
