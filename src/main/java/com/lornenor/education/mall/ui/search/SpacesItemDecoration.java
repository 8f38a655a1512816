/*
 * Adds an equal margin of half the configured spacing on all four sides of every item in a
 * RecyclerView.
 */
package com.lornenor.education.mall.ui.search;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 商品瀑布流的间距：每个格子四周留出 space 像素
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int mSpace;

    public SpacesItemDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Half goes on each side so two neighbours add up to the full gap; with space 15, integer
        // division gives 7 per side, 14 between items, and 7 at the outer edges.
        outRect.left = mSpace / 2;
        outRect.right = mSpace / 2;
        outRect.top = mSpace / 2;
        outRect.bottom = mSpace / 2;
    }
}
