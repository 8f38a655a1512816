/*
 * Fetches one goods item's details from the server, turns the JSON into a GoodsBean and exposes it
 * as a two-entry list for display, reporting each outcome to the handler as a message code.
 * getGoodsInfo issues the request, and its success callback fills mGoodsBean and calls mergeData,
 * which rebuilds mListData from that bean. getGoodsData and getGoodsBean then return the results.
 * Callers can also call mergeData with a replacement bean. destoryModel cancels the request
 * remembered in mRequesCode before tearing down the base model.
 */
package com.lornenor.education.mall.model;

import android.os.Handler;
import android.text.Html;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.entity.BaseListData;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.utility.CheckUtils;
import com.lornenor.education.excellentlearning.utility.JsonUtils;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.mall.entity.GoodsBean;
import com.lornenor.education.mall.entity.GoodsHeadImgListData;
import com.lornenor.education.mall.entity.GoodsProfileListData;
import com.lornenor.education.mall.utils.MallUtils;
import com.mirenor.hqutilslibrary.common.FileUtil;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsInfoModelImpl extends BaseModel implements IMall.IGoodsInfo {
    /**
     * Rebuilt in place by mergeData and returned as the same instance by getGoodsData, so anyone
     * holding the reference sees each rebuild.
     */
    private List<BaseListData> mListData = new ArrayList<>();
    private GoodsBean mGoodsBean;
    /**
     * Cleared only inside callbackOk, so message 200305 goes out before the first request and
     * again on retries after failures, but not once a response has arrived.
     */
    private boolean mIsFirstRequest = true;
    /**
     * Handle returned by request. Only the latest call's handle is kept, and destoryModel cancels
     * that one.
     */
    private String mRequesCode;

    public GoodsInfoModelImpl(Handler handler) {
        super(handler);
    }

    @Override
    public void getGoodsInfo(String gId) {
        // Without a network, message 200304 is sent and no request is made, so no callback runs
        // and mIsFirstRequest is left as it was.
        if (!NetworkUtil.isNetworkAvaliable(BaseManager.getInstance().getContext())) {
            sendMessage(MessageUtils.getMessage(200304));
            return;
        }
        if (mIsFirstRequest) {
            sendMessage(MessageUtils.getMessage(200305));
        }

        mRequesCode = request(new CommonParams()
                        .put("gid", gId)
                        .setApiType(HttpType.GET_GOODS_INFO)
                        .setUrl("/3.1.6/mall/getGoodsInfo.do"),
                new IModelCallback<YxApiParams>() {
                    @Override
                    public void callbackError(YxApiParams paramsBase, int statusCode) {
                        // Status 7100 or 7000 is reported as 200306 and every other status as
                        // 200302; both messages carry the status code.
                        if (statusCode == 7100 || statusCode == 7000) {
                            sendMessage(MessageUtils.getMessage(200306, statusCode));
                        } else {
                            sendMessage(MessageUtils.getMessage(200302, statusCode));
                        }
                    }

                    @Override
                    public void callbackResolveError(YxApiParams paramsBase, int statusCode) {
                        sendMessage(MessageUtils.getMessage(200303));
                    }

                    @Override
                    public void callbackHttpSystemError(YxApiParams paramsBase, int errorCode) {
                        sendMessage(MessageUtils.getMessage(200303));
                    }

                    @Override
                    public void callbackOk(YxApiParams paramsBase, int statusCode, JSONObject response) throws JSONException {
                        // Cleared before the body is checked, so a response without usable
                        // detailsgoods still counts as the first answer.
                        mIsFirstRequest = false;
                        JSONObject dataObject = response.getJSONObject("detailsgoods");
                        if (dataObject != null) {
                            mGoodsBean = new GoodsBean();
                            mGoodsBean.mGoodsId = JsonUtils.getString(dataObject, "id");
                            mGoodsBean.mPrice = JsonUtils.getString(dataObject, "price");
                            mGoodsBean.mGoodsProfile = JsonUtils.getString(dataObject, "info");
                            mGoodsBean.mGoodsStorage = JsonUtils.getInt(dataObject, "quantity");
                            mGoodsBean.mGoodsRegularPri = JsonUtils.getString(dataObject, "marketprice");
                            mGoodsBean.mPaymentType = JsonUtils.getInt(dataObject, "paytype");
                            mGoodsBean.mGoodsName = Html.fromHtml(JsonUtils.getString(dataObject, "name")).toString();
                            mGoodsBean.mScore = JsonUtils.getInt(dataObject, "score");
                            mGoodsBean.mSales = JsonUtils.getInt(dataObject, "sales");
                            mGoodsBean.mGoodsType = JsonUtils.getInt(dataObject, "type");
                            mGoodsBean.mBuyerQuota = JsonUtils.getInt(dataObject, "buyerquota");
                            // virtualtype is read only when type is 1. For other types,
                            // mVirtualtype keeps the value a new GoodsBean starts with.
                            if (mGoodsBean.mGoodsType == 1) {
                                mGoodsBean.mVirtualtype = JsonUtils.getInt(dataObject, "virtualtype");
                            }

                            String originalimage = JsonUtils.getString(dataObject, "originalimage");
                            if (!CheckUtils.stringIsEmpty(originalimage)) {
                                // Several images arrive joined by "|". Replacing the separators
                                // with commas gives the form that StringUtil.switchImagePathToList
                                // splits into paths.
                                if (originalimage.contains("|")) {
                                    String originalstr = JsonUtils.getString(dataObject, "originalimage").replace("|", ",");
                                    if (!CheckUtils.stringIsEmpty(originalstr)) {
                                        List<String> imagePath = StringUtil.switchImagePathToList(originalstr);
                                        if (imagePath != null && imagePath.size() > 0) {
                                            ArrayList<String> headimgthumb = new ArrayList<>();
                                            ArrayList<String> headimg = new ArrayList<>();
                                            for (String path : imagePath) {
                                                // For each path p, the thumbnail name is
                                                // getFileNameNotPostfix(p) + "_thumb." + its
                                                // extension, and the large name is the same base +
                                                // "." + extension. This keeps both lists
                                                // index-aligned.
                                                headimgthumb.add(MallUtils.getFileNameNotPostfix(path) + "_thumb." + FileUtil.getExtensionName(path));
                                                headimg.add(MallUtils.getFileNameNotPostfix(path) + "." + FileUtil.getExtensionName(path));
                                            }
                                            mGoodsBean.mHeadImgBig = headimg;
                                            mGoodsBean.mHeadImgThumb = headimgthumb;
                                            // Index 0 exists because the lists were just filled
                                            // from a non-empty path list; the first thumbnail
                                            // becomes mThumbImagePath.
                                            mGoodsBean.mThumbImagePath = headimgthumb.get(0);
                                        }
                                    }

                                } else {
                                    // A single image without "|" goes through the same naming and
                                    // yields one-element lists.
                                    ArrayList<String> headimgthumb = new ArrayList<>();
                                    ArrayList<String> headimg = new ArrayList<>();
                                    headimgthumb.add(MallUtils.getFileNameNotPostfix(originalimage) + "_thumb." + FileUtil.getExtensionName(originalimage));
                                    headimg.add(MallUtils.getFileNameNotPostfix(originalimage) + "." + FileUtil.getExtensionName(originalimage));
                                    mGoodsBean.mHeadImgBig = headimg;
                                    mGoodsBean.mHeadImgThumb = headimgthumb;
                                    mGoodsBean.mThumbImagePath = headimgthumb.get(0);
                                }
                            }

                            // Passing null keeps the bean just built and only rebuilds mListData,
                            // so the list is ready by the time message 200301 is handled.
                            mergeData(null);

                            sendMessage(MessageUtils.getMessage(200301));
                        } else {
                            sendMessage(MessageUtils.getMessage(200302));
                        }
                    }
                });
    }

    @Override
    public List<BaseListData> getGoodsData() {
        return mListData;
    }

    @Override
    public GoodsBean getGoodsBean() {
        return mGoodsBean;
    }

    /**
     * A non-null goodsBean replaces mGoodsBean, while null reuses the current one. The list is
     * rebuilt with exactly two entries: the head-image entry first and the profile entry second,
     * both holding the same bean.
     */
    @Override
    public void mergeData(GoodsBean goodsBean) {
        if (goodsBean != null) {
            mGoodsBean = goodsBean;
        }

        mListData.clear();

        GoodsHeadImgListData goodsHeadImgListData = new GoodsHeadImgListData();
        // A missing thumbnail list becomes an empty one, for example when originalimage was empty,
        // so the head-image entry never sees null there.
        if (mGoodsBean.mHeadImgThumb == null) {
            mGoodsBean.mHeadImgThumb = new ArrayList<>();
        }
        goodsHeadImgListData.mList.add(mGoodsBean);
        mListData.add(goodsHeadImgListData);

        GoodsProfileListData goodsProfileListData = new GoodsProfileListData();
        goodsProfileListData.mList.add(mGoodsBean);
        mListData.add(goodsProfileListData);
    }

    @Override
    public void destoryModel() {
        // The stored handle is cancelled first, while the base model is still alive.
        cancelRequest(mRequesCode);
        super.destroyModel();
    }
}
