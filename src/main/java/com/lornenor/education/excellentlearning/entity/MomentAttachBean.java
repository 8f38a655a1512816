/*
 * One attachment of a post, with server and local locations plus transfer progress, and
 * Serializable. getDisplayUrl and getThumbDisplayUrl pick the best available source, preferring a
 * server URL and falling back to local file URIs. copyData copies every field except mPhotoId.
 */
package com.lornenor.education.excellentlearning.entity;

import android.net.Uri;
import android.text.TextUtils;

import com.lornenor.education.excellentlearning.system.YouXue;
import com.mirenor.hqutilslibrary.common.NetworkUtil;

import java.io.File;
import java.io.Serializable;

public class MomentAttachBean implements Serializable {

    public int mId;// id
    public int mPid;// 父id
    public int mType;// 附件类型 1-图片、2-语音、3-附件
    public int mOperType;// 操作类型：1增加，2修改，3删除,免频道分享接口使用
    public String mLinkUrl;// 网页链接（P0）： 接口获取到的值
    public String mPhotoId;
    public String mLocalPath;// 图片本地路径
    public String mSourceLocalPath;// 图片本地路径
    public int mOrderNo;// 行号
    public String mServerFileUrl;// 服务器文件地址
    public String mServerFileThumbUrl;// 服务器文件地址
    public String mServerPath;// 服务器路径

    public int mProgress;
    public int mCurrentSize;
    public int mTotalSize;

    // 获取URL
    public String getDisplayUrl() {
        if (!TextUtils.isEmpty(mServerFileUrl)) {
            return mServerFileUrl;
        } else if (!TextUtils.isEmpty(mLocalPath)
                && new File(mLocalPath).exists()) {
            return Uri.fromFile(new File(mLocalPath)).toString();
        } else if (!TextUtils.isEmpty(mSourceLocalPath)) {
            return Uri.fromFile(new File(mSourceLocalPath)).toString();
        }
        return null;
    }

    public String getThumbDisplayUrl() {
        // The thumbnail URL is used only when the network is reported available. Offline, the same
        // local fallbacks as getDisplayUrl apply even if a thumbnail URL is set.
        if (!TextUtils.isEmpty(mServerFileThumbUrl) && NetworkUtil.isNetworkAvaliable(YouXue.context)) {
            return mServerFileThumbUrl;
        } else if (!TextUtils.isEmpty(mLocalPath)
                && new File(mLocalPath).exists()) {
            return Uri.fromFile(new File(mLocalPath)).toString();
        } else if (!TextUtils.isEmpty(mSourceLocalPath)) {
            return Uri.fromFile(new File(mSourceLocalPath)).toString();
        }
        return null;
    }

    /**
     * Null input returns false and leaves this object unchanged.
     */
    public boolean copyData(MomentAttachBean data) {
        if (null == data) {
            return false;
        }
        this.mId = data.mId;
        this.mPid = data.mPid;
        this.mLocalPath = data.mLocalPath;
        this.mSourceLocalPath = data.mSourceLocalPath;
        this.mServerFileUrl = data.mServerFileUrl;
        this.mServerFileThumbUrl = data.mServerFileThumbUrl;
        this.mServerPath = data.mServerPath;

        this.mType = data.mType;
        this.mOperType = data.mOperType;
        this.mLinkUrl = data.mLinkUrl;
        this.mOrderNo = data.mOrderNo;
        this.mProgress = data.mProgress;
        this.mCurrentSize = data.mCurrentSize;
        this.mTotalSize = data.mTotalSize;
        return true;
    }
}
