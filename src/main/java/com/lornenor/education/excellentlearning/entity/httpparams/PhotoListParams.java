/*
 * Builds a request for one page of photos in an album, with a fixed page size of 100 and the
 * current session sent as ss. A first-page request carries no page time. A later-page request
 * passes a PhotoData whose time becomes the pagetime cursor.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.entity.AlbumData;
import com.lornenor.education.excellentlearning.entity.BaseAlbumData;
import com.lornenor.education.excellentlearning.entity.PhotoData;
import com.lornenor.education.excellentlearning.http.HttpType;

public class PhotoListParams extends YxApiParams {
    private AlbumData mAlbumData;
    private PhotoData mPhotoData;
    private boolean mIsLoadFirstPage;
    /**
     * This field is public and set once to KPageSize, and getmPageSize returns the same value.
     */
    public int mPageSize;
    private static final int KPageSize = 100;

    public PhotoListParams(AlbumData albumData, PhotoData photoData, boolean isLoadFirstPage) {
        mAlbumData = albumData;
        mPhotoData = photoData;
        mPageSize = KPageSize;
        mIsLoadFirstPage = isLoadFirstPage;
        if (!isLoadFirstPage && null != mPhotoData) {
            // getTime is divided by 1000 with integer division, so 12345678 is sent as "12345".
            put("pagetime", Long.toString(mPhotoData.getTime() / 1000));
        }
        put("pagesize",Integer.toString(mPageSize));
        put("ss", UserStateUtil.getCurrentUserSession());
        // albumData must be non-null, because getId is called on it without a check.
        put("paid",mAlbumData.getId());
        // someone else's password-protected album needs its password
        if (!BaseAlbumData.isMyAlbum(albumData)) {
            // Only an album in state 3 sends mPassword, and the user's own albums never send it.
            if (albumData.mState == 3) {
                put("pwd", albumData.mPassword);
            }
        }

        setUrl("/3.1.6/getPhotoList.do");
    }

    public boolean ismIsLoadFirstPage() {
        return mIsLoadFirstPage;
    }

    public int getmPageSize() {
        return mPageSize;
    }

    @Override
    public int getApiType() {
        return HttpType.PHOTO_LIST;
    }

    public AlbumData getAlbumData() {
        return mAlbumData;
    }
}
