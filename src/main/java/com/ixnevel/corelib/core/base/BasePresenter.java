/*
 * A presenter base that holds a UI interface from attach until deAttach, which clears it and then
 * calls the onDestroy hook.
 */
package com.ixnevel.corelib.core.base;

import com.ixnevel.corelib.core.base.uioption.IUIOption;

public abstract class BasePresenter<T extends IUIOption> {

    protected T mUIOption;

    public void attach(final T uiOption) {
        this.mUIOption = uiOption;
    }

    public void deAttach() {
        this.mUIOption = null;
        onDestroy();
    }

    protected void onDestroy() {
    }
}
