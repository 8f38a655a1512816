/*
 * Keeps the local province, city and district table in step with the server. getData sends the
 * locally saved data version, and the raw protobuf bytes come back through callbackOkExtraData.
 * saveData parses them, writes all three levels through RegionDao and only then stores the new
 * version, after which the listener gets GET_DATA_OK or GET_DATA_FAIL. The server's no-update code
 * 6010 counts as success both in the error callback and inside the parsed result. getFullName
 * later reads the same table to build a dash-joined name from a district code.
 */
package com.lornenor.education.excellentlearning.model.common;

import android.text.TextUtils;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.base.proto.ProvincialCityProtos;
import com.lornenor.education.excellentlearning.db.dao.RegionDao;
import com.lornenor.education.excellentlearning.entity.PCDBean;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.model.ModelConstants;
import com.lornenor.education.excellentlearning.utility.ExceptionPrintUtils;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 省、市、区县数据：从服务器取（achieveDistrictData.do，protobuf 的 ProvincialResult，带版本号，
 * 数据无需更新时返回 6010），存入本地地区表（类型 0 省、1 市、2 区县）
 */
public final class ProvincialCityDataModelImpl extends BaseModel {
    public static final int GET_DATA_OK = ModelConstants.MSG_WHAT_PROVINCIAL_CITY_BASE + 1;
    public static final int GET_DATA_FAIL = ModelConstants.MSG_WHAT_PROVINCIAL_CITY_BASE + 2;
    private static final String VERSION_KEY = "_province_city_data_version";
    /**
     * 地区数据无需更新
     */
    private static final int CITY_DATA_NO_UPDATE = 6010;

    /**
     * An eager singleton, so every caller shares one RegionDao and one saved version.
     */
    private static final ProvincialCityDataModelImpl mInstance = new ProvincialCityDataModelImpl();
    private final RegionDao mRegionDao = new RegionDao();

    private ProvincialCityDataModelImpl() {
    }

    public static ProvincialCityDataModelImpl getInstance() {
        return mInstance;
    }

    /**
     * 取地区数据（本地版本为最新时不更新）
     */
    public void getData(final IBackMessage listener) {
        CommonParams params = new CommonParams();
        // Sends the version stored by the last successful save; before any save, the default empty
        // string is sent.
        params.put("ver", BaseManager.getInstance().getSpConfig().getString(VERSION_KEY, ""));
        params.setIsUseSession(false);
        params.setApiType(HttpType.GET_PROVINCIAL_CITY_DATA);
        // This parse mode goes with callbackOkExtraData below, which expects a byte array, so
        // callbackOk is left empty.
        params.setNameOfParse("ResultByteArray");
        params.setUrl("/3.1.6/achieveDistrictData.do");
        request(params, new IModelCallback<YxApiParams>() {
            @Override
            public void callbackOk(YxApiParams p, int code, JSONObject response) {
            }

            @Override
            public void callbackOkExtraData(Object data) {
                // Data that is not a byte array, or bytes that fail to parse or save, report
                // failure.
                if (data instanceof byte[] && saveData((byte[]) data)) {
                    sendMsgForListener(listener, MessageUtils.getMessage(GET_DATA_OK));
                } else {
                    sendMsgForListener(listener, MessageUtils.getMessage(GET_DATA_FAIL));
                }
            }

            @Override
            public void callbackError(YxApiParams p, int code) {
                // 6010 means the local data is current, so it is reported as success; every other
                // code is a failure.
                sendMsgForListener(listener, MessageUtils.getMessage(code == CITY_DATA_NO_UPDATE ? GET_DATA_OK : GET_DATA_FAIL));
            }

            @Override
            public void callbackResolveError(YxApiParams p, int code) {
                sendMsgForListener(listener, MessageUtils.getMessage(GET_DATA_FAIL));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams p, int code) {
                sendMsgForListener(listener, MessageUtils.getMessage(GET_DATA_FAIL));
            }
        });
    }

    private boolean saveData(byte[] data) {
        try {
            ProvincialCityProtos.ProvincialResult result = ProvincialCityProtos.ProvincialResult.parseFrom(data);
            // A nonzero errcode returns before any write: only 6010 becomes true, and every other
            // code becomes false.
            if (result.getResult().getErrcode() != 0) {
                return result.getResult().getErrcode() == CITY_DATA_NO_UPDATE;
            }
            // Provinces, cities and districts are written as types 0, 1 and 2.
            mRegionDao.insertRegionData(toBeans(result.getPArrayList()), 0);
            mRegionDao.insertRegionData(toBeans(result.getCArrayList()), 1);
            mRegionDao.insertRegionData(toBeans(result.getDArrayList()), 2);
            // The version is stored only after all three inserts succeed, so an exception partway
            // keeps the old version and the next call asks again.
            BaseManager.getInstance().getSpConfig().put(VERSION_KEY, result.getVersion());
            return true;
        } catch (Exception e) {
            ExceptionPrintUtils.printException(e);
            return false;
        }
    }

    /**
     * Copies each protobuf entry into a PCDBean of id, name and parent id, keeping the input
     * order.
     */
    private static List<PCDBean> toBeans(List<ProvincialCityProtos.ProvincialCity> list) {
        List<PCDBean> beans = new ArrayList<>(list.size());
        for (ProvincialCityProtos.ProvincialCity city : list) {
            beans.add(new PCDBean(city.getID(), city.getName(), city.getParentID()));
        }
        return beans;
    }

    /**
     * 地区全称，如“北京市-市辖区-东城区”（区县编码的前两位为省、前四位为市）
     */
    public String getFullName(String code) {
        // Codes shorter than six characters return an empty string, so the substrings below cannot
        // go out of range.
        if (TextUtils.isEmpty(code) || code.length() < 6) {
            return "";
        }
        List<String> names = new ArrayList<>();
        // For code 110101 the lookups are 110000, 110100 and 110101. Missing names are left out,
        // and a name equal to one already added is skipped, so a repeated level shows once.
        for (String id : new String[]{code.substring(0, 2) + "0000", code.substring(0, 4) + "00", code}) {
            String name = mRegionDao.getRegionNameByID(id);
            if (!TextUtils.isEmpty(name) && !names.contains(name)) {
                names.add(name);
            }
        }
        return TextUtils.join("-", names);
    }
}
