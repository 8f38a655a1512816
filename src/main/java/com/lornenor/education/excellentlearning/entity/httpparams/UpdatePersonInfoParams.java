/*
 * Builds an updateFriend request that always sends fuid and isprofile and adds mark only when the
 * note is non-empty. isEmptyForMark tells the caller whether the note was skipped, in which case
 * getMark returns null.
 */
package com.lornenor.education.excellentlearning.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.utility.CheckUtils;

public class UpdatePersonInfoParams extends YxApiParams {

    /**
     * True exactly when the mark was null or empty and therefore not put.
     */
    private boolean isEmpty;
    private String mFUid;
    private String mMark;
    private int mProFile;

    /**
     * 修改个人所需要的参数
     * @param Fuid 好友用户id
     * @param mark  个人备注
     * @param setIsProFile  是否关注 1 为关注 0为 取消关注
     */
    public UpdatePersonInfoParams(String Fuid,String mark, int setIsProFile){
        mFUid = Fuid;
        mProFile = setIsProFile;
        put("fuid", Fuid);
        // The int is sent as text, so 1 becomes "1". Values other than 0 or 1 are not rejected.
        put("isprofile", String.valueOf(setIsProFile));
        if(CheckUtils.stringIsEmpty(mark)){
            isEmpty = true;
        }else{
            put("mark", mark);
            isEmpty = false;
            mMark = mark;
        }
        setUrl("/3.1.6/updateFriend.do");
    }

    public boolean isEmptyForMark() {
        return isEmpty;
    }

    /**
     * 获得备注信息，当该方法返回空时不做备注修改
     */
    public String getMark() {
        return mMark;
    }

    public String getFuid() {
        return mFUid;
    }

    public int getProFile() {
        return mProFile;
    }

    @Override
    public int getApiType() {
        return HttpType.UPDATE_FRIEND;
    }
}
