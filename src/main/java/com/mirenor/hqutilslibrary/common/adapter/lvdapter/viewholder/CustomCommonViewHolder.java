/*
 * Row holder that inflates the row layout, tags the root view with itself so the row can be
 * recognised when recycled, and memoizes child lookups by id in a SparseArray. ViewHolderFactory
 * creates it and refreshes its position on reuse; the typed getters all go through the same cache.
 */
package com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 列表项的视图缓存：按 id 查找一次子视图后缓存
 */
public class CustomCommonViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;
    private int mPosition;

    CustomCommonViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        // attachToRoot is false because ListView adds the row itself; passing parent still lets
        // the layout params of the XML root apply.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // This tag is how ViewHolderFactory recognises a recycled row.
        mConvertView.setTag(this);
        mPosition = position;
    }

    void setPosition(int position) {
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // A missing id stores null, so it is searched for again on every call.
            mViews.put(viewId, view);
        }
        // Unchecked cast: asking for the wrong view type throws ClassCastException at the caller's
        // assignment.
        return (V) view;
    }

    public <V extends View> V getItemView(int viewId) {
        return getView(viewId);
    }

    public TextView getTextView(int viewId) {
        return getView(viewId);
    }

    public ImageView getImageView(int viewId) {
        return getView(viewId);
    }

    /**
     * 新建列表项视图时调用，用于设置视图属性
     */
    public interface AttributeListener {
        void setAttributeForViewItem(View v);
    }
}
