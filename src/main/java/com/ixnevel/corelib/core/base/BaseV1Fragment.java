/*
 * A fragment base that builds its presenter through initPresenter during onAttach, after the
 * superclass has stored the host activity.
 */
package com.ixnevel.corelib.core.base;

import android.content.Context;

public abstract class BaseV1Fragment<T extends BasePresenter> extends BaseFragment {

    protected T mCoreService;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mCoreService = initPresenter();
    }

    /**
     * 创建presenter
     */
    protected abstract T initPresenter();

}
