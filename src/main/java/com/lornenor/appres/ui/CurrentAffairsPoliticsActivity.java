/*
 * Lists current-affairs news for a chosen date and for either home or international news. initView
 * wires the views, sets today's date and calls refreshData, which shows a no-network state or asks
 * CurrentAffairsModel for the list. The model's reply reaches processingMsg as a UI handler
 * message. processingMsg sets mNoDateType and then calls showNoDataLayout to render it. The date
 * popup and the two tabs change mYear, mMonth, mDay or mNewType and then call refreshData, and
 * item clicks open NewsInfoActivity with the bean at the same position in mNewsList.
 */
package com.lornenor.appres.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornenor.appres.R;
import com.lornenor.appres.base.ResBaseActivity;
import com.lornenor.appres.entity.ResNewsBean;
import com.lornenor.appres.model.CurrentAffairsModel;
import com.lornenor.appres.ui.adapter.ResNewsAdapter;
import com.lornenor.appres.ui.widget.SwitchDatePopupWindow;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.EmptyView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CurrentAffairsPoliticsActivity extends ResBaseActivity implements View.OnClickListener {

    /**
     * Type codes passed to the model; home is the default, matching mHomeLayout being selected in
     * initView.
     */
    private final int INTERNATIONAL_NEW_TYPE = 1;
    private final int HOME_NEW_TYPE = 2;
    int mNewType = HOME_NEW_TYPE;

    private ListView mListView;
    private EmptyView mNoDataLayout;
    private TextView mSelectTime;
    private LinearLayout mHomeLayout, mInternationalLayout;
    private View mHomeDivide, mInternationalDivide;

    private SwitchDatePopupWindow mPop;

    private ResNewsAdapter mAdapter;
    private List<ResNewsBean> mNewsList;

    private CurrentAffairsModel mModel;

    private int mNoDateType = -1;   //-1 代表默认不显示，0：代表未获取者新闻数据，1：代表获取数据失败需要点击刷新，2：代表没有网络

    /**
     * Key under which the Bundle in message 601 carries the parcelable news list.
     */
    public static final String KEY_NEWS_LIST = "key_news_list";
    private String mYear, mMonth, mDay;

    @Override
    public ResBaseActivity getChildActivity() {
        return this;
    }

    @Override
    public String getToolBarTitle() {
        return "时事政治";
    }

    @Override
    public boolean isUseCustomToolBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    private void initView() {
        mNewsList = new ArrayList<>();
        mAdapter = new ResNewsAdapter(this);
        mModel = new CurrentAffairsModel(getUiHandler());
        mSelectTime = (TextView) findViewById(R.id.res_current_affairs_select_time_tv);

        mHomeLayout = (LinearLayout) findViewById(R.id.res_current_affairs_home_news_type);
        mHomeLayout.setSelected(true);
        mInternationalLayout = (LinearLayout) findViewById(R.id.res_current_affairs_international_news_type);
        mHomeDivide = findViewById(R.id.res_current_affairs_home_news_divide);
        mInternationalDivide = findViewById(R.id.res_current_affairs_international_news_divide);

        mListView = (ListView) findViewById(R.id.res_current_list_view);
        mListView.setAdapter(mAdapter);

        mNoDataLayout = (EmptyView) findViewById(R.id.res_current_affairs_no_data_layout);
        mNoDataLayout.setShowOrHideImg(true);
        mNoDataLayout.setTextColor(getResources().getColor(R.color.res_add_no_date_text_b8c8e0));

        mPop = new SwitchDatePopupWindow(this);
        mPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        addListener();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        mYear = String.valueOf(calendar.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, so one is added: January becomes 0 + 1 = "1"; the date
        // starts as today.
        mMonth = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        mDay = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        setSelectTime();
        refreshData();
    }

    private void addListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewsInfoActivity.Jump2Me(CurrentAffairsPoliticsActivity.this, mNewsList.get(position));
            }
        });

        mSelectTime.setOnClickListener(this);
        mHomeLayout.setOnClickListener(this);
        mInternationalLayout.setOnClickListener(this);
    }

    /**
     * With an empty day the label shows only year and month, each followed by 年 and 月; otherwise
     * the day and 日 are appended.
     */
    private void setSelectTime() {
        if (TextUtils.isEmpty(mDay)) {
            mSelectTime.setText(mYear + "年" + mMonth + "月");
        } else {
            mSelectTime.setText(mYear + "年" + mMonth + "月" + mDay + "日");
        }
    }

    @Override
    protected void onDestroy() {
        mModel.destroyModel();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.res_current_affairs_select_time_tv) {
            showSwitchDatePop();
        } else if (id == R.id.res_current_affairs_home_news_type) {
            // Tapping the tab that is already selected does nothing, so no reload is made;
            // otherwise the tab state is switched before data is fetched for the new type.
            if (mNewType != HOME_NEW_TYPE) {
                mNewType = HOME_NEW_TYPE;
                switchTypeState();
                refreshData();
            }
        } else if (id == R.id.res_current_affairs_international_news_type) {
            if (mNewType != INTERNATIONAL_NEW_TYPE) {
                mNewType = INTERNATIONAL_NEW_TYPE;
                switchTypeState();
                refreshData();
            }
        } else {
            // Other view ids go to the base class click handler.
            super.onClick(v);
        }
    }

    private void showSwitchDatePop() {
        // The window is dimmed to 0.6 while the popup is open and set back to 1 in the dismiss
        // listener.
        ViewUtil.setWindowAlpha(this, 0.6f);
        // The anchor is a newly inflated copy of this screen's layout that is never attached; the
        // popup is then preset to the current date.
        mPop.showAtBottom(LayoutInflater.from(this).inflate(R.layout.res_current_affairs_politics_layout, null));
        mPop.setSelectedDate(mYear, mMonth, mDay);
        mPop.setConfirmListener(new SwitchDatePopupWindow.ConfirmListener() {
            @Override
            public void confirmAction(String year, String month, String day) {
                mYear = year;
                mMonth = month;
                // A null or empty day is stored as "", which makes setSelectTime show the
                // month-only label; the new date is then fetched.
                mDay = TextUtils.isEmpty(day) ? "" : day;
                setSelectTime();
                refreshData();
            }
        });
        mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ViewUtil.setWindowAlpha(CurrentAffairsPoliticsActivity.this, 1f);
            }
        });
    }

    /**
     * Selection and underline follow mNewType: exactly one tab is selected with its divider
     * visible, and the other divider is INVISIBLE, so it keeps its space.
     */
    private void switchTypeState() {
        mHomeLayout.setSelected(mNewType == HOME_NEW_TYPE);
        mInternationalLayout.setSelected(mNewType != HOME_NEW_TYPE);

        mHomeDivide.setVisibility(mNewType == HOME_NEW_TYPE ? View.VISIBLE : View.INVISIBLE);
        mInternationalDivide.setVisibility(mNewType != HOME_NEW_TYPE ? View.VISIBLE : View.INVISIBLE);
    }

    private void refreshData() {
        // Without network the state becomes 2 and no request is made; with network the loading
        // dialog is shown and the no-data layout keeps its old state until processingMsg answers.
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            mNoDateType = 2;
            showNoDataLayout();
            return;
        } else {
            showLoadingDialog();
            mModel.getNewsList(mNewType, mYear, mMonth, mDay);
        }
    }

    private void showNoDataLayout() {
        // Only state 1 installs a listener that retries refreshData; states 0 and 2 clear it so a
        // leftover retry listener from state 1 is removed, and -1 or any other value hides the
        // layout.
        switch (mNoDateType) {
            case 0://未获取到新闻数据
                mNoDataLayout.setImageResource(R.mipmap.res_news_no_data_icon_no_content);
                mNoDataLayout.setText("未获取到时事政治");
                mNoDataLayout.setOnClickListener(null);
                mNoDataLayout.setVisibility(View.VISIBLE);
                break;
            case 1://刷新
                mNoDataLayout.setImageResource(R.mipmap.res_no_data_refresh_icon);
                mNoDataLayout.setText("点击刷新");
                mNoDataLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshData();
                    }
                });
                mNoDataLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                mNoDataLayout.setImageResource(R.mipmap.res_no_data_icon_no_net);
                mNoDataLayout.setText(getString(R.string.network_off));
                mNoDataLayout.setOnClickListener(null);
                mNoDataLayout.setVisibility(View.VISIBLE);
                break;
            default:
                mNoDataLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.res_current_affairs_politics_layout;
    }

    @Override
    public void processingMsg(Message msg) {
        // Every message closes the loading dialog and ends with showNoDataLayout, so the state set
        // here is always rendered.
        closeLoadingDialog();
        switch (msg.what) {
            case 601:
                mNoDateType = -1;
                Bundle bundle = (Bundle) msg.obj;
                // On success mNewsList is replaced by the received list before the adapter is
                // reset, so item clicks index the same list the adapter shows.
                mNewsList = bundle.getParcelableArrayList(KEY_NEWS_LIST);
                mAdapter.resetDato(mNewsList);
                break;
            case 602:
                // 602 sets the retry state and 603 the no-content state; in both cases the adapter
                // keeps its previous list.
                mNoDateType = 1;
                break;
            case 603:
                mNoDateType = 0;
                break;
            default:
                // Unknown codes go to the base class first and then also show the retry state.
                super.processingMsg(msg);
                mNoDateType = 1;
                break;
        }
        showNoDataLayout();
    }

}
