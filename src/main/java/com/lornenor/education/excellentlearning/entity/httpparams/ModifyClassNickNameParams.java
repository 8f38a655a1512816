/*
 * Builds the request that renames the selected class. The nickname must be non-empty, the class id
 * is read from UserStateUtil at construction time rather than passed in, and the nickname is kept
 * for getmNickName.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.utility.CheckUtils;

public class ModifyClassNickNameParams extends YxApiParams {
    private String mNickName;

    public ModifyClassNickNameParams(String nickName) {
        if (CheckUtils.stringIsEmpty(nickName)) {
            throw new IllegalArgumentException("昵称不能为空");
        }
        mNickName = nickName;
        // The class selected when this object is built is the one renamed. A later change of
        // selection does not alter this request.
        put("cid", UserStateUtil.getSelectedClassIdBySp());
        put("cname", nickName);
        this.setUrl("/3.1.6/updateClassNickName.do");
    }

    @Override
    public int getApiType() {
        return HttpType.MODIFY_CLASS_NICKNAME;
    }

    public String getmNickName() {
        return mNickName;
    }
}
