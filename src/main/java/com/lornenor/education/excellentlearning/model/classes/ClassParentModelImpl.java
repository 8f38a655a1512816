/*
 * Loads the parent contact list of the selected class, either from the local store or from the
 * server. It keeps the result in mContacts for the view to read in sorted order through
 * getmContacts. A server load records its start time and stores the request id so that
 * destroyModel can cancel it. On success it writes the parent fields through
 * ContactDao.updateParent and delays the 104001 success message so that at least mRequestMinTime
 * passes after the request starts. Failures are reported as 104002 with a text chosen from the
 * server's error code.
 */
package com.lornenor.education.excellentlearning.model.classes;

import android.os.Handler;
import android.text.TextUtils;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.db.dao.ContactDao;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群通讯录--家长model的具体类（该model有部分读缓存和写缓存逻辑在ContactDao中）
 *
 */
public class ClassParentModelImpl extends BaseModel {
    /**
     * Stays null until a local or server load assigns it. A server response with an empty list
     * leaves the previous value in place.
     */
    private List<ContactBean> mContacts;
    private String mRequestId;
    private long mRequestStartTime;
    /**
     * The minimum time, in milliseconds, between starting a server request and posting its success
     * message.
     */
    private final long mRequestMinTime = 1000;

    public ClassParentModelImpl(Handler handler) {
        super(handler);
    }

    @Override
    public void destroyModel() {
        super.destroyModel();
        // Cancels any outstanding request after the base model has been destroyed, then resets the
        // request id to an empty string.
        cancal();
    }

    private void cancal() {
        cancelRequest(mRequestId);
        mRequestId = "";
    }

    /**
     * 内部排序类
     */
    public static final class ComparatorValues implements Comparator<ContactBean> {
        @Override
        public int compare(ContactBean user1, ContactBean user2) {
            // An empty name is treated as 'z', which places it after names whose pinyin starts
            // with a lower character. For example, an initial of 'a' sorts before 'b', and two 'b'
            // names return 0.
            char first = TextUtils.isEmpty(user1.mName) ? 'z' : ViewTools.getPinYin(user1.mName).charAt(0);
            char second = TextUtils.isEmpty(user2.mName) ? 'z' : ViewTools.getPinYin(user2.mName).charAt(0);
            if (first < second) {
                return -1;
            } else if (first > second) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    public void getParentAddressListFromLocal() {
        // Type 7 is the value that the member fetch stores for memtype 3. The class is the
        // currently selected one, and false is passed as the last argument.
        mContacts = ClassManager.getmInstance().getClassContactList(7, UserStateUtil.getSelectedClassIdBySp(), false);
        sendMessage(MessageUtils.getMessage(104003));
    }

    /**
     * 异步获取群家长通讯录的数据
     */
    public void getParentAddressListFromServer(YxApiParams params) {
        // When offline, the method sends 104002 with a message text and starts no request, so
        // mRequestId and mRequestStartTime keep their old values.
        if (NetworkUtil.isNetworkAvaliable(YouXue.context)) {
            sendMessage(MessageUtils.getMessage(104004));
            // The start time is recorded before the request is sent, and callbackOk uses it to
            // work out how long to delay the success message.
            mRequestStartTime = System.currentTimeMillis();
            mRequestId = getDataFromServer(params);
        } else {
            sendMessage(MessageUtils.getMessage(104002, getShowText(2131689700)));
        }
    }

    public List<ContactBean> getmContacts() {
        if (mContacts != null) {
            // The list is sorted in place on every call, so later readers of the same list see the
            // sorted order. Collections.sort is stable, so contacts with the same initial keep
            // their relative order.
            Collections.sort(mContacts, new ComparatorValues());
        }
        return mContacts;
    }

    /**
     * 向服务器请求家长通讯录数据。
     */
    private String getDataFromServer(YxApiParams params) {
        return request(params, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams yxApiParams, int requsetCode) {
                sendErrorMsg(104002, requsetCode);
            }

            @Override
            public void callbackResolveError(YxApiParams yxApiParams, int requsetCode) {
                sendErrorMsg(104002, requsetCode);
            }

            @Override
            public void callbackHttpSystemError(YxApiParams yxApiParams, int requsetCode) {
                sendErrorMsg(104002, requsetCode);
            }

            @Override
            public void callbackOk(YxApiParams yxApiParams, int requsetCode, JSONObject response) throws JSONException {
                JSONArray array;
                // getJSONArray throws JSONException if "addressList" is missing.
                array = response.getJSONArray("addressList");
                int length = array.length();
                // An empty list skips both the database update and the assignment, so mContacts
                // keeps whatever was loaded before.
                if (length > 0) {
                    ArrayList<ContactBean> contactBeans = new ArrayList<ContactBean>(length);
                    for (int i = 0; i < length; i++) {
                        JSONObject obj = array.getJSONObject(i);
                        ContactBean contactBean = new ContactBean();
                        contactBean.mUserID = obj.getString("uid");
                        contactBean.mName = obj.getString("uname");
                        contactBean.mParentsName = obj.getString("parname");
                        contactBean.mParentsMobile = obj.getString("parmobile");
                        contactBeans.add(contactBean);
                    }
                    ContactDao contactDao = new ContactDao();
                    contactDao.updateParent(contactBeans);
                    mContacts = contactBeans;
                }
                // Example: a response after 300 ms delays the message by 700 ms. After 1500 ms the
                // delay is 0. At exactly 1000 ms the else branch gives 1000 − 1000 = 0.
                long duration = System.currentTimeMillis() - mRequestStartTime;
                if (duration > mRequestMinTime) {
                    duration = 0;
                } else {
                    duration = mRequestMinTime - duration;
                }
                sendMessageDelayed(104001, requsetCode, 0, null, duration);
            }
        });
    }

    private void sendErrorMsg(int mainError, int subError) {
        String errorMessage = "";
        switch (subError) {
            case 6203:
                // Code 6203 deletes all local data for the selected class before the error is
                // reported. Every other code gets a generic text.
                ClassManager.getmInstance().delAllDataOfClassByClassId(UserStateUtil.getSelectedClassIdBySp());
                errorMessage = getShowText(2131690448);
                break;
            default:
                errorMessage = getShowText(2131690048);
                break;
        }
        sendMessage(MessageUtils.getMessage(mainError, subError, errorMessage));
    }

    /**
     * 判断该群是否有为空的家长数据
     */
    public boolean isHaveEmptyParentInfo(String classId) {
        ContactDao contactDao = new ContactDao();
        return contactDao.isHaveParent(classId);
    }


}
