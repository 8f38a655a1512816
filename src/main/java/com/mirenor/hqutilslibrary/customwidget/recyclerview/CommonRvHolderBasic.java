/*
 * Inflates the given layout without a parent and keeps the activity, using it as the presenter
 * when it implements IPresenter. initViews runs once, here, before any bindHolder call.
 */
package com.mirenor.hqutilslibrary.customwidget.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.mvp.presenter.IPresenter;

/**
 * CommonRvAdapter 的 ViewHolder 基类：构造时加载布局并调用 initViews，绑定数据时调用 bindHolder，
 * 用户操作经 sendAction 交给 IPresenter
 */
public abstract class CommonRvHolderBasic<T> extends RecyclerView.ViewHolder {
    private final BaseActivity mActivity;
    private IPresenter mPresenter;

    public CommonRvHolderBasic(BaseActivity activity, int layoutId) {
        // Inflated with no parent, so the inflater does not apply the root view's layout_*
        // attributes.
        super(LayoutInflater.from(activity).inflate(layoutId, null, false));
        mActivity = activity;
        if (activity instanceof IPresenter) {
            mPresenter = (IPresenter) activity;
        }
        // initViews runs inside the base constructor, before subclass field initializers, so a
        // subclass initializer can overwrite a field that initViews set.
        initViews(itemView);
    }

    public abstract void initViews(View view);

    public abstract void bindHolder(T data);

    public BaseActivity getContext() {
        return mActivity;
    }

    /**
     * Package-private so that only the adapter can swap in its own presenter.
     */
    void setPresenter(IPresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * 把操作交给 IPresenter（未设置时不处理）
     */
    protected void sendAction(String action, Object object) {
        if (mPresenter != null) {
            mPresenter.doSomething(action, object);
        }
    }
}
