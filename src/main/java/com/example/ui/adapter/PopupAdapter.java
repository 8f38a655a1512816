/*
 * One column of a filter popup, built on BaseAdapter. A click marks only the clicked PopupEntity
 * as selected, redraws the column, and then tells the listener along with the column's tag.
 * convert shows a selected entry with the selected state and the primary color, and every other
 * entry in the toolbar-title color.
 */
package com.example.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.example.ui.R;
import com.example.ui.entity.PopupEntity;
import com.galnerex.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 筛选弹窗的一列：点击一项即选中它（同列其余项取消选中），再通知监听者。
 */
public class PopupAdapter extends BaseAdapter<PopupEntity> {

    /**
     * Fixed at construction; it tells the listener which column was clicked.
     */
    private final int mTag;

    private OnItemClickListener mOnItemClickListener;

    public PopupAdapter(Context context, List<PopupEntity> data, int tag) {
        super(context, R.layout.item_popup_select, data);
        mTag = tag;
        setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The clicked entity is fetched before the loop so each entry can be compared with
                // it by identity.
                PopupEntity entity = getData().get(position);
                for (PopupEntity each : getData()) {
                    // Comparison is by reference, so only the clicked object becomes selected,
                    // even if another entry looks the same. For data [A, B, C], a click at
                    // position 1 leaves only B selected.
                    each.isSelect = each == entity;
                }
                // Every row is redrawn because any other row may have just lost its selection.
                notifyDataSetChanged();
                // The listener is optional; the selection changes even when none is set.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, mTag, entity, position);
                }
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder holder, PopupEntity item) {
        TextView title = holder.getView(R.id.popup_item_title);
        title.setText(item.title);
        // setSelected lets a selector drawable follow the same flag as the text color.
        title.setSelected(item.isSelect);
        title.setTextColor(ContextCompat.getColor(mBaseContext,
                item.isSelect ? R.color.colorPrimary : R.color.colorToolbarTitle));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int tag, PopupEntity entity, int position);
    }
}
