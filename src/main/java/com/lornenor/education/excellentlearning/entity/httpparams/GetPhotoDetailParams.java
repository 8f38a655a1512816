/*
 * Builds the photo comment request. Only the photo id is sent, under pid; the PhotoData and
 * AlbumData objects are just held for the getters.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.entity.AlbumData;
import com.lornenor.education.excellentlearning.entity.PhotoData;
import com.lornenor.education.excellentlearning.http.HttpType;

public class GetPhotoDetailParams extends YxApiParams {

    public GetPhotoDetailParams(String photo, PhotoData photoData, AlbumData albumBean) {
        this.mPhotoBean = photoData;
        this.mAlbumBean = albumBean;
        // The photo string is sent as pid, not any id inside photoData, so the two can differ if a
        // caller passes mismatched values.
        put("pid", photo);
        setUrl("/3.1.6/getPhotoComment.do");
    }

    public PhotoData getmPhotoBean() {
        return mPhotoBean;
    }

    public AlbumData getmAlbumBean() {
        return mAlbumBean;
    }


    private PhotoData mPhotoBean;
    private AlbumData mAlbumBean;

    @Override
    public int getApiType() {
        return HttpType.GET_PHOTO_COMMENT_LIST;
    }
}
