/*
 * Serves two requests, chosen by constructor. With a lid and a position it builds a set-level
 * request tagged CHANGE_RANK_TITLE, and with no arguments a get-level request tagged
 * GET_RANK_INFO. getApiType returns whichever tag is stored in mType.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;

public class RankParams extends YxApiParams {

    private int mType;
    private int mPosition;

    public RankParams(String lid, int position) {
        mPosition = position;
        put("lid", lid);
        this.setUrl("/3.1.6/setLevelClass.do");
        mType = HttpType.CHANGE_RANK_TITLE;
    }

    public RankParams() {
        this.setUrl("/3.1.6/getLevelClass.do");
        mType = HttpType.GET_RANK_INFO;
    }

    /**
     * Returns 0 for the no-argument constructor, which never sets the position.
     */
    public int getPosition() {
        return mPosition;
    }

    @Override
    public int getApiType() {
        return mType;
    }
}
