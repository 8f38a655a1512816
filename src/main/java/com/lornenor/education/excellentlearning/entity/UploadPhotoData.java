/*
 * Describes a photo picked for upload by id, name and local file path, and passes it between
 * components as a Parcelable. Clicks do nothing, and long clicks return false, so the long press
 * is not consumed.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.view.View;

public class UploadPhotoData extends BaseData {

    public String mId;
    public String mName;
    public String mPhotoPath;

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as id, name, path. createFromParcel reads them back in the same order, and
        // swapping two writes would silently swap those fields on the receiving side.
        dest.writeString(mId);
        dest.writeString(mName);
        dest.writeString(mPhotoPath);
    }

    public String getPhotoPath() {
        return mPhotoPath;
    }

    public static final Creator<UploadPhotoData> CREATOR = new Creator<UploadPhotoData>() {
        @Override
        public UploadPhotoData createFromParcel(Parcel source) {
            UploadPhotoData data = new UploadPhotoData();

            data.mId = source.readString();
            data.mName = source.readString();
            data.mPhotoPath = source.readString();
            return data;
        }

        @Override
        public UploadPhotoData[] newArray(int size) {
            return new UploadPhotoData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
