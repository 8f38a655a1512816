/*
 * Fetches the mall's summary counts and spreads them to three places: the shared MallGlobalEntity,
 * the local user-info table, and a three-slot int array posted with the success message. Each
 * reply entry carries an apitype and a num string. Types 1, 2 and 4 fill slots 0, 1 and 2, type 8
 * updates only the entity and the database, and other types are skipped. Any failure posts one
 * error message. Results go both to the handler and to an optional IBackMessage listener.
 */
package com.lornenor.education.mall.model;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.db.dao.UserInfoDao;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.mall.entity.MallGlobalEntity;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取商城的数据统计
 */
public class MallCountModelImpl extends BaseModel {

    public MallCountModelImpl() {
    }

    public MallCountModelImpl(Handler handler) {
        super(handler);
    }

    /**
     * 从服务器上拉取数据
     * @param apiType 请求的数据类型
     */
    public void getMallCount(int apiType) {
        getMallCount(apiType, null);
    }

    /**
     * 从服务器上拉取数据
     * @param apiType 请求的数据类型
     * @param listener 回调函数
     */
    public void getMallCount(int apiType, final IBackMessage listener) {
        CommonParams params = new CommonParams();
        // The apiType argument goes to the server as a string under apitype, while the HttpType
        // given to setApiType is fixed.
        params.put("apitype",String.valueOf(apiType)).setApiType(HttpType.GET_MALL_INDEX_COUNT)
                .setUrl("/3.1.6/mall/getIndexCount.do");
        request(params, new IModelCallback<CommonParams>() {
            @Override
            public void callbackError(CommonParams yxApiParams, int apiType) {
                sendError(listener);
            }

            @Override
            public void callbackResolveError(CommonParams yxApiParams, int apiType) {
                sendError(listener);
            }

            @Override
            public void callbackHttpSystemError(CommonParams yxApiParams, int apiType) {
                sendError(listener);
            }

            @Override
            public void callbackOk(CommonParams yxApiParams, int apiType, JSONObject jsonObject) throws JSONException {
                JSONArray countArr = jsonObject.getJSONArray("numdate");
                // Slots stay 0 for any type the reply lacks; a reply holding only type 2 with num
                // "3" posts {0, 3, 0}.
                int[] arryInt = {0,0,0};
                if (countArr != null) {
                    int count = countArr.length();
                    String num;
                    int type ;
                    // The global entity at index 0 may be null. Each case then still fills the
                    // array and database but skips the entity.
                    MallGlobalEntity entity = (MallGlobalEntity) BaseManager.getInstance().getGlobalEntity(0);
                    for (int i = 0; i < count; i++) {
                        JSONObject obj = countArr.getJSONObject(i);
                        num = obj.getString("num");
                        type = obj.getInt("apitype");
                        switch (type) {
                            case 1:
                                if (entity != null) {
                                    // An empty num counts as 0; a non-numeric one makes
                                    // Integer.valueOf throw NumberFormatException.
                                    entity.mCartCount = Integer.valueOf(TextUtils
                                            .isEmpty(num) ? "0" : num);
                                }
                                arryInt[0] = TextUtils.isEmpty(num) ? 0 : Integer.valueOf(num);
                                break;
                            case 2:
                                if (entity != null) {
                                    entity.mOrderCount = Integer.valueOf(TextUtils
                                            .isEmpty(num) ? "0" : num);
                                }
                                arryInt[1] = TextUtils.isEmpty(num) ? 0 : Integer.valueOf(num);
                                break;
                            case 4:
                                if (entity != null) {
                                    entity.mIntegral = Integer.valueOf(TextUtils
                                            .isEmpty(num) ? "0" : num);
                                }
                                UserInfoDao dao = new UserInfoDao();
                                // The database receives num exactly as sent, even when empty,
                                // while the entity and the array use 0 for an empty value.
                                dao.updateColumn("score", num);
                                arryInt[2] = TextUtils.isEmpty(num) ? 0 : Integer.valueOf(num);
                                break;
                            case 8:
                                if (entity != null) {
                                    // Balance stays a string. An empty value becomes "0.00" in the
                                    // entity only, and no array slot is filled for this type.
                                    entity.mBalance = TextUtils.isEmpty(num) ? "0.00" : num;
                                }
                                UserInfoDao userDao = new UserInfoDao();
                                userDao.updateColumn("banlance", num);
                                break;
                        }
                    }
                }
                Message msg = MessageUtils.getMessage(200901, arryInt);
                sendMessage(msg);
                sendMsgForListener(listener, msg);
            }
        });
    }

    /**
     * 请求失败
     */
    private void sendError(IBackMessage listener) {
        // The error message carries no data and is sent to both the handler and the listener.
        Message msg = MessageUtils.getMessage(200902);
        sendMessage(msg);
        sendMsgForListener(listener, msg);
    }
}
