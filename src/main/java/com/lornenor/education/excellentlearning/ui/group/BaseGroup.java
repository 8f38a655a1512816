/*
 * Base for single-item views that hold an inflated view and the BaseData bound to it by setData.
 */
package com.lornenor.education.excellentlearning.ui.group;

import android.view.View;

import com.lornenor.education.excellentlearning.entity.BaseData;

public abstract class BaseGroup {
    public View mView;
    public BaseData mAddressData;

    public BaseGroup() {

    }

    public abstract void setData(BaseData data);
}
