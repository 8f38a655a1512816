/*
 * Builds the QR code request, sending id, type and image URL, and keeps id and type for the
 * getters.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;

public class GetQRCodeParams extends YxApiParams {

    public GetQRCodeParams(String id, int type, String imageUrl) {
        this.mId = id;
        this.mType = type;
        this.mSrc = imageUrl;
        put("id", id);
        // type is sent as decimal text; mSrc is sent but has no getter.
        put("type", String.valueOf(type));
        put("src", mSrc);
        setUrl("/3.1.6/getQrCode.do");
    }

    public String getId() {
        return mId;
    }

    public int getType() {
        return mType;
    }

    private String mId;
    private int mType;
    private String mSrc;

    @Override
    public int getApiType() {
        return HttpType.GET_QRCODE;
    }
}
