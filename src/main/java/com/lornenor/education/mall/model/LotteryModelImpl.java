/*
 * Drives the lottery screen: it loads the prize list and draw cost, performs a draw, and fetches
 * the user's own win records and the latest win records. Every public method first checks network
 * availability; if the network is down it posts message 1 without sending a request. Otherwise it
 * sends a session request through BaseModel.request. The callback parses the reply into the
 * matching field, then posts a success code from 201801 to 201804, or an error code, to the
 * Handler passed to the constructor. Because data is stored before the success message is sent,
 * the getters return the new data once that message arrives.
 */
package com.lornenor.education.mall.model;

import android.os.Handler;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.utility.JsonUtils;
import com.lornenor.education.mall.entity.LuckInfo;
import com.lornenor.education.mall.entity.LuckLeastRecordListData;
import com.lornenor.education.mall.entity.LuckRecordListData;
import com.lornenor.education.mall.entity.PrizeListData;
import com.lornenor.education.mall.entity.httpparams.LotteryContentData;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LotteryModelImpl extends BaseModel {

    /**
     * Id of the most recent request; every public method overwrites it.
     */
    private String mGetDataRequestCode;

    public LotteryModelImpl(Handler handler) {
        super(handler);
    }

    /**
     * The lists are never cleared before adding, except mLuckInfoList, mPrizeListData and
     * mLuckLatestRecordListData. Repeated calls append
     * duplicates, so paging results accumulate.
     */
    private  final List<PrizeListData> mPrizeListData = new ArrayList<>();
    /**
     * Draw cost and activity text from the prize-list reply. It is null until getPrizeList first
     * succeeds, then replaced by a new object on each success.
     */
    private LotteryContentData mLotteryContentData;
    /**
     * Holds the prize from the last draw whose reply carried a luckGood object.
     */
    private final List<LuckInfo> mLuckInfoList = new ArrayList<>();
    /**
     * Accumulates the user's win records page after page, with no clearing between calls.
     */
    private final List<LuckRecordListData> mLuckRecordListData = new ArrayList<>();
    private final List<LuckLeastRecordListData> mLuckLatestRecordListData = new ArrayList<>();

    /**
     * Loads the prize wheel contents. callbackError posts 6001, callbackResolveError posts 6002
     * and callbackHttpSystemError posts 40404. Success posts 201801 only after both the prize list
     * and the content data are set.
     */
    public void getPrizeList(){
        // With no network the method posts message 1 and returns without starting a request,
        // leaving all stored data unchanged.
        if(!NetworkUtil.isNetworkAvaliable(BaseManager.getInstance().getContext())){
            sendMessage(MessageUtils.getMessage(1));
            return;
        }
        CommonParams commonParams = new CommonParams();
        commonParams.setIsUseSession(true).setApiType(HttpType.GET_PRIZE_LIST).setUrl("/3.1.6/mall/getprizelist.do");
        mGetDataRequestCode = request(commonParams, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams requestParams, int errorCode) {
                sendMessage(MessageUtils.getMessage(6001,errorCode));
            }

            @Override
            public void callbackResolveError(YxApiParams requestParams, int errorCode) {
                sendMessage(MessageUtils.getMessage(6002,errorCode));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams requestParams, int errorCode) {
                sendMessage(MessageUtils.getMessage(40404,errorCode));
            }

            @Override
            public void callbackOk(YxApiParams requestParams, int errorCode, JSONObject jsResult) throws JSONException {
                // getJSONArray and getString here are org.json calls that throw JSONException when
                // a key is missing, so every prize must carry all seven fields.
                JSONArray jsonArray = jsResult.getJSONArray("prize");
                // Cleared before refilling, so the list mirrors the latest successful reply
                // instead of growing.
                mPrizeListData.clear();
                if(jsonArray != null && jsonArray.length() > 0){
                    for(int i = 0; i < jsonArray.length(); i++){
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        PrizeListData prizeListData = new PrizeListData();
                        prizeListData.name = jsonObj.getString("name");
                        prizeListData.goodId = jsonObj.getString("goodId");
                        prizeListData.position = jsonObj.getString("position");
                        prizeListData.type = jsonObj.getString("type");
                        prizeListData.Image = jsonObj.getString("Image");
                        prizeListData.OriginalImage = jsonObj.getString("OriginalImage");
                        prizeListData.ThumbImage = jsonObj.getString("ThumbImage");
                        mPrizeListData.add(prizeListData);
                    }
                }
                // spendScore must arrive as a JSON integer and activity as a string, because both
                // values are cast directly. For example, a spendScore sent as "10" in quotes would
                // fail the Integer cast.
                int spendScore = (Integer)jsResult.get("spendScore");
                String activity = (String)jsResult.get("activity");
                mLotteryContentData = new LotteryContentData();
                mLotteryContentData.spendScore = spendScore;
                mLotteryContentData.activity = activity;
                sendMessage(MessageUtils.getMessage(201801,errorCode));
            }
        });
    }

    /**
     * Performs one draw against luckDraw.do, reusing the GET_PRIZE_LIST api type.
     */
    public void getLuckInfo(){
        if(!NetworkUtil.isNetworkAvaliable(BaseManager.getInstance().getContext())){
            sendMessage(MessageUtils.getMessage(1));
            return;
        }
        CommonParams commonParams = new CommonParams();
        commonParams.setIsUseSession(true).setApiType(HttpType.GET_PRIZE_LIST).setUrl("/3.1.6/mall/luckDraw.do");
        mGetDataRequestCode = request(commonParams, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams requestParams, int errorCode) {
                // Only error codes 6001, 7101, 7401 and 7402 are forwarded, each posted with its
                // own value as the message code. Any other code is dropped and the screen receives
                // no message.
                switch (errorCode){
                    case 6001:
                        sendMessage(MessageUtils.getMessage(6001,errorCode));
                        break;
                    case 7101:
                        sendMessage(MessageUtils.getMessage(7101,errorCode));
                        break;
                    case 7401:
                        sendMessage(MessageUtils.getMessage(7401,errorCode));
                        break;
                    case 7402:
                        sendMessage(MessageUtils.getMessage(7402,errorCode));
                        break;
                }
            }

            @Override
            public void callbackResolveError(YxApiParams requestParams, int errorCode) {
                sendMessage(MessageUtils.getMessage(6002,errorCode));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams requestParams, int errorCode) {
                sendMessage(MessageUtils.getMessage(40404,errorCode));
            }

            @Override
            public void callbackOk(YxApiParams requestParams, int errorCode, JSONObject jsResult) throws JSONException {
                // A success callback can still carry a non-zero code. A code of 0 means a prize
                // was drawn and posts 201802. Codes 7101, 7401 and 7402 are forwarded as they are,
                // and any other code posts nothing.
                switch (errorCode){
                    case 0:
                        JSONObject jsonObject = jsResult.getJSONObject("luckGood");
                        if(jsonObject != null){
                            // Cleared only once a luckGood object is present, then exactly one
                            // entry is added, so after such a draw the list holds that single
                            // prize.
                            mLuckInfoList.clear();
                            LuckInfo luckInfo = new LuckInfo();
                            luckInfo.prob = JsonUtils.getString(jsonObject,"prob");
                            luckInfo.name = JsonUtils.getString(jsonObject,"name");
                            luckInfo.goodId = JsonUtils.getString(jsonObject,"goodId");
                            luckInfo.position = JsonUtils.getString(jsonObject,"position");
                            luckInfo.type = JsonUtils.getString(jsonObject,"type");
                            luckInfo.Image = JsonUtils.getString(jsonObject,"Image");
                            luckInfo.OriginalImage = JsonUtils.getString(jsonObject,"OriginalImage");
                            luckInfo.ThumbImage = JsonUtils.getString(jsonObject,"ThumbImage");
                            mLuckInfoList.add(luckInfo);
                        }
                        sendMessage(MessageUtils.getMessage(201802,errorCode));
                        break;
                    case 7101:
                        sendMessage(MessageUtils.getMessage(7101,errorCode));
                        break;
                    case 7401:
                        sendMessage(MessageUtils.getMessage(7401,errorCode));
                        break;
                    case 7402:
                        sendMessage(MessageUtils.getMessage(7402,errorCode));
                        break;
                }
            }
        });
    }

    /**
     * Loads one page of the user's win records, passing pagenum and pagesize through unchanged as
     * strings. An unparsable reply posts 70707 here, not the 6002 used by the other methods.
     */
    public void getUserWinRecord(String pagenum,String pagesize){
        if(!NetworkUtil.isNetworkAvaliable(BaseManager.getInstance().getContext())){
            sendMessage(MessageUtils.getMessage(1));
            return;
        }
        CommonParams commonParams = new CommonParams();
        commonParams.put("pagenum",pagenum).put("pagesize",pagesize).setIsUseSession(true).setApiType(HttpType.GET_PRIZE_LIST).setUrl("/3.1.6/mall/getmywinrecord.do");
        mGetDataRequestCode = request(commonParams, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams requestParams, int errorCode) {
                sendMessage(MessageUtils.getMessage(6001,errorCode));
            }

            @Override
            public void callbackResolveError(YxApiParams requestParams, int errorCode) {
                sendMessage(MessageUtils.getMessage(70707,errorCode));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams requestParams, int errorCode) {
                sendMessage(MessageUtils.getMessage(40404,errorCode));
            }

            @Override
            public void callbackOk(YxApiParams requestParams, int errorCode, JSONObject jsResult) throws JSONException {
                // Items are appended without clearing. Calling page 1 and then page 2 with
                // pagesize 10 leaves up to 20 records, and repeating page 1 duplicates its
                // entries. To restart from the first page, the caller has to clear the list
                // returned by getLuckRecordListData.
                JSONArray jsonArray = jsResult.getJSONArray("winrecord");
                if(jsonArray != null && jsonArray.length() > 0){
                    for(int i = 0; i < jsonArray.length(); i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        LuckRecordListData luckRecordListData = new LuckRecordListData();
                        luckRecordListData.createtime = jsonObject.getString("createtime");
                        luckRecordListData.uname = jsonObject.getString("uname");
                        luckRecordListData.gname = jsonObject.getString("gname");
                        luckRecordListData.OriginalImage = jsonObject.getString("OriginalImage");
                        luckRecordListData.ThumbImage = jsonObject.getString("ThumbImage");
                        mLuckRecordListData.add(luckRecordListData);
                    }
                }
                // 201803 is posted even when winrecord is empty, so an empty page still produces a
                // success message rather than silence.
                sendMessage(MessageUtils.getMessage(201803,errorCode));
            }
        });
    }

    /**
     * Fetches the most recent wins, with excnum as the count requested. The reply uses the same
     * prize key that getPrizeList reads, but with different fields.
     */
    public void getLatestWinRecord(String excnum){
        if(!NetworkUtil.isNetworkAvaliable(BaseManager.getInstance().getContext())){
            sendMessage(MessageUtils.getMessage(1));
            return;
        }
        CommonParams commonParams = new CommonParams();
        commonParams.put("excnum",excnum).setIsUseSession(true).setApiType(HttpType.GET_PRIZE_LIST).setUrl("/3.1.6/mall/getwinrecord.do");
        mGetDataRequestCode = request(commonParams, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams requestParams, int errorCode) {
                sendMessage(MessageUtils.getMessage(6001,errorCode));
            }

            @Override
            public void callbackResolveError(YxApiParams requestParams, int errorCode) {
                sendMessage(MessageUtils.getMessage(6002,errorCode));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams requestParams, int errorCode) {
                sendMessage(MessageUtils.getMessage(40404,errorCode));
            }

            @Override
            public void callbackOk(YxApiParams requestParams, int errorCode, JSONObject jsResult) throws JSONException {
                JSONArray jsonArray = jsResult.getJSONArray("prize");
                // Cleared first, so this list, unlike the user's own records, holds only the
                // latest reply.
                mLuckLatestRecordListData.clear();
                if(jsonArray != null && jsonArray.length() > 0){
                    for(int i = 0; i < jsonArray.length(); i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        LuckLeastRecordListData luckLeastRecordListData = new LuckLeastRecordListData();
                        luckLeastRecordListData.createtime = jsonObject.getString("createtime");
                        luckLeastRecordListData.uname = jsonObject.getString("uname");
                        luckLeastRecordListData.gname = jsonObject.getString("gname");
                        luckLeastRecordListData.gid = jsonObject.getString("gid");
                        mLuckLatestRecordListData.add(luckLeastRecordListData);
                    }
                }
                sendMessage(MessageUtils.getMessage(201804,errorCode));
            }
        });
    }

    /**
     * Returns the live list, not a copy, so its contents change when a later getPrizeList reply is
     * parsed.
     */
    public List<PrizeListData> getPrizeListData() {
        return mPrizeListData;
    }

    public LotteryContentData getLotteryContentData(){
        return  mLotteryContentData;
    }

    public List<LuckInfo> getLuckInfoListData() {
        return mLuckInfoList;
    }

    /**
     * Also the live list, so clearing it through this reference empties the stored records the
     * next page is appended to.
     */
    public List<LuckRecordListData> getLuckRecordListData() {
        return mLuckRecordListData;
    }

    public List<LuckLeastRecordListData> getLuckLatestRecordListData() {
        return mLuckLatestRecordListData;
    }
}
