/*
 * Inflates the layout whose id the subclass returns, hands the root view to the subclass to wire
 * up, and then holds the context, an optional UI handler and the paired operator. The operator is
 * stored through setPresenter, which BaseOperator's view constructor calls, so getPressenter
 * returns null until such an operator has been built with this view.
 */
package com.lornenor.education.excellentlearning.operator.base;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

/**
 * (1)Activity和Fragment中布局的统一管理
 * (2)Activity和Fragment中布局继承或实现接口
 */
public abstract class BaseLayoutView<T extends BaseOperator> {
    private View mView;
    private Context mContext;
    private T mOperator;

    private Handler mUiHandler;

    public BaseLayoutView(Context context) {
        // getLayoutId and initViews are called from this constructor, so they run before any field
        // initializers or constructor body of the subclass.
        mView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        mContext = context;
        initViews(mView);
    }

    public Context getContext() {
        return mContext;
    }

    public void setHandler(Handler uiHandler) {
        mUiHandler = uiHandler;
    }

    public Handler getHandler() {
        return mUiHandler;
    }

    public View getRootView() {
        return mView;
    }

    public abstract int getLayoutId();

    public abstract void initViews(View view);

    public void setPresenter(T operator) {
        mOperator = operator;
    }

    public T getPressenter() {
        return mOperator;
    }
}
