/*
 * Abstract list adapter base adding three helpers: an observer unregister that ignores null, a
 * per-row child view cache kept in the row's tag, and a trimmed-text reader for EditText.
 */
package com.calvodor.live.ui;

import android.database.DataSetObserver;
import android.text.Editable;
import android.util.SparseArray;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;

public abstract class CustBaseAdapter extends BaseAdapter {

    // 重载方法，忽略空的observer
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    // 获取子view，并缓存在父view的tag中
    public <T extends View> T get(View v, int resId) {
        // The row's tag must hold nothing else, because it is cast to SparseArray. The first
        // lookup of an id calls findViewById and stores the result, and later lookups read the
        // cache.
        SparseArray<View> innerViews = (SparseArray<View>) v.getTag();
        if (innerViews == null) {
            innerViews = new SparseArray<View>();
            v.setTag(innerViews);
        }
        View childView = innerViews.get(resId);
        if (childView == null) {
            childView = v.findViewById(resId);
            innerViews.put(resId, childView);
        }
        return (T) childView;
    }

    // 获取EditText内容
    protected String getEditTextContent(EditText editText) {
        if (editText == null) {
            return null;
        }
        Editable editable = editText.getText();
        return editable != null ? editable.toString().trim() : null;
    }

}
