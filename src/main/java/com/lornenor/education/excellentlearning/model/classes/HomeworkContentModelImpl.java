/*
 * Coordinates homework-related server requests and mirrors their results into local storage before
 * notifying the UI through Handler messages. Homework and notice details are delegated to two
 * sub-models, while homework status and the finish check are sent by this model itself and their
 * request ids kept for cancellation. Status results become rows in the homework state table, and a
 * finish check updates the homework status, a static current-id field and, for type 2, the message
 * state. Result codes 6218 and 6225 also change or remove the locally stored class data of the
 * selected class on both request paths.
 */
package com.lornenor.education.excellentlearning.model.classes;

import android.content.ContentValues;
import android.os.Handler;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.db.dao.ClassDao;
import com.lornenor.education.excellentlearning.db.dao.HomeWorkMessageDao;
import com.lornenor.education.excellentlearning.db.dao.HomeWorkStateDao;
import com.lornenor.education.excellentlearning.entity.httpparams.CheckHomeworkParams;
import com.lornenor.education.excellentlearning.entity.httpparams.HomeworkStatusParams;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkContentModelImpl extends BaseModel {
    private GetHomeworkInfoModelImpl mHomeworkInfoModel;
    private GetNoticeInfoModelImpl mNoticeInfoModel;
    /**
     * Each new call overwrites its id, so destroyModel can cancel only the latest status request
     * and the latest check request.
     */
    private String mStatusRequestId;
    private String mCheckRequestId;

    /**
     * The same Handler goes to the base model and to both sub-models.
     */
    public HomeworkContentModelImpl(Handler handler) {
        super(handler);
        this.mHomeworkInfoModel = new GetHomeworkInfoModelImpl(handler);
        this.mNoticeInfoModel = new GetNoticeInfoModelImpl(handler);
    }

    /**
     * Builds both sub-models without a Handler.
     */
    public HomeworkContentModelImpl() {
        this.mHomeworkInfoModel = new GetHomeworkInfoModelImpl();
        this.mNoticeInfoModel = new GetNoticeInfoModelImpl();
    }

    /**
     * Passes a null callback, so only the sub-model's own handling of the result applies.
     */
    public void getHomeworkInfo(YxApiParams yxApiParams) {
        this.mHomeworkInfoModel.getHomeworkInfoFromServer(yxApiParams, null);
    }

    public void getHomeworkInfo(YxApiParams yxApiParams, IBackMessage iBackMessage) {
        this.mHomeworkInfoModel.getHomeworkInfoFromServer(yxApiParams, iBackMessage);
    }

    public void getNoticeInfo(YxApiParams yxApiParams) {
        this.mNoticeInfoModel.getNoticeInfoFromServer(yxApiParams, null);
    }

    public void getNoticeInfo(YxApiParams yxApiParams, IBackMessage iBackMessage) {
        this.mNoticeInfoModel.getNoticeInfoFromServer(yxApiParams, iBackMessage);
    }

    public void getHomeworkStatus(YxApiParams yxApiParams) {
        this.mStatusRequestId = this.request(yxApiParams, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackOk(YxApiParams yxApiParams, int resultCode, JSONObject result) throws JSONException {
                // The caller must pass a HomeworkStatusParams; any other subtype fails with
                // ClassCastException only once a successful response arrives.
                HomeworkStatusParams homeworkStatusParams = (HomeworkStatusParams) yxApiParams;
                // A missing "data" array or a missing field in any element throws JSONException
                // out of callbackOk, so no rows are inserted and 106901 is not sent.
                JSONArray jsonArray = result.getJSONArray("data");
                int length = jsonArray.length();
                // Each element becomes one row keyed by the request's server and class ids. For
                // example, three entries give three rows inserted in one insertStateList call. An
                // empty array still inserts an empty list and sends 106901.
                List<ContentValues> insertValuesList = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("homeword_id", homeworkStatusParams.getmServerId());
                    contentValues.put("class_id", homeworkStatusParams.getmClassId());
                    contentValues.put("user_id", jsonObject.getString("uid"));
                    contentValues.put("state", jsonObject.getInt("status"));
                    contentValues.put("use_time_type", jsonObject.getString("timetype"));
                    insertValuesList.add(contentValues);
                }
                new HomeWorkStateDao().insertStateList(insertValuesList);
                sendMessage(MessageUtils.getMessage(106901));
            }

            @Override
            public void callbackError(YxApiParams yxApiParams, int resultCode) {
                // 6218 deletes all local data of the selected class, and 6225 sets its audit flag
                // to 0. Both report 106905 with mapped text, while any other code reports 106902.
                if (resultCode == 6218) {
                    ClassManager.getmInstance().delAllDataOfClassByClassId(UserStateUtil.getSelectedClassIdBySp());
                    sendMessage(MessageUtils.getMessage(106905, getMsgText(resultCode)));
                } else if (resultCode == 6225) {
                    new ClassDao().updateClassIsAudit(UserStateUtil.getSelectedClassIdBySp(),
                            0);
                    sendMessage(MessageUtils.getMessage(106905, getMsgText(resultCode)));
                } else {
                    sendMessage(MessageUtils.getMessage(106902, getMsgText(resultCode)));
                }
            }

            @Override
            public void callbackResolveError(YxApiParams yxApiParams, int resultCode) {

            }

            @Override
            public void callbackHttpSystemError(YxApiParams yxApiParams, int httpCode) {

            }
        });
    }

    public void checkFinishHomework(YxApiParams yxApiParams) {
        // The cast runs before the request is sent, so a wrong params type fails at call time. The
        // variable is final so the anonymous callback can read it.
        final CheckHomeworkParams apiParams = (CheckHomeworkParams) yxApiParams;
        this.mCheckRequestId = this.request(yxApiParams, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackOk(YxApiParams yxApiParams, int resultCode, JSONObject result) {
                ClassManager.getmInstance().updateHomeworkStatus(apiParams.getmType(), apiParams.getmCreateTime());
                // Joins the stored "sign_in_hm_sever_id" with the check type. For example, "abc"
                // with type 2 gives "abc,2", and with no stored id it gives ",2".
                YouXue.currentHomeworkServerId = BaseManager.getInstance().getSpConfig().getString("sign_in_hm_sever_id", "") + "," + apiParams.getmType();
                // Only type 2 also sets the stored homework message's state to 2.
                if (apiParams.getmType() == 2) {
                    new HomeWorkMessageDao().updateMessageStateById(BaseManager.getInstance().getSpConfig().getString("sign_in_hm_sever_id", ""), 2);
                }
                sendMessage(MessageUtils.getMessage(106903, apiParams.getmType()));
            }

            @Override
            public void callbackError(YxApiParams yxApiParams, int resultCode) {
                // Same class cleanup as the status request, but the generic failure sends 106904
                // carrying the check type.
                if (resultCode == 6218) {
                    ClassManager.getmInstance().delAllDataOfClassByClassId(UserStateUtil.getSelectedClassIdBySp());
                    sendMessage(MessageUtils.getMessage(106905, getMsgText(resultCode)));
                } else if (resultCode == 6225) {
                    new ClassDao().updateClassIsAudit(UserStateUtil.getSelectedClassIdBySp(),
                            0);
                    sendMessage(MessageUtils.getMessage(106905, getMsgText(resultCode)));
                } else {
                    sendMessage(MessageUtils.getMessage(106904, apiParams.getmType(), getMsgText(resultCode)));
                }
            }

            @Override
            public void callbackResolveError(YxApiParams yxApiParams, int resultCode) {
                // Resolve and HTTP failures also report 106904 with the type. An HTTP code gets
                // mapped text from getMsgText, and it falls to the default text unless it equals
                // one of the listed result codes.
                sendMessage(MessageUtils.getMessage(106904, apiParams.getmType(), getMsgText(resultCode)));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams yxApiParams, int httpCode) {
                sendMessage(MessageUtils.getMessage(106904, apiParams.getmType(), getMsgText(httpCode)));
            }
        });
    }

    private void cancelGetHomeworkStatus() {
        this.cancelRequest(this.mStatusRequestId);
    }

    private void cancelCheckHomework() {
        this.cancelRequest(this.mCheckRequestId);
    }

    @Override
    public void destroyModel() {
        // Runs the base teardown first, then tears down the homework sub-model, then cancels the
        // two stored requests.
        super.destroyModel();
        this.mHomeworkInfoModel.destroyModel();
        this.cancelGetHomeworkStatus();
        this.cancelCheckHomework();
    }

    // Maps a server result code to the string resource shown to the user.
    private String getMsgText(int resultCode) {

        int resId;
        // Only 6225, 6218 and 6203 have their own resource. Every other code, including HTTP
        // codes, gets the default resource, which getShowText turns into text.
        switch (resultCode) {
            case 6225:
                resId = 2131690446;
                break;

            case 6218:
                resId = 2131690333;
                break;

            case 6203:
                resId = 2131690448;
                break;

            default:
                resId = 2131690048;
                break;
        }
        return getShowText(resId);
    }
}
