/*
 * Supplies BaseNetWorkView with the adapter_base_network layout, whose root doubles as
 * mRefreshLayout.
 */
package com.example.ui.widget.adapterview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.ui.R;
import com.example.ui.widget.networkview.BaseNetWorkView;

public class BaseNetworkErrorView extends BaseNetWorkView {
    public View.OnClickListener mEmptyButtonClickListener;

    public ViewGroup mRefreshLayout;

    public BaseNetworkErrorView(Context context, View parent) {
        super(context, parent);
    }

    @Override
    protected View inflaterView(ViewGroup parent) {

        View root = LayoutInflater.from(mContext).inflate(R.layout.adapter_base_network, parent, false);
        mRefreshLayout = (ViewGroup) root;

        // The listener is read only during inflation, so it must be assigned before inflaterView
        // runs; then the whole root becomes clickable and visible.
        if (mEmptyButtonClickListener != null) {
            mRefreshLayout.setOnClickListener(mEmptyButtonClickListener);
            mRefreshLayout.setVisibility(View.VISIBLE);
        }
        return root;
    }
}
