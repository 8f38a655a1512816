/*
 * Builds the request that deletes files from a class or a group. The id is always sent as cid and
 * the file ids as cfids, and the type string selects the ft value.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;

public class DelFileParams extends YxApiParams {
    private String mId;

    public DelFileParams(String type, String fileIds, String mId) {
        put("cid", mId);
        put("cfids", fileIds);
        // "class_type" sends ft 1 and "group_type" sends ft 2. With any other type no ft is put,
        // and the mId field stays null, so getId returns null.
        if ("class_type".equals(type)) {
            this.mId = mId;
            put("ft", "1");
        } else if ("group_type".equals(type)) {
            this.mId = mId;
            put("ft", "2");
        }
        setUrl("/3.1.6/delClassFile.do");
    }
    public String getId() {
        return mId;
    }

    @Override
    public int getApiType() {
        return HttpType.DEL_FILE_CLASS;
    }
}
