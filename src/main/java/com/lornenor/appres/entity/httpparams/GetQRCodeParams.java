/*
 * Builds the parameters for the QR-code request: id and type (sent as decimal text, so 2 becomes
 * "2"), plus src when that constructor is used, then the QR-code URL and api type.
 */
package com.lornenor.appres.entity.httpparams;

import com.lornenor.appres.http.ComParams;
import com.lornenor.appres.http.ResHttpApi;
import com.lornenor.appres.http.ResHttpType;

public class GetQRCodeParams extends ComParams {
    private String mId;
    private int mType;

    public GetQRCodeParams(String id, int type, String src) {
        this.mId = id;
        this.mType = type;

        // Being the first put, this also makes ComParams insert the session under "ss".
        put("id", mId);
        put("type", String.valueOf(mType));
        put("src", src);

        setUrl(ResHttpApi.GET_QRCODE_RUL);
    }

    public GetQRCodeParams(String id, int type) {
        this.mId = id;
        this.mType = type;

        put("id", mId);
        put("type", String.valueOf(mType));

        setUrl(ResHttpApi.GET_QRCODE_RUL);
    }


    @Override
    public int getApiType() {
        return ResHttpType.GET_QRCODE;
    }
}
