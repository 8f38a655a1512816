/*
 * Generic RecyclerView adapter using one layout for all items. onCreateViewHolder inflates
 * getItemLayoutId and lets subclasses attach listeners once per created holder. onBindViewHolder
 * records the position on the holder and then passes the item to convert.
 */
package com.mirenor.hqutilslibrary.common.adapter.rvAdapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 通用适配器：每项使用 getItemLayoutId() 的布局，由子类在 convert 中填充
 */
public abstract class CommonRecyclerViewAdapter<T> extends RecyclerView.Adapter<CommonRecyclerViewHolder> {
    /**
     * Kept by reference, so outside changes show up after the caller notifies the adapter.
     */
    private List<T> mSourceList;

    public CommonRecyclerViewAdapter(List<T> sourceList) {
        mSourceList = sourceList == null ? new ArrayList<T>() : sourceList;
    }

    /**
     * 数据列表本身（不是副本）
     */
    public List<T> getSouceList() {
        return mSourceList;
    }

    public abstract int getItemLayoutId();

    public abstract void convert(CommonRecyclerViewHolder holder, T item);

    /**
     * 新建列表项视图时设置监听（默认不设置）
     */
    public void addListenerForItemView(CommonRecyclerViewHolder holder, View item) {
    }

    @Override
    public CommonRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(), parent, false);
        CommonRecyclerViewHolder holder = new CommonRecyclerViewHolder(item);
        // Runs only when a holder is created, so listeners should read holder.getPos() at event
        // time rather than capture a position.
        addListenerForItemView(holder, item);
        return holder;
    }

    @Override
    public void onBindViewHolder(CommonRecyclerViewHolder holder, int position) {
        // Set before convert so convert and listeners see the current position.
        holder.setPos(position);
        convert(holder, mSourceList.get(position));
    }

    @Override
    public int getItemCount() {
        return mSourceList.size();
    }
}
