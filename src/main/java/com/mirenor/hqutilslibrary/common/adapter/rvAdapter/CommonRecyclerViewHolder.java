/*
 * RecyclerView holder that caches child views by id after the first findViewById and stores the
 * position last bound by the adapter.
 */
package com.mirenor.hqutilslibrary.common.adapter.rvAdapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * RecyclerView 列表项的视图缓存
 */
public class CommonRecyclerViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private int mPos;

    public CommonRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * 该项在列表中的位置
     */
    public int getPos() {
        return mPos;
    }

    /**
     * Package-private, so only the adapter in this package sets it, on each bind.
     */
    void setPos(int pos) {
        mPos = pos;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            // Null results are cached too, so a missing id is searched again on each call.
            mViews.put(viewId, view);
        }
        return (V) view;
    }

    public TextView getTextView(int viewId) {
        return getView(viewId);
    }

    public ImageView getImageView(int viewId) {
        return getView(viewId);
    }
}
