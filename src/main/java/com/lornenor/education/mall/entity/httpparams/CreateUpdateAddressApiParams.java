/*
 * Builds the request that saves a mall address. The constructor copies the AddressData fields into
 * request parameters and picks the add or edit endpoint from the create flag. getApiType follows
 * the same flag, and the data object is kept for the response handler.
 */
package com.lornenor.education.mall.entity.httpparams;

import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.mall.entity.AddressData;

public class CreateUpdateAddressApiParams extends YxApiParams {
    /**
     * Kept so AddressManagerModelImpl's callbacks can read the AddressData back through getData
     * and write the server's id and date into it.
     */
    private AddressData mData;
    private boolean mIsCreate;

    public CreateUpdateAddressApiParams(AddressData data, boolean isCreate) {
        mData = data;
        mIsCreate = isCreate;
        put("province", data.mProCode);
        put("city", data.mCityCode);
        put("district", data.mDriCode);
        put("addressee", data.mName);
        put("address", data.mContent);
        put("tel", data.mPhone);
        put("postcode", data.mPostCode);
        // mIsDefault is an int sent as its decimal text, so 1 becomes "1".
        put("isdefault", String.valueOf(data.mIsDefault));
        if (isCreate) {
            setUrl("/3.1.6/mall/addMallAddress.do");
        } else {
            // Only edits send the address id; a new address has none until the add reply returns
            // one.
            put("aid", data.mId);
            setUrl("/3.1.6/mall/editMallAddress.do");
        }
    }

    public AddressData getData() {
        return mData;
    }

    public boolean getIsCreate() {
        return mIsCreate;
    }

    @Override
    public int getApiType() {
        return mIsCreate ? HttpType.ADD_ADDRESS : HttpType.EDIT_ADDRESS;
    }

}
