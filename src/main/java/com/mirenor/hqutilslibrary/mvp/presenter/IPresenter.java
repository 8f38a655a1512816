package com.mirenor.hqutilslibrary.mvp.presenter;

/**
 * 界面（View 层）把用户操作交给处理者：action 为操作名称，object 为操作数据
 */
public interface IPresenter {
    /**
     * ViewLayoutBase.sendAction passes both arguments through unchanged.
     */
    void doSomething(String action, Object object);
}
