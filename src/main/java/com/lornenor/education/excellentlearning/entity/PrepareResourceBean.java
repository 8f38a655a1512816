/*
 * Parcelable description of one lesson resource: name, type name and id, size as text, and
 * separate download and preview paths. writeToParcel and CREATOR move the seven fields in one
 * shared order.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;

/***
 * 备课资源bean文件
 */
public class PrepareResourceBean implements Parcelable {

    public String lessonId;
    public String resourceName;
    public String typeName;
    public int typeId;
    public String resourceSize;
    public String downloadServerPath; //下载地址
    public String previewServerPath; //预览地址

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes lessonId, resourceName, typeName, typeId, resourceSize, then the download path
        // and the preview path. The read side mirrors this order, so swapping the two paths on one
        // side only would exchange them without any error.
        dest.writeString(lessonId);
        dest.writeString(resourceName);
        dest.writeString(typeName);
        dest.writeInt(typeId);
        dest.writeString(resourceSize);
        dest.writeString(downloadServerPath);
        dest.writeString(previewServerPath);
    }

    public static final Creator<PrepareResourceBean> CREATOR = new Creator<PrepareResourceBean>() {
        @Override
        public PrepareResourceBean createFromParcel(Parcel source) {
            PrepareResourceBean bean = new PrepareResourceBean();
            bean.lessonId = source.readString();
            bean.resourceName = source.readString();
            bean.typeName = source.readString();
            bean.typeId = source.readInt();
            bean.resourceSize = source.readString();
            bean.downloadServerPath = source.readString();
            bean.previewServerPath = source.readString();
            return bean;
        }

        @Override
        public PrepareResourceBean[] newArray(int size) {
            return new PrepareResourceBean[size];
        }
    };
}
