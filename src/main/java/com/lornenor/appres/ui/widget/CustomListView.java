/*
 * Builds one child view per adapter row each time the adapter, its data or the divider setting
 * changes: bindRows removes every child and asks the adapter for fresh views with no view to
 * reuse. The registered DataSetObserver makes notifyDataSetChanged and notifyDataSetInvalidated
 * trigger that rebuild, and each row's click listener reports the row's adapter position and item.
 */
package com.lornenor.appres.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A list that does not scroll: it lays every row of its adapter out one under another (for lists
 * inside a ScrollView), with an optional divider line between rows.
 */
public class CustomListView extends LinearLayout {

    public interface CustomOnItemClickListener {
        void onItemClick(ViewGroup parent, View view, int position, Object object);
    }

    private BaseAdapter mAdapter;
    private CustomOnItemClickListener mItemClickListener;
    private boolean mShowDivider = true;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            bindRows();
        }

        @Override
        public void onInvalidated() {
            bindRows();
        }
    };

    public CustomListView(Context context) {
        this(context, null);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(BaseAdapter adapter) {
        if (mAdapter != null) {
            // The old adapter is unregistered so its later changes no longer rebuild this view.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        bindRows();
    }

    public void setShowDivider(boolean showDivider) {
        mShowDivider = showDivider;
        bindRows();
    }

    public void setOnItemClickListener(CustomOnItemClickListener listener) {
        mItemClickListener = listener;
    }

    private void bindRows() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        // One pixel per density unit, at least one: density 2.75 gives 2 px, 0.75 gives 1 px.
        int dividerHeight = Math.max(1, (int) getResources().getDisplayMetrics().density);
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // Dividers only go between rows, so n rows get n−1 dividers and child indexes differ
            // from adapter positions.
            if (i > 0 && mShowDivider) {
                View divider = new View(getContext());
                divider.setBackgroundColor(0xffe5e5e5);
                addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, dividerHeight));
            }
            // The captured value is the adapter position, not the child index that dividers shift;
            // the item itself is fetched at click time from the current adapter.
            final int position = i;
            final View row = mAdapter.getView(i, null, this);
            row.setOnClickListener(v -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(CustomListView.this, row, position, mAdapter.getItem(position));
                }
            });
            addView(row);
        }
    }
}
