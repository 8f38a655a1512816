/*
 * Wraps two upload models, one for the user background image and one for a class background or
 * head image. It renames their result codes and reposts the messages through this model's handler.
 * User uploads go through UploadUserImageImpl with type 2, while class uploads pass the given
 * params straight to UploadClassBgHeadModelImpl. Overriding destroyModel also tears down both
 * wrapped models.
 */
package com.lornenor.education.excellentlearning.model.mine;

import android.os.Handler;
import android.os.Message;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.entity.httpparams.UpLoadUserImageParams;
import com.lornenor.education.excellentlearning.entity.httpparams.UploadUserBgParams;
import com.lornenor.education.excellentlearning.model.classes.UploadClassBgHeadModelImpl;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;

public class UploadBgModelImpl extends BaseModel {
    private UploadUserImageImpl mUserUploadModel;
    private final UploadClassBgHeadModelImpl mUploadClassBgHeadModel = new UploadClassBgHeadModelImpl();

    public UploadBgModelImpl(Handler handler) {
        super(handler);
        mUserUploadModel = new UploadUserImageImpl();
    }

    public void upLoadUserBg(YxApiParams params) {
        // Only the file path is read from the UploadUserBgParams. The type is fixed to 2, which
        // UploadUserImageImpl treats as a background: it moves the file into the resource cache
        // and updates the user's background URL.
        UpLoadUserImageParams upLoadUserImageParams = new UpLoadUserImageParams(((UploadUserBgParams) params).getmFilePath(), 2);

        mUserUploadModel.uploadBgHeadImg(upLoadUserImageParams, new IBackMessage() {
            @Override
            public void returnMsg(Message msg) {
                switch (msg.what) {
                    // 104601, the upload's success code, becomes 102101. Every other code,
                    // including failures, becomes 102102. The same Message, with any obj text, is
                    // then reposted.
                    case 104601:
                        msg.what = 102101;
                        break;
                    default:
                        msg.what = 102102;
                        break;
                }
                sendMessage(msg);
            }
        });
    }

    public void uploadClassBg(YxApiParams params) {
        mUploadClassBgHeadModel.uploadClassBgOrHeadFace(params, new IBackMessage() {
            @Override
            public void returnMsg(Message msg) {
                switch (msg.what) {
                    // Only 102001 maps to 102103; any other result maps to 102104.
                    case 102001:
                        //上传背景海报（图片）成功
                        msg.what = 102103;
                        break;
                    default:
                        msg.what = 102104;
                        break;
                }
                sendMessage(msg);
            }
        });
    }


    @Override
    public void destroyModel() {
        // The superclass teardown runs first, then each wrapped model's own teardown.
        super.destroyModel();
        mUserUploadModel.destroy();
        mUploadClassBgHeadModel.destroyModel();
    }
}
