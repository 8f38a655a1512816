/*
 * Abstract base for album items built on BaseData. It gives empty defaults for URL, thumbnail,
 * state and time that subclasses override, and turns the time into a date string. It keeps the
 * per-item edit and checked flags that BaseData only stubs, and a static helper tells whether an
 * item belongs to the logged-in user.
 */
package com.lornenor.education.excellentlearning.entity;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;

public abstract class BaseAlbumData extends BaseData {

    public String getUrl() {
        return "";
    }

    public String getThumbUrl() {
        return "";
    }

    public int getState() {
        return 0;
    }

    public long getTime() {
        return 0;
    }

    public String getTimeFormat() {
        // A time of 0 counts as unset and gives an empty string, so nothing is formatted.
        if (getTime() == 0) {
            return "";
        }
        try {
            // getTime() is divided by 1000 before formatting. Any exception is printed and falls
            // through to the empty string below.
            return SwitchTimeDate.getTimeFormat("yyyy年MM月dd日",
                    getTime() / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private boolean mEdit = false;
    private boolean mChecked = false;

    @Override
    public boolean ismEdit() {
        return mEdit;
    }

    @Override
    public void setmEdit(boolean edit) {
        this.mEdit = edit;
    }

    public boolean ismChecked() {
        return mChecked;
    }

    @Override
    public void setmChecked(boolean checked) {
        this.mChecked = checked;
    }

    /**
     * 是否属于我的相册
     */
    public static boolean isMyAlbum(BaseData data) {
        // An AlbumData is compared by its owner id and a UserData by its own id. Any other type
        // keeps an empty uid. A null item returns false without reading the login info.
        if (data != null) {
            String uid = "";
            if (data instanceof AlbumData) {
                uid = ((AlbumData) data).getUserId();
            } else if (data instanceof UserData) {
                uid = data.getId();
            }
            return StringUtil.equlsUserId(BaseManager.getInstance()
                    .getLoginInfo().getUserId(), uid);
        }
        return false;
    }

}
