/*
 * Holds one shipping address, copies it field by field through an Android Parcel, and checks it
 * before use. writeToParcel and CREATOR.createFromParcel must handle the same fields in the same
 * order, because the parcel carries no field names. checkData walks the required fields in a fixed
 * order and returns the localized message for the first rule broken, or an empty string when every
 * rule passes; checkIsCheseAll supplies the rule for the name.
 */
package com.lornenor.education.mall.entity;

import android.os.Parcel;
import android.view.View;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.BaseData;
import com.lornenor.education.excellentlearning.utility.CheckUtils;

import java.util.regex.Pattern;

public class AddressData extends BaseData {
    public String mId;
    public String mName;
    public String mPhone;
    public String mProCode;
    public String mCityCode;
    public String mDriCode;
    public String mContent;
    public String mPostCode;
    /**
     * The only int field, written and read with writeInt/readInt among the String fields around
     * it.
     */
    public int mIsDefault;
    public String mAddDate;

    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match createFromParcel exactly: a field added or moved on one side only
        // shifts every later read onto the wrong value.
        dest.writeString(mId);
        dest.writeString(mName);
        dest.writeString(mPhone);
        dest.writeString(mProCode);
        dest.writeString(mCityCode);
        dest.writeString(mDriCode);
        dest.writeString(mContent);
        dest.writeString(mPostCode);
        dest.writeInt(mIsDefault);
        dest.writeString(mAddDate);
    }

    public AddressData() {
        super();
    }

    public static final Creator<AddressData> CREATOR = new Creator<AddressData>() {
        @Override
        public AddressData createFromParcel(Parcel source) {
            // Starts from the no-argument constructor, then fills each field in write order, with
            // mIsDefault as the only readInt.
            AddressData mAddressBean = new AddressData();
            mAddressBean.mId = source.readString();
            mAddressBean.mName = source.readString();
            mAddressBean.mPhone = source.readString();
            mAddressBean.mProCode = source.readString();
            mAddressBean.mCityCode = source.readString();
            mAddressBean.mDriCode = source.readString();
            mAddressBean.mContent = source.readString();
            mAddressBean.mPostCode = source.readString();
            mAddressBean.mIsDefault = source.readInt();
            mAddressBean.mAddDate = source.readString();
            return mAddressBean;
        }

        @Override
        public AddressData[] newArray(int size) {
            return new AddressData[size];
        }
    };
    /**
     * Checks run name, phone, province code, postcode, then address text, and the first failure
     * wins, so a blank name hides every later problem. Each length check comes after the emptiness
     * check for the same field, so length() is only reached once that field passed
     * CheckUtils.stringIsEmpty. Example: a valid name with mPhone "1380000" (7 characters) returns
     * the toast11 text without looking at postcode or content. mCityCode and mDriCode are not
     * examined here.
     */
    public String checkData() {
        String checkStr = "";
        if(CheckUtils.stringIsEmpty(mName)){
            checkStr = BaseManager.getInstance().getContext().getString(R.string.mall_shop_address_toast7);
        }
        else if (!checkIsCheseAll(mName)) {
            checkStr = BaseManager.getInstance().getContext().getString(R.string.mall_shop_address_toast5);
        }
        else if (CheckUtils.stringIsEmpty(mPhone)) {
            checkStr = BaseManager.getInstance().getContext().getString(R.string.mall_shop_address_toast8);
        } else if (mPhone.length() != 11) {
            checkStr = BaseManager.getInstance().getContext().getString(R.string.mall_shop_address_toast11);
        } else if (CheckUtils.stringIsEmpty(mProCode)) {
            checkStr = BaseManager.getInstance().getContext().getString(R.string.mall_shop_address_toast9);
        }
        else if(CheckUtils.stringIsEmpty(mPostCode)){
            checkStr = BaseManager.getInstance().getContext().getString(R.string.mall_shop_address_toast10);
        }
        else if(mPostCode.length()!=6){
            checkStr = BaseManager.getInstance().getContext().getString(R.string.mall_shop_address_toast12);
        }else if (CheckUtils.stringIsEmpty(mContent)) {
            checkStr = BaseManager.getInstance().getContext().getString(R.string.mall_shop_address_toast6);
        } else if(mContent.length()>60){
            checkStr = BaseManager.getInstance().getContext().getString(R.string.mall_shop_address_toast3);
        }
        return checkStr;
    }
    // 2 to 10 Chinese characters only
    private boolean checkIsCheseAll(String username) {
        // matches() needs the whole name to fit the class, so {2,10} bounds the full length rather
        // than a prefix; the pattern is compiled again on each call.
        Pattern p = Pattern.compile("^[\\u4E00-\\u9FA5\\uF900-\\uFA2D]{2,10}");
        return p.matcher(username).matches();
    }
}
