/*
 * Sends one of three class draw-board requests, chosen by operateType: delete, leave or update.
 * Each request carries only the class id. On success it reports a numbered message to the caller's
 * listener through sendMsgForListener. Every failure callback is empty, so the listener only hears
 * back when a request succeeds. No request id is kept, so this class cannot cancel a request once
 * it is sent.
 */
package com.lornenor.education.excellentlearning.model.classes;

import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.BaseApiParams;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class OperateClassBoardModel extends BaseModel {

    /**
     * operateType selects the endpoint. 0 deletes the class board and answers 108001, 1 leaves it
     * and answers 108002, and 2 updates it and answers 108003. Any other value matches no case, so
     * nothing is sent and the listener is never called.
     */
    public void updateClassBoardInfo(String cid, int operateType, final IBackMessage listener) {
        switch (operateType) {
            case 0:
                request(new CommonParams().put("cid", cid).setApiType(HttpType.DELETE_CLASS_BOARD).setUrl("/3.1.6/drawboard/deleteClassDrawBoard.do"),
                        new IModelCallback() {
                            // Error, resolve-error and HTTP-system-error callbacks do nothing, so
                            // on any failure the listener receives no message at all.
                            @Override
                            public void callbackError(BaseApiParams paramsBase, int responseCode) {

                            }

                            @Override
                            public void callbackResolveError(BaseApiParams paramsBase, int responseCode) {

                            }

                            @Override
                            public void callbackHttpSystemError(BaseApiParams paramsBase, int responseCode) {

                            }

                            @Override
                            public void callbackOk(BaseApiParams params, int responseCode, JSONObject response) throws JSONException {
                                // The response body is ignored; only the fact of success is passed
                                // on as 108001.
                                sendMsgForListener(listener, MessageUtils.getMessage(108001));
                            }
                        });
                // Without the break, control would fall into the next case and send a second,
                // different request for the same class.
                break;
            case 1:
                request(new CommonParams().put("cid", cid).setApiType(HttpType.QUIT_CLASS_BOARD).setUrl("/3.1.6/drawboard/leaveClassDrawBoard.do"),
                        new IModelCallback() {
                            @Override
                            public void callbackError(BaseApiParams paramsBase, int responseCode) {

                            }

                            @Override
                            public void callbackResolveError(BaseApiParams paramsBase, int responseCode) {

                            }

                            @Override
                            public void callbackHttpSystemError(BaseApiParams paramsBase, int responseCode) {

                            }

                            @Override
                            public void callbackOk(BaseApiParams params, int responseCode, JSONObject response) throws JSONException {
                                // As with delete, the response body is ignored and only 108002
                                // reaches the listener.
                                sendMsgForListener(listener, MessageUtils.getMessage(108002));
                            }
                        });
                break;
            case 2:
                // Update sends the same single cid parameter as delete and leave; no board content
                // travels with this request.
                request(new CommonParams().put("cid", cid).setApiType(HttpType.UPDATE_CLASS_BOARD).setUrl("/3.1.6/drawboard/updateClassDrawBoard.do"),
                        new IModelCallback() {
                            @Override
                            public void callbackError(BaseApiParams paramsBase, int responseCode) {

                            }

                            @Override
                            public void callbackResolveError(BaseApiParams paramsBase, int responseCode) {

                            }

                            @Override
                            public void callbackHttpSystemError(BaseApiParams paramsBase, int responseCode) {

                            }

                            @Override
                            public void callbackOk(BaseApiParams params, int responseCode, JSONObject response) throws JSONException {
                                // Success of the update is reported as 108003 with no data from
                                // the response.
                                sendMsgForListener(listener, MessageUtils.getMessage(108003));
                            }
                        });
                break;
        }
    }
}
