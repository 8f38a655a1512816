/*
 * Loads the lesson-preparation subject list either from PrepareAssistantDao or from the server,
 * keeps the latest result in mList and tells the Handler owner by message. A server success parses
 * the "subject" array, replaces mList and writes the same beans to the database, so a later local
 * load returns them. mRequestId remembers the request in flight so cancel and destroyModel can
 * stop it. Errors are reported only while no list data is held, so data from an earlier local load
 * hides a failed refresh.
 */
package com.lornenor.education.excellentlearning.model.prepareclass;

import android.os.Handler;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.db.dao.PrepareAssistantDao;
import com.lornenor.education.excellentlearning.entity.PrepareAssistantBean;
import com.lornenor.education.excellentlearning.utility.JsonUtils;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 备课助手Model
 */
public class PreAssistantModelImpl extends BaseModel {


    private List<PrepareAssistantBean> mList;//备课助手列表集合
    private String mRequestId;//请求标识
    private final long mRequestMinTime = 1000;//最小请求时间

    /**
     * 初始化
     *
     * @param handle
     */
    public PreAssistantModelImpl(Handler handle) {
        super(handle);
    }

    /**
     * Creates an empty list on first use, so this never returns null; later loads assign a new
     * instance, so a reference taken earlier does not see them.
     */
    public List<PrepareAssistantBean> getList() {
        if (mList == null) {
            mList = new ArrayList<PrepareAssistantBean>();
        }

        return mList;
    }

    /**
     * 获取本地数据
     *
     * @param param
     */
    public void getDataFromLocal(YxApiParams param) {
        PrepareAssistantDao cleasrDao = new PrepareAssistantDao();
        // The param argument is not read; whatever the DAO returns becomes mList, and getList
        // turns a null result into an empty list.
        mList = cleasrDao.getPrepareBeanList();
        sendMessage(MessageUtils.getMessage(102701));
    }

    /**
     * 获取网络数据
     *
     * @param param
     */
    public void getDataFromServer(YxApiParams param) {
        // Keeps the id returned by request so cancel can target this call; a second call
        // overwrites the first id.
        mRequestId = requestData(param);
    }

    /**
     * 取消请求
     */
    public void cancel() {
        // Once an id has been stored the field never becomes null again, since cancelling resets
        // it to an empty string, so later calls still reach cancelRequest.
        if (mRequestId != null) {
            cancelRequest(mRequestId);
            mRequestId = "";
        }
    }

    @Override
    public void destroyModel() {
        cancel();
        super.destroyModel();
    }

    private String requestData(YxApiParams param) {

        return request(param, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams resultParams, int code) {
                sendErrorMsg(102703, code);
            }

            @Override
            public void callbackResolveError(YxApiParams resultParams, int code) {
                sendErrorMsg(102703, code);
            }

            @Override
            public void callbackHttpSystemError(YxApiParams resultParams, int code) {
                sendErrorMsg(102703, code);
            }

            @Override
            public void callbackOk(YxApiParams resultParams, int code, JSONObject result) throws JSONException {
                JSONArray   infoArray = result.getJSONArray("subject");
                JSONObject  object;
                List<PrepareAssistantBean> tempList;
                PrepareAssistantBean prepareAssistantBean;
                // An empty array leaves mList and the database untouched, so earlier data stays
                // available and only the delayed success message goes out.
                if (infoArray != null && infoArray.length() > 0) {

                    int  count   = infoArray.length();
                    tempList = new ArrayList<PrepareAssistantBean>(count);
                    for (int i = 0; i < count; i++) {
                        object = infoArray.getJSONObject(i);
                        if (object != null) {
                            prepareAssistantBean = new PrepareAssistantBean();

                            prepareAssistantBean.nClassId = JsonUtils.getString(object, "nclass");
                            prepareAssistantBean.subjectName = JsonUtils.getString(object, "name");
                            prepareAssistantBean.preparedCount = JsonUtils.getInt(object, "fulfillnum");
                            prepareAssistantBean.preparingCount = JsonUtils.getInt(object, "tempnum");
                            prepareAssistantBean.chId= JsonUtils.getString(object, "chid");
                            tempList.add(prepareAssistantBean);
                        }
                    }

                    // mList is swapped only after the whole array has parsed, so a JSONException
                    // partway through keeps the previous list.
                    mList=tempList;

                    final PrepareAssistantDao tDao = new PrepareAssistantDao();
                    tDao.insertPrepareList(tempList);
                }

                long delay;
                // Pads the wait up to mRequestMinTime: an end time of 300 gives a delay of 700,
                // anything above 1000 gives no delay.
                if (param.getEndTime() > mRequestMinTime) {
                    delay = 0;
                } else {
                    delay = mRequestMinTime - param.getEndTime();
                }
                sendMessageDelayed(102702, code, 0, null, delay);
            }
        });
    }

    private void sendErrorMsg(int what, int errorCode) {
        //只有在没有缓存数据时才发送错误消息
        if (mList == null || mList.size() == 0) {
            sendMessage(MessageUtils.getMessage(what, errorCode, getShowText(2131690048)));
        }
    }
}
