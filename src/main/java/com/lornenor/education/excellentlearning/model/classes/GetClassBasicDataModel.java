/*
 * Downloads the class, grade and phase reference lists in one request with session use turned off.
 * It stores them together through ClassBasicDataDao and sets a shared-preferences flag that
 * haveData reads to tell whether this has been done. Results go only to the optional IBackMessage
 * listener: 108201 on success and 108202 on any failure callback.
 */
package com.lornenor.education.excellentlearning.model.classes;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.db.dao.ClassBasicDataDao;
import com.lornenor.education.excellentlearning.entity.ClassBasicDataBean;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetClassBasicDataModel extends BaseModel {
    /**
     * 获取班级基础数据
     */
    public void getClassBasicData(IBackMessage l) {
        final IBackMessage listener = l;
        CommonParams params = new CommonParams();
        params.put("hqjy","hqjy");
        params.setIsUseSession(false);
        params.setApiType(HttpType.GET_CLASS_BASIC_DATA);
        params.setUrl("/3.1.6/getClassAndPhaseData.do");
        request(params, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams object, int errorCode) {
                if(listener!=null) {
                    listener.returnMsg(MessageUtils.getMessage(108202));
                }

            }

            @Override
            public void callbackResolveError(YxApiParams object, int errorCode) {
                if(listener!=null){
                    listener.returnMsg(MessageUtils.getMessage(108202));
                }

            }

            @Override
            public void callbackHttpSystemError(YxApiParams object, int errorCode) {
                if(listener!=null) {
                    listener.returnMsg(MessageUtils.getMessage(108202));
                }

            }

            @Override
            public void callbackOk(YxApiParams object, int requestId, JSONObject responseData) throws JSONException {
                List<ClassBasicDataBean> listBean = new ArrayList<ClassBasicDataBean>();
                // getJSONArray throws when class, grade or phase is missing. Then nothing is
                // stored, the flag stays unset, and the listener gets no success message.
                JSONArray classArray = responseData.getJSONArray("class");
                JSONArray gradeArray = responseData.getJSONArray("grade");
                JSONArray phaseArray = responseData.getJSONArray("phase");
                // Entries are tagged with type 0 for class, 1 for grade and 2 for phase, and
                // stored as one list in that order.
                List<ClassBasicDataBean> classList = getListByJsonArray(classArray, 0);
                List<ClassBasicDataBean> gradeList = getListByJsonArray(gradeArray, 1);
                List<ClassBasicDataBean> phaseList = getListByJsonArray(phaseArray, 2);
                listBean.addAll(classList);
                listBean.addAll(gradeList);
                listBean.addAll(phaseList);
                ClassBasicDataDao classBasicDataDao = new ClassBasicDataDao();
                classBasicDataDao.insertData(listBean);
                // The flag is written only after insertData returns, so haveData turns true only
                // after a completed store.
                BaseManager.getInstance().getSpConfig().put("_is_get_class_basic_code", true);
                if (listener != null)
                    listener.returnMsg(MessageUtils.getMessage(108201));

            }

        });
    }
    /**
     * 判断本地是否已经有班级等一系列数据
     */
    public static final boolean haveData() {
        // False until getClassBasicData has stored the data once.
        return BaseManager.getInstance().getSpConfig().getBoolean("_is_get_class_basic_code",false);
    }
    /**
     * 解析班级基础数据
     */
    private List<ClassBasicDataBean> getListByJsonArray(JSONArray jsonArray, int type) {
        // A missing key or name becomes an empty string, and a missing phase becomes 0. If an
        // element is not an object, parsing stops and the entries read so far are returned, so a
        // bad third element yields two beans.
        List<ClassBasicDataBean> list = new ArrayList<ClassBasicDataBean>();
        try {
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                ClassBasicDataBean data = new ClassBasicDataBean();
                JSONObject dataJson = jsonArray.getJSONObject(i);
                data.mKey = dataJson.optString("key");
                data.mName = dataJson.optString("name");
                data.mPid = dataJson.optInt("phase");
                data.mType = type;
                list.add(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
