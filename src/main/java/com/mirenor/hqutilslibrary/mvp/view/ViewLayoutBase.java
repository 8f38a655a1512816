/*
 * Inflates its layout in the constructor and routes user actions to an IPresenter. The presenter
 * defaults to the host activity when that activity implements the interface, and setPresenter can
 * replace it.
 */
package com.mirenor.hqutilslibrary.mvp.view;

import android.view.LayoutInflater;
import android.view.View;

import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.mvp.presenter.IPresenter;

/**
 * 界面布局基类：构造时加载 getLayoutId() 的布局并调用 initViews，用户操作经 sendAction 交给 IPresenter
 * （宿主 Activity 实现了 IPresenter 时即为它）。
 */
public abstract class ViewLayoutBase implements IViewLayout, View.OnClickListener {
    private BaseActivity mActivity;
    private View mRootView;
    private IPresenter mPresenter;

    public ViewLayoutBase(BaseActivity activity) {
        mActivity = activity;
        if (activity instanceof IPresenter) {
            mPresenter = (IPresenter) activity;
        }
        // getLayoutId and initViews run from this constructor, before a subclass's own constructor
        // body and field initializers, so they must not rely on subclass fields. Inflating without
        // a parent ignores the layout root's layout_ attributes.
        mRootView = LayoutInflater.from(activity).inflate(getLayoutId(), null);
        initViews(mRootView);
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(View rootView);

    public void setPresenter(IPresenter presenter) {
        mPresenter = presenter;
    }

    public IPresenter getPresenter() {
        return mPresenter;
    }

    /**
     * 把操作交给 IPresenter（未设置时不处理）
     */
    protected void sendAction(String action, Object object) {
        if (mPresenter != null) {
            mPresenter.doSomething(action, object);
        }
    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    @Override
    public BaseActivity getContext() {
        return mActivity;
    }

    /**
     * Does nothing unless a subclass overrides it.
     */
    @Override
    public void onClick(View v) {
    }
}
