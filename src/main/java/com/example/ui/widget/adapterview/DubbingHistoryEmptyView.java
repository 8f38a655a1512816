/*
 * Supplies BaseNetWorkView with an empty-state view whose icon, title, button text and button
 * click are taken from public fields.
 */
package com.example.ui.widget.adapterview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ui.R;
import com.example.ui.utils.DrawableUtil;
import com.example.ui.widget.networkview.BaseNetWorkView;

/**
 * 练习记录为空
 *
 */
public class DubbingHistoryEmptyView extends BaseNetWorkView {
    public DubbingHistoryEmptyView(Context context, View parent) {
        super(context, parent);
    }

    /**
     * These public fields are read once in inflaterView, so they must be set before it runs; later
     * changes do not reach the inflated view.
     */
    public int mIconResId;

    public String mTitle;

    public String mEmptyButton;

    public View.OnClickListener mEmptyButtonClickListener;

    private TextView mEmptyButtonView;

    @Override
    protected View inflaterView(ViewGroup parent) {
        View root = LayoutInflater.from(mContext).inflate(R.layout.adapter_exercise_record_empty, parent, false);
        ImageView imageView = root.findViewById(R.id.empty_cover);
        TextView title = root.findViewById(R.id.empty_title);
        mEmptyButtonView = root.findViewById(R.id.empty_button);
        // Each field overrides the layout's default only when set: a positive resource id, a
        // non-empty string or a non-null listener.
        if (mIconResId > 0) {
            imageView.setImageResource(mIconResId);
        }
        if (!TextUtils.isEmpty(mTitle)) {
            title.setText(mTitle);
        }
        if (!TextUtils.isEmpty(mEmptyButton)) {
            mEmptyButtonView.setText(mEmptyButton);
        }
        if (mEmptyButtonClickListener != null) {
            mEmptyButtonView.setOnClickListener(mEmptyButtonClickListener);
        }
        // The button background is set by DrawableUtil whether or not any field was set.
        DrawableUtil.getInstance().setBackground(mContext, mEmptyButtonView);
        return root;
    }
}
