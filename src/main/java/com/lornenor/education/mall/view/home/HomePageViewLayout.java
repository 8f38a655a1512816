/*
 * Builds the mall home page around a two-column staggered RecyclerView whose rows live in mRows
 * and are typed by mViewType. The adapter maps each type to a holder class. showData replaces all
 * rows. The freshen methods swap single section rows in place or insert them in type order, and
 * page recommended goods in or out. Header clicks, pull-to-refresh, the 80% scroll point and
 * notify-strip taps go out as named actions through sendAction. Cart count, points and balance are
 * read from the global entity kept in BaseManager.
 */
package com.lornenor.education.mall.view.home;

import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.mall.entity.GoodsBean;
import com.lornenor.education.mall.entity.MallGlobalEntity;
import com.lornenor.education.mall.entity.MallHomePageBean;
import com.lornenor.education.mall.view.IMallViewLayout;
import com.lornenor.education.mall.widget.AutoVerticalScrollTextLayout;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.customwidget.recyclerview.CommonRvAdapter;
import com.mirenor.hqutilslibrary.customwidget.recyclerview.RecyclerViewFreshenLayout;
import com.mirenor.hqutilslibrary.mvp.view.ViewLayoutBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城首页的视图：顶栏（返回、搜索、购物车及数量、更多菜单）、无网络提示、最新兑换播报，以及按类型排列的
 * 两列瀑布流：用户（0）、广告（1）、公告（2）、分类（3）、推荐商品（4）。下拉刷新、滑到八成处加载下一页推荐商品
 */
public class HomePageViewLayout extends ViewLayoutBase implements IMallViewLayout.IHomePageView {
    private RecyclerViewFreshenLayout mFreshenLayout;
    private RecyclerView mRecyclerView;
    private CommonRvAdapter<MallHomePageBean> mAdapter;
    /**
     * Shared with the adapter as its data list, so every change here must be followed by a
     * matching notify call.
     */
    private ArrayList<MallHomePageBean> mRows;
    private TextView mCartCountTv, mNoNetworkTv;
    private AutoVerticalScrollTextLayout mNotifyLayout;
    /**
     * Kept at the same indexes as the notify strip's texts, so a tapped position maps straight to
     * a goods id.
     */
    private List<String> mNotifyGoodsIds;
    private HomePageDialog mMoreDialog;
    /**
     * Set when a paging call returns a null list and cleared when recommendations are replaced, so
     * further scroll-point loads stop until the next refresh.
     */
    private boolean mIsAllLoaded;

    public HomePageViewLayout(BaseActivity activity, FragmentManager fragmentManager) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mall_home_page;
    }

    @Override
    protected void initViews(View rootView) {
        mRows = new ArrayList<>();
        mNotifyGoodsIds = new ArrayList<>();
        mCartCountTv = (TextView) rootView.findViewById(R.id.mall_home_cart_count_tv);
        mNoNetworkTv = (TextView) rootView.findViewById(R.id.mall_home_no_network_tv);
        mNotifyLayout = (AutoVerticalScrollTextLayout) rootView.findViewById(R.id.mall_home_notify_layout);
        mNotifyLayout.setVisibility(View.GONE);
        mNotifyLayout.setStayTime(3000);
        mFreshenLayout = (RecyclerViewFreshenLayout) rootView.findViewById(R.id.mall_home_freshen_layout);
        mRecyclerView = mFreshenLayout.getRecyclerView();
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // The keys must match the mViewType values stored in each row; a row with any other type
        // has no holder class here.
        SparseArray<Class> types = new SparseArray<>();
        types.put(0, HomePageUserViewHolder.class);
        types.put(1, HomePageAdvertViewHolder.class);
        types.put(2, HomePageNoticeViewHolder.class);
        types.put(3, HomePageClassifyViewHolder.class);
        types.put(4, HomePageGoodsViewHolder.class);
        mAdapter = new CommonRvAdapter<>(mRows, types);
        mRecyclerView.setAdapter(mAdapter);
        addListener(rootView);
    }

    private void addListener(View rootView) {
        rootView.findViewById(R.id.mall_home_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendAction("action.home.back", null);
            }
        });
        rootView.findViewById(R.id.mall_home_search_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendAction("action.home.search", null);
            }
        });
        rootView.findViewById(R.id.mall_home_cart_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendAction("action.home.jump.cart", null);
            }
        });
        rootView.findViewById(R.id.mall_home_more_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMoreDialog();
            }
        });
        mNoNetworkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendAction("action.home.request.home.data", null);
            }
        });
        mNotifyLayout.setSelectedListener(new AutoVerticalScrollTextLayout.SelectedListener() {
            @Override
            public void onSelected(int position) {
                // The bounds check covers texts that are set but whose ids are not, so an
                // out-of-range tap does nothing.
                if (position < mNotifyGoodsIds.size()) {
                    // Only the id is filled in, which is enough for the goods info jump.
                    GoodsBean goods = new GoodsBean();
                    goods.mGoodsId = mNotifyGoodsIds.get(position);
                    sendAction("action.home.jump.goods.info", goods);
                }
            }
        });
        mFreshenLayout.setPullFreshen(true);
        mFreshenLayout.setPullFreshenListener(new RecyclerViewFreshenLayout.PullFreshenListener() {
            @Override
            public void pullFreshen() {
                sendAction("action.home.request.home.data", null);
                // 无网络时不会有结果返回，刷新头在 2 秒后收起
                mFreshenLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mFreshenLayout.pullFreshenComplete();
                    }
                }, 2000);
            }
        });
        mFreshenLayout.setFixedPointLoadingListener(0.8f, new RecyclerViewFreshenLayout.FixedPointLoadingListener() {
            @Override
            public void loading() {
                // Once everything is loaded, the loading state is closed right away instead of
                // sending a request that would return nothing.
                if (mIsAllLoaded) {
                    mFreshenLayout.fixedPointLoadingComplete();
                } else {
                    sendAction("action.home.fixed.point.loading", null);
                }
            }
        });
    }

    private void showMoreDialog() {
        // Created once and reused; its values are refreshed on each show so they match the current
        // global entity.
        if (mMoreDialog == null) {
            mMoreDialog = new HomePageDialog(getContext(), 200);
        }
        MallGlobalEntity entity = getGlobalEntity();
        mMoreDialog.setValue(entity.mIntegral, entity.mBalance);
        mMoreDialog.showDialog();
    }

    private MallGlobalEntity getGlobalEntity() {
        // Falls back to a new empty entity when the manager holds none, so callers never have to
        // check for null.
        MallGlobalEntity entity = (MallGlobalEntity) BaseManager.getInstance().getGlobalEntity(0);
        return entity == null ? new MallGlobalEntity() : entity;
    }

    @Override
    public void showData(ArrayList<MallHomePageBean> list) {
        // Clears before copying so the list object the adapter holds stays the same; a null list
        // leaves the page empty.
        mRows.clear();
        if (list != null) {
            mRows.addAll(list);
        }
        mAdapter.notifyDataSetChanged();
        // Called after the reset so the cart badge and the rebuilt user rows show the current
        // counts.
        freshenCount();
    }

    /**
     * 用同类型的新行替换旧行；没有该类型的行时按类型顺序插入（推荐商品之前）
     */
    private void replaceRow(MallHomePageBean bean) {
        if (bean == null) {
            return;
        }
        for (int i = 0; i < mRows.size(); i++) {
            if (mRows.get(i).mViewType == bean.mViewType) {
                mRows.set(i, bean);
                mAdapter.notifyItemChanged(i);
                return;
            }
        }
        int index = 0;
        while (index < mRows.size() && mRows.get(index).mViewType < bean.mViewType) {
            index++;
        }
        mRows.add(index, bean);
        mAdapter.notifyItemInserted(index);
    }

    @Override
    public void freshenGoodsCategory(MallHomePageBean bean) {
        // A null category list is replaced with an empty one so the classify row always has a list
        // to bind.
        if (bean != null && bean.mCategoryList == null) {
            bean.mCategoryList = new ArrayList<>();
        }
        replaceRow(bean);
    }

    @Override
    public void freshenMallAdvert(MallHomePageBean bean) {
        replaceRow(bean);
    }

    @Override
    public void freshenMallNotice(MallHomePageBean bean) {
        replaceRow(bean);
    }

    @Override
    public void freshenRecommendCommodities(int type, List<?> list) {
        if (type == 0) {
            // Walks backwards so removing an item does not shift the indexes still to be checked.
            for (int i = mRows.size() - 1; i >= 0; i--) {
                if (mRows.get(i).mViewType == 4) {
                    mRows.remove(i);
                }
            }
            mIsAllLoaded = false;
            addGoodsRows(list);
            mAdapter.notifyDataSetChanged();
            // Replacing recommendations comes from a full refresh, so the pull header is closed
            // here.
            mFreshenLayout.pullFreshenComplete();
        } else {
            // A null page means there is nothing more; an empty page appends nothing but does not
            // set the all-loaded flag.
            if (list == null) {
                mIsAllLoaded = true;
            } else {
                // Rows are only appended at the end, so the new range starts at the old size.
                int start = mRows.size();
                addGoodsRows(list);
                mAdapter.notifyItemRangeInserted(start, mRows.size() - start);
            }
            mFreshenLayout.fixedPointLoadingComplete();
        }
    }

    /**
     * Bare GoodsBean items are wrapped as type 4 rows, ready-made MallHomePageBean rows are added
     * as they are, and any other item type is skipped.
     */
    private void addGoodsRows(List<?> list) {
        if (list == null) {
            return;
        }
        for (Object item : list) {
            if (item instanceof MallHomePageBean) {
                mRows.add((MallHomePageBean) item);
            } else if (item instanceof GoodsBean) {
                MallHomePageBean bean = new MallHomePageBean();
                bean.mViewType = 4;
                bean.mGoods = (GoodsBean) item;
                mRows.add(bean);
            }
        }
    }

    @Override
    public void freshenNotify(List list) {
        mNotifyGoodsIds.clear();
        List<String> texts = new ArrayList<>();
        if (list != null) {
            for (Object item : list) {
                String text = String.valueOf(item);
                // Only the first colon splits. "12:New gift" gives id "12" and text "New gift";
                // ":New gift" gives id "" and text "New gift"; "New gift" with no colon gives id
                // "" and the whole string.
                int split = text.indexOf(':');
                mNotifyGoodsIds.add(split > 0 ? text.substring(0, split) : "");
                texts.add(split >= 0 ? text.substring(split + 1) : text);
            }
        }
        mNotifyLayout.setVisibility(texts.size() > 0 ? View.VISIBLE : View.GONE);
        mNotifyLayout.setTextList(texts);
        // Looping only starts with two or more entries; a single entry stays in place.
        mNotifyLayout.setLoop(texts.size() > 1);
    }

    @Override
    public void freshenCount() {
        MallGlobalEntity entity = getGlobalEntity();
        if (entity.mCartCount > 0) {
            mCartCountTv.setVisibility(View.VISIBLE);
            mCartCountTv.setText(String.valueOf(entity.mCartCount));
        } else {
            mCartCountTv.setVisibility(View.GONE);
        }
        // Only type 0 user rows are redrawn, since they are the rows that show the counts.
        for (int i = 0; i < mRows.size(); i++) {
            if (mRows.get(i).mViewType == 0) {
                mAdapter.notifyItemChanged(i);
            }
        }
        // The dialog is refreshed only when it has already been created; otherwise showMoreDialog
        // fills it when it first opens.
        if (mMoreDialog != null) {
            mMoreDialog.setValue(entity.mIntegral, entity.mBalance);
        }
    }

    @Override
    public void pause() {
        mNotifyLayout.pause();
        // getChildCount covers only attached children, so holders that have scrolled off are not
        // paused or resumed here.
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(mRecyclerView.getChildAt(i));
            if (holder instanceof HomePageAdvertViewHolder) {
                ((HomePageAdvertViewHolder) holder).pause();
            } else if (holder instanceof HomePageNoticeViewHolder) {
                ((HomePageNoticeViewHolder) holder).pause();
            }
        }
    }

    @Override
    public void goOn() {
        mNotifyLayout.goON();
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(mRecyclerView.getChildAt(i));
            if (holder instanceof HomePageAdvertViewHolder) {
                ((HomePageAdvertViewHolder) holder).goOn();
            } else if (holder instanceof HomePageNoticeViewHolder) {
                ((HomePageNoticeViewHolder) holder).goOn();
            }
        }
    }

    @Override
    public void showHideNoNetWorkView(boolean isShow) {
        mNoNetworkTv.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
}
