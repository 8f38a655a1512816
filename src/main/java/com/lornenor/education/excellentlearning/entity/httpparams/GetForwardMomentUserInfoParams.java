/*
 * Builds the request for the user info behind forwarded moments, sending all the user ids as one
 * bracketed, comma-separated list under uidlist.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;

import java.util.Set;

public class GetForwardMomentUserInfoParams extends YxApiParams {

    @Override
    public int getApiType() {
        return HttpType.GET_FORWARD_USER_INFO;
    }

    public GetForwardMomentUserInfoParams(Set<String> userIds) {
        if (userIds.isEmpty()) {
            throw new IllegalArgumentException("获取转发随笔用户的信息>>>>>>>>>用户ID不能为空!");
        }
        // Each id is appended with a trailing comma, and the last comma is then removed, so {a, b}
        // gives "[a,b]" in the set's iteration order; the empty check above guarantees there is a
        // comma to remove.
        StringBuffer toolBuffer = new StringBuffer();
        toolBuffer.append("[");
        Object[] objects = userIds.toArray();
        for (int i = 0; i < objects.length; i++) {
            toolBuffer.append(objects[i]);
            toolBuffer.append(",");
        }
        toolBuffer.deleteCharAt(toolBuffer.length() - 1);
        toolBuffer.append("]");
        put("uidlist", toolBuffer.toString());
        setUrl("/3.1.6/getForwardUserInfo.do");
    }
}
