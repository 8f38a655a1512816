/*
 * Builds one of four class-application requests that share a cid parameter, choosing both the
 * endpoint and the reported API type from a type code.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;

public class ClassApplyOperateParams extends YxApiParams {

    private String mClassId;
    /**
     * Type codes 0 to 3 accepted by the constructor. Each code maps to its own endpoint and
     * HttpType value.
     */
    public static final int CANCEL_CREATE_CLASS_TYPE = 0x00;
    public static final int REAPPLY_CREATE_CLASS_TYPE = 0x01;
    public static final int CANCEL_ADD_CLASS_TYPE = 0x02;
    public static final int REAPPLY_ADD_CLASS_TYPE = 0x03;
    /**
     * Holds the HttpType value chosen in initParams, and getApiType returns it instead of a fixed
     * constant.
     */
    private int mType;

    public ClassApplyOperateParams(String classId, int type) {
        mClassId = classId;
        initParams(classId, type);
    }

    private void initParams(String classId, int type) {
        put("cid", classId);
        // For example, REAPPLY_ADD_CLASS_TYPE (3) selects repeatAddClass.do and
        // HttpType.REAPPLY_ADD_CLASS. Any other value matches no case, so mType stays 0 and setUrl
        // is not called here.
        switch (type) {
            case CANCEL_CREATE_CLASS_TYPE:
                mType = HttpType.CANCEL_CREATE_APPLY;
                setUrl("/3.1.6/revokeCreateClass.do");
                break;
            case REAPPLY_CREATE_CLASS_TYPE:
                mType = HttpType.REAPPLY_CREATE_CLASS;
                setUrl("/3.1.6/repeatCreateClass.do");
                break;
            case CANCEL_ADD_CLASS_TYPE:
                mType = HttpType.CANCEL_ADD_CLASS_APPLY;
                setUrl("/3.1.6/membersRevokeApply.do");
                break;
            case REAPPLY_ADD_CLASS_TYPE:
                mType = HttpType.REAPPLY_ADD_CLASS;
                setUrl("/3.1.6/repeatAddClass.do");
                break;
        }
    }

    public String getmClassId() {
        return mClassId;
    }

    @Override
    public int getApiType() {
        return mType;
    }
}
