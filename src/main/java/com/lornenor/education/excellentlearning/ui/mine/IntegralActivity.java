/*
 * Builds the points screen. onCreate wires up three parts: a model whose replies come back on the
 * UI handler, a three-page pager of PageFragment record lists under an XTabLayout, and the score
 * stored locally. The pages are made once and kept in mPages, so the pager, the page-change
 * listener and the tab strip all reach the same fragment by position. The toolbar's rules link
 * toggles a WebView: when it is hidden, a tap asks the model for the rules HTML, and processingMsg
 * shows it or a failure toast. Back closes that WebView before leaving.
 */
package com.lornenor.education.excellentlearning.ui.mine;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.lornenor.education.excellentlearning.manager.AccountManager;
import com.lornenor.education.excellentlearning.model.mine.IMine;
import com.lornenor.education.excellentlearning.model.mine.IntegralModelImpl;
import com.lornenor.education.excellentlearning.ui.find.PageFragment;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's points: the current score on top, the points records in three tabs (all, earned,
 * spent; the tab position is the record type asked for) and the points rules from the toolbar.
 */
public class IntegralActivity extends ColorStatusBarActivity {
    /**
     * The length of this array fixes the number of pages made below, the pager's offscreen limit
     * and the page count the adapter reports.
     */
    private static final String[] TAB_TITLES = {"全部", "收入", "支出"};
    private TextView mScoreTv;
    private WebView mRuleWv;
    /**
     * Filled once in onCreate. The pager adapter and the page-change listener both read from here
     * by position, so the fragment that was asked to load is the same one checked for mHasGetData.
     */
    private final List<PageFragment> mPages = new ArrayList<>();
    private IMine.IIntegralModel mModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The model posts its replies to this activity's UI handler, and they arrive in
        // processingMsg.
        mModel = new IntegralModelImpl(getUiHandler());
        mScoreTv = (TextView) findViewById(R.id.integral_score_tv);
        mRuleWv = (WebView) findViewById(R.id.integral_rule_wv);
        for (int i = 0; i < TAB_TITLES.length; i++) {
            mPages.add(PageFragment.newInstance(i));
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.integral_viewpager);
        // With three titles the limit is 2, so every page stays alive once created and keeps its
        // mHasGetData flag instead of being torn down when two tabs away.
        viewPager.setOffscreenPageLimit(TAB_TITLES.length - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mPages.get(position);
            }

            @Override
            public int getCount() {
                return mPages.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TAB_TITLES[position];
            }
        });
        // The first tab loads itself; the others load the first time they are shown.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                PageFragment page = mPages.get(position);
                if (!page.mHasGetData) {
                    // Loads the page, passing its position as a string; for example, selecting the
                    // third tab sends "2". Later selections skip this call while mHasGetData is
                    // true.
                    page.getDate(String.valueOf(position));
                }
            }
        });
        XTabLayout tabLayout = (XTabLayout) findViewById(R.id.integral_tab);
        tabLayout.setupWithViewPager(viewPager);
        // Shows the cached score at once, before any network reply.
        setDate();
    }

    /**
     * Shows the current score as stored locally; the first page of all records refreshes it.
     */
    public void setDate() {
        // Looks up the logged-in user's cached info by id; with no cached record the score reads
        // 0.
        UserInfoBean bean = AccountManager.getInstance().getUserInfoBeanByIdForLocal(BaseManager.getInstance().getLoginInfo().getUserId());
        mScoreTv.setText(bean != null ? String.valueOf(bean.mScore) : "0");
    }

    @Override
    public void setToolBarSettingLayout(LinearLayout layout) {
        layout.setVisibility(View.VISIBLE);
        View view = LayoutInflater.from(this).inflate(R.layout.toolbar_only_textview, null);
        layout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView ruleTv = (TextView) layout.findViewById(R.id.more_tv);
        ruleTv.setVisibility(View.VISIBLE);
        ruleTv.setText("积分规则");
        ruleTv.setOnClickListener(v -> {
            // A second tap only hides the rules again and makes no request.
            if (mRuleWv.getVisibility() == View.VISIBLE) {
                mRuleWv.setVisibility(View.GONE);
                return;
            }
            // Checked before the dialog is shown, so an offline tap produces just a toast.
            if (!NetworkUtil.isNetworkAvaliable(this)) {
                OtherUtilities.showToastText(this, getString(R.string.network_is_not_available));
                return;
            }
            showLoadingDialog();
            // The reply comes back to processingMsg as 104103 with the HTML or 104104 on failure.
            // The rules are fetched again each time they are opened, not kept.
            mModel.getIntergraInfoContent();
        });
    }

    @Override
    public void processingMsg(Message msg) {
        switch (msg.what) {
            // msg.obj is the rules HTML. It is loaded with no base URL, and the WebView is made
            // visible only after its content is set.
            case 104103:
                closeLoadingDialog();
                mRuleWv.loadDataWithBaseURL(null, (String) msg.obj, "text/html", "utf-8", null);
                mRuleWv.setVisibility(View.VISIBLE);
                break;
            // On failure the dialog closes and a toast shows; the WebView stays hidden.
            case 104104:
                closeLoadingDialog();
                OtherUtilities.showToastText(this, getString(R.string.get_data_fail));
                break;
            default:
                break;
        }
    }

    @Override
    public void goBackAction() {
        // The rules page closes first, then the screen.
        if (mRuleWv.getVisibility() == View.VISIBLE) {
            mRuleWv.setVisibility(View.GONE);
        } else {
            super.goBackAction();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mModel.destroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_integral;
    }

    @Override
    public String getToolBarTitle() {
        return "我的积分";
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }
}
