/*
 * Builds a paged photo-album query for one user's album. The constructor decides between a
 * first-page load and a load that continues from the time of an existing album entry. It then adds
 * a fixed page size, the current session and the owner id. The album, user and flag objects are
 * kept so that getters can hand them back alongside the response.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.entity.AlbumData;
import com.lornenor.education.excellentlearning.entity.AlbumNewData;
import com.lornenor.education.excellentlearning.entity.UserData;
import com.lornenor.education.excellentlearning.http.HttpType;

public class AlbumListParams extends YxApiParams {

    private AlbumNewData mAlbumNewData;
    private UserData mUserData;
    private AlbumData mAlbumData;
    private boolean mIsLoadFirstPage;
    /**
     * Fixed page size of 100, copied into the public mPageSize that is sent as pagesize.
     */
    private static final int KPageSize = 100;
    public int mPageSize;

    public AlbumListParams(UserData userData, AlbumData albumData, boolean isLoadFirstPage, AlbumNewData albumNewData) {
        mUserData = userData;
        mAlbumData = albumData;
        mPageSize = KPageSize;
        mIsLoadFirstPage = isLoadFirstPage;
        mAlbumNewData = albumNewData;
        // The pagetime cursor is sent only when this is not a first-page load and an album entry
        // is given. getTime is divided by 1000 with integer truncation, so 12999 becomes "12".
        if (!mIsLoadFirstPage && mAlbumData != null) {
            put("pagetime", Long.toString(mAlbumData.getTime() / 1000));
        }
        put("pagesize", Integer.toString(mPageSize));
        put("ss", UserStateUtil.getCurrentUserSession());
        // userData must be non-null, since getId is called on it unconditionally.
        put("fuid", mUserData.getId());
        setUrl("/3.1.6/getPhotoAlbum.do");
    }

    public AlbumNewData getmAlbumNewData() {
        return mAlbumNewData;
    }

    public AlbumData getmAlbumData() {
        return mAlbumData;
    }

    public UserData getmUserData() {
        return mUserData;
    }

    public boolean ismIsLoadFirstPage() {
        return mIsLoadFirstPage;
    }

    public int getmPageSize() {
        return mPageSize;
    }

    @Override
    public int getApiType() {
        return HttpType.ALBUM_LIST;
    }
}
