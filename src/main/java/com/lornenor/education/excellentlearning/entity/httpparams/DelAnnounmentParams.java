/*
 * Builds the request for deleting one or more class announcements. The server ids are joined into
 * a single comma-separated nid value.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;

import java.util.List;

// 删除公告
public class DelAnnounmentParams extends YxApiParams {

    private String mClassId;
    private List<String> mServerIdList;

    public DelAnnounmentParams(String classId, List<String> serverIdList) {
        // A null or empty list throws. This also guarantees the builder is non-empty before its
        // trailing comma is removed.
        if (serverIdList == null || serverIdList.size() <= 0) {
            throw new IllegalArgumentException("未选择需要删除的公告");
        }
        mClassId = classId;
        mServerIdList = serverIdList;
        StringBuilder builder = new StringBuilder();
        for (String id : serverIdList) {
            builder.append(id).append(",");
        }
        // The loop appends a comma after every id, so the last character is dropped. For example,
        // ids a and b build "a,b," and this step turns it into "a,b".
        builder.deleteCharAt(builder.length() - 1);
        put("cid", classId);
        put("nid", builder.toString());
        setUrl("/3.1.6/deleteClassNotice.do");
    }

    public String getmClassId() {
        return mClassId;
    }

    public List<String> getmServerIdList() {
        return mServerIdList;
    }

    @Override
    public int getApiType() {
        return HttpType.DEL_ANNOUNCEMENT;
    }
}
