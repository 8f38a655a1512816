/*
 * Shows a two-column goods list that is either the result of a keyword search or a set of
 * per-category pages, chosen by the type passed in the launching intent. In search mode the
 * activity's own GetGoodsListModel loads pages and reports back through the UI handler into
 * processingMsg, which replaces the adapter's list, pages on scroll and shows an empty view when
 * nothing came back. In category mode a horizontal strip of category tabs drives a ViewPager of
 * GoodsListFragment pages, and a reload calls the current fragment's initData. The sort bar is
 * shared by both modes: each click records a sort column and direction for the current category
 * and triggers a reload. onNewIntent re-reads the extras and rebuilds the screen through setView,
 * so the activity can be reused for a new search or category.
 */
package com.lornenor.education.mall.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.mall.dao.CategoryDao;
import com.lornenor.education.mall.entity.GoodsBean;
import com.lornenor.education.mall.entity.GoodsCategoryBean;
import com.lornenor.education.mall.entity.httpparams.GetGoodsListParams;
import com.lornenor.education.mall.model.GetGoodsListModel;
import com.lornenor.education.mall.ui.search.adapter.FragmentAdapter;
import com.lornenor.education.mall.ui.search.adapter.GoodsListAdapter;
import com.lornenor.education.mall.view.LoadMoreRecyclerView;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.ixnevel.h5.R;

import java.util.ArrayList;
import java.util.List;

public class SearchGoodsResultActivity extends ColorStatusBarActivity implements View.OnClickListener {
    private GetGoodsListModel mModel;
    /**
     * Current rows shown by the adapter; after each successful load it is replaced by the model's
     * list rather than appended to here.
     */
    private List<GoodsBean> mGoodsList;
    private GoodsListAdapter mAdapter;

    //进入搜索结果的地方
    public static final int INGOODSLISTTYPE_SEARCH = 0;
    //进入筛选的结果
    public static final int INGOODSLISTTYPE_SORT = 1;

    /**
     * Intent extra keys written by jump2Me and read in onCreate and onNewIntent; CATEGORY_ID
     * further down is the third key.
     */
    private static final String IN_TYPE = "intype";
    private static final String SEARCH_KEY = "search_key";
    /**
     * Each SORTBY value is both the sort column sent in GetGoodsListParams and the index into
     * mSortTvArray and mSortIvArray, so the add order in initViews must match these numbers.
     */
    private static final int SORTBY_DEFAULT = 0;
    private static final int SORTBY_INTEGRAL = 1;
    private static final int SORTBY_PRICE = 2;
    private static final int SORTBY_BUZZ = 3;
    private static final int SORTBY_SALES = 4;
    /**
     * DESC and ASC are the values stored per category in mSortUpDownArray and sent as the
     * direction flag in the request.
     */
    private static final int DESC = 1;
    private static final int ASC = 0;
    /**
     * Page number starting at 1: setView and getSortData reset it to 1, load-more raises it, and a
     * failed or offline load lowers it again so the same page is retried.
     */
    private int mPage = 1;
    private int mSortBy = SORTBY_DEFAULT;
    private int mIsDesc = DESC;
    private LoadMoreRecyclerView mGoodsRecylerView;
    private ImageView mBackIv;
    private TextView mSearchTv;
    private ArrayList<TextView> mSortTvArray;
    private ArrayList<ImageView> mSortIvArray;
    private ViewPager mSortViewPager;
    @Override
    public int getLayoutId(){
        return R.layout.mall_activity_search_goods_result;
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
        // The extras are read into fields before the base class's onCreate runs, so they are
        // already set when that code executes.
        mSearchKey = getIntent().getStringExtra(SEARCH_KEY);
        mInType = getIntent().getIntExtra(IN_TYPE, INGOODSLISTTYPE_SEARCH);
        mCategoryId = getIntent().getStringExtra(CATEGORY_ID);
        super.onCreate(savedInstanceState);
        mGoodsList = new ArrayList<>();
        // Model results come back as messages on this handler and are processed in processingMsg.
        mModel = new GetGoodsListModel(getUiHandler());
        initViews();
        setAdapter();
        addListener();
        if(!TextUtils.isEmpty(mSearchKey)){
            mSearchTv.setText(mSearchKey);
        }
        // Sets up the chosen mode and, in search mode, starts the first page request.
        setView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance takes the new extras and rebuilds everything through setView, which
        // resets paging, sort state and the category pages.
        mSearchKey = intent.getStringExtra(SEARCH_KEY);
        mInType = intent.getIntExtra(IN_TYPE, INGOODSLISTTYPE_SEARCH);
        mCategoryId = intent.getStringExtra(CATEGORY_ID);
        if(!TextUtils.isEmpty(mSearchKey) && mInType == INGOODSLISTTYPE_SEARCH){
            //进入搜索结果的地方
            mSearchTv.setText(mSearchKey);
        }
        setView();
    }

    @Override
    public void onClick(View v) {
        // A click from a view not listed below leaves index and mSortBy at their old or default
        // values.
        int index = SORTBY_DEFAULT;
        switch (v.getId()) {
            case R.id.rl_integral:
            case R.id.mall_base_top_bar_integral:
                mSortBy = SORTBY_INTEGRAL;
                index = SORTBY_INTEGRAL;
                break;
            case R.id.rl_price:
            case R.id.mall_base_top_bar_price:
                mSortBy = SORTBY_PRICE;
                index = SORTBY_PRICE;
                break;
            case R.id.rl_buzz:
            case R.id.mall_base_top_bar_buzz:
                mSortBy = SORTBY_BUZZ;
                index = SORTBY_BUZZ;
                break;
            case R.id.mall_base_top_bar_sales:
            case R.id.rl_sales:
                mSortBy = SORTBY_SALES;
                index = SORTBY_SALES;
                break;
            case R.id.mall_goods_list_default:
                index = SORTBY_DEFAULT;
                mSortBy = SORTBY_DEFAULT;
                break;
        }
        // Clicking the column that is already selected flips its stored direction, and any other
        // column starts descending. Example: price selected with ASC (0) stored, clicking price
        // gives DESC, and the next click on price gives ASC again; clicking sales from there gives
        // DESC.
        if(index == mSortPositionArray[mCurrentCategoryPosition]){
            if(mSortUpDownArray[mCurrentCategoryPosition] == 0){
                mIsDesc = DESC;
            }else{
                mIsDesc = ASC;
            }
        }else{
            mIsDesc = DESC;
        }
        // The choice is saved for the current category so its arrows can be restored when the user
        // pages back to it.
        mSortPositionArray[mCurrentCategoryPosition] = index;
        mSortUpDownArray[mCurrentCategoryPosition] = mIsDesc;
        // Updates highlight and arrows first, then reloads with the new mSortBy and mIsDesc.
        setValueSortView(false);
        getSortData();
    }

    /**
     * Highlights the sort label for the current category and sets arrow levels: 1 for ascending, 2
     * for descending, 0 for columns that are not selected. With isDefault true, every category is
     * first reset to the default column and ascending.
     */
    private void setValueSortView(boolean isDefault){
        // On the first search-mode setView the arrays do not exist yet, so nothing is drawn here
        // and the layout keeps the default label selected from initViews.
        if(mSortPositionArray == null){
            return;
        }
        if(isDefault){
            for(int i = 0; i < mSortPositionArray.length; i++){
                mSortPositionArray[i] = SORTBY_DEFAULT;
                mSortUpDownArray[i] = ASC;
            }
        }
        int index = mSortPositionArray[mCurrentCategoryPosition];
        int isDesc = mSortUpDownArray[mCurrentCategoryPosition];
        int size = mSortTvArray.size();
        for(int i = 0; i < size; i++){
            if(i == index){
                mSortTvArray.get(i).setSelected(true);
                // The default column has no arrow; slot 0 of mSortIvArray is a placeholder and is
                // never updated.
                if(i != SORTBY_DEFAULT){
                    mSortIvArray.get(i).setImageLevel(isDesc ==  ASC ? 1 : 2);
                }
            }else{
                mSortTvArray.get(i).setSelected(false);
                if(i != SORTBY_DEFAULT){
                    mSortIvArray.get(i).setImageLevel(0);
                }
            }
        }
    }

    @Override
    public void processingMsg(Message msg) {
        // Every reply closes the loading dialog, including first-page replies that were started
        // without one.
        closeLoadingDialog();
        switch (msg.what) {
            //获取成功
            case 200601:
                // Auto load-more stays off until a page has loaded successfully (see initViews).
                mGoodsRecylerView.setAutoLoadMoreEnable(true);
                mIsLoadMore = true;
                mGoodsList = mModel.getmDatasList();
                setData();
                break;
            //获取失败
            case 200602:
                // On failure the list keeps its previous contents, and the page counter goes back
                // one so the next load-more asks for the same page again.
                setData();
                if (mPage > 1) {
                    mPage--;
                }
                OtherUtilities.showToastText(SearchGoodsResultActivity.this, (String) msg.obj);
                break;
            //没有更多
            case 200603:
                // After the last page, mIsLoadMore false makes initData show a "no more" toast
                // instead of requesting again.
                mIsLoadMore = false;
                mGoodsList = mModel.getmDatasList();
                setData();
                break;
        }

    }

    /**
     * Page 1 means a new result set, so the whole list is refreshed and scrolled to the top; later
     * pages only end the load-more state.
     */
    private void setData(){
        mAdapter.setmGoodsList(mGoodsList);
        if (mPage == 1) {
            mGoodsRecylerView.notifyChanged();
            mGoodsRecylerView.scrollToPosition(0);
        } else {
            stopLoadMore();
        }
        refreshEmpty();
    }

    private LinearLayout mNoDataLayout;
    private TextView mNoDataTextView;
    private ImageView mNoDataImageView;
    private TextView mDefaultTv;
    private TextView mIntegralTv;
    private TextView mPriceTv;
    private TextView mBuzzTv;
    private TextView mSalesTv;
    private RelativeLayout mIntegralReLayout;
    private RelativeLayout mPriceReLayout;
    private RelativeLayout mBuzzReLayout;
    private RelativeLayout mSalesReLayout;
    private ImageView mIntegralIv;
    private ImageView mPriceIv;
    private ImageView mBuzzIv;
    private ImageView mSalesIv;
    private AppBarLayout mAppBarLayout;
    private HorizontalScrollView mSortScrollView;
    private LinearLayout mSortLinearLayout;
    private List<Fragment> mFgtList = new ArrayList<>();
    private String mCategoryId;
    private int mCurrentCategoryPosition = 0;
    private List<GoodsCategoryBean> mCategoryList;
    private int mInType;
    private int mCurrentCheckedRadioLeft;
    //每个分类当前的排序项与升降序
    private int[] mSortPositionArray ;
    private int[] mSortUpDownArray;

    /**
     * Set by the model's reply codes and read by initData to decide whether another page may be
     * requested.
     */
    private boolean mIsLoadMore = true;

    /**
     * An empty list hides the RecyclerView and shows the placeholder layout; a non-empty list does
     * the reverse.
     */
    private void refreshEmpty() {
        if (mGoodsList.size() > 0) {
            mNoDataLayout.setVisibility(View.GONE);
            mGoodsRecylerView.setVisibility(View.VISIBLE);
        } else {
            mNoDataLayout.setVisibility(View.VISIBLE);
            mGoodsRecylerView.setVisibility(View.GONE);
        }
    }

    public final static String CATEGORY_ID = "category_id";

    /**
     * Entry point for other screens; intype chooses search or category mode, and categoryId picks
     * the starting tab in category mode.
     */
    public static final void jump2Me(Activity activity, String searchKey, int intype, String categoryId) {
        Bundle bundle = new Bundle();
        bundle.putString(SEARCH_KEY, searchKey);
        bundle.putInt(IN_TYPE, intype);
        bundle.putString(CATEGORY_ID,categoryId);
        ViewUtil.jumpToOtherActivity(activity, SearchGoodsResultActivity.class, bundle);
    }

    private void initViews() {
        mGoodsRecylerView = (LoadMoreRecyclerView) findViewById(R.id.mall_goods_list_recylerview);
        // Auto load-more starts off so scrolling cannot request page 2 before page 1 has arrived.
        mGoodsRecylerView.setAutoLoadMoreEnable(false);
        mBackIv = (ImageView)findViewById(R.id.tv_back);
        mSearchTv = (TextView)findViewById(R.id.tv_search) ;
        mSortTvArray = new ArrayList<>();
        mSortIvArray = new ArrayList<>();
        mDefaultTv = (TextView) findViewById(R.id.mall_goods_list_default);
        mSortTvArray.add(mDefaultTv);
        mIntegralTv = (TextView) findViewById(R.id.mall_base_top_bar_integral);
        mSortTvArray.add(mIntegralTv);
        mPriceTv = (TextView) findViewById(R.id.mall_base_top_bar_price);
        mSortTvArray.add(mPriceTv);
        mBuzzTv = (TextView) findViewById(R.id.mall_base_top_bar_buzz);
        mSortTvArray.add(mBuzzTv);
        mSalesTv = (TextView) findViewById(R.id.mall_base_top_bar_sales);
        mSortTvArray.add(mSalesTv);
        mSortViewPager = (ViewPager)findViewById(R.id.mall_goods_list_sort_viewpager);
        mNoDataLayout = (LinearLayout) findViewById(R.id.nodata_layout);
        mNoDataTextView = (TextView) findViewById(R.id.nodata_textview);
        mNoDataImageView = (ImageView) findViewById(R.id.nodata_imageview);
        mNoDataTextView.setText("这里啥也没有(⊙ω⊙)");
        mNoDataImageView.setImageResource(R.mipmap.empty_img);

        mIntegralReLayout = (RelativeLayout) findViewById(R.id.rl_integral);
        mIntegralIv = (ImageView) findViewById(R.id.iv_integral);
        mPriceReLayout = (RelativeLayout) findViewById(R.id.rl_price);
        mPriceIv = (ImageView) findViewById(R.id.iv_PriceLowToHigh);
        mBuzzReLayout = (RelativeLayout) findViewById(R.id.rl_buzz);
        mBuzzIv = (ImageView) findViewById(R.id.iv_buzz);
        mSalesReLayout = (RelativeLayout) findViewById(R.id.rl_sales);
        mSalesIv = (ImageView) findViewById(R.id.iv_sold);
        mDefaultTv.setSelected(true);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
        mSortScrollView = (HorizontalScrollView) findViewById(R.id.mall_goods_list_sort_scrollview);
        mSortLinearLayout = (LinearLayout) findViewById(R.id.mall_goods_list_sort_layout);
        // A throwaway ImageView fills index 0 so the arrow list lines up with mSortTvArray and the
        // SORTBY indices.
        mSortIvArray.add(new ImageView(this));
        mSortIvArray.add(mIntegralIv);
        mSortIvArray.add(mPriceIv);
        mSortIvArray.add(mBuzzIv);
        mSortIvArray.add(mSalesIv);
    }

    /**
     * Resets paging, sort state and the tab position, then shows either the single list (search)
     * or the tab strip and pager (category).
     */
    private void setView(){
        mPage = 1;
        initValue();
        mCurrentCategoryPosition = 0;
        // Resets the arrays left by an earlier setView; a new intent reuses this path.
        setValueSortView(true);
        if(mInType == INGOODSLISTTYPE_SEARCH){
            mGoodsRecylerView.setVisibility(View.VISIBLE);
            mSortScrollView.setVisibility(View.GONE);
            mSortViewPager.setVisibility(View.GONE);
            showLoadingDialog();
            initData();
            // Search mode has one sort state, held at index 0, which matches
            // mCurrentCategoryPosition being 0. A new int array is all zeros, which means the
            // default column and ascending.
            mSortPositionArray = new int[1];
            mSortUpDownArray = new int[1];
        }else{
            mGoodsRecylerView.setVisibility(View.GONE);
            mSortScrollView.setVisibility(View.VISIBLE);
            mSortViewPager.setVisibility(View.VISIBLE);
            initViewPager();
        }
    }

    private void initValue(){
        mSortBy = SORTBY_DEFAULT;
        mIsDesc = DESC;
    }

    private void initViewPager(){
        // Builds the tab list from CategoryDao and puts an "全部" (all) entry with an empty id at
        // position 0, so tab i maps to fragment i and category i.
        mCategoryList = new CategoryDao().getCategoryList();
        GoodsCategoryBean categoryBean = new GoodsCategoryBean();
        categoryBean.mId = "";
        categoryBean.mName = "全部";
        mCategoryList.add(0,categoryBean);
        mSortLinearLayout.removeAllViews();
        mSortViewPager.clearOnPageChangeListeners();
        List<String> titleNameList = new ArrayList<>();
        if( mCategoryList != null && mCategoryList.size() >0){
            for(int i = 0; i < mCategoryList.size(); i++){
                // Selects the tab whose id matches the incoming category id; with no id or no
                // match the position stays 0.
                if(!TextUtils.isEmpty(mCategoryId)){
                    if(mCategoryId.equals(mCategoryList.get(i).mId)){
                        mCurrentCategoryPosition = i;
                    }
                }
                titleNameList.add(mCategoryList.get(i).mName);
                // The pager finds a position's fragment again by its tag, so a position keeps its
                // fragment; only new positions get one.
                if (i >= mFgtList.size()) {
                    mFgtList.add(new GoodsListFragment());
                }
                final TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.mall_view_goods_list_sort, null);
                if(i == mCategoryList.size() - 1){
                    // Only the last tab waits until the layout pass has given it a width, so the
                    // strip has real child positions before scrollToSeleteView reads getLeft. The
                    // listener removes itself after that single scroll.
                    textView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            if (textView.getWidth() > 0) {
                                textView.getViewTreeObserver().removeOnPreDrawListener(this);
                                scrollToSeleteView();
                            }
                            return true;
                        }
                    });
                }
                textView.setText(mCategoryList.get(i).mName);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the old tab's highlight, then selects the clicked one and moves
                        // the pager. onPageSelected then updates the category id, sort state and
                        // scroll position again for the new page.
                        View currentChildView = mSortLinearLayout.getChildAt(mCurrentCategoryPosition);
                        currentChildView.setSelected(false);
                        int childViewCount = mSortLinearLayout.getChildCount();
                        for(int j = 0; j < childViewCount; j++){
                            if(v== mSortLinearLayout.getChildAt(j) && mCurrentCategoryPosition != j){
                                mCategoryId = mCategoryList.get(j).mId;
                                mSortLinearLayout.getChildAt(j).setSelected(true);
                                mSortViewPager.setCurrentItem(j);
                                break;
                            }
                        }
                    }
                });
                mSortLinearLayout.addView(textView,i);
            }
            // Drops fragments left over from a longer earlier category list, so mFgtList has
            // exactly one fragment per tab.
            while (mFgtList.size() > mCategoryList.size()) {
                mFgtList.remove(mFgtList.size() - 1);
            }
            mSortLinearLayout.getChildAt(mCurrentCategoryPosition).setSelected(true);
            // Fresh per-category sort state, all default column and ascending, sized to the number
            // of tabs.
            mSortPositionArray = new int[mCategoryList.size()];
            mSortUpDownArray = new int[mCategoryList.size()];
        }
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFgtList,titleNameList);
        mSortViewPager.setAdapter(fragmentAdapter);
        // Listeners were cleared above, so a rebuild through onNewIntent does not stack a second
        // page listener.
        mSortViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Expands the app bar so the sort bar is visible on the new page.
                mAppBarLayout.setExpanded(true,true);
                View currentChildView = mSortLinearLayout.getChildAt(mCurrentCategoryPosition);
                currentChildView.setSelected(false);
                mCategoryId = mCategoryList.get(position).mId;
                // mSortBy and mIsDesc go back to default and descending on each page change, while
                // the arrays keep that page's last shown column and direction for
                // setValueSortView.
                initValue();
                mCurrentCategoryPosition = position;
                setValueSortView(false);
                scrollToSeleteView();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Opens the pager on the tab that matched the incoming category id.
        mSortViewPager.setCurrentItem(mCurrentCategoryPosition);
    }

    /**
     * Scrolls the tab strip so the selected tab's left edge sits 140dp from the strip's left edge.
     * Example: left edge at 500px and 140dp equal to 280px at density 2 gives a target of 220px. A
     * tab near the start gives a negative target, which HorizontalScrollView clamps to 0.
     */
    private void scrollToSeleteView(){
        View checkedView = mSortLinearLayout.getChildAt(mCurrentCategoryPosition);
        mCurrentCheckedRadioLeft = checkedView.getLeft();
        int width = DpSpPxSwitch.dp2px(SearchGoodsResultActivity.this,140);
        mSortScrollView.smoothScrollTo(mCurrentCheckedRadioLeft - width, 0);
        checkedView.setSelected(true);
    }

    private void addListener() {
        mDefaultTv.setOnClickListener(this);
        mIntegralTv.setOnClickListener(this);
        mPriceTv.setOnClickListener(this);
        mBuzzTv.setOnClickListener(this);
        mSalesTv.setOnClickListener(this);
        mIntegralReLayout.setOnClickListener(this);
        mPriceReLayout.setOnClickListener(this);
        mBuzzReLayout.setOnClickListener(this);
        mSalesReLayout.setOnClickListener(this);
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回
                ViewUtil.backToOtherActivity(SearchGoodsResultActivity.this);
            }
        });
        mSearchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //搜索
                SearchGoodsActivity.jump2Me(SearchGoodsResultActivity.this);
            }
        });
        //获取更多
        mGoodsRecylerView.setLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                mPage++;
                initData();
            }
        });
    }

    /**
     * Two-column vertical staggered grid. The adapter starts with the empty list and gets each new
     * list through setmGoodsList in setData.
     */
    private void setAdapter() {
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        mGoodsRecylerView.setLayoutManager(layoutManager);
        //防止item位置互换
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mGoodsRecylerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //防止item位置互换
                layoutManager.invalidateSpanAssignments();
            }
        });

        mAdapter = new GoodsListAdapter(SearchGoodsResultActivity.this, mGoodsList);
        // Adds 6dp of spacing, converted to pixels, between grid items.
        SpacesItemDecoration decoration = new SpacesItemDecoration(DpSpPxSwitch.dp2px(this,6));
        mGoodsRecylerView.addItemDecoration(decoration);
        mGoodsRecylerView.setAdapter(mAdapter);
    }

    /**
     * Requests the current mPage with the current sort and search key. Page 1 uses
     * getFirstGoodsList; later pages use getNextGoodsList only while mIsLoadMore is true.
     */
    private void initData() {
        if (NetworkUtil.isNetworkAvaliable(this)) {
            if (mPage == 1) {
                // In search mode the category argument is null, so only the keyword and sort shape
                // the request.
                mModel.getFirstGoodsList(new GetGoodsListParams(null, mSortBy, mIsDesc, mPage, mSearchKey, true));
            } else {
                if(mIsLoadMore) {
                    mModel.getNextGoodsList(new GetGoodsListParams(null, mSortBy, mIsDesc, mPage, mSearchKey, false));
                }else{
                    OtherUtilities.showToastText(SearchGoodsResultActivity.this, "没有更多商品了(⊙ω⊙)");
                    // After the last page, auto load-more is turned off until a later successful
                    // page turns it back on.
                    mGoodsRecylerView.setAutoLoadMoreEnable(false);
                }
            }
        } else {
            // When offline, the dialog is closed here because no reply message will arrive to
            // close it.
            closeLoadingDialog();
            OtherUtilities.showToastText(SearchGoodsResultActivity.this, getString(R.string.no_use_network));
            refreshEmpty();
            // A failed load-more stops the load-more state and lowers mPage, so the next scroll
            // asks for the same page again.
            if (mPage != 1) {
                stopLoadMore();
                mPage--;
            }
        }
    }

    //暂停刷新
    private void stopLoadMore() {
        // Ends the load-more state and keeps auto load-more off for 500 ms before turning it back
        // on, so the end of one page does not at once start the next request.
        mGoodsRecylerView.setAutoLoadMoreEnable(false);
        mGoodsRecylerView.notifyMoreFinish();
        mGoodsRecylerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mGoodsRecylerView.setAutoLoadMoreEnable(true);
            }
        }, 500);
    }
    /**
     * Search keyword from the intent; it may be null in category mode and is passed to every
     * request as it is.
     */
    private String mSearchKey;

    /**
     * Reloads from page 1 after a sort change. Search mode requests through the activity's model,
     * and category mode asks the current page's fragment to reload.
     */
    private void getSortData() {
        mPage = 1;
        if (mInType == INGOODSLISTTYPE_SEARCH) {
            if (NetworkUtil.isNetworkAvaliable(this)) {
                showLoadingDialog();
                mModel.getFirstGoodsList(new GetGoodsListParams(null, mSortBy, mIsDesc, mPage, mSearchKey, true));
            } else {
                OtherUtilities.showToastText(SearchGoodsResultActivity.this, getString(R.string.no_use_network));
                refreshEmpty();
            }
        }else{
            ((GoodsListFragment)mFgtList.get(mCurrentCategoryPosition)).initData();
        }
    }

    /**
     * Public read access to the current category id, sort column and direction. In category mode
     * the list requests are made by the fragments, not by this activity's model.
     */
    public String getCategoryId(){
        return mCategoryId;
    }

    public int getSortBy(){
        return mSortBy;
    }

    public int getIsDesc(){
        return mIsDesc;
    }
}
