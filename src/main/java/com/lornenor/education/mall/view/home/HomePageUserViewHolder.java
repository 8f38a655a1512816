/*
 * Fills the top row of the mall home page. The user name comes from the bound bean. Points,
 * balance and order count are read on every bind from the global entity that BaseManager keeps at
 * index 0. Each of the three figures is its own tap target and sends a distinct action string for
 * the owning list to handle, and the row spans all grid columns.
 */
package com.lornenor.education.mall.view.home;

import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.mall.entity.MallGlobalEntity;
import com.lornenor.education.mall.entity.MallHomePageBean;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.customwidget.recyclerview.CommonRvHolderBasic;

/**
 * 商城首页顶部的用户行：用户名，积分、余额、订单数（取自全局的 MallGlobalEntity），点击进入对应页面
 */
public class HomePageUserViewHolder extends CommonRvHolderBasic<MallHomePageBean> {
    private TextView mNameTv, mIntegralTv, mBalanceTv, mOrderTv;

    public HomePageUserViewHolder(BaseActivity activity) {
        super(activity, R.layout.item_home_user);
    }

    @Override
    public void initViews(View view) {
        StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
        // Spans every column so that the row is not placed into a single grid cell.
        params.setFullSpan(true);
        view.setLayoutParams(params);
        mNameTv = (TextView) view.findViewById(R.id.tv_home_user_name);
        mIntegralTv = (TextView) view.findViewById(R.id.tv_home_user_integral);
        mBalanceTv = (TextView) view.findViewById(R.id.tv_home_user_balance);
        mOrderTv = (TextView) view.findViewById(R.id.tv_home_user_order);
        // Only the three figure views react to taps; the name view and the row itself have no
        // click handler.
        mIntegralTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendAction("action.home.jump.integral", null);
            }
        });
        mBalanceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendAction("action.home.jump.balance", null);
            }
        });
        mOrderTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendAction("action.home.jump.order", null);
            }
        });
    }

    @Override
    public void bindHolder(MallHomePageBean bean) {
        // A missing user or a missing name shows an empty string, so a reused view does not keep
        // the name from an earlier bind.
        mNameTv.setText(bean.mUser == null || bean.mUser.mName == null ? "" : bean.mUser.mName);
        // The cast assumes slot 0 of the global store holds a MallGlobalEntity; any other type
        // there throws ClassCastException.
        MallGlobalEntity entity = (MallGlobalEntity) BaseManager.getInstance().getGlobalEntity(0);
        if (entity == null) {
            // With no global entity stored yet, a new instance supplies its field defaults, so the
            // labels still render instead of failing on null.
            entity = new MallGlobalEntity();
        }
        // Each label is a caption and a value on two lines, so a point value of 120 gives
        // "积分\n120". The balance is concatenated as it is, with no rounding or formatting.
        mIntegralTv.setText("积分\n" + entity.mIntegral);
        mBalanceTv.setText("余额\n¥" + entity.mBalance);
        mOrderTv.setText("我的订单\n" + entity.mOrderCount);
    }
}
