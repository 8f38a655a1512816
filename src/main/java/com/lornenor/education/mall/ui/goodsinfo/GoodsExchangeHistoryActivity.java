/*
 * Lists the exchange history of one goods item, whose id arrives in the launching Intent under
 * "goodsid". Every onResume starts a first load through the model. Results come back as messages
 * on the UI handler to processingMsg, which either feeds model.getData() into the adapter or shows
 * the no-data view. Pull refresh is off, and load-more is switched on only after a result holds at
 * least 30 items. mIsLoadMore marks a load-more request in flight so that its failure is handled
 * as a toast rather than a no-data view.
 */
package com.lornenor.education.mall.ui.goodsinfo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.entity.BaseListData;
import com.lornenor.education.excellentlearning.ui.photo.adapter.AlbumCommonAdapter;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.mall.model.ExchangeHistoryModelImpl;
import com.lornenor.education.mall.model.IMall;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.xlistview.XListView;
import com.ixnevel.h5.R;

import java.util.ArrayList;

public class GoodsExchangeHistoryActivity extends ColorStatusBarActivity implements
        XListView.IXListViewListener{

    /**
     * The NODATA values choose the look of the no-data view. The LOADDATA values choose the
     * feedback shown in getLoadingData.
     */
    static final int NODATA_TYPE_FAIL = 0;
    static final int NODATA_TYPE_NONE = 1;
    static final int LOADDATA_TYPE_FIRST = 2;
    static final int LOADDATA_TYPE_REFRESH = 3;
    static final int LOADDATA_TYPE_MORE = 4;

    private ClickControlUtil mClickControl;

    private XListView mDataXlv;
    private View mNodataLayout;
    private ImageView mNodataIv;
    private TextView mNodataTv;

    private AlbumCommonAdapter mAdapter;
    private IMall.IExchangeHistory mModel;

    private String mGoodsId;
    /**
     * Set by a LOADDATA_TYPE_MORE request and cleared by stopLoading. It is also passed to the
     * model with every request.
     */
    private boolean mIsLoadMore;

    @Override
    public String getToolBarTitle() {
        return getString(2131690753);
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return 2131427832;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    /**
     * Stores the id under "goodsid", the key that init reads back from the Intent.
     */
    public static void jump2Me(Activity activity, String goodsid) {
        Bundle bundle = new Bundle();
        bundle.putString("goodsid", goodsid);
        ViewUtil.jumpToOtherActivity(activity, GoodsExchangeHistoryActivity.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including when the user returns from another screen, not only
        // on first creation.
        getLoadingData(LOADDATA_TYPE_FIRST);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mModel.destroyModel();
    }

    private void init() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
        mGoodsId = getIntent().getStringExtra("goodsid");
        mAdapter = new AlbumCommonAdapter();
        mModel = new ExchangeHistoryModelImpl(getUiHandler());
        mClickControl = new ClickControlUtil();
    }

    private void initViews() {
        mDataXlv = (XListView) findViewById(R.id.data_lv);
        mDataXlv.setPullRefreshEnable(false);
        mDataXlv.setPullLoadEnable(false);
        mDataXlv.setAdapter(mAdapter);
        mDataXlv.setXListViewListener(this);

        mNodataLayout = findViewById(R.id.nodata_layout);
        mNodataIv = (ImageView) findViewById(R.id.nodata_icon_iv);
        mNodataTv = (TextView) findViewById(R.id.nodata_tip_tv);
        mNodataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click lock stops rapid taps from starting several reloads. The layout is
                // only clickable in the failure state set by showNodataView.
                if (!mClickControl.checkClickLock()) {
                    getLoadingData(LOADDATA_TYPE_REFRESH);
                }
            }
        });
    }

    private void showNodataView(int type) {
        // The failure look leaves the view clickable so a tap can retry. Any other type shows a
        // fixed "no exchanges yet" message and disables clicks.
        if (type == NODATA_TYPE_FAIL) {
            mNodataIv.setImageResource(2131559163);
            mNodataTv.setText(getString(2131690765));
            mNodataLayout.setClickable(true);
        } else {
            mNodataIv.setImageResource(2131559160);
            mNodataTv.setText("还没有人兑换该商品(⊙ω⊙)");
            mNodataLayout.setClickable(false);
        }
        mDataXlv.setVisibility(View.GONE);
        mNodataLayout.setVisibility(View.VISIBLE);
    }

    private void hideNodataView() {
        mDataXlv.setVisibility(View.VISIBLE);
        mNodataLayout.setVisibility(View.GONE);
    }

    /**
     * Copies the model's current data into a new list before handing it to the adapter. With 30 or
     * more items, load-more is enabled. With, for example, 12 items, the method returns early and
     * the load-more state is left as it was, which is off after initViews. An empty result shows
     * the no-data view.
     */
    private void setListData() {
        stopLoading();
        ArrayList<BaseListData> listData = new ArrayList<>();
        listData.addAll(mModel.getData());
        if (listData.size() > 0) {
            mAdapter.setListData(listData);
            hideNodataView();
            if (listData.size() < 30) {
                return;
            }
            mDataXlv.setPullLoadEnable(true);
        } else {
            showNodataView(NODATA_TYPE_NONE);
        }
    }

    private void stopLoading() {
        mIsLoadMore = false;
        mDataXlv.stopLoadMore();
    }

    @Override
    public void processingMsg(Message msg) {
        closeProgressDialog();
        closeLoadingDialog();
        // Both dialogs are closed before any message code is handled. Code 201503 always stops
        // loading, shows a toast and disables load-more. Code 201506 does the same only while a
        // load-more is in flight; otherwise it refreshes the list from the model. Codes 201501 and
        // 201502 always refresh the list.
        switch (msg.what) {
            case 201503:
                stopLoading();
                OtherUtilities.showToastText(this, getString(2131690383));
                mDataXlv.setPullLoadEnable(false);
                break;
            case 201506:
                if (mIsLoadMore) {
                    stopLoading();
                    OtherUtilities.showToastText(this, getString(2131690383));
                    mDataXlv.setPullLoadEnable(false);
                } else {
                    setListData();
                }
                break;
            case 201501:
            case 201502:
                setListData();
                break;
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        getLoadingData(LOADDATA_TYPE_MORE);
    }

    /**
     * When offline, a load-more request only stops the list's loading state, while a first load or
     * a retry shows the retry-able failure view. Online, a first load shows a progress dialog and
     * a retry shows a loading dialog. Load-more only sets the flag, so the model is asked for more
     * only when mIsLoadMore is true.
     */
    private void getLoadingData(int type) {
        //判断网络连接
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            OtherUtilities.showToastText(this, getString(2131689700));
            if (type == LOADDATA_TYPE_MORE) {
                stopLoading();
            } else {
                showNodataView(NODATA_TYPE_FAIL);
            }
            return;
        }
        switch (type) {
            case LOADDATA_TYPE_FIRST :
                showProgressDialog();
                break;
            case LOADDATA_TYPE_REFRESH :
                showLoadingDialog(false);
                break;
            case LOADDATA_TYPE_MORE :
                mIsLoadMore = true;
                break;
        }
        mModel.getHistoryData(mGoodsId, mIsLoadMore);
    }
}
