/*
 * Shows a list of mixed objects. For each item's exact runtime class it looks up a registered
 * delegate, which supplies both the layout id (also used as the view type) and the binding. Two
 * single-row modes take over the list. A first-loading row appears when mIsFirstLoading is set and
 * a nonzero first layout id exists. Otherwise an empty row appears when the list is empty,
 * isShowEmpty is true and an empty pair is set. getItemCount, getItemViewType and onBindViewHolder
 * check these modes in the same order, so they agree on which row is shown.
 */
package com.example.ui.adapterv1;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.ui.adapterv1.defaults.EmptyDelegate;
import com.example.ui.adapterv1.defaults.EmptyEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多类型列表：每种数据按它的类找到登记的 ItemDataDelegates，由它给出布局并绑定。
 * mIsFirstLoading 且设置了 setFirstLayout 时，列表只显示这个首次加载的布局；
 * 数据为空、isShowEmpty 且设置了 setEmptyLayout 时，显示空数据的那一项。
 */
public class MultiItemAdapter extends BaseRecyclerAdapter<Object> {

    protected boolean mIsFirstLoading = false;

    protected boolean isShowEmpty = true;

    private int mFirstLayoutId;

    private Pair<EmptyEntity, EmptyDelegate> mEmptyPair;

    /**
     * Keyed by exact class through getClass, so a subclass of a registered class is not matched
     * and findDelegate throws for it.
     */
    private final Map<Class, ItemDataDelegates> mDelegates = new HashMap<>();

    /**
     * Entries for classes already present are replaced, and the list is redrawn so rows pick up
     * their delegates.
     */
    public void addItemDelegate(Map<Class, ItemDataDelegates> delegates) {
        mDelegates.putAll(delegates);
        notifyDataSetChanged();
    }

    public void setFirstLayout(int layoutId) {
        mFirstLayoutId = layoutId;
        notifyDataSetChanged();
    }

    public void setEmptyLayout(Pair<EmptyEntity, EmptyDelegate> emptyPair) {
        mEmptyPair = emptyPair;
        notifyDataSetChanged();
    }

    /**
     * 首次加载的布局出现时调用，默认什么都不做
     */
    protected void bindFirstView(BaseViewHolder viewHolder) {
    }

    /**
     * A first layout id of 0 counts as unset, so setting mIsFirstLoading alone still shows the
     * data.
     */
    private boolean isShowFirst() {
        return mIsFirstLoading && mFirstLayoutId != 0;
    }

    private boolean isShowEmptyItem() {
        return !isShowFirst() && isShowEmpty && mEmptyPair != null && mTList.isEmpty();
    }

    @Override
    public int getItemCount() {
        if (isShowFirst() || isShowEmptyItem()) {
            return 1;
        }
        return mTList.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public int getItemViewType(int position) {
        if (isShowFirst()) {
            return mFirstLayoutId;
        }
        if (isShowEmptyItem()) {
            // Position is always 0 here, because getItemCount returns 1 in this mode.
            return mEmptyPair.second.getItemType(mTList, position);
        }
        return findDelegate(mTList.get(position)).getItemType(mTList, position);
    }

    private ItemDataDelegates findDelegate(Object item) {
        ItemDataDelegates delegate = mDelegates.get(item.getClass());
        if (delegate == null) {
            throw new IllegalStateException("No ItemDataDelegates for " + item.getClass().getName());
        }
        return delegate;
    }

    /**
     * viewType 就是布局资源 id
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        BaseViewHolder holder = new BaseViewHolder(view);
        bindItemClick(holder);
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (isShowFirst()) {
            bindFirstView(holder);
            return;
        }
        if (isShowEmptyItem()) {
            mEmptyPair.second.handlerWayForItem(mEmptyPair.first, holder, position);
            return;
        }
        Object item = mTList.get(position);
        findDelegate(item).handlerWayForItem(item, holder, position);
    }
}
