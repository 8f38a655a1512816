/*
 * Requests video details for a roid and posts one list to the handler: the video itself first,
 * then its related videos. getVideoResourceInfo and getQualityInfo differ only in endpoint, API
 * type and the phase parameter. Both go through getVideoResInfoRequest, which sends 401 on
 * success, 403 for error code 7500, and 402 for every other failure.
 */
package com.lornenor.appres.model.AppRes;

import android.os.Handler;

import com.lornenor.appres.entity.ResourcesBean;
import com.lornenor.appres.http.ComParams;
import com.lornenor.appres.http.ResHttpApi;
import com.lornenor.appres.http.ResHttpType;
import com.lornenor.appres.model.ResBaseModel;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoResModel extends ResBaseModel {
    /**
     * The latest request tag. A second call overwrites it, so destroyModel cancels only the most
     * recent request.
     */
    private String mRequestId;

    public VideoResModel(Handler handler) {
        super(handler);
    }

    /**
     * 视频资源信息
     */
    public void getVideoResourceInfo(String roid) {
        mRequestId = getVideoResInfoRequest(new ComParams()
                .put("roid", roid)
                .setApiType(ResHttpType.GET_VIDEO_INFO).setUrl(ResHttpApi.GET_VIDEO_INFO_URL));
    }


    /**
     * 获取相关视频信息
     */
    public void getQualityInfo(String roid,String phase) {
        // Adds phase to the parameters. The reply is parsed exactly like getVideoResourceInfo's.
        mRequestId = getVideoResInfoRequest(new ComParams()
                .put("roid", roid)
                .put("phase",phase)
                .setApiType(ResHttpType.GET_QUALITY_VIDEO_INFO)
                .setUrl(ResHttpApi.GET_QUALITY_VIDEO_INFO_URL));
    }

    @Override
    public void destroyModel() {
        // Handler teardown comes first, so a reply that lands before the cancel reaches no
        // handler.
        super.destroyModel();
        if (mRequestId != null) {
            cancelRequest(mRequestId);
            mRequestId = "";
        }
    }

    private String getVideoResInfoRequest(ComParams videoInfoParams) {
        return request(videoInfoParams, new IModelCallback<ComParams>() {

            @Override
            public void callbackError(ComParams apiParams, int errorCode) {
                // Only the plain error callback tells 7500 apart. Resolve and HTTP errors always
                // send 402, and none of the three carries the error code.
                if (errorCode == 7500) {
                    sendMessage(MessageUtils.getMessage(403));
                } else {
                    sendMessage(MessageUtils.getMessage(402));
                }
            }

            @Override
            public void callbackResolveError(ComParams apiParams, int errorCode) {
                sendMessage(MessageUtils.getMessage(402));
            }


            @Override
            public void callbackHttpSystemError(ComParams apiParams, int errorCode) {
                sendMessage(MessageUtils.getMessage(402));
            }

            @Override
            public void callbackOk(ComParams apiParams, int errorCode, JSONObject data) throws JSONException {
                List<ResourcesBean> resourcesBeanList = new ArrayList<>();
                ResourcesBean resourcesBean = new ResourcesBean();
                // The videoinfo object becomes element 0, so receivers can treat the first entry
                // as the requested video.
                resourcesBean.parseVideoJson(data.getJSONObject("videoinfo"));
                resourcesBeanList.add(resourcesBean);
                // A missing related array throws and ends as 402 through the resolve path. An
                // empty array produces a one-item list.
                JSONArray relatedResource = data.getJSONArray("related");
                int length = relatedResource.length();
                if (null != relatedResource && relatedResource.length() > 0) {
                    for (int i = 0; i < length; i++) {
                        resourcesBean = new ResourcesBean();
                        resourcesBean.parseVideoJson(relatedResource.getJSONObject(i));
                        resourcesBeanList.add(resourcesBean);
                    }
                }
                // The list is sent without the errcode, unlike ResInfoModelImpl's 201 messages.
                sendMessage(MessageUtils.getMessage(401, resourcesBeanList));
            }
        });
    }


}
