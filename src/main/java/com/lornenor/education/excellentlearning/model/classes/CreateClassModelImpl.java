/*
 * Creates a new class on the server and stores the returned class locally, and works out a year
 * value from a chosen class label. checkDataAndCreateClass checks the network and the nickname,
 * posts 103403, and then sends the request. Its id is kept in mRequestId so that destroyModel can
 * cancel it. On success the class is inserted through ClassDao, a reminder row is added for its
 * id, and 103401 is posted. Failures post 103402 with a text chosen from the server's error code.
 * setCurrentYear posts its result as 103405.
 */
package com.lornenor.education.excellentlearning.model.classes;

import android.os.Handler;
import android.text.TextUtils;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.db.dao.ClassDao;
import com.lornenor.education.excellentlearning.db.dao.MessageReminderDao;
import com.lornenor.education.excellentlearning.entity.ClassBean;
import com.lornenor.education.excellentlearning.entity.httpparams.CreateClassParams;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.utility.RegularCheckTools;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建学友圈Model的实现类
 *
 */
public class CreateClassModelImpl extends BaseModel {
    /**
     * Holds the id of the create request so that cancel can stop it. It is null until the first
     * request and an empty string after a cancel.
     */
    private String mRequestId;

    public CreateClassModelImpl(Handler handler) {
        super(handler);
    }

    /**
     * The checks run in order: network first, then the nickname. Either failure sends 103402 with
     * a message text and returns without a request.
     */
    public void checkDataAndCreateClass(YxApiParams yxApiParams) {
        if (!NetworkUtil.isNetworkAvaliable(YouXue.context)) {
            sendMessage(MessageUtils.getMessage(103402, getShowText(2131689700)));
            return;
        }
        CreateClassParams createClassParams = (CreateClassParams) yxApiParams;
        // The nickname must pass RegularCheckTools.checkAccount2; otherwise no request is sent.
        if (!RegularCheckTools.checkAccount2(createClassParams.getNickName())) {
            sendMessage(MessageUtils.getMessage(103402, getShowText(2131690586)));
            return;
        }
        // 103403 is posted before the request starts, so the handler sees it ahead of any result
        // message.
        sendMessage(MessageUtils.getMessage(103403));
        mRequestId = requestData(yxApiParams);
    }

    /**
     * 根据时间选择的班级和当前的年级，返回班级值的年数
     */
    public void setCurrentYear(String class_name) {
        if (TextUtils.isEmpty(class_name)) {
            return;
        }
        // The starting value is the current calendar year, formatted as "yyyy" and parsed to an
        // int.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
        String currentYear = formatter.format(System.currentTimeMillis());
        int current_year = Integer.valueOf(currentYear);
        // The class name is matched against texts loaded through getShowText, and the first match
        // sets how many years to subtract: 0, 1, 2, 3, 4 or 5. A name that matches none keeps the
        // current year.
        if (getShowText(2131689615).equals(class_name)
                || getShowText(2131689616).equals(class_name)
                || getShowText(2131689618).equals(class_name)
                || getShowText(2131689619).equals(class_name)) {
            //年份不变
        } else if (getShowText(2131689622).equals(class_name)
                || getShowText(2131689608).equals(class_name)
                || getShowText(2131689609).equals(class_name)
                || getShowText(2131689613).equals(class_name)) {
            current_year--;
        } else if (getShowText(2131689620).equals(class_name)
                || getShowText(2131689614).equals(class_name)
                || getShowText(2131689621).equals(class_name)
                || getShowText(2131689610).equals(class_name)) {
            current_year -= 2;
        } else if (getShowText(2131689612).equals(class_name)) {
            current_year -= 3;
        } else if (getShowText(2131689611).equals(class_name)) {
            current_year -= 4;
        } else if (getShowText(2131689617).equals(class_name)) {
            current_year -= 5;
        }
        // The month comes from the current time converted to seconds, since
        // SwitchTimeDate.getTimeFormat is passed seconds here.
        String formerMonth = SwitchTimeDate.getTimeFormat("MM", System.currentTimeMillis() / 1000);
        int month = Integer.valueOf(formerMonth);
        // Months 1 to 8 subtract one more year. Example: with current year N and a name in the
        // second group, the result is N − 1 from September onward and N − 2 before September.
        if (month < 9) {
            current_year--;
        }
        sendMessage(MessageUtils.getMessage(103405, current_year + ""));
    }

    @Override
    public void destroyModel() {
        // Any pending request is cancelled before the base model is destroyed.
        cancel();
        super.destroyModel();
    }

    private void cancel() {
        // The null check covers a model destroyed before any request was sent.
        if (null != mRequestId) {
            cancelRequest(mRequestId);
            mRequestId = "";
        }
    }

    private String requestData(YxApiParams yxApiParams) {
        return request(yxApiParams, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams yxApiParams, int requsetCode) {
                sendErrorMsg(103402, requsetCode);
            }

            @Override
            public void callbackResolveError(YxApiParams yxApiParams, int requsetCode) {
                sendErrorMsg(103402, requsetCode);
            }

            @Override
            public void callbackHttpSystemError(YxApiParams yxApiParams, int requsetCode) {
                sendErrorMsg(103402, requsetCode);
            }

            @Override
            public void callbackOk(YxApiParams yxApiParams, int requsetCode, JSONObject response) throws JSONException {
                ClassBean classBean = new ClassBean();
                // getJSONObject and every getString throw JSONException if "classInfo" or one of
                // its fields is missing, and then nothing is stored.
                JSONObject jsonObject = response.getJSONObject("classInfo");
                classBean.mClassGroupNo = jsonObject.getString("sgid");
                classBean.mClassId = jsonObject.getString("cid");
                classBean.mGradeCode = jsonObject.getString("gcid");
                classBean.mClassCode = jsonObject.getString("ccid");
                classBean.mClassNickName = jsonObject.getString("cname");
                // A newly created class is always stored with mIsVerification set to 0.
                classBean.mIsVerification = 0;
                ClassDao classDao = new ClassDao();
                classDao.insertClass(classBean);
                MessageReminderDao dao = new MessageReminderDao();
                // A reminder row is added for the new class id right after the class is inserted.
                dao.insertMessageReminder(classBean.mClassId);
                sendMessage(MessageUtils.getMessage(103401, requsetCode));
            }
        });
    }

    private void sendErrorMsg(int mainError, int subError) {
        // The generic text is the default, and it is replaced only for codes 6202, 6211, 6208 and
        // 6222. All other codes, including network and parse failures, keep the generic text.
        String error = getShowText(2131690048);
        switch (subError) {
            case 6202:
                error = getShowText(2131690580);
                break;
            case 6211:
                error = getShowText(2131690581);
                break;
            case 6208:
                error = getShowText(2131690590);
                break;
            case 6222:
                error = getShowText(2131690589);
                break;
            default:
                break;
        }
        sendMessage(MessageUtils.getMessage(mainError, subError, error));
    }

}
