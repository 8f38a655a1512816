/*
 * Loads paged recharge and expense records and reads the cached balance. The four public refresh
 * and load-more calls all build a MoneyRecordParams and go through requestDataFromService. A
 * refresh sends an empty paging value, while load-more sends the datatime saved from the last
 * record of the previous page of the same kind. The success callback updates the stored balance,
 * parses the records and remaps recharge record types. It then posts one of four codes chosen by
 * the params' recharge and load-more flags, and sendErrorMsg picks the matching error codes.
 */
package com.lornenor.education.mall.model;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.db.dao.UserInfoDao;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.lornenor.education.excellentlearning.model.mine.ILocalUserInfo;
import com.lornenor.education.excellentlearning.model.mine.UserInfoModelImpl;
import com.lornenor.education.mall.entity.MoneyRecord;
import com.lornenor.education.mall.entity.httpparams.MoneyRecordParams;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoneyRecordModelImpl extends BaseModel implements IMall.IMoneyRecord {
    /**
     * One paging cursor per record kind. Each is empty until a page with records arrives, then
     * holds that page's last datatime.
     */
    private String mRechargePaging;
    private String mExpensesPaging;
    private ILocalUserInfo mUserInfoModel;

    public MoneyRecordModelImpl(Handler handler){
        super(handler);
        mRechargePaging = "";
        mExpensesPaging = "";
        mUserInfoModel = new UserInfoModelImpl();
    }

    @Override
    public String getBalanceFromLocalDB() {
        UserInfoBean info = mUserInfoModel.queryUserInfo(BaseManager.getInstance().getLoginInfo().getUserId());
        // Returns an empty string when no local row exists for the logged-in user.
        return info==null?"":info.mBanlance;
    }

    @Override
    public void rechargeRecordFreshen() {
        requestDataFromService(getCommonParams(0,"",true));
    }

    @Override
    public void rechargeRecordLoadMore() {
        requestDataFromService(getCommonParams(0,mRechargePaging,true));
    }

    @Override
    public void expensesRecordFreshen() {
        requestDataFromService(getCommonParams(1,"",false));
    }

    @Override
    public void expensesRecordLoadMore() {
        requestDataFromService(getCommonParams(1,mExpensesPaging,false));
    }

    @Override
    public void destroy() {
        destroyModel();
        // After destroy the user-info model is null, so getBalanceFromLocalDB must not be called
        // again.
        mUserInfoModel = null;
    }

    private void requestDataFromService(YxApiParams baseParams){
        request(baseParams, new IModelCallback<MoneyRecordParams>() {
            @Override
            public void callbackError(MoneyRecordParams yxApiParams, int i) {
                sendErrorMsg(yxApiParams);
            }

            @Override
            public void callbackResolveError(MoneyRecordParams yxApiParams, int i) {
                sendErrorMsg(yxApiParams);
            }

            @Override
            public void callbackHttpSystemError(MoneyRecordParams yxApiParams, int i) {
                sendErrorMsg(yxApiParams);
            }

            @Override
            public void callbackOk(MoneyRecordParams baseParams, int i, JSONObject jsonObject) throws JSONException {
                //更新余额
                String rechargeMoney = jsonObject.getString("moeny");
                // An empty balance value leaves the stored balance unchanged.
                if(!TextUtils.isEmpty(rechargeMoney)){
                    UserInfoDao infoDao = new UserInfoDao();
                    infoDao.updateColumn("banlance", rechargeMoney);
                }
                //处理资金记录
                JSONArray recordArray = jsonObject.getJSONArray("consumptioninfo");
                List<MoneyRecord> recordList = new ArrayList<>();
                if(recordArray != null && recordArray.length() > 0){
                    int arrayLength = recordArray.length();
                    for (int index = 0; index < arrayLength; index++) {
                        MoneyRecord record = new MoneyRecord();
                        JSONObject recordJson = recordArray.getJSONObject(index);
                        record.mMoney = recordJson.getString("amount");
                        record.mCreateTime = recordJson.getString("createtime");
                        record.mStatus = recordJson.optInt("status");
                        record.mId = recordJson.optString("poid");
                        int cType = recordJson.getInt("ctype");
                        // For recharge pages, ctype 1 becomes 4 and 2 becomes 5; other values, and
                        // every expense value, are kept as sent.
                        if(baseParams.isRecharge()){
                            if(cType == 1){
                                cType = 4;
                            }else if(cType == 2){
                                cType = 5;
                            }
                        }
                        record.mType = cType;

                        // Only the last record sets the cursor. A page of three records stores the
                        // third one's datatime for the next load-more, and an empty page keeps the
                        // old cursor.
                        if((arrayLength-1) == index){
                            String datatime = recordJson.getString("datatime");
                            if(baseParams.isRecharge()){
                                mRechargePaging = datatime;
                            }else{
                                mExpensesPaging = datatime;
                            }
                        }
                        recordList.add(record);
                    }
                }
                // The what value set here is replaced below: recharge refresh 201001, recharge
                // load-more 201003, expense refresh 201005, expense load-more 201007.
                Message message = MessageUtils.getMessage(0,recordList);
                if(baseParams.isRecharge()){//充值记录
                    if(baseParams.isLoadMore()){//加载更多
                        message.what = 201003;
                    }else{//刷新
                        message.what = 201001;
                    }
                }else{//消费记录
                    if(baseParams.isLoadMore()){//加载更多
                        message.what = 201007;
                    }else{//刷新
                        message.what = 201005;
                    }
                }
                // When getEndTime() minus 2000 is positive the message is sent at once. Otherwise
                // it is delayed by the absolute difference, so an end time of 500 gives a delay of
                // 1500.
                long waitTime = baseParams.getEndTime() - 2000;
                if(waitTime > 0){
                    sendMessage(message);
                }else{
                    sendMessageDelayed(message.what,0,0,message.obj,Math.abs(waitTime));
                }
            }
        });
    }

    private void sendErrorMsg(MoneyRecordParams baseParams){
        // Error codes pair with the success ones: recharge refresh 201002, recharge load-more
        // 201004, expense refresh 201006, expense load-more 201008.
        Message message = MessageUtils.getMessage(0);
        if(baseParams.isRecharge()){
            if(baseParams.isLoadMore()){
                message.what = 201004;
            }else{
                message.what = 201002;
            }
        }else{
            if(baseParams.isLoadMore()){
                message.what = 201008;
            }else{
                message.what = 201006;
            }
        }
        sendMessage(message);
    }

    /**
     * Every caller pairs type 0 with isRecharge true and type 1 with false.
     */
    private MoneyRecordParams getCommonParams(int type,String paging,boolean isRecharge){
        return new MoneyRecordParams(type, paging, isRecharge);
    }
}
