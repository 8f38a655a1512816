/*
 * Gives each list item a bottom gap: it looks up the item's adapter view type and skips the gap
 * for the listed types.
 */
package com.lornenor.education.base.widget.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项之间的间隔：除了给定的几种 viewType 外，每项下方留 space 像素
 */
public class SimpleItemDecoration extends RecyclerView.ItemDecoration {
    private final int[] mNoSpaceViewTypes;
    private final int mSpace;

    public SimpleItemDecoration(Context context, int[] noSpaceViewTypes, int space) {
        mNoSpaceViewTypes = noSpaceViewTypes == null ? new int[0] : noSpaceViewTypes;
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position, or a missing adapter, gets no offset; the rect is left
        // as RecyclerView passed it.
        if (position == RecyclerView.NO_POSITION || parent.getAdapter() == null) {
            return;
        }
        int viewType = parent.getAdapter().getItemViewType(position);
        for (int type : mNoSpaceViewTypes) {
            if (type == viewType) {
                return;
            }
        }
        // Example: with noSpaceViewTypes {2} and space 16, a type-2 item gets no gap and any other
        // type gets 16 px below it.
        outRect.set(0, 0, 0, mSpace);
    }
}
