/*
 * Builds a findUserForSchool query that always carries the page number and adds schoolid, type,
 * grade and class only when they have usable values.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import android.text.TextUtils;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;

public class SearchFriendByConditionParams extends YxApiParams {


    public SearchFriendByConditionParams(int classType, String schoolId, String schoolGrade, String schoolClass, int page) {

        // The page is sent as a decimal string, so page 2 becomes "2".
        put("page", String.valueOf(page));
        // Null or empty filters are left out entirely rather than sent as empty strings.
        if (!TextUtils.isEmpty(schoolId)) {
            put("schoolid", schoolId);
        }
        // only class types 1 and 7 are sent to the server
        if (1 == classType || 7 == classType) {
            put("type", String.valueOf(classType));
        }
        if (!TextUtils.isEmpty(schoolGrade)) {
            put("grade", schoolGrade);
        }
        if (!TextUtils.isEmpty(schoolClass)) {
            put("class", schoolClass);
        }
        setUrl("/3.1.6/findUserForSchool.do");
    }

    @Override
    public int getApiType() {
        return HttpType.SEARCH_BY_CONDITION;
    }

}
