/*
 * Launch activity that hosts AdvertLayoutView and hands control to AdvertOperator. onCreate sets
 * the status bar and portrait orientation, and marks a first run of a new version only when a
 * stored, non-empty version differs from the client version. It then starts loading province/city
 * and subject data, gives the view the UI handler and starts the operator with that same handler.
 */
package com.lornenor.education.excellentlearning.ui.welcome;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.gyf.immersionbar.ImmersionBar;
import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.model.common.ProvincialCityDataModelImpl;
import com.lornenor.education.excellentlearning.model.common.SubjectBaseDataModelImpl;
import com.lornenor.education.excellentlearning.operator.advert.AdvertOperator;
import com.mirenor.hqutilslibrary.common.SystemInfo;
import com.ixnevel.h5.R;

public class WelcomeActivity extends ColorStatusBarActivity {
    private AdvertLayoutView mRootView;
    private Handler mHandler;
    private AdvertOperator mAdvertOperator;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true).fitsSystemWindows(true).statusBarColor(R.color.white).init();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //检查是否更新公用数据变量
        if (!TextUtils.isEmpty(UserStateUtil.getAppVersion()) && !UserStateUtil.getAppVersion().equals(SystemInfo.getClientVersion(this))) {
            //安装新版本第一次启动
            BaseManager.getInstance().getSpConfig().put("_is_first_active", true);
        }
        ProvincialCityDataModelImpl.getInstance().getData(null);
        new SubjectBaseDataModelImpl().getSubjectDataForce();
        mHandler = getUiHandler();
        // mRootView is created in getLayoutView, which must already have run by this point; the
        // view's delayed countdown start then posts to this activity's UI handler.
        mRootView.setHandler(mHandler);
        mAdvertOperator = new AdvertOperator(mRootView);
        mAdvertOperator.startWork(this, mHandler);
    }

    @Override
    protected void onDestroy() {
        // The delayed countdown start goes with the UI handler's messages in super.onDestroy.
        mRootView.onDestroy();
        super.onDestroy();
    }

    @Override
    public View getLayoutView() {
        // Creates the advert view that onCreate and onDestroy use, and returns its root view.
        mRootView = new AdvertLayoutView(this);
        return mRootView.getRootView();
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return -1;
    }

}
