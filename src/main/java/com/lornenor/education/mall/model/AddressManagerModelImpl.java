/*
 * Manages the user's mall addresses for a presenter. Each server operation checks the network,
 * posts a status message, sends a request through BaseModel and, on success, updates the local
 * AddressDao table before posting a result to the handler. mDataList is the shared in-memory list
 * the view reads through getListData. mergeData rebuilds it from a server or local list, and
 * setDefault edits it in place. destoryModel cancels the four stored requests before the base
 * teardown.
 */
package com.lornenor.education.mall.model;

import android.os.Handler;
import android.os.Message;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.entity.BaseListData;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.model.common.ProvincialCityDataModelImpl;
import com.lornenor.education.mall.dao.AddressDao;
import com.lornenor.education.mall.entity.AddressData;
import com.lornenor.education.mall.entity.AddressListData;
import com.lornenor.education.mall.entity.httpparams.CreateUpdateAddressApiParams;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressManagerModelImpl extends BaseModel implements IMall.IAddressMangaer {
    /**
     * Codes returned by request, one per operation kind, used only for cancelling; a new call of
     * the same kind overwrites the older code.
     */
    private String mDelDataRequestCode;
    private String mSetDefaultRequestCode;
    private String mCreateRequestCode;
    private String mGetDataRequestCode;
    /**
     * Each entry is an AddressListData holding one AddressData at mList index 0; setDefault relies
     * on that layout when it casts.
     */
    private ArrayList<BaseListData> mDataList;
    /**
     * Makes the list load post 200214 only on this model's first fetch, not on later refreshes.
     */
    private boolean mIsFristGetData;

    public AddressManagerModelImpl(Handler mHandler) {
        super(mHandler);
        mDataList = new ArrayList<BaseListData>();
        mIsFristGetData = true;
    }

    @Override
    public void getAddressDataFromeServer() {
        // Without a network no request is made and only 200210 is posted, so mDataList stays as it
        // was.
        if (!NetworkUtil.isNetworkAvaliable(BaseManager.getInstance().getContext())) {
            sendMessage(MessageUtils.getMessage(200210));
            return;
        }
        if (mIsFristGetData) {
            mIsFristGetData = false;
            sendMessage(MessageUtils.getMessage(200214));
        }
        CommonParams params = new CommonParams();
        params.setIsUseSession(true).setApiType(HttpType.GET_ADDRESS_LIST)
                .setUrl("/3.1.6/mall/getMallAddressList.do");
        mGetDataRequestCode = request(params, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams request, int resultCode) {
                // All three failure paths post the same message with argument 0, so the receiver
                // cannot tell them apart.
                sendMessage(MessageUtils.getMessage(200202, 0));
            }

            @Override
            public void callbackResolveError(YxApiParams request, int resultCode) {
                sendMessage(MessageUtils.getMessage(200202, 0));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams request, int resultCode) {
                sendMessage(MessageUtils.getMessage(200202, 0));
            }

            @Override
            public void callbackOk(YxApiParams request, int resultCode, JSONObject httpData)
                    throws JSONException {
                List<AddressData> list = new ArrayList<AddressData>();
                // getJSONArray throws JSONException when the key is absent, so a reply without
                // addresslist leaves through the throws clause; an empty array yields an empty
                // list.
                JSONArray jsonArray = httpData.getJSONArray("addresslist");
                if (null != jsonArray && jsonArray.length() > 0) {
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject itemObj = jsonArray.getJSONObject(i);
                        AddressData data = new AddressData();
                        data.mId = itemObj.getString("aid");
                        data.mName = itemObj.getString("addressee");
                        data.mProCode = itemObj.getString("province");
                        data.mCityCode = itemObj.getString("city");
                        data.mDriCode = itemObj.getString("district");
                        data.mContent = itemObj.getString("address");
                        data.mPhone = itemObj.getString("tel");
                        data.mPostCode = itemObj.getString("postcode");
                        // isdefault is parsed as an int, so a non-numeric value throws
                        // JSONException.
                        data.mIsDefault = itemObj.getInt("isdefault");
                        data.mAddDate = itemObj.getString("adddate");
                        list.add(data);
                    }
                }
                // The fetched list is stored locally before mDataList is rebuilt, so
                // getAddressDataFromLocal can show the same entries later.
                AddressDao addressDao = new AddressDao();
                addressDao.insertAddressList(list);
                mergeData(list);
                // Argument 0 marks a server load; getAddressDataFromLocal sends the same message
                // with 1.
                sendMessage(MessageUtils.getMessage(200201, 0));
            }
        });
    }

    @Override
    public void deleteAddressDataFromeServer(final String addrId) {
        if (!NetworkUtil.isNetworkAvaliable(BaseManager.getInstance().getContext())) {
            this.sendMessage(MessageUtils.getMessage(200210));
            return;
        }
        // Delete, set-default and save post 200214 on every call, not only the first.
        this.sendMessage(MessageUtils.getMessage(200214));
        CommonParams params = new CommonParams();
        params.put("aid", addrId).setApiType(HttpType.DELETE_ADDRESS)
                .setUrl("/3.1.6/mall/deleteMallAddress.do");
        mDelDataRequestCode = this.request(params, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams request, int resultCode) {
                // The address no longer exists on the server: treat it as deleted
                if (resultCode == 7010) {
                    // The local row is removed exactly as on success, and the same 200203 message
                    // carrying addrId is posted.
                    AddressDao addressDao = new AddressDao();
                    addressDao.deleteAddressByServerId(addrId);
                    sendMessage(MessageUtils.getMessage(200203, addrId));
                } else {
                    // Any other error code leaves the local row in place.
                    sendMessage(MessageUtils.getMessage(200204));
                }
            }

            @Override
            public void callbackResolveError(YxApiParams request, int resultCode) {
                sendMessage(MessageUtils.getMessage(200209));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams request, int resultCode) {
                sendMessage(MessageUtils.getMessage(200209));
            }

            @Override
            public void callbackOk(YxApiParams request, int resultCode, JSONObject httpData)
                    throws JSONException {
                AddressDao addressDao = new AddressDao();
                addressDao.deleteAddressByServerId(addrId);
                sendMessage(MessageUtils.getMessage(200203, addrId));
            }
        });
    }

    @Override
    public void setAddressDefaultFromeServer(final String addrId) {
        if (!NetworkUtil.isNetworkAvaliable(BaseManager.getInstance().getContext())) {
            this.sendMessage(MessageUtils.getMessage(200210));
            return;
        }
        this.sendMessage(MessageUtils.getMessage(200214));
        CommonParams params = new CommonParams();
        params.put("aid", addrId).setApiType(HttpType.SET_ADDRESS_DEFAULT)
                .setUrl("/3.1.6/mall/setDefaultMallAddress.do");
        mSetDefaultRequestCode = this.request(params, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams request, int resultCode) {
                // On 7010 the local row is dropped but the failure message 200206 is still posted;
                // mDataList is not touched until the next load.
                if (resultCode == 7010) {
                    AddressDao addressDao = new AddressDao();
                    addressDao.deleteAddressByServerId(addrId);
                }
                sendMessage(MessageUtils.getMessage(200206));
            }

            @Override
            public void callbackResolveError(YxApiParams request, int resultCode) {
                sendMessage(MessageUtils.getMessage(200209));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams request, int resultCode) {
                sendMessage(MessageUtils.getMessage(200209));
            }

            @Override
            public void callbackOk(YxApiParams request, int resultCode, JSONObject httpData)
                    throws JSONException {
                AddressDao addressDao = new AddressDao();
                // Both the table and the in-memory list are updated, so the view can refresh from
                // getListData without reloading.
                addressDao.updateDefault(addrId);
                setDefault(addrId);
                sendMessage(MessageUtils.getMessage(200205));
            }
        });
    }

    @Override
    public void createEditAddress(YxApiParams params) {
        if (!NetworkUtil.isNetworkAvaliable(BaseManager.getInstance().getContext())) {
            this.sendMessage(MessageUtils.getMessage(200210));
            return;
        }
        this.sendMessage(MessageUtils.getMessage(200214));
        // params has to be a CreateUpdateAddressApiParams, because the callbacks cast request to
        // that type.
        mCreateRequestCode = this.request(params, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams request, int resultCode) {
                // On 7010 the local row matching the request's address id is removed; every error
                // path then ends by posting 200208.
                if (resultCode == 7010) {
                    CreateUpdateAddressApiParams params = (CreateUpdateAddressApiParams) request;
                    AddressData data = params.getData();
                    AddressDao addressDao = new AddressDao();
                    addressDao.deleteAddressByServerId(data.mId);
                } else if (resultCode == 7010) {
                    sendMessage(MessageUtils.getMessage(200215));
                }
                sendMessage(MessageUtils.getMessage(200208));
            }

            @Override
            public void callbackResolveError(YxApiParams request, int resultCode) {
                sendMessage(MessageUtils.getMessage(200209));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams request, int resultCode) {
                sendMessage(MessageUtils.getMessage(200209));
            }

            @Override
            public void callbackOk(YxApiParams request, int resultCode, JSONObject httpData)
                    throws JSONException {
                CreateUpdateAddressApiParams apiParams = (CreateUpdateAddressApiParams) request;
                boolean isCreate = apiParams.getIsCreate();
                AddressData data = apiParams.getData();
                Message msg;
                if (isCreate) {
                    // A new address gets its id and add date from the reply. They are written into
                    // the caller's AddressData, which is then sent with 200207.
                    data.mId = httpData.getString("aid");
                    data.mAddDate = httpData.getString("adddate");
                    AddressDao userInfoDao = new AddressDao();
                    userInfoDao.insertAddress(data);
                    // For a default address, updateDefault runs after the insert so the table
                    // records this id as default; mDataList is not changed here.
                    if (data.mIsDefault == 1) {
                        new AddressDao().updateDefault(data.mId);
                    }
                    msg = MessageUtils.getMessage(200207, data);
                } else {
                    AddressDao userInfoDao = new AddressDao();
                    userInfoDao.updateAddressData(data);
                    if (data.mIsDefault == 1) {
                        new AddressDao().updateDefault(data.mId);
                    }
                    // Edits post 200207 with no data, so receivers can tell a create from an edit
                    // by whether an object is attached.
                    msg = MessageUtils.getMessage(200207);
                }
                sendMessage(msg);
            }
        });
    }

    @Override
    public void getAddressDataFromLocal() {
        List<AddressData> list = new ArrayList<AddressData>();
        AddressDao dataDao = new AddressDao();
        List<AddressData> dataList = dataDao.getAddressList();
        list.addAll(dataList);
        mergeData(list);
        // Argument 1 marks a local load, in contrast to 0 for a server load.
        sendMessage(MessageUtils.getMessage(200201, 1));
    }

    public AddressData getFirstAddressData() {
        AddressDao dataDao = new AddressDao();
        List<AddressData> list = dataDao.getAddressList();
        // Returns null for a null or empty table; otherwise it returns the first row in
        // AddressDao's order, which need not be the default.
        if (null == list || list.size() <= 0) {
            return null;
        } else {
            return list.get(0);
        }
    }

    public AddressData getAddressDataById(String id) {
        AddressDao dataDao = new AddressDao();
        return dataDao.getAddressDataById(id);
    }

    public AddressData getDefaultAddressData() {
        AddressDao dataDao = new AddressDao();
        return dataDao.getAddressDataForDefault();
    }

    @Override
    public String getPostionByCode(String provCode) {
        ProvincialCityDataModelImpl dataModel = ProvincialCityDataModelImpl.getInstance();
        // Every hyphen in the full name is stripped, so "A-B-C" becomes "ABC".
        return dataModel.getFullName(provCode).replace("-", "");
    }

    public void mergeData(List<AddressData> list) {
        // Cleared first so the list reflects only the latest source; a null or empty input leaves
        // it empty. The same list object is reused, so references from getListData stay live.
        mDataList.clear();
        if (null != list && list.size() > 0) {
            Iterator<AddressData> iterator = list.iterator();
            while (iterator.hasNext()) {
                AddressData data = iterator.next();
                AddressListData mergeData = new AddressListData();
                mergeData.mList.add(data);
                mDataList.add(mergeData);
            }
        }
    }


    private void setDefault(String addrId) {
        Iterator<BaseListData> iterator = mDataList.iterator();
        while (iterator.hasNext()) {
            BaseListData temp = iterator.next();
            // A wrong entry layout fails with ClassCastException or IndexOutOfBoundsException, and
            // a null mId throws NullPointerException.
            AddressData data = (AddressData) temp.mList.get(0);
            // Only the matching id becomes 1 and all others become 0; if no entry matches, every
            // entry ends at 0.
            if (data.mId.equals(addrId)) {
                data.mIsDefault = 1;
            } else {
                data.mIsDefault = 0;
            }
        }
    }

    @Override
    public ArrayList<BaseListData> getListData() {
        // Returns the live list, not a copy, so later merges show through to the caller.
        return mDataList;
    }

    @Override
    public void destoryModel() {
        // Pending requests are cancelled before the base class tears down the model.
        cancelRequest(mCreateRequestCode);
        cancelRequest(mGetDataRequestCode);
        cancelRequest(mDelDataRequestCode);
        cancelRequest(mSetDefaultRequestCode);
        super.destroyModel();
    }
}
