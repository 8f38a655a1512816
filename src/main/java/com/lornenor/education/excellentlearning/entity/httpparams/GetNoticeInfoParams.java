/*
 * Builds the task detail request from a ClassNoticeData, keeping the type, the data and the save
 * flag so the getters can return them.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.entity.ClassNoticeData;
import com.lornenor.education.excellentlearning.http.HttpType;

public class GetNoticeInfoParams extends YxApiParams {

    public GetNoticeInfoParams(int type, ClassNoticeData data, boolean save, int module) {
        this.mType = type;
        this.mClassNoticeData = data;
        this.mIsSave = save;

        // data must not be null, because its mServerId and mClassId are read here.
        put("tid", data.mServerId);
        // When module is 8740, an empty cid is sent instead of the class id; every other module
        // sends the notice's own class id.
        if (module == 8740) {
            put("cid", "");
        } else {
            put("cid", data.mClassId);//子ID 可为空
        }
        setUrl("/3.1.6/achieveTaskInfo.do");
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
        return HttpType.GET_NOTICE_INFO;
    }
}
