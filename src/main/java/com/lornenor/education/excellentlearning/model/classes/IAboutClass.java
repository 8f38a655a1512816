/*
 * Interface for uploading a class background or head-face image and for cancelling that upload.
 */
package com.lornenor.education.excellentlearning.model.classes;

import com.lornenor.education.base.entity.YxApiParams;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;

public class IAboutClass {
    public interface UploadClassBgOrHeadFace{
        void uploadClassBgOrHeadFace(YxApiParams params,IBackMessage backMessage);
        /**
         * Stops an upload begun by uploadClassBgOrHeadFace.
         */
        void cancelUploadClassBgOrHeadFace();
    }
}
