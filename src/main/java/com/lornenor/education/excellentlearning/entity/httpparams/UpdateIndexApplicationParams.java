/*
 * Sends the given module id, unchecked, under indexModule to the module/setIndexModule path and
 * reports UPLOAD_INDEX_APPLICATION from getApiType.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;

public class UpdateIndexApplicationParams extends YxApiParams {

    /**
     * @param indexModule  提交桌面应用模块的id 为1时代表备课，为2时代表直播
     */
    public UpdateIndexApplicationParams(String indexModule) {
        put("indexModule", indexModule);
        setUrl("/3.1.6/module/setIndexModule.do");
    }

    @Override
    public int getApiType() {
        return HttpType.UPLOAD_INDEX_APPLICATION;
    }

}
