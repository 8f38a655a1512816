/*
 * Shared response handling for models. process turns an HttpResult into IModelCallback calls,
 * based first on the transport result code and then on the JSON errcode. Only result code 100001
 * carries a body, which is decrypted and parsed. Result codes other than those checked here
 * produce no callback at all.
 */
package com.lornenor.education.base.model;

import android.os.Handler;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.utils.ViewUtils;
import com.lornenor.education.excellentlearning.utility.ExceptionPrintUtils;
import com.mirenor.hqutilslibrary.common.http.HttpResult;
import com.mirenor.hqutilslibrary.mvp.model.BaseApiParams;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;
import com.mirenor.hqutilslibrary.mvp.model.ModelBasis;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseModel extends ModelBasis {

    public BaseModel() {
    }

    public BaseModel(Handler handler) {
        super(handler);
    }

    @Override
    protected String getShowText(int modelCode) {
        // modelCode is used as an Android string resource id.
        return BaseManager.getInstance().getContext().getString(modelCode);
    }

    @Override
    protected void process(HttpResult httpResult, IModelCallback callback, BaseApiParams apiParams) {
        int httpCode = httpResult.getResultCode();
        if (10002 == httpCode || 10004 == httpCode) {
            callback.callbackHttpSystemError(apiParams, 40404);
        } else if (100001 == httpCode) {
            String raw = httpResult.getResult();
            String result = "";
            try {
                result = BaseApiParams.desEncrypt(raw);
            } catch (Exception e) {
                // fall back to the undecrypted response
                result = raw;
                e.printStackTrace();
            } finally {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optInt returns 0 when errcode is missing or not numeric, so such a body
                    // takes the success branch.
                    int errorCode = jsonObject.optInt("errcode");
                    if (0 == errorCode) {
                        callback.callbackOk(apiParams, errorCode, jsonObject);
                        callback.callbackOkExtraData(httpResult.getData());
                    } else if (6003 == errorCode) {
                        // This errcode goes to ViewUtils instead of the callback, so none of the
                        // caller's callbacks run.
                        ViewUtils.sendErrorMsg();
                    } else {
                        callback.callbackError(apiParams, errorCode);
                        callback.callbackError(apiParams, errorCode, jsonObject);
                    }
                } catch (JSONException e) {
                    ExceptionPrintUtils.printException(e);
                    callback.callbackResolveError(apiParams, 70707);
                }
            }
        }
    }

}
