/*
 * Fetches a QR code image URL from the server and builds a Fresco controller to display an image,
 * reporting each outcome to the handler as a Message. getQrCodeFromService starts the request. Its
 * callback sends code 301 with the qrurl string, or 302 on any request failure. Without network it
 * sends 303 at once. getController loads a given URL and sends 304 once an image is set, 303 when
 * the final image has no info, and 302 on a load failure. mRequestId holds the running request so
 * that destroyModel can cancel it.
 */
package com.lornenor.appres.model.AppRes;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lornenor.appres.entity.httpparams.GetQRCodeParams;
import com.lornenor.appres.model.ResBaseModel;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.mvp.model.BaseApiParams;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class GetQRCodeModelImpl extends ResBaseModel {
    /**
     * Tag of the last started request. cancelRequest skips it while it is null (before any
     * request) or "" (after a cancel).
     */
    private String mRequestId;

    public GetQRCodeModelImpl(Handler handler) {
        super(handler);
    }

    public void getQrCodeFromService(BaseApiParams params, Context context) {
        // Checked first so an offline device gets an immediate 303 message instead of starting a
        // request.
        if (NetworkUtil.isNetworkAvaliable(context)) {
            mRequestId = getDataFromeService(params);
        } else {
            sendMessage(MessageUtils.getMessage(303, "无法连接网络，请检查您的数据网络连接。"));
        }
    }

    private void cancel() {
        if (mRequestId != null) {
            cancelRequest(mRequestId);
            // Cleared so that a second cancel, for example from a repeated destroyModel, does
            // nothing.
            mRequestId = "";
        }
    }

    @Override
    public void destroyModel() {
        // Cancels the request first, then lets the base class drop the handler and its queued
        // messages.
        cancel();
        super.destroyModel();
    }

    /**
     * 获取二维码图片控件
     */
    public DraweeController getController(String imageUrl, DraweeController mController) {
        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
                        .setAutoRotateEnabled(true)
                        .build());
        // Handing over the previous controller lets Fresco reuse it for the new request instead of
        // replacing it.
        controller.setOldController(mController);
        controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(
                    String id,
                    ImageInfo imageInfo,
                    Animatable animatable) {
                // A final image callback without ImageInfo counts as a failed load, so it sends
                // 303 rather than 304.
                if (imageInfo == null) {
                    sendMessage(MessageUtils.getMessage(303, "获取二维码失败"));
                } else {
                    sendMessage(MessageUtils.getMessage(304));
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                sendMessage(MessageUtils.getMessage(302, "获取二维码失败"));
            }
        });
        return controller.build();
    }

    private String getDataFromeService(BaseApiParams getQRCodeParams) {
        return request(getQRCodeParams, new IModelCallback<GetQRCodeParams>() {

            @Override
            public void callbackError(GetQRCodeParams apiParams, int errorCode) {
                sendMessage(MessageUtils.getMessage(302, "获取二维码失败"));
            }

            @Override
            public void callbackResolveError(GetQRCodeParams apiParams, int errorCode) {
                sendMessage(MessageUtils.getMessage(302, "获取二维码失败"));
            }

            @Override
            public void callbackHttpSystemError(GetQRCodeParams apiParams, int errorCode) {
                sendMessage(MessageUtils.getMessage(302, "获取二维码失败"));
            }

            @Override
            public void callbackOk(GetQRCodeParams apiParams, int errorCode, JSONObject data) throws JSONException {
                // getString throws when qrurl is missing. The base process catches that
                // JSONException and calls callbackResolveError, which here sends 302.
                String imageUrl = data.getString("qrurl");
                sendMessage(MessageUtils.getMessage(301, imageUrl));
            }
        });
    }


}
