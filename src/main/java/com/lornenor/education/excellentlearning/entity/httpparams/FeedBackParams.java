/*
 * Builds the feedback request: it rejects empty content, then puts the content and the client
 * type, as text, before setting the feedBack endpoint.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.utility.CheckUtils;

public class FeedBackParams extends YxApiParams {


    public FeedBackParams(String content, int clientType) {
        if (CheckUtils.stringIsEmpty(content)) {
            throw new IllegalArgumentException("传入参数不能为空，请在上层对传入参数进行校验!");
        }
        put("content", content);

        // The int is sent in its string form, so a client type of 2 becomes "2".
        put("type", String.valueOf(clientType));
        setUrl("/3.1.6/feedBack.do");
    }

    @Override
    public int getApiType() {
        return HttpType.OPINION;
    }
}
