/*
 * Shows the balance and two record lists, recharge and expenses, laid out by
 * MoneyRecordViewLayoutView, which sends its requests back through doSomething. The model answers
 * on the UI handler with a pair of codes per list and operation, one for success and one for
 * failure, handled in processingMsg. The recharge list loads on entry; the expenses list loads
 * when its request action arrives.
 */
package com.lornenor.education.mall.ui.balance;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.gyf.immersionbar.ImmersionBar;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.mall.entity.MoneyRecord;
import com.lornenor.education.mall.model.IMall;
import com.lornenor.education.mall.model.MoneyRecordModelImpl;
import com.lornenor.education.mall.ui.order.OrderDetailsActivity;
import com.lornenor.education.mall.view.balance.MoneyRecordViewLayoutView;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.mvp.presenter.IPresenter;

import java.util.List;

/**
 * 余额明细：当前余额，充值记录与消费记录两页（首次进入加载充值记录，切到消费记录时再加载）
 */
public class MoneyRecordActivity extends ColorStatusBarActivity implements IPresenter {
    private IMall.IMoneyRecord mModel;
    private MoneyRecordViewLayoutView mViewLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).init();
        // mViewLayout is used right after super.onCreate, so this relies on the base class calling
        // getLayoutView during that call.
        mModel = new MoneyRecordModelImpl(getUiHandler());
        // The stored balance appears at once, before any network reply.
        mViewLayout.showBalance(mModel.getBalanceFromLocalDB());
        doSomething("action.money.record.recharge.request", null);
    }

    @Override
    public int getLayoutId() {
        // -1 leaves the layout to getLayoutView.
        return -1;
    }

    @Override
    public View getLayoutView() {
        mViewLayout = new MoneyRecordViewLayoutView(this);
        return mViewLayout.getRootView();
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return "余额明细";
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public void doSomething(String action, Object o) {
        switch (action) {
            case "action.money.record.jump.info":
                // The data for this action must be the order id as a String.
                OrderDetailsActivity.jumpToOrderDetailsActivity(this, (String) o);
                break;
            case "action.money.record.recharge.request":
            case "action.money.record.expenses.request":
                // Only the two request actions test the network and show the loading dialog. The
                // freshen and loading actions go straight to the model with neither.
                if (!NetworkUtil.isNetworkAvaliable(this)) {
                    OtherUtilities.showToastText(this, getString(R.string.net_work_error));
                    return;
                }
                showLoadingDialog();
                if ("action.money.record.recharge.request".equals(action)) {
                    mModel.rechargeRecordFreshen();
                } else {
                    mModel.expensesRecordFreshen();
                }
                break;
            case "action.money.record.recharge.freshen":
                mModel.rechargeRecordFreshen();
                break;
            case "action.money.record.recharge.loading":
                mModel.rechargeRecordLoadMore();
                break;
            case "action.money.record.expenses.freshen":
                mModel.expensesRecordFreshen();
                break;
            case "action.money.record.expenses.loading":
                mModel.expensesRecordLoadMore();
                break;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void processingMsg(Message msg) {
        closeLoadingDialog();
        switch (msg.what) {
            case 201001://充值记录刷新
                mViewLayout.stopRechargeFreshen();
                // The third argument is 0 for a refresh and 1 for a load-more page. The balance is
                // read from local storage again after each refresh.
                mViewLayout.showData(MoneyRecordFragment.FGT_TYPE_RECHARGE, (List<MoneyRecord>) msg.obj, 0);
                mViewLayout.showBalance(mModel.getBalanceFromLocalDB());
                break;
            case 201003://充值记录加载更多
                mViewLayout.stopRechargeLoadingMore();
                mViewLayout.showData(MoneyRecordFragment.FGT_TYPE_RECHARGE, (List<MoneyRecord>) msg.obj, 1);
                break;
            case 201005://消费记录刷新
                mViewLayout.stopExpensesFreshen();
                mViewLayout.showData(MoneyRecordFragment.FGT_TYPE_EXPENSES, (List<MoneyRecord>) msg.obj, 0);
                mViewLayout.showBalance(mModel.getBalanceFromLocalDB());
                break;
            case 201007://消费记录加载更多
                mViewLayout.stopExpensesLoadingMore();
                mViewLayout.showData(MoneyRecordFragment.FGT_TYPE_EXPENSES, (List<MoneyRecord>) msg.obj, 1);
                break;
            // Either failure code for the recharge list stops both of its indicators, passes null
            // with 0 and shows a toast. The expenses failures below do the same for that list.
            case 201002:
            case 201004:
                mViewLayout.stopRechargeFreshen();
                mViewLayout.stopRechargeLoadingMore();
                mViewLayout.showData(MoneyRecordFragment.FGT_TYPE_RECHARGE, null, 0);
                OtherUtilities.showToastText(this, getString(R.string.prompt_netdata_error));
                break;
            case 201006:
            case 201008:
                mViewLayout.stopExpensesFreshen();
                mViewLayout.stopExpensesLoadingMore();
                mViewLayout.showData(MoneyRecordFragment.FGT_TYPE_EXPENSES, null, 0);
                OtherUtilities.showToastText(this, getString(R.string.prompt_netdata_error));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The model is destroyed after the base class teardown.
        mModel.destroy();
    }
}
