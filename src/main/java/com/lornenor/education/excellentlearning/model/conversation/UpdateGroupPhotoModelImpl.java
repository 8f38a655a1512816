/*
 * Uploads a group photo to uploadGroupLogo.do. On success it stores the returned URL and the
 * member ids used for the picture in the local session table, then sends UPDATE_OK with the URL to
 * the listener. Any failure sends UPDATE_FAIL with the error code.
 */
package com.lornenor.education.excellentlearning.model.conversation;

import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.db.dao.SessionDao;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.utility.JsonUtils;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import org.json.JSONObject;

import java.io.File;

/**
 * 上传群头像（由成员头像拼成的图片）；不带图片时清除群头像
 */
public class UpdateGroupPhotoModelImpl extends BaseModel {
    public static final int UPDATE_OK = 105301;
    public static final int UPDATE_FAIL = 105302;

    /**
     * Short form: passes an empty member id list and a null listener. The local URL is still
     * written on success.
     */
    public String requestUpdateGroupPhoto(final String groupId, File photo) {
        return requestUpdateGroupPhoto(groupId, photo, "", null);
    }

    /**
     * @param faceUserIds 拼图用到的成员（以逗号分隔），成功后记入本地
     */
    public String requestUpdateGroupPhoto(final String groupId, File photo, final String faceUserIds, final IBackMessage listener) {
        CommonParams params = new CommonParams().put("gid", groupId);
        // With a null file, only gid is sent.
        if (photo != null) {
            params.put("file", photo);
        }
        params.setApiType(HttpType.UPLOAD_GROUP_PHOTO).setUrl("/3.1.6/uploadGroupLogo.do");
        // Returns the id from request, which can later be passed to cancelRequest.
        return request(params, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackOk(YxApiParams p, int code, JSONObject response) {
                String url = JsonUtils.getString(response, "furl");
                // Both local columns are updated before the message is sent, so a listener reading
                // the table sees the new values.
                SessionDao dao = new SessionDao();
                dao.updateGroupFaceUrl(groupId, url);
                dao.updateGroupFace(groupId, faceUserIds);
                sendMsgForListener(listener, MessageUtils.getMessage(UPDATE_OK, url));
            }

            @Override
            public void callbackError(YxApiParams p, int code) {
                sendMsgForListener(listener, MessageUtils.getMessage(UPDATE_FAIL, code));
            }

            @Override
            public void callbackResolveError(YxApiParams p, int code) {
                sendMsgForListener(listener, MessageUtils.getMessage(UPDATE_FAIL, code));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams p, int code) {
                sendMsgForListener(listener, MessageUtils.getMessage(UPDATE_FAIL, code));
            }
        });
    }
}
