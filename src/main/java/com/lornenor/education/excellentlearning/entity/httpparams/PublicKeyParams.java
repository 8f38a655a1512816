/*
 * Builds a public key request with no parameters. It calls setIsPost(false) and overrides
 * isUseSession to false, so no session is needed to send it.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;

public class PublicKeyParams extends YxApiParams {
    public PublicKeyParams() {
        this.setUrl("/3.1.6/getPublicKey.do");
        this.setIsPost(false);
    }

    @Override
    public int getApiType() {
        return HttpType.GET_PUBLIC_KEY;
    }

    @Override
    public boolean isUseSession() {
        return false;
    }
}
