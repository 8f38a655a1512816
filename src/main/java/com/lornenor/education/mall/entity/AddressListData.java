/*
 * List entry whose constructor tags it with the address layout type after the base constructor
 * runs.
 */
package com.lornenor.education.mall.entity;

import com.lornenor.education.excellentlearning.entity.BaseListData;

public class AddressListData extends BaseListData {
    public AddressListData() {
        super();
        mType = LayoutType.ETypeAddressData;
    }
}
