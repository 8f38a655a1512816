/*
 * Generic ListView adapter that keeps its own list of items and leaves binding each row to
 * subclasses through convert. getView obtains a cached holder from ViewHolderFactory, choosing the
 * layout either from the single layout id or, in multi-layout mode, by indexing the layout array
 * with the item's view type. Every data-changing method edits the internal list and then calls
 * notifyDataSetChanged.
 */
package com.mirenor.hqutilslibrary.common.adapter.lvdapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.ViewHolderFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView 通用适配器：每项使用同一布局，由子类在 convert 中填充
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    /**
     * Holds the elements of the supplied lists, not the lists themselves, so later changes to a
     * caller's list are not seen.
     */
    protected List<T> mDatas = new ArrayList<>();
    private final int mItemLayoutId;
    /**
     * Null in single-layout mode; when set, its length is the view type count and every item must
     * implement MultiViewsInterface.
     */
    private int[] mItemLayoutIds;

    public CommonAdapter(Context context, int itemLayoutId) {
        mContext = context;
        mItemLayoutId = itemLayoutId;
    }

    public CommonAdapter(Context context, List<T> dataList, int itemLayoutId) {
        this(context, itemLayoutId);
        if (dataList != null) {
            mDatas.addAll(dataList);
        }
    }

    /**
     * 多种布局：每项实现 MultiViewsInterface，getMultiViewsType() 为 itemLayoutIds 的下标
     */
    public CommonAdapter(Context context, int[] itemLayoutIds) {
        // The first id also fills mItemLayoutId; an empty array throws
        // ArrayIndexOutOfBoundsException here.
        this(context, itemLayoutIds[0]);
        mItemLayoutIds = itemLayoutIds;
    }

    /**
     * 数据列表本身（不是副本）
     */
    public List<T> getSourceList() {
        // Edits made through this reference change the adapter's data without refreshing; call
        // notifyDataSetChanged afterwards.
        return mDatas;
    }

    /**
     * 追加数据并刷新
     */
    public void addData(List<T> dataList) {
        if (dataList != null) {
            mDatas.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    /**
     * 以新数据替换全部数据并刷新
     */
    public void resetDato(List<T> dataList) {
        // A null list simply empties the adapter.
        mDatas.clear();
        if (dataList != null) {
            mDatas.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    /**
     * 删除一项并刷新
     */
    public void removeData(int position) {
        // A position outside the list throws from List.remove before any refresh happens.
        mDatas.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return mItemLayoutIds == null ? 1 : mItemLayoutIds.length;
    }

    @Override
    public int getItemViewType(int position) {
        // The returned type must lie in 0..length-1, since ListView requires view types below
        // getViewTypeCount.
        return mItemLayoutIds == null ? 0 : ((MultiViewsInterface) getItem(position)).getMultiViewsType();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // In multi-layout mode the item's view type picks the layout; e.g. type 1 with ids {a, b}
        // inflates b.
        CustomCommonViewHolder holder = ViewHolderFactory.getViewHolder(mContext, position, convertView, parent,
                mItemLayoutIds == null ? mItemLayoutId : mItemLayoutIds[getItemViewType(position)]);
        // Only when ListView passes no recycled view is the listener applied, so each newly
        // inflated row gets it once.
        if (convertView == null && getAttributeListener() != null) {
            getAttributeListener().setAttributeForViewItem(holder.getConvertView());
        }
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    public abstract void convert(CustomCommonViewHolder holder, T item, int position);

    /**
     * 新建每项视图时对其设置属性的监听（默认没有）
     */
    public CustomCommonViewHolder.AttributeListener getAttributeListener() {
        // Subclasses override this to return a listener.
        return null;
    }
}
