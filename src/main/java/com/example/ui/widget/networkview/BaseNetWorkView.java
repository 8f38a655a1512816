/*
 * Base for a lazily built status view: getView calls the subclass's inflaterView once and caches
 * the result.
 */
package com.example.ui.widget.networkview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 列表的空数据 / 网络错误视图：子类在 inflaterView 中创建视图，父容器给出布局参数。
 * 视图在第一次 getView 时才创建，所以子类的公开字段要在那之前设置好。
 */
public abstract class BaseNetWorkView {

    protected Context mContext;

    protected View mParent;

    private View mView;

    public BaseNetWorkView(Context context, View parent) {
        mContext = context;
        mParent = parent;
    }

    /**
     * @param parent 视图将加入的容器，可能为 null
     */
    protected abstract View inflaterView(ViewGroup parent);

    public View getView() {
        if (mView == null) {
            // A parent that isn't a ViewGroup, or is null, is passed as null; later calls reuse
            // the cached view.
            mView = inflaterView(mParent instanceof ViewGroup ? (ViewGroup) mParent : null);
        }
        return mView;
    }
}
