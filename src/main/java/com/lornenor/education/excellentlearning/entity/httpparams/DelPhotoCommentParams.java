/*
 * Builds the request that deletes a comment on a photo. It sends the photo id and the comment id
 * without checking either, and keeps the comment id for getmCtid.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;

public class DelPhotoCommentParams extends YxApiParams {

    private String mCtid;

    public DelPhotoCommentParams(String pid, String ctid) {
        this.mCtid = ctid;
        put("pid", pid);
        put("ctid", ctid);
        setUrl("/3.1.6/deletePhotoComment.do");
    }

    public String getmCtid() {
        return mCtid;
    }

    @Override
    public int getApiType() {
        return HttpType.DELETE_PHOTO_COMMENT;
    }
}
