/*
 * Base for list cells that own one inflated view, mView, and bind it from a BaseListData through
 * setData.
 */
package com.lornenor.education.excellentlearning.ui.group;

import android.view.View;

import com.lornenor.education.excellentlearning.entity.BaseListData;

public abstract class BaseCellGroup {
    public View mView;
    public BaseListData mData;

    public BaseCellGroup() {

    }

    public abstract void setData(BaseListData content);
}
