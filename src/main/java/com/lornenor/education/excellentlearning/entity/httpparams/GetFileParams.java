/*
 * Builds the class file list request, putting the id under cid and mapping the file type to an ft
 * code.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;

public class GetFileParams extends YxApiParams {

    public GetFileParams(String fileType, String id) {
        put("cid", id);
        // class_type maps to ft 1 and group_type maps to ft 2; any other type sends no ft and
        // leaves mId null.
        if ("class_type".equals(fileType)) {
            this.mId = id;
            put("ft", "1");
        } else if ("group_type".equals(fileType)) {
            this.mId = id;
            put("ft", "2");
        }
        setUrl("/3.1.6/loadClassFileList.do");
    }

    public String getId() {
        return mId;
    }

    private String mId;

    @Override
    public int getApiType() {
        return HttpType.GET_ALL_FILES_CLASS;
    }
}
