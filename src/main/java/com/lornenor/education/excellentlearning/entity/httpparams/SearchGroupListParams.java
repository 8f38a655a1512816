/*
 * Requires a non-empty gid, then puts gid and the page number for the selectGroupInfo path. The
 * isSingle flag is not sent; it is only kept for isSingle().
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.utility.CheckUtils;

public class SearchGroupListParams extends YxApiParams {

    /**
     * Stored for the caller only, because the constructor never puts it.
     */
    private boolean mIsSingle;

    /**
     * 查找群组成员列表所需要的参数
     *
     * @param gid      班级或群组Id
     * @param pageNum  页码
     * @param isSingle 区分班主任和非班主任的搜索，true时表示班主任，即可以显示踢人按钮，false时反之。
     */
    public SearchGroupListParams(String gid, int pageNum, boolean isSingle) {
        // Throws before anything is put, so a rejected gid never yields a params object.
        if (CheckUtils.stringIsEmpty(gid)) {
            throw new IllegalArgumentException("gid不能为空!");
        }
        mIsSingle = isSingle;
        put("gid", gid);
        // Concatenating with "" turns the int into text, so page 1 becomes "1".
        put("page", "" + pageNum);
        setUrl("/3.1.6/selectGroupInfo.do");
    }


    public boolean isSingle() {
        return mIsSingle;
    }

    @Override
    public int getApiType() {
        return HttpType.SEARCH_GROUP_BY_ID;
    }


}
