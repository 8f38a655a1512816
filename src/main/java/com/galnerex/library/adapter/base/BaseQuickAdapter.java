/*
 * Lays out one RecyclerView list as an optional header row, then either the data rows or a single
 * empty-view row, then an optional footer row and an optional load-more row. getItemViewType
 * classifies each position from the header count, data size and the other counts. getItemCount,
 * view creation, binding and the grid span lookup all follow that classification. The header,
 * footer and empty content each live in one lazily created container that serves as their row's
 * view. Binding the load-more row in its default state requests more data; loadMoreComplete,
 * loadMoreEnd, loadMoreFail or a retry tap then set the next state.
 */
package com.galnerex.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 单一布局的 RecyclerView 适配器：子类只实现 convert 绑定一条数据。
 * 另有头部（一组视图，位于列表最前）、尾部（位于数据之后）、空数据视图（数据为空时代替条目）、
 * 加载更多（滑到底部时回调 RequestLoadMoreListener）和条目点击。
 * 点击回调与 getData() 使用的是数据下标，不含头部。
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /**
     * View types for the rows that are not data. Values returned by getDefItemViewType for data
     * rows must differ from these, or those rows will be created and bound as header, footer,
     * empty or load-more rows.
     */
    public static final int HEADER_VIEW = 0x00000111;
    public static final int LOADING_VIEW = 0x00000222;
    public static final int FOOTER_VIEW = 0x00000333;
    public static final int EMPTY_VIEW = 0x00000555;

    /**
     * Load-more states. DEFAULT means the next bind of the load-more row asks for data, LOADING
     * means a request is pending, FAIL shows a retry prompt, and END shows the no-more message.
     */
    private static final int LOAD_MORE_DEFAULT = 0;
    private static final int LOAD_MORE_LOADING = 1;
    private static final int LOAD_MORE_FAIL = 2;
    private static final int LOAD_MORE_END = 3;

    protected Context mContext;
    protected int mLayoutResId;
    protected LayoutInflater mLayoutInflater;
    protected List<T> mData;

    private LinearLayout mHeaderLayout;
    private LinearLayout mFooterLayout;
    private FrameLayout mEmptyLayout;

    private RequestLoadMoreListener mRequestLoadMoreListener;
    private boolean mLoadMoreEnable;
    private int mLoadMoreStatus = LOAD_MORE_DEFAULT;

    private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;

    public BaseQuickAdapter(Context context, int layoutResId, List<T> data) {
        mContext = context;
        mLayoutResId = layoutResId;
        mLayoutInflater = LayoutInflater.from(context);
        // A null list becomes a new empty ArrayList. A non-null list is stored as given, so
        // addData later appends into the caller's own list.
        mData = data == null ? new ArrayList<T>() : data;
    }

    /**
     * 把一条数据绑定到条目视图上
     */
    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    /**
     * 替换全部数据（null 视为空列表），加载更多的状态复位
     */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        // Resetting to DEFAULT lets the next bind of the load-more row request again, even after
        // loadMoreEnd.
        mLoadMoreStatus = LOAD_MORE_DEFAULT;
        notifyDataSetChanged();
    }

    /**
     * 在末尾追加数据
     */
    public void addData(List<T> data) {
        // Null or empty input returns without refreshing the list.
        if (data == null || data.isEmpty()) {
            return;
        }
        mData.addAll(data);
        notifyDataSetChanged();
    }

    // ---------------- 头部 ----------------

    public void addHeaderView(View header) {
        // The container is created on first use. All headers stack vertically inside it, and it
        // forms one adapter row.
        if (mHeaderLayout == null) {
            mHeaderLayout = new LinearLayout(mContext);
            mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mHeaderLayout.addView(header);
        notifyDataSetChanged();
    }

    public LinearLayout getHeaderLayout() {
        return mHeaderLayout;
    }

    /**
     * 有头部视图时为 1，否则为 0
     */
    public int getHeaderLayoutCount() {
        // The count stays 1 however many headers were added, because they all share one row. A
        // container whose children were all removed counts as 0.
        return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
    }

    public void removeAllHeaderView() {
        if (mHeaderLayout != null) {
            // The container object is kept, so a later addHeaderView reuses it.
            mHeaderLayout.removeAllViews();
            notifyDataSetChanged();
        }
    }

    // ---------------- 尾部 ----------------

    public void addFooterView(View footer) {
        if (mFooterLayout == null) {
            mFooterLayout = new LinearLayout(mContext);
            mFooterLayout.setOrientation(LinearLayout.VERTICAL);
            mFooterLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mFooterLayout.addView(footer);
        notifyDataSetChanged();
    }

    private int getFooterLayoutCount() {
        // Works like the header count: all footers share one row, so the result is 0 or 1.
        return mFooterLayout == null || mFooterLayout.getChildCount() == 0 ? 0 : 1;
    }

    // ---------------- 空数据视图 ----------------

    /**
     * 空数据视图的容器：数据为空时代替条目显示
     */
    public FrameLayout getEmptyView() {
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(mContext);
            // MATCH_PARENT height lets the empty view fill the RecyclerView.
            mEmptyLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return mEmptyLayout;
    }

    public void setEmptyView(View emptyView) {
        FrameLayout container = getEmptyView();
        // If the view is already in the container, it is not added again. Otherwise any earlier
        // empty view is cleared and the new view is taken out of its old parent first, because a
        // view that still has a parent cannot be added elsewhere.
        if (emptyView.getParent() != container) {
            container.removeAllViews();
            if (emptyView.getParent() instanceof ViewGroup) {
                ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            }
            container.addView(emptyView);
        }
        notifyDataSetChanged();
    }

    private boolean isShowEmpty() {
        // The empty row replaces the data, footer and load-more rows only when the data is empty
        // and a view has been put into the container.
        return mData.isEmpty() && mEmptyLayout != null && mEmptyLayout.getChildCount() > 0;
    }

    // ---------------- 加载更多 ----------------

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        mRequestLoadMoreListener = listener;
    }

    public void openLoadMore(boolean enable) {
        mLoadMoreEnable = enable;
        notifyDataSetChanged();
    }

    /**
     * 本次加载完成，滑到底部时可再次加载
     */
    public void loadMoreComplete() {
        mLoadMoreStatus = LOAD_MORE_DEFAULT;
        notifyDataSetChanged();
    }

    /**
     * 没有更多数据，不再回调加载更多
     */
    public void loadMoreEnd() {
        mLoadMoreStatus = LOAD_MORE_END;
        notifyDataSetChanged();
    }

    /**
     * 加载失败，点击底部重试
     */
    public void loadMoreFail() {
        mLoadMoreStatus = LOAD_MORE_FAIL;
        notifyDataSetChanged();
    }

    private int getLoadMoreViewCount() {
        // The load-more row exists only when load-more is enabled, a listener is set and there is
        // at least one data item, so an empty list never triggers loading.
        return mLoadMoreEnable && mRequestLoadMoreListener != null && !mData.isEmpty() ? 1 : 0;
    }

    // ---------------- 点击 ----------------

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnRecyclerViewItemClickListener = listener;
    }

    // ---------------- RecyclerView.Adapter ----------------

    @Override
    public int getItemCount() {
        if (isShowEmpty()) {
            // While the empty view shows, only the header row and the empty row remain; there is
            // no footer and no load-more row.
            return getHeaderLayoutCount() + 1;
        }
        // Example: a header, 10 items, a footer and load-more turned on give 1 + 10 + 1 + 1 = 13
        // rows.
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in the same order as getItemCount. In the 13-row example, position 0 is
        // HEADER_VIEW and 1..10 are data rows 0..9. Position 11 gives dataPosition 10, and 10 - 10
        // = 0 is less than 1, so it is FOOTER_VIEW; position 12 is LOADING_VIEW.
        int headerCount = getHeaderLayoutCount();
        if (position < headerCount) {
            return HEADER_VIEW;
        }
        if (isShowEmpty()) {
            return EMPTY_VIEW;
        }
        int dataPosition = position - headerCount;
        if (dataPosition < mData.size()) {
            return getDefItemViewType(dataPosition);
        }
        if (dataPosition - mData.size() < getFooterLayoutCount()) {
            return FOOTER_VIEW;
        }
        return LOADING_VIEW;
    }

    /**
     * 数据条目的类型，默认 0
     */
    protected int getDefItemViewType(int dataPosition) {
        return 0;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case HEADER_VIEW:
                // The header, footer and empty containers are single views reused by every holder
                // of their type. Each one is removed from its previous parent before it becomes
                // the new holder's itemView.
                detach(mHeaderLayout);
                return createBaseViewHolder(mHeaderLayout);
            case FOOTER_VIEW:
                detach(mFooterLayout);
                return createBaseViewHolder(mFooterLayout);
            case EMPTY_VIEW:
                detach(mEmptyLayout);
                return createBaseViewHolder(mEmptyLayout);
            case LOADING_VIEW:
                // Each load-more holder gets a fresh view; bindLoadMoreView finds its parts by
                // child index.
                return createBaseViewHolder(createLoadMoreView(parent));
            default:
                final K holder = onCreateDefViewHolder(parent, viewType);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time and shifted past the header row, so
                        // it indexes mData directly. A holder without a position gives a negative
                        // value, and that value or any other outside the data is ignored.
                        int position = holder.getLayoutPosition() - getHeaderLayoutCount();
                        if (mOnRecyclerViewItemClickListener != null && position >= 0 && position < mData.size()) {
                            mOnRecyclerViewItemClickListener.onItemClick(v, position);
                        }
                    }
                });
                return holder;
        }
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false, so RecyclerView adds the view itself while the parent
        // still supplies the layout params.
        return createBaseViewHolder(mLayoutInflater.inflate(mLayoutResId, parent, false));
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        // The unchecked cast always builds a plain BaseViewHolder. A subclass that uses its own
        // holder type as K must override this method to build that type.
        return (K) new BaseViewHolder(view);
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        switch (holder.getItemViewType()) {
            case HEADER_VIEW:
            case FOOTER_VIEW:
            case EMPTY_VIEW:
                // Header, footer and empty rows already hold their content, so binding them does
                // nothing.
                break;
            case LOADING_VIEW:
                bindLoadMoreView(holder);
                break;
            default:
                // Data rows subtract the header row: with a header, position 1 binds mData.get(0).
                convert(holder, mData.get(position - getHeaderLayoutCount()));
                break;
        }
    }

    /**
     * Child order matters, because bindLoadMoreView expects the progress bar at index 0 and the
     * text at index 1.
     */
    private View createLoadMoreView(ViewGroup parent) {
        LinearLayout footer = new LinearLayout(parent.getContext());
        footer.setOrientation(LinearLayout.HORIZONTAL);
        footer.setGravity(Gravity.CENTER);
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        footer.setPadding(padding, padding, padding, padding);
        footer.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ProgressBar progressBar = new ProgressBar(parent.getContext());
        int size = (int) (20 * parent.getResources().getDisplayMetrics().density);
        footer.addView(progressBar, new LinearLayout.LayoutParams(size, size));
        TextView textView = new TextView(parent.getContext());
        textView.setPadding(padding / 2, 0, 0, 0);
        footer.addView(textView);
        return footer;
    }

    private void bindLoadMoreView(K holder) {
        LinearLayout footer = (LinearLayout) holder.itemView;
        View progressBar = footer.getChildAt(0);
        TextView textView = (TextView) footer.getChildAt(1);
        // Clears any retry listener left from an earlier FAIL bind, since the holder may be
        // reused.
        footer.setOnClickListener(null);
        switch (mLoadMoreStatus) {
            case LOAD_MORE_END:
                progressBar.setVisibility(View.GONE);
                textView.setText("没有更多了");
                break;
            case LOAD_MORE_FAIL:
                progressBar.setVisibility(View.GONE);
                textView.setText("加载失败，点击重试");
                footer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A retry goes back to DEFAULT and refreshes the list. The rebind then
                        // shows the loading text and posts a new request.
                        mLoadMoreStatus = LOAD_MORE_DEFAULT;
                        notifyDataSetChanged();
                    }
                });
                break;
            default:
                progressBar.setVisibility(View.VISIBLE);
                textView.setText("正在加载...");
                // Only the DEFAULT state fires a request. Marking LOADING first stops repeated
                // binds during the wait from requesting again.
                if (mLoadMoreStatus == LOAD_MORE_DEFAULT) {
                    mLoadMoreStatus = LOAD_MORE_LOADING;
                    // 回调里可能会刷新列表，不能在绑定过程中直接调用
                    footer.post(new Runnable() {
                        @Override
                        public void run() {
                            // The listener is read when the posted task runs, so one cleared in
                            // the meantime is skipped.
                            if (mRequestLoadMoreListener != null) {
                                mRequestLoadMoreListener.onLoadMoreRequested();
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * 网格布局时头部、尾部、空数据视图和加载更多占满一行
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only a GridLayoutManager already set when the adapter is attached gets this lookup.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Each row is classified through getItemViewType. With 3 spans, the header,
                    // footer, empty and load-more rows each take all 3 spans, and each data row
                    // takes 1.
                    int type = getItemViewType(position);
                    if (type == HEADER_VIEW || type == FOOTER_VIEW || type == EMPTY_VIEW || type == LOADING_VIEW) {
                        return gridManager.getSpanCount();
                    }
                    return 1;
                }
            });
        }
    }
}
