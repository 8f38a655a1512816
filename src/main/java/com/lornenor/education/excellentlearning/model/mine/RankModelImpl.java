/*
 * Loads a level-class table from the server into a reusable list and submits custom level data,
 * reporting each result as a handler message. getRankData replaces the list contents on each
 * successful response. It then picks its success message by whether the response holds a non-empty
 * "levertitle" array; that array is only checked, not stored. submitRankData reports success along
 * with the position held by its RankParams. Each call keeps its request code so that destroy can
 * cancel both before tearing the model down.
 */
package com.lornenor.education.excellentlearning.model.mine;

import android.os.Handler;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.entity.RankTitleBean;
import com.lornenor.education.excellentlearning.entity.httpparams.RankParams;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankModelImpl extends BaseModel {
    /**
     * Returned directly by getRankDataList. Read it once message 103801 or 103803 has arrived.
     */
    private List<RankTitleBean> mRankDataList =new ArrayList<>();
    private String mRequestRankDataCode;
    private String mSubmitRankDataCode;
    public RankModelImpl(Handler handler){
        super(handler);
    }

    /**
     * 获取等级机制表
     * @param params
     */
    public void getRankData(YxApiParams params){
        mRequestRankDataCode = request(params, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams params, int errorCode) {
                // All three failure kinds share message 103802 and carry no error code.
                sendMessage(MessageUtils.getMessage(103802));
            }

            @Override
            public void callbackResolveError(YxApiParams params, int errorCode) {
                sendMessage(MessageUtils.getMessage(103802));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams params, int errorCode) {
                sendMessage(MessageUtils.getMessage(103802));
            }

            @Override
            public void callbackOk(YxApiParams params, int errorCode, JSONObject allResult) throws JSONException {
                // Cleared before parsing so that repeated loads do not duplicate entries. If
                // parsing throws partway, the list keeps only the entries added before the
                // failure.
                mRankDataList.clear();
                // getJSONArray throws JSONException when "leverclass" is missing or is not an
                // array.
                JSONArray levelClass=allResult.getJSONArray("leverclass");
                if(levelClass!=null&&levelClass.length()>0) {
                    for (int j = 0, length = levelClass.length(); j < length; j++) {
                        RankTitleBean levelClassBean = new RankTitleBean();
                        JSONObject levelClassObject = levelClass.getJSONObject(j);
                        // Each entry needs "id", "name" and an integer "isuse". A missing key
                        // throws and stops the loop.
                        levelClassBean.setmId(levelClassObject.getString("id"));
                        levelClassBean.setmName(levelClassObject.getString("name"));
                        levelClassBean.setmIsUse(levelClassObject.getInt("isuse"));
                        mRankDataList.add(levelClassBean);
                    }
                }
                JSONArray levelTitle=allResult.optJSONArray("levertitle");
                // A missing or empty "levertitle" array gives 103803 instead of 103801. The
                // level-class list has been filled either way.
                if (null==levelTitle||levelTitle.length()==0){
                    sendMessage(MessageUtils.getMessage(103803));
                }else {
                    sendMessage(MessageUtils.getMessage(103801));
                }

            }
        });
    }

    /**
     * 提交自定义等级制度数据
     * @param params
     */
    public void submitRankData(YxApiParams params){
        mSubmitRankDataCode = request(params, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams params, int errorCode) {
                // Every failure path of the submit sends 103805, with nothing attached.
                sendMessage(MessageUtils.getMessage(103805));
            }

            @Override
            public void callbackResolveError(YxApiParams params, int errorCode) {
                sendMessage(MessageUtils.getMessage(103805));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams params, int errorCode) {
                sendMessage(MessageUtils.getMessage(103805));
            }

            @Override
            public void callbackOk(YxApiParams params, int errorCode, JSONObject allResult) throws JSONException {
                // The cast requires the params given to submitRankData to be a RankParams. Its
                // position is echoed back in the success message.
                sendMessage(MessageUtils.getMessage(103804,((RankParams)params).getPosition()));
            }
        });
    }

    /**
     * Cancels both stored requests before destroyModel, covering a load and a submit that are
     * still pending.
     */
    public void destroy() {
        cancelRequest(mRequestRankDataCode);
        cancelRequest(mSubmitRankDataCode);
        destroyModel();
    }
    public List<RankTitleBean> getRankDataList(){
        return mRankDataList;
    }
}
