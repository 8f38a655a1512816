/*
 * Parcelable carrier for fifteen string fields of a login response, so the data can be passed
 * between Android components. writeToParcel writes every field in one fixed order, and the Parcel
 * constructor reads them back in that same order. CREATOR is the hook the platform uses to rebuild
 * instances.
 */
package com.lornenor.education.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginInfoBean implements Parcelable {
    private String ss;//用户session
    private String acc;//用户账号
    private String pphone;
    private String fdfs;
    private String rname;
    private String isactive;
    private String utype;
    private String token;
    private String uid;
    private String sdkpwd;
    private String districtid;
    private String isintact;
    private String phone;
    private String sdkacc;
    private String idcard;

    public String getPphone() {
        return pphone;
    }

    public String getIsactive() {
        return isactive;
    }

    public String getUtype() {
        return utype;
    }

    public String getPhone() {
        return phone;
    }

    public String getIdcard() {
        return idcard;
    }

    /**
     * Reads must match writeToParcel field for field, because Parcel strings carry no names.
     * Adding, removing or reordering a field in one place but not the other shifts every later
     * value into the wrong field.
     */
    protected LoginInfoBean(Parcel in) {
        ss = in.readString();
        acc = in.readString();
        pphone = in.readString();
        fdfs = in.readString();
        rname = in.readString();
        isactive = in.readString();
        utype = in.readString();
        token = in.readString();
        uid = in.readString();
        sdkpwd = in.readString();
        districtid = in.readString();
        isintact = in.readString();
        phone = in.readString();
        sdkacc = in.readString();
        idcard = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ss);
        dest.writeString(acc);
        dest.writeString(pphone);
        dest.writeString(fdfs);
        dest.writeString(rname);
        dest.writeString(isactive);
        dest.writeString(utype);
        dest.writeString(token);
        dest.writeString(uid);
        dest.writeString(sdkpwd);
        dest.writeString(districtid);
        dest.writeString(isintact);
        dest.writeString(phone);
        dest.writeString(sdkacc);
        dest.writeString(idcard);
    }

    /**
     * Zero means the parcel holds no file descriptors, which matches the fact that only strings
     * are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this static field. newArray only allocates the array, and its elements
     * stay null.
     */
    public static final Creator<LoginInfoBean> CREATOR = new Creator<LoginInfoBean>() {
        @Override
        public LoginInfoBean createFromParcel(Parcel in) {
            return new LoginInfoBean(in);
        }

        @Override
        public LoginInfoBean[] newArray(int size) {
            return new LoginInfoBean[size];
        }
    };
}
