/*
 * Builds an addClass request after requiring classId, type and className. Type "2" sends the uid,
 * and type "1" requires a non-empty message and sends it along with subid. rt and cid are sent for
 * every type, while className is only kept with the other values for the getters.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import android.text.TextUtils;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.utility.CheckUtils;

public class SendValidateInfoParams extends YxApiParams {

    private String mInfo;
    private String mType;
    private String mClassId;
    private String mClassName;
    private String mUid;

    /**
     * 发送验证所需要的参数
     *
     * @param information 验证消息
     * @param classId     班级Id
     * @param type        1 通过验证码验证，2为点击加入班级
     * @param uId         要加入班级的用户Id
     */
    public SendValidateInfoParams(String information, String classId, String type, String uId, String className, String subId) {
        if (CheckUtils.stringIsEmpty(classId)) {
            throw new IllegalArgumentException("classId不能为空!");
        }
        if (CheckUtils.stringIsEmpty(type)) {
            throw new IllegalArgumentException("type不能为空!");
        }
        if (CheckUtils.stringIsEmpty(className)) {
            throw new IllegalArgumentException("className不能为空!");
        }
        put("rt", type);
        put("cid", classId);
        // Any type other than "1" or "2" sends just rt and cid. getInfo returns null for every
        // type except "1".
        if ("2".equals(type)) {
            put("uid", uId);
        } else if ("1".equals(type)) {
            // This check runs after rt and cid were already put, but the exception means the
            // caller never receives the half-filled object.
            if (CheckUtils.stringIsEmpty(information)) {
                throw new IllegalArgumentException("mInfo不能为空!");
            }
            put("content", information);
            mInfo = information;
            // A null or empty subId becomes the empty string, so the key is always present for
            // type "1".
            put("subid", TextUtils.isEmpty(subId) ? "" : subId);
        }
        mClassId = classId;
        mType = type;
        mUid = uId;
        mClassName = className;
        setUrl("/3.1.6/addClass.do");
    }

    public String getInfo() {
        return mInfo;
    }

    public String getClassId() {
        return mClassId;
    }

    public String getType() {
        return mType;
    }

    public String getUid() {
        return mUid;
    }

    public String getClassName() {
        return mClassName;
    }

    @Override
    public int getApiType() {
        return HttpType.ADD_CLASS;
    }
}
