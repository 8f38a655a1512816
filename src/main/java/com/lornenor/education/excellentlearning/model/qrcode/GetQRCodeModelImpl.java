/*
 * Backs a QR code screen for a class, a session or a user, chosen by type 1, 2 or 3. getIntentData
 * copies the screen's bundle into fields and picks the title, setHeadDefaultImageAndScanText picks
 * the placeholder head image and hint text, and the view reads both back through the getters after
 * the messages 103003 and 103005. getQrCodeFromService asks the server for a fresh QR code URL,
 * saves it to the class, session or user store by type and posts it as 103001; request failures
 * post 103002, and no network posts 103004. getController builds a Fresco controller whose
 * listener reports whether the QR image loaded.
 */
package com.lornenor.education.excellentlearning.model.qrcode;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.httpparams.GetQRCodeParams;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.lornenor.education.excellentlearning.manager.SessionManager;
import com.lornenor.education.excellentlearning.model.mine.UserInfoModelImpl;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class GetQRCodeModelImpl extends BaseModel {

    /**
     * Id of the pending QR code request, used by cancel.
     */
    private String mRequestId;

    private String mHeadPath;
    private String mName;
    private String mIntor;
    private String mQrCodePath;
    private String mId;
    /**
     * Screen type: 1 class, 2 session, 3 user. It stays 0 until getIntentData receives one of
     * those values with a non-null bundle.
     */
    private int mType;
    private String mTitle;
    private int mDefaultHeadImageId;
    private String mRemindText;

    public GetQRCodeModelImpl(Handler handler) {
        super(handler);
    }

    public void getQrCodeFromService(YxApiParams params) {
        if (NetworkUtil.isNetworkAvaliable(YouXue.context)) {
            // The returned request id is stored so destroyModel can cancel the request.
            mRequestId = getDataFromeService(params);
        } else {
            sendMessage(MessageUtils.getMessage(103004, getShowText(R.string.activityclassify_no_net)));
        }
    }

    /**
     * Cancels the request started by getQrCodeFromService, if any, and sets its id to an empty
     * string.
     */
    private void cancel() {
        if (mRequestId != null) {
            cancelRequest(mRequestId);
            mRequestId = "";
        }
    }

    @Override
    public void destroyModel() {
        cancel();
        super.destroyModel();
    }

    public void getIntentData(Bundle bundle, int type) {
        // With a null bundle no field changes, but 103003 is still posted below.
        if (bundle != null) {
            mHeadPath = bundle.getString("headurl");
            // Type values other than 1, 2 and 3 leave mType and mTitle as they were, while the
            // remaining bundle fields are still read.
            switch (type) {
                case 1:
                    mType = 1;
                    mTitle = getShowText(R.string.text_class_tag);
                    break;
                case 2:
                    mType = 2;
                    mTitle = getShowText(R.string.text_home_discover_session);
                    break;
                case 3:
                    mType = 3;
                    mTitle = getShowText(R.string.text_qrcode_user);
                    break;
            }
            mName = bundle.getString("name");
            mIntor = bundle.getString("intor");
            mQrCodePath = bundle.getString("qrcode");
            mId = bundle.getString("id");
        }
        sendMessage(MessageUtils.getMessage(103003));
    }

    /**
     * A type outside 1 to 3 keeps the previous image id and text, which start as 0 and null, and
     * still posts them in the 103005 bundle under image_id and remind_text.
     */
    public void setHeadDefaultImageAndScanText(int type) {
        switch (type) {
            case 1:
                mDefaultHeadImageId = R.drawable.default_head_map_icon;
                mRemindText = getShowText(R.string.text_scan_qrcode_class);
                break;
            case 2:
                mDefaultHeadImageId = R.drawable.default_head_group_icon;
                mRemindText = getShowText(R.string.text_scan_qrcode_session);
                break;
            case 3:
                mDefaultHeadImageId = R.drawable.default_head_user_icon;
                mRemindText = getShowText(R.string.text_scan_qrcode_user);
                break;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("image_id", mDefaultHeadImageId);
        bundle.putString("remind_text", mRemindText);

        sendMessage(MessageUtils.getMessage(103005, bundle));
    }

    public DraweeController getController(String path, DraweeController controller) {
        // Builds a controller that loads path with auto-rotation enabled and passes in the old
        // controller so Fresco can reuse the view's existing one.
        final Uri uri = Uri.parse(path);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setAutoRotateEnabled(true).build();
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        PipelineDraweeControllerBuilder builder1 = builder.setImageRequest(request);
        PipelineDraweeControllerBuilder builder2 = builder1.setOldController(controller);
        PipelineDraweeControllerBuilder builder3 = builder2.setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                // A final-image callback with no image info counts as a failure and posts 103004,
                // and a loaded image posts 103006. A load error posts 103002 instead, so the two
                // failure paths use different codes with the same text.
                if (imageInfo == null) {
                    sendMessage(MessageUtils.getMessage(103004, getShowText(R.string.set_qr_no_succen)));
                } else {
                    sendMessage(MessageUtils.getMessage(103006));
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                sendMessage(MessageUtils.getMessage(103002, getShowText(R.string.set_qr_no_succen)));
            }
        });
        return builder3.build();
    }

    public String getHeadPath() {
        return mHeadPath;
    }

    public int getType() {
        return mType;
    }

    public String getTitle() {
        return mTitle;
    }


    public String getName() {
        return mName;
    }

    public String getIntor() {
        return mIntor;
    }

    public String getQrCodePath() {
        return mQrCodePath;
    }

    public String getId() {
        return mId;
    }

    public int getDefaultHeadImageId() {
        return mDefaultHeadImageId;
    }

    public String getRemindText() {
        return mRemindText;
    }

    private String getDataFromeService(YxApiParams params) {
        // Every failure callback posts the same 103002 message with the same text, so the error
        // code is not passed on.
        return request(params, new IModelCallback<GetQRCodeParams>() {
            @Override
            public void callbackError(GetQRCodeParams getQRCodeParams, int errorCode) {
                sendMessage(MessageUtils.getMessage(103002, getShowText(R.string.set_qr_no_succen)));
            }

            @Override
            public void callbackResolveError(GetQRCodeParams getQRCodeParams, int errorCode) {
                sendMessage(MessageUtils.getMessage(103002, getShowText(R.string.set_qr_no_succen)));
            }

            @Override
            public void callbackHttpSystemError(GetQRCodeParams getQRCodeParams, int errorCode) {
                sendMessage(MessageUtils.getMessage(103002, getShowText(R.string.set_qr_no_succen)));
            }

            @Override
            public void callbackOk(GetQRCodeParams params, int dataLength, JSONObject jsonObject) throws JSONException {
                // getString throws if qrurl is missing, which leaves callbackOk through its throws
                // clause before any store is updated or 103001 is posted.
                String qrcode = jsonObject.getString("qrurl");
                // The type carried in the request params, not mType, decides which store receives
                // the new URL; an unknown type skips the update, but the URL is still posted.
                switch (params.getType()) {
                    case 1:
                        //更新班级详情页的二维码路径
                        ClassManager.getmInstance().updateClassQrcode(params.getId(), qrcode);
                        break;
                    case 2:
                        //更新活动详情页的二维码路径
                        SessionManager.getInstance().updateQrcode(params.getId(), qrcode);
                        break;
                    case 3:
                        //更新个人信息页的二维码路径
                        new UserInfoModelImpl().updateUserQRCodePath(BaseManager.getInstance().getLoginInfo().getUserId(), qrcode);
                        break;
                }
                sendMessage(MessageUtils.getMessage(103001, qrcode));
            }
        });
    }
}
