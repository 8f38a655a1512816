/*
 * Binds an EmptyEntity into one fixed empty-list layout, overriding the layout's image and text
 * only when the entity supplies them.
 */
package com.example.ui.adapterv1.defaults;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ui.R;
import com.example.ui.adapterv1.BaseRecyclerAdapter;
import com.example.ui.adapterv1.ItemDataDelegates;

import java.util.List;

/**
 * 空数据项的绑定：图标、提示文字，按钮隐藏。
 */
public class EmptyDelegate implements ItemDataDelegates<EmptyEntity> {

    public static EmptyDelegate createMockRecordEmpty() {
        return new EmptyDelegate();
    }

    @Override
    public int getItemType(List<?> datas, int position) {
        return R.layout.adapter_exercise_record_empty;
    }

    @Override
    public void handlerWayForItem(EmptyEntity data, BaseRecyclerAdapter.BaseViewHolder holder, int position) {
        ImageView icon = holder.getView(R.id.empty_cover);
        // Zero or negative keeps the image set in the layout; likewise a null or empty title keeps
        // the layout's own text.
        if (data.iconRes > 0) {
            icon.setImageResource(data.iconRes);
        }
        TextView title = holder.getView(R.id.empty_title);
        if (!TextUtils.isEmpty(data.title)) {
            title.setText(data.title);
        }
        // The button is hidden on every bind.
        holder.getView(R.id.empty_button).setVisibility(View.GONE);
    }
}
