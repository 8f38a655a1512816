/*
 * Loads resource details for a roid/phase pair from three endpoints, turns the JSON into
 * ResourcesBean objects, and posts them to the handler. Every request id goes into one field, so
 * starting a request overwrites the tag of the previous one. Both cancel methods and destroyModel
 * cancel only the latest request. Success replies use codes 201 or 206, and failures use 202, or
 * 205 when the error code is 7500. downloadFile is separate: it relays DownloadUtils messages
 * after renumbering the success and failure codes to 203 and 204.
 */
package com.lornenor.appres.model.AppRes;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;

import com.lornenor.appres.entity.ResourcesBean;
import com.lornenor.appres.http.ComParams;
import com.lornenor.appres.http.ResHttpApi;
import com.lornenor.appres.http.ResHttpType;
import com.lornenor.appres.model.ResBaseModel;
import com.mirenor.hqutilslibrary.common.DownloadUtils;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.common.http.RequestBuilder;
import com.mirenor.hqutilslibrary.mvp.model.BaseApiParams;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResInfoModelImpl extends ResBaseModel {
    /**
     * Shared by getResInfo, getArticleResInfo and getProFormaInfo. It holds the tag of whichever
     * of them was called last.
     */
    private String mGetResInfoId;

    public ResInfoModelImpl(Handler handler) {
        super(handler);
    }

    /**
     * The URL argument is sent as the roid parameter and resultCode as phase.
     */
    public void getResInfo(String resInfoUrl,String resultCode) {

        mGetResInfoId = request(new ComParams().put("roid", resInfoUrl)
                .put("phase", resultCode)
                .setUrl(ResHttpApi.GET_RESINFO_URL)
                .setApiType(ResHttpType.GET_RESINFO_URL), new IModelCallback() {

            @Override
            public void callbackError(BaseApiParams apiParams, int errorCode) {
                // All three failure paths send 202 with the error code in the message, so the
                // receiver cannot tell them apart by what.
                sendMessage(MessageUtils.getMessage(202, errorCode));
            }

            @Override
            public void callbackResolveError(BaseApiParams apiParams, int errorCode) {
                sendMessage(MessageUtils.getMessage(202, errorCode));
            }


            @Override
            public void callbackHttpSystemError(BaseApiParams apiParams, int errorCode) {
                sendMessage(MessageUtils.getMessage(202, errorCode));
            }

            @Override
            public void callbackOk(BaseApiParams apiParams, int errorCode, JSONObject data) throws JSONException {
                // getJSONObject throws when resourcedetail is absent. The base process turns that
                // into callbackResolveError, which sends 202.
                JSONObject jsonObject = data.getJSONObject("resourcedetail");

                ResourcesBean resourcesBean = new ResourcesBean();
                resourcesBean.mResTitle = jsonObject.optString("title");
                // createtime is the only required field here. getString throws when it is missing,
                // while each optString falls back to an empty string.
                resourcesBean.mResTime = jsonObject.getString("createtime");
                resourcesBean.mResStars = jsonObject.optString("stars");
                resourcesBean.mResSize = jsonObject.optString("size");
                resourcesBean.mServerUrl = jsonObject.optString("downurl");
                resourcesBean.mResUrl = jsonObject.optString("viewurl");
                resourcesBean.mSuffix = jsonObject.optString("extname");

                resourcesBean.mResId = jsonObject.optString("id");

                resourcesBean.mPhase = jsonObject.optString("phase");
                resourcesBean.mRoid = jsonObject.optString("roid");
                resourcesBean.mIntroduce = jsonObject.optString("intro");
                // The single bean goes out with code 201 together with the server's errcode. On
                // this path that errcode is always 0.
                sendMessage(MessageUtils.getMessage(201, errorCode, resourcesBean));
            }
        });
    }

    /**
     * Same parameters as getResInfo, but the reply is a list: the article itself first, followed
     * by its related entries.
     */
    public void getArticleResInfo(String roid,String phase) {
        mGetResInfoId = request(new ComParams()
                        .put("roid", roid)
                        .put("phase", phase)
                        .setApiType(ResHttpType.GET_ARTICLE_RES_INFO)
                        .setUrl(ResHttpApi.GET_ARTICLE_RES_INFO_URL),
                new IModelCallback() {
                    @Override
                    public void callbackError(BaseApiParams apiParams, int errorCode) {
                        // Error code 7500 gets its own message, 205, with no payload. Every other
                        // server error sends 202 with the code.
                        if (errorCode == 7500) {
                            sendMessage(MessageUtils.getMessage(205));
                        } else {
                            sendMessage(MessageUtils.getMessage(202, errorCode));
                        }
                    }

                    @Override
                    public void callbackResolveError(BaseApiParams apiParams, int errorCode) {
                        sendMessage(MessageUtils.getMessage(202, errorCode));
                    }

                    @Override
                    public void callbackHttpSystemError(BaseApiParams apiParams, int errorCode) {
                        sendMessage(MessageUtils.getMessage(202, errorCode));
                    }

                    @Override
                    public void callbackOk(BaseApiParams apiParams, int errorCode, JSONObject data) throws JSONException {
                        List<ResourcesBean> resourcesBeanList = new ArrayList<>();
                        ResourcesBean resourcesBean = new ResourcesBean();
                        // The main article is added first, so index 0 of the list is always the
                        // requested resource.
                        resourcesBean.parseVideoJson(data.getJSONObject("articleinfo"));
                        resourcesBeanList.add(resourcesBean);
                        // getJSONArray throws when related is absent, and the whole reply then
                        // ends as a resolve error (202). An empty array leaves a list of one.
                        JSONArray relatedResource = data.getJSONArray("related");
                        int length = relatedResource.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonObject = relatedResource.getJSONObject(i);
                            if (jsonObject != null) {
                                resourcesBean = new ResourcesBean();
                                resourcesBean.parseVideoJson(relatedResource.getJSONObject(i));
                                resourcesBeanList.add(resourcesBean);
                            }
                        }
                        // getArticleResInfo sends the same code, 201, as getResInfo, but the
                        // payload is a List and not a single bean.
                        sendMessage(MessageUtils.getMessage(201, errorCode, resourcesBeanList));
                    }
                });
    }

    public void cancelResInfo() {
        cancelRequest(mGetResInfoId);
    }

    /**
     * The reply's type field chooses the shape. When type is 1, a titled set of files is sent as a
     * Bundle with 201. Any other type is treated as a single resource and sent with 206.
     */
    public void getProFormaInfo(String roid,String phase) {
        mGetResInfoId = request(new ComParams()
                        .put("roid", roid)
                        .put("phase", phase)
                        .setApiType(ResHttpType.GET_PROFORMA_RES_INFO_URL)
                        .setUrl(ResHttpApi.GET_PROFORMA_RES_INFO_URL)
                ,
                new IModelCallback() {
                    @Override
                    public void callbackError(BaseApiParams apiParams, int errorCode) {
                        if (errorCode == 7500) {
                            sendMessage(MessageUtils.getMessage(205));
                        } else {
                            sendMessage(MessageUtils.getMessage(202, errorCode));
                        }
                    }

                    @Override
                    public void callbackResolveError(BaseApiParams apiParams, int errorCode) {
                        sendMessage(MessageUtils.getMessage(202, errorCode));
                    }

                    @Override
                    public void callbackHttpSystemError(BaseApiParams apiParams, int errorCode) {
                        sendMessage(MessageUtils.getMessage(202, errorCode));
                    }

                    @Override
                    public void callbackOk(BaseApiParams apiParams, int errorCode, JSONObject data) throws JSONException {
                        List<ResourcesBean> resourcesBeanList = new ArrayList<>();
                        // optInt returns 0 when type is missing, so a reply without it takes the
                        // single-resource branch.
                        int isManySource = data.optInt("type");
                        String resId = data.optString("id");
                        String resTilte = data.optString("title");
                        if (isManySource == 1) {
                            JSONArray jsonArray = data.getJSONArray("data");
                            int arrayLength = jsonArray.length();
                            for (int i = 0; i < arrayLength; i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                if (jsonObject != null) {

                                    JSONObject resJsonObject = jsonArray.getJSONObject(i);

                                    ResourcesBean resourcesBean = new ResourcesBean();
                                    // A title equal to the entry's 1-based position is wrapped in
                                    // a label. For example, the entry at index 2 with title "3" is
                                    // shown as 文件(3), while a title such as "Intro" is kept as it
                                    // is.
                                    if (resJsonObject.optString("title").equals("" + (i + 1))) {
                                        resourcesBean.mResTitle = "文件(" + resJsonObject.optString("title") + ")";
                                    } else {
                                        resourcesBean.mResTitle = resJsonObject.optString("title");
                                    }
                                    resourcesBean.mSuffix = resJsonObject.optString("extname");
                                    // The download link is read from the download key, while the
                                    // other parsers in this file read downurl.
                                    resourcesBean.mServerUrl = resJsonObject.optString("download");
                                    resourcesBean.mResTime = resJsonObject.optString("createtime");
                                    resourcesBeanList.add(resourcesBean);
                                }
                            }
                            Bundle bundle = new Bundle();
                            // The cast succeeds because the list was created as an ArrayList.
                            bundle.putParcelableArrayList("resourceList", (ArrayList<? extends Parcelable>) resourcesBeanList);
                            bundle.putString("title", resTilte);
                            bundle.putString("resId", resId);
                            sendMessage(MessageUtils.getMessage(201, errorCode, bundle));
                        } else {
                            ResourcesBean resourcesBean = new ResourcesBean();
                            // On the single branch, data is an object and not an array.
                            // getJSONObject throws if it is anything else, and the reply then ends
                            // as a resolve error.
                            resourcesBean.parseVideoJson(data.getJSONObject("data"));
                            sendMessage(MessageUtils.getMessage(206, errorCode, resourcesBean));
                        }
                    }
                });
    }

    /**
     * Cancels the same shared id as cancelResInfo, so calling either one stops whichever request
     * is currently running.
     */
    public void cancelProFormaInfo() {
        cancelRequest(mGetResInfoId);
    }

    @Override
    public void destroyModel() {
        // The base class first removes the handler and its pending messages. Any callback that
        // arrives before the cancels run is then dropped.
        super.destroyModel();
        cancelResInfo();
        cancelProFormaInfo();
    }

    /**
     * The result comes through the handler like every other reply. msg is renumbered in place and
     * then re-sent.
     */
    public void downloadFile(String url, String filePath) {
        DownloadUtils.downloadFile(url, filePath, RequestBuilder.FileType.FILE, new IBackMessage() {
            @Override
            public void returnMsg(Message msg) {
                // 下载进度消息不转发，成功和失败消息改为本模块的消息码
                if (msg.what == 99997) {
                    return;
                } else if (msg.what == 99999) {
                    // Downloads are mapped into this model's code range: 99999 becomes 203 and
                    // 99998 becomes 204. Any other code passes through unchanged.
                    msg.what = 203;
                } else if (msg.what == 99998) {
                    msg.what = 204;
                }
                sendMessage(msg);
            }
        });
    }

}
