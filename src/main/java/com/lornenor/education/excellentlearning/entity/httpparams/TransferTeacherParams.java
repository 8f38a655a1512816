/*
 * Builds a devolveClassPower request for the class that UserStateUtil reports as selected,
 * carrying the target duid and the quit flag.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.http.HttpType;

public class TransferTeacherParams extends YxApiParams {

    /**
     * 未退出整个班级
     */
    public static final int QUIT_CLASS_NO = 0;
    /**
     * 退出整个班级（自动退出班级）
     */
    public static final int QUIT_CLASS_YES = 1;

    /**
     * @param duid 移交班主任权限的用户id
     * @param quit 是否退出整个班级 0未退出 1退出（自动退出班级）
     */
    public TransferTeacherParams(String duid, int quit) {
        put("cid", UserStateUtil.getSelectedClassIdBySp());
        put("duid", duid);
        // quit is sent as given, normally QUIT_CLASS_NO or QUIT_CLASS_YES. Other ints are not
        // rejected, so 2 is sent as "2".
        put("quit", String.valueOf(quit));
        setUrl("/3.1.6/devolveClassPower.do");
    }


    @Override
    public int getApiType() {
        return HttpType.TRANSFER_TO_OTHER_CLASS;
    }


}
