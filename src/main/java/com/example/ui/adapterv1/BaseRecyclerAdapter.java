/*
 * A RecyclerView adapter base that keeps its items in mTList, and getItemCount returns that list's
 * size. addAll and clear change the list and redraw every row. Subclasses create BaseViewHolder
 * instances, which cache child views by id, and call bindItemClick to wire click and long click to
 * the listener. The listener receives the item at the holder's current position.
 */
package com.example.ui.adapterv1;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 持有一个数据列表的 RecyclerView 适配器，带条目点击、长按。
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter.BaseViewHolder> {

    /**
     * Subclasses read this list when binding. Changing it directly means calling a notify method
     * yourself.
     */
    protected List<T> mTList = new ArrayList<>();

    protected OnItemClickListener<T> mItemClickListener;

    public void setItemClickListener(OnItemClickListener<T> itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /**
     * 追加数据；null 或空列表时只刷新
     */
    public void addAll(List<? extends T> datas) {
        // A null list leaves the data as it is, but the notify below still runs.
        if (datas != null) {
            mTList.addAll(datas);
        }
        // notifyDataSetChanged redraws every row, not only the appended range.
        notifyDataSetChanged();
    }

    public void clear() {
        mTList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mTList.size();
    }

    /**
     * 给数据条目加上点击、长按，回调时取当前位置的数据
     */
    protected void bindItemClick(final BaseViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not bind time, so a row that has moved
                // reports its present item. NO_POSITION (-1) during layout changes fails the check
                // below.
                int position = holder.getAdapterPosition();
                // With no listener, or a position outside the list, the click is ignored.
                if (mItemClickListener != null && position >= 0 && position < mTList.size()) {
                    mItemClickListener.onClick(v, holder, mTList.get(position), position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                if (mItemClickListener != null && position >= 0 && position < mTList.size()) {
                    mItemClickListener.onLongClick(v, holder, mTList.get(position), position);
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
                // Returning false leaves the long press unhandled, so other handling can take it.
                return false;
            }
        });
    }

    public interface OnItemClickListener<T> {
        void onClick(View view, BaseViewHolder holder, T item, int position);

        void onLongClick(View view, BaseViewHolder holder, T item, int position);
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {

        /**
         * A per-holder cache from view id to view, so findViewById runs once per id.
         */
        private final SparseArray<View> mViews = new SparseArray<>();

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public View getItemView() {
            return itemView;
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int viewId) {
            View view = mViews.get(viewId);
            if (view == null) {
                // A missing id stores null, and SparseArray reads a stored null as absent, so that
                // id is searched again on every call.
                view = itemView.findViewById(viewId);
                mViews.put(viewId, view);
            }
            // The cast is unchecked, so a wrong target type only fails with ClassCastException
            // where the caller assigns the result.
            return (V) view;
        }

        /**
         * Both setters return the holder so calls can be chained.
         */
        public BaseViewHolder setText(int viewId, CharSequence text) {
            TextView view = getView(viewId);
            view.setText(text);
            return this;
        }

        public BaseViewHolder setTextColor(int viewId, int color) {
            TextView view = getView(viewId);
            view.setTextColor(color);
            return this;
        }
    }
}
