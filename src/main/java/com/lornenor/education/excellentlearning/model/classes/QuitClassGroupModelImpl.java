/*
 * Sends a quit-class-group request whose parameters the caller builds. On success it removes the
 * class named in the response from the shared ClassManager instance. All three failure callbacks
 * are empty, so a failed quit changes nothing locally and reports nothing.
 */
package com.lornenor.education.excellentlearning.model.classes;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class QuitClassGroupModelImpl extends BaseModel {

    public void quitClassGroup(YxApiParams yxApiParams){
        request(yxApiParams, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackOk(YxApiParams yxApiParams, int responseCode, JSONObject response) throws JSONException {
                // The class id comes from the response's cids field, not from the request
                // parameters. It is passed to ClassManager unchanged, with no check that the field
                // was present.
                String cid = response.optString("cids");
                ClassManager.getmInstance().delClassByClassId(cid);
            }

            @Override
            public void callbackError(YxApiParams yxApiParams, int responseCode) {

            }

            @Override
            public void callbackResolveError(YxApiParams yxApiParams, int responseCode) {

            }

            @Override
            public void callbackHttpSystemError(YxApiParams yxApiParams, int responseCode) {

            }
        });

    }

}
