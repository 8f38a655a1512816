/*
 * Issues the shopping-cart network requests (add goods, delete goods, change a goods count, fetch
 * the cart list or count) through the inherited request method, and turns each response into a
 * numbered Message posted to the UI handler given to the constructor. Each call stores the id
 * returned by request in its own field, so destroyModel can cancel what is outstanding through
 * cancel. The list fetch also records its start time and copies the server's cart count into
 * global entity 0 when one is present. It then delays its result so that it arrives at least one
 * second after the request was sent.
 */
package com.lornenor.education.mall.model;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.utility.JsonUtils;
import com.lornenor.education.mall.entity.GoodsBean;
import com.lornenor.education.mall.entity.MallGlobalEntity;
import com.lornenor.education.mall.entity.httpparams.GetCartGoodsParams;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartModelImpl extends BaseModel {
    /**
     * Each field holds only the id of the latest call of that kind, and that id is the one cancel
     * passes to cancelRequest.
     */
    private String mCartGoodsListReqId, mDelCartGoodsReqId, mUpdateCartGoodsCountReqId, mAddGoodsIntoCartReqId;
    private long mReqCartGoodsListStartTime;//获取对象时间，为了控制加载进度控件显示的多少
    /**
     * Minimum milliseconds between sending the list request and delivering its result, used by the
     * delay calculation in callbackOk.
     */
    private final long mRequestMinTime = 1000;

    public ShoppingCartModelImpl(Handler uiHandler) {
        super(uiHandler);
    }


    /**
     * Sends the id as "gid". Success posts 200506 with opt, and all three failure paths post
     * 200507 with the error code.
     */
    public void addGoodsIntoShoppingCart(final String gid) {
        mAddGoodsIntoCartReqId = request(new CommonParams().put("gid", gid).setApiType(HttpType.ADD_GOODS_INTO_SHOPPING_CART)
                        .setUrl("/3.1.6/mall/addCartGoods.do"), new IModelCallback<YxApiParams>() {
                    @Override
                    public void callbackError(YxApiParams apiParam, int errorCode) {
                        sendMessage(MessageUtils.getMessage(200507, errorCode));
                    }

                    @Override
                    public void callbackResolveError(YxApiParams apiParam, int errorCode) {
                        sendMessage(MessageUtils.getMessage(200507, errorCode));
                    }

                    @Override
                    public void callbackHttpSystemError(YxApiParams apiParam, int errorCode) {
                        sendMessage(MessageUtils.getMessage(200507, errorCode));
                    }

                    @Override
                    public void callbackOk(YxApiParams apiParam, int opt, JSONObject resultJsonObj) throws JSONException {
                        sendMessage(MessageUtils.getMessage(200506, opt));
                    }
                }
        );
    }

    /**
     * The single id goes under the plural key "gids". Success posts 200504 with opt and the id, so
     * the receiver knows which goods were removed. Every failure posts 200505 with the error code
     * and a string resource.
     */
    public void delCartGoods(final String gid) {
        mDelCartGoodsReqId = request(new CommonParams().put("gids", gid).setApiType(HttpType.DEL_GOODS_FROM_SHOPPING_CART)
                        .setUrl("/3.1.6/mall/deleteCartGoods.do"), new IModelCallback<YxApiParams>() {
                    @Override
                    public void callbackError(YxApiParams apiParam, int errorCode) {
                        sendMessage(MessageUtils.getMessage(200505, errorCode, BaseManager.getInstance().getContext().getString(2131690048)));
                    }

                    @Override
                    public void callbackResolveError(YxApiParams apiParam, int errorCode) {
                        sendMessage(MessageUtils.getMessage(200505, errorCode, BaseManager.getInstance().getContext().getString(2131690048)));
                    }

                    @Override
                    public void callbackHttpSystemError(YxApiParams apiParam, int errorCode) {
                        sendMessage(MessageUtils.getMessage(200505, errorCode, BaseManager.getInstance().getContext().getString(2131690048)));
                    }

                    @Override
                    public void callbackOk(YxApiParams apiParam, int opt, JSONObject resultJsonObj) throws JSONException {
                        sendMessage(MessageUtils.getMessage(200504, opt, gid));
                    }
                }
        );
    }

    /**
     * The buy count is sent as a string under "gnum". The same GoodsBean is handed back in the
     * success message 200503 and in the 7000, 7002 and 7100 error messages.
     */
    public void updateCartGoodsCount(final GoodsBean goods) {
        CommonParams apiHttp = new CommonParams();
        apiHttp.put("gid", goods.mGoodsId);
        apiHttp.put("gnum", String.valueOf(goods.mBuyNum));
        apiHttp.setApiType(HttpType.UPDATE_GOODS_COUNT_IN_SHOPPING_CART);
        apiHttp.setUrl("/3.1.6/mall/modifyCartGoodsNum.do");
        // Error codes are mapped to messages in the overload that also receives the server's error
        // JSON; the two-argument overload does nothing.
        mUpdateCartGoodsCountReqId = request(apiHttp, new IModelCallback<CommonParams>() {

            @Override
            public void callbackOk(CommonParams apiParam, int opt, JSONObject resultJsonObj) throws JSONException {
                sendMessage(MessageUtils.getMessage(200503, goods));
            }

            @Override
            public void callbackError(CommonParams apiParam, int errorCode, JSONObject error) throws JSONException {
                super.callbackError(apiParam, errorCode, error);
                switch (errorCode) {
                    // Codes 7000 and 7100 both lead to 200511, while 7002 leads to 200512.
                    case 7000:
                        sendMessage(MessageUtils.getMessage(200511, goods));
                        break;
                    case 7002://物品数量已经达到最大数量
                        sendMessage(MessageUtils.getMessage(200512, goods));
                        break;
                    case 7100://物品数量为0时调用购物车接口
                        sendMessage(MessageUtils.getMessage(200511, goods));
                        break;
                    case 7005://购买的商品数量超过限量
                        // The per-buyer limit is written into the bean before it is formatted into
                        // the text, so the bean keeps it after this call. The first format
                        // argument is an empty string.
                        goods.mBuyerQuota = JsonUtils.getInt(error, "buyerquota");
                        sendMessage(MessageUtils.getMessage(200505, BaseManager.getInstance().getContext().getString(2131690705, "", goods.mBuyerQuota)));
                        break;
                    // Any other code falls back to 200505 with a generic string and no error code,
                    // the same as the resolve and HTTP failures below.
                    default:
                        sendMessage(MessageUtils.getMessage(200505, BaseManager.getInstance().getContext().getString(2131690048)));
                        break;
                }
            }

            @Override
            public void callbackError(CommonParams apiParam, int errorCode) {

            }

            @Override
            public void callbackResolveError(CommonParams apiParam, int errorCode) {
                sendMessage(MessageUtils.getMessage(200505, BaseManager.getInstance().getContext().getString(2131690048)));
            }

            @Override
            public void callbackHttpSystemError(CommonParams apiParam, int errorCode) {
                sendMessage(MessageUtils.getMessage(200505, BaseManager.getInstance().getContext().getString(2131690048)));
            }
        });
    }

    @Override
    public void destroyModel() {
        super.destroyModel();
        cancel();
    }

    /**
     * Each non-null id is cancelled and then set to an empty string; ids that were never assigned
     * stay null and are skipped.
     */
    private void cancel() {
        if (mCartGoodsListReqId != null) {
            cancelRequest(mCartGoodsListReqId);
            mCartGoodsListReqId = "";
        }
        if (mDelCartGoodsReqId != null) {
            cancelRequest(mDelCartGoodsReqId);
            mDelCartGoodsReqId = "";
        }
        if (mUpdateCartGoodsCountReqId != null) {
            cancelRequest(mUpdateCartGoodsCountReqId);
            mUpdateCartGoodsCountReqId = "";
        }
        if (mAddGoodsIntoCartReqId != null) {
            cancelRequest(mAddGoodsIntoCartReqId);
            mAddGoodsIntoCartReqId = "";
        }
    }

    /**
     * Fetches either the cart goods list or only the count; callbackOk picks the path from the
     * params' api type. The listener is used only on the count path.
     */
    public void getShoppingCartListFromServer(final YxApiParams apiParams, final IBackMessage listener) {
        mReqCartGoodsListStartTime = System.currentTimeMillis();
        mCartGoodsListReqId = request(apiParams, new IModelCallback<GetCartGoodsParams>() {
            @Override
            public void callbackError(GetCartGoodsParams apiParam, int errorCode) {
                sendMessage(MessageUtils.getMessage(200501, errorCode));
            }

            @Override
            public void callbackResolveError(GetCartGoodsParams apiParam, int errorCode) {
                sendMessage(MessageUtils.getMessage(200501, errorCode));
            }

            @Override
            public void callbackHttpSystemError(GetCartGoodsParams apiParam, int errorCode) {
                sendMessage(MessageUtils.getMessage(200501, errorCode));
            }

            @Override
            public void callbackOk(GetCartGoodsParams apiParam, int opt, JSONObject resultJsonObj) throws JSONException {
                // The "cartnum" value is stored on both paths in the MallGlobalEntity at key 0,
                // which HomePageActivity registers. The store is skipped when no entity is
                // registered.
                int cartNum = JsonUtils.getInt(resultJsonObj, "cartnum");
                if (BaseManager.getInstance().getGlobalEntity(0) != null) {
                    ((MallGlobalEntity) BaseManager.getInstance().getGlobalEntity(0)).mCartCount = cartNum;
                }
                if ("2".equals(apiParam.getmApiType())) {//获取购物车商品列表
                    // getJSONArray throws JSONException when "shopcartinfo" is missing, and that
                    // exception leaves callbackOk as declared.
                    JSONArray jsonObjectArray = resultJsonObj.getJSONArray("shopcartinfo");
                    ArrayList<GoodsBean> list = new ArrayList<>();
                    if (jsonObjectArray != null && jsonObjectArray.length() > 0) {
                        int jsonArrayLength = jsonObjectArray.length();
                        for (int i = 0; i < jsonArrayLength; i++) {
                            GoodsBean goods = new GoodsBean().jsonGoods(jsonObjectArray.getJSONObject(i));
                            list.add(goods);
                        }
                    }
                    // Example: a reply after 300 ms gives delayTime 1000 - 300 = 700, so the
                    // result is delivered about one second after sending. A reply after 1000 ms or
                    // more gives 0.
                    long useTime = System.currentTimeMillis() - mReqCartGoodsListStartTime;
                    long delayTime = useTime > mRequestMinTime ? 0 : mRequestMinTime - useTime;
                    // A null or empty page time selects 200509 and any other selects 200510. Both
                    // branches choose the same way, so an empty list still reaches the view with
                    // its cart count.
                    if (list.size() > 0) {
                        if (TextUtils.isEmpty(apiParam.getmPageTime()))
                            sendMessageDelayed(200509, opt, cartNum, list, delayTime);
                        else
                            sendMessageDelayed(200510, opt, cartNum, list, delayTime);
                    } else {
                        if (TextUtils.isEmpty(apiParam.getmPageTime()))
                            sendMessageDelayed(200509, opt, cartNum, list, delayTime);//成功获取数据但开启购物车没数据
                        else
                            sendMessageDelayed(200510, opt, cartNum, list, delayTime);
                    }
                } else {//获取购物车数量
                    // Count path: posts 200502 at once, with no minimum delay, and gives the same
                    // Message to the listener.
                    Message msg = MessageUtils.getMessage(200502, JsonUtils.getInt(resultJsonObj, "cartnum"));
                    sendMessage(msg);
                    sendMsgForListener(listener, msg);
                }
            }
        });
    }

}
