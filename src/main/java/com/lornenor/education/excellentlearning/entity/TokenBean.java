/*
 * Holds an access token and a login token together as a Parcelable, so both pass between Android
 * components in one object.
 */
package com.lornenor.education.excellentlearning.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TokenBean implements Parcelable {

    public String mAccessToken = null;

    public String mLoginToken = null;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The access token is written first, then the login token. createFromParcel reads them in
        // this exact order, so both sides must change together.
        dest.writeString(mAccessToken);
        dest.writeString(mLoginToken);
    }

    public static final Creator<TokenBean> CREATOR = new Creator<TokenBean>() {
        @Override
        public TokenBean createFromParcel(Parcel source) {
            TokenBean bean = new TokenBean();
            bean.mAccessToken = source.readString();
            bean.mLoginToken = source.readString();
            return bean;
        }

        @Override
        public TokenBean[] newArray(int size) {
            return new TokenBean[size];
        }
    };
}
