/*
 * Describes one app module entry: its id, name, icon, whether and where it is placed, its kind, an
 * optional web address, a code, a tag, and flags for use and online status. The constants give the
 * values these int fields take, including a MODULE_TYPE_MORE value of 100001 that stays apart from
 * types 1 to 3. It moves between components as a Parcelable whose write and read orders must
 * match.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AppModuleBean implements Parcelable {
    public static final int MODULE_INDEX_TRUE = 1;//已添加到工作首页
    public static final int MODULE_INDEX_FLASE = 0;//未添加到工作首页

    public static final int MODULE_TYPE_LOCAL = 0x01;//本地模块
    public static final int MODULE_TYPE_WEB = 0x02;//网页模块
    public static final int MODULE_TYPE_ADD = 0x03;//加号模块
    public static final int MODULE_TYPE_MORE = 100001;//更多模块

    public static final int MODULE_IS_USE_TRUE = 1;//该模块不能删除
    public static final int MODULE_IS_USE_FALSE = 0;//该模块可以删除

    public String mModuleId;//模块ID
    public String mModuleName;//模块名称
    public String mModuleIconUri;//模块图标
    public int mIsIndex;//是否已添加 0 否 1是
    public int mOrderNum;//显示顺序
    public int mIndexOrder;//工作首页位置顺序
    public int mModuleType;//	模块类型：1 本地模块 2 web模块 3 加号模块
    public String mWebUrl;// 模块类型：2 web时 网页地址
    public String mModuleCode;//模块Code
    public String mModuleTag;//模块头标
    public int mIsUse;//是否可用（1：可用、0；不可用）
    public int mIsOpen;//是否上线（1：上线、0；不上线）

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order is fixed at three strings, four ints, three strings, then two ints;
        // CREATOR reads the same sequence, so a new field must be added at the same spot in both.
        dest.writeString(mModuleId);
        dest.writeString(mModuleName);
        dest.writeString(mModuleIconUri);
        dest.writeInt(mIsIndex);
        dest.writeInt(mOrderNum);
        dest.writeInt(mIndexOrder);
        dest.writeInt(mModuleType);
        dest.writeString(mWebUrl);
        dest.writeString(mModuleCode);
        dest.writeString(mModuleTag);
        dest.writeInt(mIsUse);
        dest.writeInt(mIsOpen);
    }

    public static final Creator<AppModuleBean> CREATOR = new Creator<AppModuleBean>() {
        @Override
        public AppModuleBean createFromParcel(Parcel source) {
            // Each read matches a write above; a skipped or swapped read would shift every later
            // field, e.g. mIsIndex would receive mOrderNum's value.
            AppModuleBean bean = new AppModuleBean();
            bean.mModuleId = source.readString();
            bean.mModuleName = source.readString();
            bean.mModuleIconUri = source.readString();
            bean.mIsIndex = source.readInt();
            bean.mOrderNum = source.readInt();
            bean.mIndexOrder = source.readInt();
            bean.mModuleType = source.readInt();
            bean.mWebUrl = source.readString();
            bean.mModuleCode = source.readString();
            bean.mModuleTag = source.readString();
            bean.mIsUse = source.readInt();
            bean.mIsOpen = source.readInt();
            return bean;
        }

        @Override
        public AppModuleBean[] newArray(int size) {
            return new AppModuleBean[size];
        }
    };
}
