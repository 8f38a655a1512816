/*
 * A LinearLayoutManager, vertical by default through the one-argument constructor, whose layout
 * pass catches IndexOutOfBoundsException instead of letting it propagate.
 */
package com.example.ui.adapterv1.layout;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

/**
 * 纵向 LinearLayoutManager：数据在布局过程中被换掉时，RecyclerView 会抛出
 * IndexOutOfBoundsException（Inconsistency detected），这里吞掉它，下一次布局恢复正常。
 */
public class WrapperLinerLayoutManager extends LinearLayoutManager {

    public WrapperLinerLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.w("WrapperLinerLayout", "onLayoutChildren: " + e.getMessage());
        }
    }
}
