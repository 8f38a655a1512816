/*
 * Issues this feature's app-related network requests and turns each reply into a handler message:
 * app details, adding and removing an app, app state, the hot, own and resource app lists, and a
 * use counter. Each public request method passes its params and an anonymous IModelCallback to the
 * inherited request(), keeps the returned id in its own field, and its cancel method passes that
 * id to cancelRequest; destroyModel cancels all of them. Success callbacks parse JSON into
 * ResourcesBean or ResBean objects and write some of them locally through AppOperator. Error
 * callbacks turn the code into display text with getMsgText. Calling getHotAppList with istop "1"
 * also starts getMyAppList.
 */
package com.lornenor.education.excellentlearning.model.app;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.entity.ResBean;
import com.lornenor.education.excellentlearning.entity.ResourcesBean;
import com.lornenor.education.excellentlearning.entity.httpparams.AppAddParams;
import com.lornenor.education.excellentlearning.entity.httpparams.AppDeleteParams;
import com.lornenor.education.excellentlearning.entity.httpparams.AppInfoParams;
import com.lornenor.education.excellentlearning.entity.httpparams.HotAppListParams;
import com.lornenor.education.excellentlearning.entity.httpparams.ResAppListParams;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.operator.find.AppOperator;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.BaseApiParams;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppModelImpl extends BaseModel {

    /**
     * These hold the ids returned by request(), one field per request kind. Each new call
     * overwrites its field, so a cancel method reaches only the latest request of that kind.
     */
    private String mGetAppInfoId;
    private String mAppAddId;
    private String mAppDeleteId;
    private String mAppStateId;
    private String mHotappListId;
    private String mAppListId;
    private String mResAppListId;
    private String mUpdateAppId;

    public AppModelImpl(Handler handler) {
        super(handler);
    }

    public AppModelImpl() {
    }

    /**
     * Fetches one app's details. yxApiParams must be an AppInfoParams, because the callback casts
     * it as soon as the callback object is built.
     */
    public void getAppInfo(YxApiParams yxApiParams) {
        mGetAppInfoId = request(yxApiParams, new IModelCallback() {

            // The cast is kept in a field so that the error path can read the app id.
            final AppInfoParams appinfo = (AppInfoParams) yxApiParams;

            @Override
            public void callbackError(BaseApiParams apiParams, int errorCode) {
                // For 6500 or 6501 the app's local record is deleted by id before the error is
                // reported. For example, errorCode 6501 deletes the row and then sends 106702 with
                // 6501 and the text getMsgText picks for that pair.
                if (6500 == errorCode || 6501 == errorCode) {
                    new AppOperator().deleteAppById(appinfo.getAppid());
                }
                // Only this error path includes the numeric code; the resolve and HTTP error paths
                // below send just the text under the same 106702.
                sendMessage(MessageUtils.getMessage(106702, errorCode, getMsgText(errorCode)));
            }

            @Override
            public void callbackResolveError(BaseApiParams apiParams, int resolveErrorCode) {
                sendMessage(MessageUtils.getMessage(106702, getMsgText(resolveErrorCode)));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams apiParams, int httpSystemError) {
                sendMessage(MessageUtils.getMessage(106702, getMsgText(httpSystemError)));
            }

            @Override
            public void callbackOk(BaseApiParams apiParams, int successCode, JSONObject jsonBean) throws JSONException {
                ResourcesBean resourcesBean;
                ArrayList<ResourcesBean> mRelaList = new ArrayList<ResourcesBean>();
                // The appinfo object is required. getJSONObject and each getString below throw
                // JSONException when their key is missing, and that leaves callbackOk before
                // 106701 is sent. The optInt fields fall back to 0 instead.
                JSONObject jsonObject = jsonBean.getJSONObject("appinfo");
                resourcesBean = new ResourcesBean();
                resourcesBean.mIstop = jsonObject.optInt("istop");
                resourcesBean.mIcon = jsonObject.getString("icon");
                resourcesBean.mWeburl = jsonObject.getString("weburl");
                resourcesBean.mMaintain = jsonObject.optInt("maintain");
                resourcesBean.mPackage = jsonObject.getString("package");
                resourcesBean.mScore = jsonObject.getString("score");
                resourcesBean.mDevname = jsonObject.getString("devname");
                resourcesBean.mType = jsonObject.optInt("type");
                resourcesBean.mPowerrange = jsonObject.optInt("powerrange");
                resourcesBean.mID = jsonObject.getString("id");
                resourcesBean.mAppthumb = jsonObject.getString("appthumb");
                resourcesBean.mDescribe = jsonObject.getString("describe");
                resourcesBean.mAppname = jsonObject.getString("appname");
                resourcesBean.mPricetype = jsonObject.optInt("pricetype");
                resourcesBean.mInstallnum = jsonObject.optInt("installnum");
                resourcesBean.mPhase = jsonObject.getString("phase");
                resourcesBean.mIsadd = jsonObject.optInt("isadd");
                resourcesBean.mIsLocal = jsonObject.optInt("islocal");
                // If relatedApps is absent or null, mRelaList stays empty.
                if (!jsonBean.isNull("relatedApps")) {
                    JSONArray jsonarray = jsonBean.getJSONArray("relatedApps");
                    int len = jsonarray.length();
                    if (len > 0) {
                        for (int i = 0; i < len; i++) {
                            ResourcesBean relatedBean = new ResourcesBean();
                            // Each element is read as a string and parsed again, which accepts
                            // both nested objects and elements that hold JSON text. A related
                            // entry missing id, appname, icon, weburl, package or score throws.
                            JSONObject jsonResources = new JSONObject(jsonarray.getString(i));
                            relatedBean.mID = jsonResources.getString("id");
                            relatedBean.mAppname = jsonResources.getString("appname");
                            relatedBean.mIcon = jsonResources.getString("icon");
                            relatedBean.mWeburl = jsonResources.getString("weburl");
                            relatedBean.mPackage = jsonResources.getString("package");
                            relatedBean.mState = jsonResources.optInt("state");
                            relatedBean.mOrders = jsonResources.optInt("orders");
                            relatedBean.mType = jsonResources.optInt("type");
                            relatedBean.mIsadd = jsonResources.optInt("isadd");
                            relatedBean.mMaintain = jsonResources.optInt("maintain");
                            relatedBean.mIstop = jsonResources.optInt("istop");
                            relatedBean.mInstallnum = jsonResources.optInt("installnum");
                            relatedBean.mScore = jsonResources.getString("score");
                            relatedBean.mIsLocal = jsonResources.optInt("islocal");
                            mRelaList.add(relatedBean);
                        }
                    }
                }

                Bundle bundle = new Bundle();
                // The relaapps key is added only when at least one related app was parsed, so
                // receivers must allow for it to be missing. The appinfo key is always present.
                if (mRelaList.size() > 0) {
                    bundle.putParcelableArrayList("relaapps", mRelaList);
                }
                bundle.putParcelable("appinfo", resourcesBean);
                // Success is sent under 106701 with the successCode and the bundle, delayed by
                // 1000 ms.
                sendMessageDelayed(MessageUtils.getMessage(106701, successCode, bundle), 1000);
            }

        });
    }

    public void cancelGetAppInfo() {
        cancelRequest(mGetAppInfoId);
    }

    /**
     * Adds an app on the server. Nothing is read from the reply body.
     */
    public void appAdd(YxApiParams yxApiParams) {
        mAppAddId = request(yxApiParams, new IModelCallback() {

            @Override
            public void callbackError(BaseApiParams apiParams, int errorCode) {
                sendMessage(MessageUtils.getMessage(106704, getMsgText(errorCode)));
            }

            @Override
            public void callbackResolveError(BaseApiParams apiParams, int resolveErrorCode) {
                sendMessage(MessageUtils.getMessage(106704, getMsgText(resolveErrorCode)));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams apiParams, int httpSystemError) {
                sendMessage(MessageUtils.getMessage(106704, getMsgText(httpSystemError)));
            }

            @Override
            public void callbackOk(BaseApiParams apiParams, int successCode, JSONObject jsonBean) throws JSONException {
                // The bean that is reported comes from the request params, not from the reply.
                // apiParams must therefore be an AppAddParams that carries the bean being added.
                AppAddParams appAddParams = (AppAddParams) apiParams;
                sendMessageDelayed(MessageUtils.getMessage(106703, successCode, appAddParams.getResourcesBean()), 1000);
            }

        });
    }

    public void cancelAppAdd() {
        cancelRequest(mAppAddId);
    }

    /**
     * Removes an app on the server, then updates local storage according to the request's type.
     */
    public void appDelete(YxApiParams yxApiParams) {
        mAppDeleteId = request(yxApiParams, new IModelCallback() {

            @Override
            public void callbackError(BaseApiParams apiParams, int errorCode) {
                sendMessage(MessageUtils.getMessage(106706, getMsgText(errorCode)));
            }

            @Override
            public void callbackResolveError(BaseApiParams apiParams, int resolveErrorCode) {
                sendMessage(MessageUtils.getMessage(106706, getMsgText(resolveErrorCode)));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams apiParams, int httpSystemError) {
                sendMessage(MessageUtils.getMessage(106706, getMsgText(httpSystemError)));
            }

            @Override
            public void callbackOk(BaseApiParams apiParams, int successCode, JSONObject jsonBean) throws JSONException {
                AppDeleteParams appDeleteParams = (AppDeleteParams) apiParams;
                // Type "1" keeps the local record and sets its state to 0, and type "2" deletes
                // it. Any other type leaves local data as it is but still reports 106705.
                if (appDeleteParams.getType().equals("1")) {
                    new AppOperator().updateResourceState(appDeleteParams.getAppId(), 0);
                } else if (appDeleteParams.getType().equals("2")) {
                    new AppOperator().deleteAppById(appDeleteParams.getAppId());
                }
                // Success carries only the code, delayed by 1000 ms.
                sendMessageDelayed(MessageUtils.getMessage(106705, successCode), 1000);
            }
        });
    }

    public void cancelAppDeleteId() {
        cancelRequest(mAppDeleteId);
    }

    /**
     * Asks for one app's state with a CommonParams request built here, whose only parameter is
     * appid.
     */
    public void getAppState(String appId) {
        mAppStateId = request(new CommonParams()
                .put("appid", appId)
                .setApiType(HttpType.GET_APP_STATE_URL)
                .setUrl("/3.1.6/getAppState.do"), new IModelCallback() {

            @Override
            public void callbackError(BaseApiParams apiParams, int errorCode) {
                sendMessage(MessageUtils.getMessage(106708, getMsgText(errorCode)));
            }

            @Override
            public void callbackResolveError(BaseApiParams apiParams, int resolveErrorCode) {
                sendMessage(MessageUtils.getMessage(106708, getMsgText(resolveErrorCode)));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams apiParams, int httpSystemError) {
                sendMessage(MessageUtils.getMessage(106708, getMsgText(httpSystemError)));
            }

            @Override
            public void callbackOk(BaseApiParams apiParams, int successCode, JSONObject jsonBean) throws JSONException {
                String state = jsonBean.getString("state");
                // Both branches send 106707, so the payload is either the mainTainNotice text
                // (state "2") or the raw state string; for example, state "1" sends "1". The
                // message carries no flag saying which of the two it holds.
                if (state.equals("2")) {
                    String mainTainNotice = jsonBean.getString("mainTainNotice");
                    sendMessage(MessageUtils.getMessage(106707, successCode, mainTainNotice));
                } else {
                    sendMessage(MessageUtils.getMessage(106707, successCode, state));
                }
            }
        });
    }

    public void cancelgetAppState() {
        cancelRequest(mAppStateId);
    }

    /**
     * Loads the hot app list. yxApiParams must be a HotAppListParams, the callback's type
     * argument.
     */
    public void getHotAppList(YxApiParams yxApiParams) {
        mHotappListId = request(yxApiParams, new IModelCallback<HotAppListParams>() {

            @Override
            public void callbackError(HotAppListParams apiParams, int errorCode) {
                // Unlike most error paths here, this one sends only the numeric code, with no text
                // from getMsgText.
                sendMessage(MessageUtils.getMessage(106710, errorCode));
            }

            @Override
            public void callbackResolveError(HotAppListParams apiParams, int resolveErrorCode) {
                sendMessage(MessageUtils.getMessage(106710, getMsgText(resolveErrorCode)));
            }

            @Override
            public void callbackHttpSystemError(HotAppListParams apiParams, int httpSystemError) {
                sendMessage(MessageUtils.getMessage(106710, getMsgText(httpSystemError)));
            }

            @Override
            public void callbackOk(HotAppListParams apiParams, int successCode, JSONObject jsonBean) throws JSONException {
                // The refresh time is stored before parsing, so it is updated even if the array
                // lookup below throws.
                UserStateUtil.setUpdateAppDataTime(System.currentTimeMillis());
                ResourcesBean resourcesBean;
                List<ResourcesBean> mHotAppList = new ArrayList<ResourcesBean>();
                if (!jsonBean.isNull("apps")) {
                    JSONArray jsonArray = jsonBean.getJSONArray("apps");
                    int len = jsonArray.length();
                    if (len > 0) {
                        for (int i = 0; i < len; i++) {
                            resourcesBean = new ResourcesBean();
                            JSONObject jsonResources = jsonArray.getJSONObject(i);
                            resourcesBean.mID = jsonResources.optString("id");
                            String appname = jsonResources.optString("appname");
                            // Removes the "-WebApp" marker case-sensitively, so "Maths-WebApp"
                            // becomes "Maths". replace removes every occurrence, not only a
                            // trailing one.
                            if (appname.contains("-WebApp")) {
                                resourcesBean.mAppname = appname.replace("-WebApp", "");
                            } else {
                                resourcesBean.mAppname = appname;
                            }
                            resourcesBean.mIcon = jsonResources.optString("icon");
                            resourcesBean.mWeburl = jsonResources.optString("weburl");
                            resourcesBean.mPackage = jsonResources.optString("package");
                            resourcesBean.mState = jsonResources.optInt("state");
                            resourcesBean.mOrders = jsonResources.optInt("orders");
                            resourcesBean.mType = jsonResources.optInt("type");
                            resourcesBean.mIsadd = jsonResources.optInt("isadd");
                            resourcesBean.mMaintain = jsonResources.optInt("maintain");
                            // When the request asked for istop "1", every bean is marked 1
                            // whatever the reply says. Otherwise the reply's istop is kept, which
                            // is 0 when it is missing.
                            if (!apiParams.getIstop().equals("1")) {
                                resourcesBean.mIstop = jsonResources.optInt("istop");
                            } else {
                                resourcesBean.mIstop = 1;
                            }
                            resourcesBean.mInstallnum = jsonResources.optInt("installnum");
                            resourcesBean.mScore = jsonResources.optString("score");
                            resourcesBean.mIsLocal = jsonResources.optInt("islocal");
                            mHotAppList.add(resourcesBean);
                        }
                        // The list is written locally only when the array is non-empty. An empty
                        // or missing apps array leaves local data untouched.
                        new AppOperator().insertResourceList(mHotAppList);
                    }
                }
                // The list is sent under 106709 after 1000 ms and is empty when apps is missing or
                // empty.
                sendMessageDelayed(MessageUtils.getMessage(106709, successCode, mHotAppList), 1000);
                // With istop "1" the own app list is requested as well, so a second reply, 106711
                // or 106712, follows this request. That call also replaces mAppListId.
                if (apiParams.getIstop().equals("1")) {
                    getMyAppList();
                }
            }
        });
    }

    public void cancelGetHotAppList() {
        cancelRequest(mHotappListId);
    }

    /**
     * Loads the user's own apps, with os set to android as the only parameter.
     */
    public void getMyAppList() {
        mAppListId = request(new CommonParams()
                .put("os", "android")
                .setApiType(HttpType.GET_MY_APP_LIST)
                .setUrl("/3.1.6/myAppList.do"), new IModelCallback() {

            @Override
            public void callbackError(BaseApiParams apiParams, int errorCode) {
                sendMessage(MessageUtils.getMessage(106712, getMsgText(errorCode)));
            }

            @Override
            public void callbackResolveError(BaseApiParams apiParams, int resolveErrorCode) {
                sendMessage(MessageUtils.getMessage(106712, getMsgText(resolveErrorCode)));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams apiParams, int httpSystemError) {
                sendMessage(MessageUtils.getMessage(106712, getMsgText(httpSystemError)));
            }

            @Override
            public void callbackOk(BaseApiParams apiParams, int successCode, JSONObject jsonBean) throws JSONException {
                ResourcesBean resourcesBean;
                List<ResourcesBean> mAppList = new ArrayList<ResourcesBean>();
                if (!jsonBean.isNull("myapps")) {
                    JSONArray jsonArray = jsonBean.getJSONArray("myapps");
                    int len = jsonArray.length();
                    if (len > 0) {
                        for (int i = 0; i < len; i++) {
                            resourcesBean = new ResourcesBean();
                            // Each element is parsed from its string form, as with relatedApps.
                            // Missing fields default through optString and optInt, so only a
                            // malformed element throws.
                            JSONObject jsonResources = new JSONObject(jsonArray.getString(i));
                            resourcesBean.mID = jsonResources.optString("id");
                            String appname = jsonResources.optString("appname");
                            if (appname.contains("-WebApp")) {
                                resourcesBean.mAppname = appname.replace("-WebApp", "");
                            } else {
                                resourcesBean.mAppname = appname;
                            }
                            resourcesBean.mIcon = jsonResources.optString("icon");
                            resourcesBean.mWeburl = jsonResources.optString("weburl");
                            resourcesBean.mPackage = jsonResources.optString("package");
                            resourcesBean.mState = jsonResources.optInt("state");
                            resourcesBean.mOrders = jsonResources.optInt("orders");
                            resourcesBean.mType = jsonResources.optInt("type");
                            resourcesBean.mIsadd = jsonResources.optInt("isadd");
                            resourcesBean.mMaintain = jsonResources.optInt("maintain");
                            resourcesBean.mIstop = jsonResources.optInt("istop");
                            resourcesBean.mInstallnum = jsonResources.optInt("installnum");
                            resourcesBean.mScore = jsonResources.optString("score");
                            resourcesBean.mIsLocal = jsonResources.optInt("islocal");
                            mAppList.add(resourcesBean);
                        }
                    }
                    // The local write runs whenever myapps is present, even for an empty array,
                    // whereas getHotAppList skips the write when its array is empty.
                    new AppOperator().insertResourceList(mAppList);
                }
                // This result is sent without the 1000 ms delay that the other list results use.
                sendMessage(MessageUtils.getMessage(106711, successCode, mAppList));
            }
        });
    }

    public void cancelGetMyAppList() {
        cancelRequest(mAppListId);
    }

    /**
     * Loads the resource app list into ResBean objects. yxApiParams must be a ResAppListParams.
     */
    public void getResAppList(YxApiParams yxApiParams) {
        mResAppListId = request(yxApiParams, new IModelCallback<ResAppListParams>() {

            @Override
            public void callbackError(ResAppListParams apiParams, int errorCode) {
                sendMessage(MessageUtils.getMessage(106714, errorCode));
            }

            @Override
            public void callbackResolveError(ResAppListParams apiParams, int resolveErrorCode) {
                sendMessage(MessageUtils.getMessage(106714, getMsgText(resolveErrorCode)));
            }

            @Override
            public void callbackHttpSystemError(ResAppListParams apiParams, int httpSystemError) {
                sendMessage(MessageUtils.getMessage(106714, getMsgText(httpSystemError)));
            }

            @Override
            public void callbackOk(ResAppListParams apiParams, int successCode, JSONObject jsonBean) throws JSONException {
                // As in getHotAppList, the refresh time is recorded before any parsing.
                UserStateUtil.setUpdateAppDataTime(System.currentTimeMillis());
                List<ResBean> mResBeanList = new ArrayList<>();
                if (!jsonBean.isNull("apps")) {
                    ResBean resBean;
                    JSONArray jsonarray = jsonBean.getJSONArray("apps");
                    int len = jsonarray.length();
                    if (len > 0) {
                        for (int i = 0; i < len; i++) {
                            resBean = new ResBean();
                            JSONObject jsonResources = jsonarray.getJSONObject(i);
                            resBean.mID = jsonResources.optString("id");
                            // Names are lowercased before the marker is stripped, so
                            // "Maths-WebApp" is stored as "maths", and names without the marker
                            // also end up in lowercase.
                            String appname = jsonResources.optString("appname").toLowerCase();
                            if (appname.contains("-webapp")) {
                                resBean.mAppname = appname.replace("-webapp", "");
                            } else {
                                resBean.mAppname = appname;
                            }
                            resBean.mIcon = jsonResources.optString("icon");
                            resBean.mPhase = jsonResources.optString("phase");
                            resBean.mWeburl = jsonResources.optString("weburl");
                            resBean.mType = jsonResources.optInt("type");
                            resBean.mIsLocal = jsonResources.optInt("islocal");
                            // Every entry starts unpinned, and mOrderNum keeps the server's
                            // position; for example, the third array element gets 2.
                            resBean.mIsTop = 0;
                            resBean.mOrderNum = i;
                            mResBeanList.add(resBean);
                        }
                        // The list is written locally only when the array is non-empty.
                        new AppOperator().insertResList(mResBeanList);
                    }
                }
                // The list is sent under 106713 after 1000 ms and is empty when apps is missing.
                sendMessageDelayed(MessageUtils.getMessage(106713, successCode, mResBeanList), 1000);

            }
        });
    }

    public void cancelGetResAppList() {
        cancelRequest(mResAppListId);
    }

    /**
     * Reports one use of an app. Every outcome is only written to the log, and no message reaches
     * the handler.
     */
    public void updateModuleClick(String appId) {
        mUpdateAppId = request(new CommonParams()
                .put("appid", appId)
                .setApiType(HttpType.GET_UPDATE_APP_URL)
                .setUrl("/3.1.6/updateUseNum.do"), new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams apiParams, int errorCode) {
                Log.e("更新app应用的使用次数--->", "fail,errorCode:" + errorCode);
            }

            @Override
            public void callbackResolveError(BaseApiParams apiParams, int resolveErrorCode) {
                Log.e("更新app应用的使用次数--->", "fail,errorCode:" + resolveErrorCode);
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams apiParams, int httpSystemError) {
                Log.e("更新app应用的使用次数--->", "fail,errorCode:" + httpSystemError);
            }

            @Override
            public void callbackOk(BaseApiParams apiParams, int successCode, JSONObject jsonBean) throws JSONException {
                Log.e("更新app应用的使用次数--->", "success,successCode:" + successCode);
            }
        });
    }

    public void cancelUpdateApp() {
        cancelRequest(mUpdateAppId);
    }

    /**
     * Runs the base teardown first, then cancels each tracked request. A request kind that was
     * never started leaves its id null, and that null is still passed to cancelRequest.
     */
    @Override
    public void destroyModel() {
        super.destroyModel();
        cancelGetAppInfo();
        cancelAppAdd();
        cancelAppDeleteId();
        cancelgetAppState();
        cancelGetHotAppList();
        cancelGetMyAppList();
        cancelGetResAppList();
        cancelUpdateApp();
    }

    /**
     * Maps an error code to display text with getShowText. 6500 and 6501 share one resource, 6503
     * and 6505 each have their own, and any other code falls to the default. Despite the
     * parameter's name, all three kinds of error callback use this method.
     */
    private String getMsgText(int httpSystemError) {
        String showText;
        switch (httpSystemError) {
            case 6500:
            case 6501:
                showText = getShowText(2131689510);
                break;
            case 6503:
                showText = getShowText(2131689511);
                break;
            case 6505:
                showText = getShowText(2131689507);
                break;
            default:
                showText = getShowText(2131690048);
        }
        return showText;
    }
}
