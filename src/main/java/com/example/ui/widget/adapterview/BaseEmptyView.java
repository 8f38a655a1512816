/*
 * Supplies BaseNetWorkView with the adapter_base_empty layout, inflated against the parent without
 * attaching it, so the parent only provides layout params.
 */
package com.example.ui.widget.adapterview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.ui.R;
import com.example.ui.widget.networkview.BaseNetWorkView;

public class BaseEmptyView extends BaseNetWorkView {
    public BaseEmptyView(Context context, View parent) {
        super(context, parent);
    }

    @Override
    protected View inflaterView(ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(R.layout.adapter_base_empty, parent, false);
    }
}
