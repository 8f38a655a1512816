/*
 * Gives presenters access to a screen's root view and to its hosting BaseActivity.
 */
package com.mirenor.hqutilslibrary.mvp.view;

import android.view.View;

import com.mirenor.hqutilslibrary.baseui.BaseActivity;

public interface IViewLayout{

    View getRootView();                   //fragment或activity的rootview

    BaseActivity getContext();
}
