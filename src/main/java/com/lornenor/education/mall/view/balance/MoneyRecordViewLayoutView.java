/*
 * Builds the two-tab money record screen: a ViewPager holds two MoneyRecordFragment instances,
 * recharge at index 0 and expenses at index 1, under clickable title tabs and a sliding indicator
 * line. Callers pass loaded rows, the empty state and the end of refresh or load-more through the
 * public methods, which route each one to the matching fragment. When a page becomes selected and
 * its fragment holds no rows, a request action is sent, so each tab loads on its first visit.
 * initViews must run before any of these methods, because it creates both fragments.
 */
package com.lornenor.education.mall.view.balance;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornenor.education.base.ui.AppBaseLazyFragment;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.mall.entity.MoneyRecord;
import com.lornenor.education.mall.ui.balance.MoneyRecordFragment;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.SystemInfo;
import com.mirenor.hqutilslibrary.mvp.presenter.IPresenter;
import com.mirenor.hqutilslibrary.mvp.view.ViewLayoutBase;

import java.util.ArrayList;
import java.util.List;

public class MoneyRecordViewLayoutView extends ViewLayoutBase {
    private CustomAdapter mAdapter;
    private TextView mRechargeTv,mExpensesTv,mBalanceTv;
    private View mCursor;
    /**
     * Distance in pixels that the indicator moves between the two tabs; it equals one tab's width,
     * which is half the screen.
     */
    private int mCursorScrollWidth;
    private RelativeLayout mTitleLayout;
    private ViewPager mViewpager;
    private MoneyRecordFragment mRechargeFgt,mExpensesFgt;
    public MoneyRecordViewLayoutView(BaseActivity activity) {
        super(activity);
        // The activity is used as presenter only if it implements IPresenter; otherwise no
        // presenter is set here.
        if (activity instanceof IPresenter)
            setPresenter((IPresenter) activity);
    }

    /**
     * recordType selects the tab: 0 is recharge, 1 is expenses, anything else is ignored. The empty
     * layout is shown only when nothing arrived and the fragment already holds no rows, so an
     * empty later page keeps the rows already listed.
     */
    public void showData(int recordType, List<MoneyRecord> data, int type){
        if (data!=null&&data.size()>0){
            if (recordType == MoneyRecordFragment.FGT_TYPE_RECHARGE){
                mRechargeFgt.showOrHideNoDataLayout(0);
                mRechargeFgt.showData(data, type);
            }else if (recordType == MoneyRecordFragment.FGT_TYPE_EXPENSES){
                mExpensesFgt.showOrHideNoDataLayout(0);
                mExpensesFgt.showData(data, type);
            }
        }else {
            if (recordType == MoneyRecordFragment.FGT_TYPE_RECHARGE && mRechargeFgt.isEmpty()){
                mRechargeFgt.showOrHideNoDataLayout(1);
            }else if (recordType == MoneyRecordFragment.FGT_TYPE_EXPENSES && mExpensesFgt.isEmpty()){
                mExpensesFgt.showOrHideNoDataLayout(1);
            }
        }
    }

    public void showBalance(String money){
        // A null or empty amount is shown as "0.00" after the label text.
        mBalanceTv.setText(getContext().getString(R.string.mall_current_money)+
                (TextUtils.isEmpty(money)? "0.00" :money));
    }

    /**
     * These four methods only forward the end signal to one fragment, so each fragment can stop
     * its own refresh or load-more indicator.
     */
    public void stopRechargeFreshen(){
        mRechargeFgt.freshenEnd();
    }

    public void stopRechargeLoadingMore(){
        mRechargeFgt.loadingMoreEnd();
    }

    public void stopExpensesFreshen(){
        mExpensesFgt.freshenEnd();
    }

    public void stopExpensesLoadingMore(){
        mExpensesFgt.loadingMoreEnd();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_money_record;
    }

    @Override
    protected void initViews(View ownView) {
        mViewpager=(ViewPager)ownView.findViewById(R.id.vp_main_money);
        mTitleLayout=(RelativeLayout)ownView.findViewById(R.id.rl_title_money);
        mRechargeTv=(TextView)ownView.findViewById(R.id.tv_recharge_money);
        // Starts with the recharge tab marked, to match page 0, which the pager shows first.
        mRechargeTv.setSelected(true);
        mExpensesTv=(TextView)ownView.findViewById(R.id.tv_expenses_money);
        mBalanceTv=(TextView)ownView.findViewById(R.id.tv_balance_money);
        // The order in which fragments are added sets their pager index, and the tab clicks and
        // onPageSelected depend on that: recharge is 0 and expenses is 1.
        List<AppBaseLazyFragment> fgtList=new ArrayList<AppBaseLazyFragment>();
        mRechargeFgt=new MoneyRecordFragment();
        mRechargeFgt.setType(MoneyRecordFragment.FGT_TYPE_RECHARGE);
        mExpensesFgt=new MoneyRecordFragment();
        mExpensesFgt.setType(MoneyRecordFragment.FGT_TYPE_EXPENSES);
        fgtList.add(mRechargeFgt);
        fgtList.add(mExpensesFgt);
        // The fragments are attached through the hosting activity's support fragment manager.
        mAdapter=new CustomAdapter(getContext().getSupportFragmentManager(),fgtList);
        mViewpager.setAdapter(mAdapter);
        int screenWidth=SystemInfo.getScreenWidth(getContext());
        // Tab indicator line under the title, half the screen wide
        mCursor=new View(getContext());
        mCursor.setBackgroundColor(getContext().getResources().getColor(R.color.c79));
        // The indicator is half the screen wide and 2dp tall, pinned to the bottom of the title
        // bar; on a 1080 px screen it is 540 px wide.
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(screenWidth/2, DpSpPxSwitch.dp2px(getContext(),2));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mTitleLayout.addView(mCursor,params);
        mCursorScrollWidth=screenWidth/2;
        addListener();
    }

    private void addListener(){
        mRechargeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewpager.setCurrentItem(0);
            }
        });

        mExpensesTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewpager.setCurrentItem(1);
            }
        });

        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // With only two pages, the offset alone covers the whole move from tab 0 to tab 1;
                // for example, an offset of 0.5 on a 1080 px screen gives 270 px. An offset of 0
                // is skipped, because a pager settled on page 1 reports offset 0 and would
                // otherwise snap the line back under the first tab.
                if (positionOffset!=0){
                    mCursor.setTranslationX(mCursorScrollWidth*positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Updates the tab highlights, then fetches data only when the selected fragment is
                // still empty, so returning to a tab keeps its rows and does not reload them.
                if (0==position){
                    setSelected(true,false);
                    if (mRechargeFgt.isEmpty())sendAction("action.money.record.recharge.request",null);
                }else if (1==position){
                    setSelected(false,true);
                    if (mExpensesFgt.isEmpty())sendAction("action.money.record.expenses.request",null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setSelected(boolean recharge,boolean expenses){
        mRechargeTv.setSelected(recharge);
        mExpensesTv.setSelected(expenses);
    }

    /**
     * Returns the prebuilt fragment instances by position, so the pager holds exactly the two
     * fragments created in initViews.
     */
    private class CustomAdapter extends FragmentPagerAdapter{
        private List<AppBaseLazyFragment> mList;
        public CustomAdapter(FragmentManager fgtManager,List<AppBaseLazyFragment> list) {
            super(fgtManager);
            mList=list;
        }

        @Override
        public Fragment getItem(int i) {
            return mList.get(i);
        }

        @Override
        public int getCount() {
            return mList.size();
        }
    }
}
