/*
 * Shows the detail screen for one resource: it takes a ResourcesBean and a platform string from
 * the launching intent, asks VideoResModel for data chosen by that platform, and hands the results
 * to the IView.IVideoResource layout. Replies come back as Message objects through the base
 * activity's UI handler and reach processingMsg. processingMsg shows or hides the toolbar's QR and
 * share icons and may replace mResBean with the first returned item. Lifecycle callbacks are
 * passed on to the view, and onDestroy releases the model, the view and the connectivity receiver.
 */
package com.lornenor.appres.ui;

import android.app.Activity;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lornenor.appres.R;
import com.lornenor.appres.base.ResBaseActivity;
import com.lornenor.appres.entity.ResourcesBean;
import com.lornenor.appres.model.AppRes.VideoResModel;
import com.lornenor.appres.system.SystemConfig;
import com.lornenor.appres.ui.view.IView;
import com.lornenor.appres.ui.view.VideoResViewLayout;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.mvp.presenter.IPresenter;

import java.util.List;

public class VideoResourceActivity extends ResBaseActivity implements IPresenter {

    private IView.IVideoResource mRootView;
    private VideoResModel mModel;

    private static final String KEY_RES_BEAN = "res_bean";
    private static final String KEY_APP_SRC = "app_src";

    private ResourcesBean mResBean;
    private NetBroadcastReceiver mNetBroadcastReceiver;
    private String mAppSrc;

    /**
     * @param activity
     * @param resourcesBean 资源bean
     * @param appSrc        平台标识
     */
    public static void jump2Me(Activity activity, ResourcesBean resourcesBean, String appSrc) {
        // Packs the bean and platform under the same keys that onCreate reads back.
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_RES_BEAN, resourcesBean);
        bundle.putString(KEY_APP_SRC, appSrc);
        ViewUtil.jumpToOtherActivity(activity, VideoResourceActivity.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate. getLayoutView reads mResBean.mResTitle, so
        // the bean must already be present when the layout is built.
        mAppSrc = getIntent().getStringExtra(KEY_APP_SRC);
        mResBean = getIntent().getParcelableExtra(KEY_RES_BEAN);
        super.onCreate(savedInstanceState);
        // The model is given the UI handler so that its replies are delivered to processingMsg.
        mModel = new VideoResModel(getUiHandler());
        getVideoDatas();
        registerReceiver();
    }

    /**
     * The request depends on the platform: "spzy" needs only mRoid, while "zhsz" also needs
     * mPhase. A missing id or an unknown platform shows layout type 2 after the delay, and no
     * network shows type 1. The loading dialog opened here is closed either by
     * delayedRefreshLayout or by processingMsg.
     */
    private void getVideoDatas() {
        showLoadingDialog();

        if (NetworkUtil.isNetworkAvaliable(this)) {
            if (mResBean == null || TextUtils.isEmpty(mResBean.mRoid)) {
                delayedRefreshLayout(2);
                return;
            }
            switch (mAppSrc) {
                case "spzy":
                    mModel.getVideoResourceInfo(mResBean.mRoid);
                    break;
                case "zhsz":
                    if (TextUtils.isEmpty(mResBean.mPhase)) {
                        delayedRefreshLayout(2);
                    } else {
                        mModel.getQualityInfo(mResBean.mRoid, mResBean.mPhase);
                    }
                    break;
                default:
                    delayedRefreshLayout(2);
                    break;
            }
        } else {
            delayedRefreshLayout(1);
        }

    }

    /**
     * 延迟刷新视图
     *
     * @param layoutType
     */
    private void delayedRefreshLayout(final int layoutType) {
        // Runs 500 ms later on the UI handler, closing the loading dialog and hiding the toolbar
        // icons, because no resource is shown with these layouts.
        getUiHandler().postDelayed(new Runnable() {
            public void run() {
                closeLoadingDialog();
                showButton(false);
                mRootView.refreshLayout(layoutType);
            }
        }, 500);
    }

    private LinearLayout mRightLayout;

    @Override
    public void setToolBarSettingLayout(LinearLayout rightLayout) {
        // The layout is kept so showButton can hide or show both icons later; showButton relies on
        // this method having run first.
        mRightLayout = rightLayout;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView sweepCodeIv = new ImageView(this);
        sweepCodeIv.setImageResource(R.mipmap.yx_common_qrcode_icon);
        sweepCodeIv.setPadding(DpSpPxSwitch.dp2px(this, 10), 0, DpSpPxSwitch.dp2px(this, 10), 0);
        ImageView shareIv = new ImageView(this);
        shareIv.setImageResource(R.mipmap.yx_common_share_icon);
        shareIv.setPadding(DpSpPxSwitch.dp2px(this, 10), 0, 0, 0);
        mRightLayout.addView(sweepCodeIv, params);
        mRightLayout.addView(shareIv, params);
        sweepCodeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the current mResBean, which processingMsg or a tapped recommendation may
                // have replaced since launch.
                ResQrCodeActivity.jump2Me(VideoResourceActivity.this, mResBean, mAppSrc);
            }
        });
        shareIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing goes to a global callback; if none is registered, the tap does nothing.
                if (SystemConfig.resCallback != null) {
                    SystemConfig.resCallback.resShare(VideoResourceActivity.this, mResBean, mAppSrc);
                }

            }
        });
    }

    private void showButton(boolean isShow) {
        mRightLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public View getLayoutView() {
        mRootView = new VideoResViewLayout(this, mResBean.mResTitle, mAppSrc);
        return ((VideoResViewLayout) mRootView).getRootView();
    }

    @Override
    public int getLayoutId() {
        return -1;
    }

    @Override
    public boolean isUseCustomToolBar() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return "资源详情";
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mRootView.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mRootView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mRootView.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes what onCreate set up: the model, the view, and the receiver registered by
        // registerReceiver.
        mModel.destroyModel();
        mRootView.release();
        unregisterReceiver(mNetBroadcastReceiver);
    }

    @Override
    public void doSomething(String key, Object obj) {
        switch (key) {
            case "action.video.click.refresh":
                // Retries the fetch with the unchanged mResBean.
                getVideoDatas();
                break;
            case "action.video.click.recommend.video":
                // The tapped recommendation becomes the current resource, so the next fetch, the
                // QR code and sharing all use it.
                mResBean = (ResourcesBean) obj;
                getVideoDatas();
                break;
            default:
                break;
        }
    }

    @Override
    public void processingMsg(Message msg) {
        // Every reply ends the loading state, whatever its code.
        closeLoadingDialog();
        switch (msg.what) {
            // data loaded
            case 401:
                List<ResourcesBean> resList = (List<ResourcesBean>) msg.obj;
                // A null or empty list hides the icons but is still passed to setData.
                if (resList == null || resList.size() == 0) {
                    showButton(false);
                } else {
                    showButton(true);
                    // Only the first item is kept as the current resource for the QR and share
                    // actions.
                    mResBean = resList.get(0);
                }
                mRootView.setData(resList);
                break;
            // no data
            case 402:
                mRootView.refreshLayout(3);
                showButton(false);
                break;
            // request failed
            case 403:
                mRootView.refreshLayout(2);
                showButton(false);
                break;
        }
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        mNetBroadcastReceiver = new NetBroadcastReceiver();
        // Registers for connectivity broadcasts; onDestroy unregisters this same instance.
        this.registerReceiver(mNetBroadcastReceiver, intentFilter);
        mNetBroadcastReceiver.setNetEvevtListener(new NetBroadcastReceiver.NetEvevt() {
            @Override
            public void netChange(boolean netWorkState) {

            }
        });
    }

    @Override
    public ResBaseActivity getChildActivity() {
        return this;
    }
}
