/*
 * Shows the user's mall summary of points, balance and order count, and opens a different screen
 * for each of five tappable rows. Points and balance come in as intent string extras that initView
 * stores in fields. initData then writes those fields into the text views, so it must run after
 * initView. The order count shown comes from the shared static YouXue.mOrderCount. The remaining
 * overrides configure the base activity's unified toolbar, no-data view and layout.
 */
package com.lornenor.education.mall.ui.about;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.mine.IntegralActivity;
import com.lornenor.education.mall.ui.address.AddressManagerActivity;
import com.lornenor.education.mall.ui.balance.MoneyRecordActivity;
import com.lornenor.education.mall.ui.order.MyOrderActivity;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.ixnevel.h5.R;

public class AboutMineActivity extends ColorStatusBarActivity implements View.OnClickListener {

    TextView tv_integral, tv_balance, tv_ordernum;
    RelativeLayout rlay_order, rlay_address, rlay_about_mall;
    /**
     * These fields are filled from the launching intent by key; getStringExtra gives null for any
     * key the caller did not put.
     */
    String mBalance, mIntegral, mOrderCount;
    /**
     * This holds the activity itself and is set at the start of initView.
     */
    Context mContext;
    private RelativeLayout mRlMallMyInteger;
    private RelativeLayout mRlMallMount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    public void initView() {
        mContext = this;
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).init();

        // The extras are read before any view is filled, because initData uses these values right
        // after initView returns.
        mBalance = getIntent().getStringExtra("mBalance");
        mIntegral = getIntent().getStringExtra("mIntegral");
        mOrderCount = getIntent().getStringExtra("mOrderCount");

        tv_integral = (TextView) findViewById(R.id.tv_mall_integral);
        tv_balance = (TextView) findViewById(R.id.tv_mall_balance);
        tv_ordernum = (TextView) findViewById(R.id.tv_mall_order_num);
        rlay_order = (RelativeLayout) findViewById(R.id.rlay_my_about_order);
        rlay_address = (RelativeLayout) findViewById(R.id.rlay_my_about_address);
        rlay_about_mall = (RelativeLayout) findViewById(R.id.rlay_my_about_address_infomation);
        mRlMallMyInteger = (RelativeLayout) findViewById(R.id.rl_my_about_integer);
        mRlMallMount = (RelativeLayout) findViewById(R.id.rl_my_about_mount);

        // All five rows share this activity as their listener, and onClick tells them apart by
        // view id.
        rlay_order.setOnClickListener(this);
        rlay_address.setOnClickListener(this);
        rlay_about_mall.setOnClickListener(this);
        mRlMallMyInteger.setOnClickListener(this);
        mRlMallMount.setOnClickListener(this);
    }

    private void initData() {
        // The balance is shown behind a currency sign, so a value of "12.50" appears as "￥12.50".
        tv_integral.setText(mIntegral);
        tv_balance.setText("￥" + mBalance);
        // When there is no network the order count is blanked rather than showing the static
        // value; otherwise a count of 3 is shown as "3".
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            tv_ordernum.setText("");
        } else {
            tv_ordernum.setText(String.valueOf(YouXue.mOrderCount));
        }
    }

    @Override
    public void onClick(View v) {
        // Each case starts one screen and leaves this one open beneath it, while taps on ids that
        // are not listed do nothing.
        switch (v.getId()) {
            case R.id.rlay_my_about_order:
                ViewUtil.jumpToOtherActivity(this, MyOrderActivity.class);
                break;
            case R.id.rlay_my_about_address:
                AddressManagerActivity.jumpToAddressManagerActivity(this);
                break;
            case R.id.rlay_my_about_address_infomation:
                MallAboutActivity.jumpToMallAboutActivity(this);
                break;
            case R.id.rl_my_about_integer:
                ViewUtil.jumpToOtherActivity(this, IntegralActivity.class);
                break;
            case R.id.rl_my_about_mount:
                ViewUtil.jumpToOtherActivity(this, MoneyRecordActivity.class);
                break;
            default:
                break;
        }
    }


    @Override
    public String getToolBarTitle() {
        return "关于我的";
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return null;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public boolean isUseNoDataView() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_mine;
    }

    @Override
    public int getNodataType() {
        return 1;
    }
}
