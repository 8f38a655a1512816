/*
 * Puts the search type under st and then, depending on that type, either the search code or the
 * grade and class codes, for the selectClass path. The search code is kept in every case, so
 * getmSearchCode returns it even when type "2" never sends it.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import android.text.TextUtils;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;

public class SearchClassParams extends YxApiParams {
    private String mSearchCode;

    /**
     * 搜索班级传递参数封装
     *
     * @param searchType   （1：通过id或验证码搜索班级，2：通过班级查询码搜索班级）
     * @param searchCode   搜索码
     * @param gradeCode    年级码   （不传入就传“”）
     * @param classCode    班级码   （不传入就传“”）
     */
    public SearchClassParams(String searchType, String searchCode, String gradeCode, String classCode) {
        mSearchCode = searchCode;
        put("st", searchType);
        // Any other type sends only st, so "3" adds neither sm nor gcid and ccid.
        if ("1".equals(searchType)) {
            put("sm", searchCode);
        } else if ("2".equals(searchType)) {
            // Null or empty is turned into the empty string here, so gcid and ccid are always
            // present for type "2".
            put("gcid", TextUtils.isEmpty(gradeCode) ? "" : gradeCode);
            put("ccid", TextUtils.isEmpty(classCode) ? "" : classCode);
        }
        setUrl("/3.1.6/selectClass.do");
    }

    /**
     * 此方法在数据回调时使用，用于区别非请求到的数据
     */
    public String getmSearchCode() {
        return mSearchCode;
    }


    @Override
    public int getApiType() {
        return HttpType.SEARCH_CLASS;
    }
}
