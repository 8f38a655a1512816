/*
 * Maps each item's type number to a holder class and builds holders by reflection, calling the
 * class's public constructor that takes a BaseActivity with the RecyclerView's context. A
 * presenter given here replaces the one a holder took from its activity. Binding passes the item
 * at each position to bindHolder. The adapter works on the caller's list itself, so changes made
 * through getSourceList() need a notify call from the caller, while resetDataList notifies on its
 * own.
 */
package com.mirenor.hqutilslibrary.customwidget.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.mvp.presenter.IPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 多种布局的 RecyclerView 适配器：每项的 getTypeForView() 在 types 中对应一个 CommonRvHolderBasic 子类，
 * 以其 (BaseActivity) 构造方法创建
 */
public class CommonRvAdapter<T extends IMultiViews> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<T> mSourceList;
    private final SparseArray<? extends Class> mTypes;
    private IPresenter mPresenter;

    public CommonRvAdapter(List<T> sourceList, SparseArray<Class> types) {
        // A null list becomes an empty one, so the item count is 0 instead of throwing.
        mSourceList = sourceList == null ? new ArrayList<T>() : sourceList;
        mTypes = types;
    }

    public CommonRvAdapter(List<T> sourceList, SparseArray<Class<? extends RecyclerView.ViewHolder>> types,
                           IPresenter presenter) {
        mSourceList = sourceList == null ? new ArrayList<T>() : sourceList;
        mTypes = types;
        mPresenter = presenter;
    }

    /**
     * 数据列表本身（不是副本）
     */
    public List<T> getSourceList() {
        return mSourceList;
    }

    /**
     * 以 dataList 替换从 start 开始的 count 项并刷新
     */
    public void resetDataList(int start, int count, List<T> dataList) {
        // Removes at the same index count times, stopping early at the end of the list. With 5
        // items, start 3 and count 4, only 2 are removed.
        for (int i = 0; i < count && start < mSourceList.size(); i++) {
            mSourceList.remove(start);
        }
        if (dataList != null) {
            // The insert index is clamped to the size, so a start past the end appends.
            mSourceList.addAll(Math.min(start, mSourceList.size()), dataList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return mSourceList.get(position).getTypeForView();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An unmapped type fails here with the type number in the message.
        Class<?> holderClass = mTypes.get(viewType);
        if (holderClass == null) {
            throw new IllegalArgumentException("no ViewHolder for view type " + viewType);
        }
        try {
            // getConstructor finds only public constructors. The context must be a BaseActivity or
            // the cast throws ClassCastException.
            RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) holderClass
                    .getConstructor(BaseActivity.class).newInstance((BaseActivity) parent.getContext());
            if (mPresenter != null && holder instanceof CommonRvHolderBasic) {
                ((CommonRvHolderBasic) holder).setPresenter(mPresenter);
            }
            return holder;
        } catch (ReflectiveOperationException e) {
            // Failures such as a missing constructor, an abstract class or a throwing constructor
            // are rethrown unchecked.
            throw new IllegalStateException("can not create " + holderClass.getName(), e);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders of other types are left unbound.
        if (holder instanceof CommonRvHolderBasic) {
            ((CommonRvHolderBasic<T>) holder).bindHolder(mSourceList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return mSourceList.size();
    }
}
