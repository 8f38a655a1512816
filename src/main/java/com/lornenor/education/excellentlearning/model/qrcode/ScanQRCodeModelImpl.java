/*
 * Drives the three server steps of a QR code login: reporting the scan, confirming the login and
 * cancelling it. Each step posts 107301 first, then sends a request built from the given params to
 * one login endpoint with a different action, and on success posts the reply's result_code as
 * 107302, 107303 or 107304. A non-success result or unreadable reply posts 107305 with the server
 * error text. confirmLogin and cancelLogin post 107305 with the no-network text when offline,
 * while scanQRCode sends without checking. The returned request ids are kept so destroyModel can
 * cancel all three.
 */
package com.lornenor.education.excellentlearning.model.qrcode;

import android.os.Handler;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.utility.JsonUtils;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.http.HttpCallback;
import com.mirenor.hqutilslibrary.common.http.HttpResult;
import com.mirenor.hqutilslibrary.common.http.OkHttpUtil;
import com.mirenor.hqutilslibrary.common.http.RequestBuilder;
import com.socks.library.KLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanQRCodeModelImpl extends BaseModel {
    /**
     * Ids of the pending scan, confirm and cancel requests; each new call of a step replaces that
     * step's id.
     */
    private String mScanQRCodeRequestId;
    private String mConfirmLoginRequestId;
    private String mCancelLoginRequestId;

    private Handler mHandler;

    public ScanQRCodeModelImpl(Handler handler) {
        super(handler);
        mHandler = handler;
    }

    public void scanQRCode(YxApiParams yxApiParams) {
        // Sends without first checking the network, so 107301 is always posted before the request
        // starts.
        sendMessage(MessageUtils.getMessage(107301));
        mScanQRCodeRequestId = scanQrCodeRequest(yxApiParams);
    }

    public void confirmLogin(YxApiParams yxApiParams) {
        if(NetworkUtil.isNetworkAvaliable(YouXue.context)) {
            sendMessage(MessageUtils.getMessage(107301));
            mConfirmLoginRequestId = confirmLoginRequest(yxApiParams);
        }else{
            sendErrorMsg(R.string.activityclassify_no_net);
        }
    }

    public void cancelLogin(YxApiParams yxApiParams) {
        if(NetworkUtil.isNetworkAvaliable(YouXue.context)) {
            sendMessage(MessageUtils.getMessage(107301));
            mCancelLoginRequestId = cancelLoginRequest(yxApiParams);
        }else{
            sendErrorMsg(R.string.activityclassify_no_net);
        }
    }

    @Override
    public void destroyModel() {
        // The base teardown runs first, then each stored request is cancelled.
        super.destroyModel();
        cancel();
    }

    /**
     * Each id that was ever set is cancelled and replaced by an empty string; ids never set stay
     * null and are skipped.
     */
    private void cancel() {
        if (mScanQRCodeRequestId != null) {
            cancelRequest(mScanQRCodeRequestId);
            mScanQRCodeRequestId = "";
        }
        if (mConfirmLoginRequestId != null) {
            cancelRequest(mConfirmLoginRequestId);
            mConfirmLoginRequestId = "";
        }
        if (mCancelLoginRequestId != null) {
            cancelRequest(mCancelLoginRequestId);
            mCancelLoginRequestId = "";
        }
    }

    public String scanQrCodeRequest(YxApiParams yxApiParams) {
        // The request takes its parameter map, repeat flag and API type from the caller's params,
        // and the raw reply body is logged before its result code is checked.
        RequestBuilder yxApi = RequestBuilder.create().params(yxApiParams.getParamsMap()).setIsRepeat(yxApiParams.isRepeat()).setType(yxApiParams.getApiType())
                .setUrl("https://www.edu-portal.example/plus/QRCode/QRCodeLogin.ashx?action=scanQRcode")
                .setHttpCallback(new HttpCallback() {
                    @Override
                    public void onFinish(HttpResult httpResult) {
                        KLog.e("info", " ------------result.string----------- " + httpResult.getResult());
                        // Result code 100001 is the only one treated as a delivered reply; the
                        // body's result_code is then passed on unchanged, and the receiver decides
                        // its meaning.
                        if (httpResult.getResultCode() == 100001) {
                            try {
                                JSONObject jsonObject = new JSONObject(httpResult.getResult());
                                sendMessage(MessageUtils.getMessage(107302, 
                                                                    JsonUtils.getInt(jsonObject, "result_code")
                                                                    )
                                );
                            } catch (JSONException e) {
                                // A body that is not valid JSON is reported the same way as a
                                // failed request.
                                e.printStackTrace();
                                KLog.e("info", " -----------catch---------------- ");
                                sendErrorMsg(R.string.qrcode_server_error);
                            }
                        } else {
                            KLog.e("info", " -----------else ---------------- ");
                            sendErrorMsg(R.string.qrcode_server_error);
                        }
                    }
                });
        OkHttpUtil.getInstance().execute(yxApi);
        // The requester id is read after execute and returned so the caller can cancel the call
        // later.
        return yxApi.getRequesterId();
    }

    /**
     * Same shape as the scan request, but with the confirm action and message 107303.
     */
    private String confirmLoginRequest(YxApiParams yxApiParams) {

        RequestBuilder yxApi = RequestBuilder.create().params(yxApiParams.getParamsMap()).setIsRepeat(yxApiParams.isRepeat()).setType(yxApiParams.getApiType())
                .setUrl("https://www.edu-portal.example/plus/QRCode/QRCodeLogin.ashx?action=confirmLogin")
                .setHttpCallback(new HttpCallback() {
                    @Override
                    public void onFinish(HttpResult httpResult) {
                        if (httpResult.getResultCode() == 100001) {
                            try {
                                JSONObject jsonObject = new JSONObject(httpResult.getResult());
                                sendMessage(MessageUtils.getMessage(107303, 
                                                                    JsonUtils.getInt(jsonObject, "result_code")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                sendErrorMsg(R.string.qrcode_server_error);
                            }
                        } else {
                            sendErrorMsg(R.string.qrcode_server_error);
                        }
                    }
                });
        OkHttpUtil.getInstance().execute(yxApi);
        return yxApi.getRequesterId();
    }

    /**
     * Same shape again, with the quit action and message 107304.
     */
    private String cancelLoginRequest(YxApiParams yxApiParams) {

        RequestBuilder yxApi = RequestBuilder.create().params(yxApiParams.getParamsMap()).setIsRepeat(yxApiParams.isRepeat()).setType(yxApiParams.getApiType())
                .setUrl("https://www.edu-portal.example/plus/QRCode/QRCodeLogin.ashx?action=quitLogin")
                .setHttpCallback(new HttpCallback() {
                    @Override
                    public void onFinish(HttpResult httpResult) {
                        if (httpResult.getResultCode() == 100001) {
                            try {
                                JSONObject jsonObject = new JSONObject(httpResult.getResult());
                                sendMessage(MessageUtils.getMessage(107304,
                                                                    JsonUtils.getInt(jsonObject, "result_code")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                sendErrorMsg(R.string.qrcode_server_error);
                            }
                        } else {
                            sendErrorMsg(R.string.qrcode_server_error);
                        }
                    }
                });
        OkHttpUtil.getInstance().execute(yxApi);
        return yxApi.getRequesterId();
    }

    /**
     * Wraps a string resource into the shared 107305 error message, used both when the network is
     * missing and when the server fails.
     */
    private void sendErrorMsg(int errorMsg) {
        sendMessage(MessageUtils.getMessage(107305, getShowText(errorMsg)));
    }
}
