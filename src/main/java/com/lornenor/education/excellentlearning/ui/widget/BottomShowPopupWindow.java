/*
 * A popup built entirely in code that sits at the bottom of the screen. setData fills a vertical
 * layout with one text row per item and a final cancel row. Tapping an item closes the window and
 * reports the item's index to the listener, while cancel only closes it.
 */
package com.lornenor.education.excellentlearning.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;

import java.util.ArrayList;
import java.util.List;

/**
 * 从底部弹出的选项列表（如图片的“保存”），最后一项为取消；点选项回调它的序号
 */
public class BottomShowPopupWindow extends PopupWindow {
    private final Context mContext;
    private final LinearLayout mItemsLayout;
    private OnClickListenerForBottomShowPopupWindow mListener;

    public interface OnClickListenerForBottomShowPopupWindow {
        void disposeEvent(int position);
    }

    public BottomShowPopupWindow(Context context) {
        super(context);
        mContext = context;
        mItemsLayout = new LinearLayout(context);
        mItemsLayout.setOrientation(LinearLayout.VERTICAL);
        mItemsLayout.setBackgroundColor(Color.WHITE);
        setContentView(mItemsLayout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus, outside touch and a background drawable together let a tap outside the window or
        // the back key dismiss it. The drawable is the fully transparent color 0.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setOnClickListenerForBottomShowPopupWindow(OnClickListenerForBottomShowPopupWindow listener) {
        mListener = listener;
    }

    public void setData(ArrayList<String> items) {
        // setData can be called again, because old rows are removed first. A null list throws when
        // it is copied.
        mItemsLayout.removeAllViews();
        List<String> all = new ArrayList<>(items);
        for (int i = 0; i < all.size(); i++) {
            // Indices start at 0 and the cancel row is never reported. With items ["保存"] there are
            // two rows: tapping 保存 reports 0 and tapping 取消 only dismisses.
            final int position = i;
            mItemsLayout.addView(item(all.get(i), v -> {
                // The window closes before the listener runs. With no listener set, a tap only
                // closes it.
                dismiss();
                if (mListener != null) {
                    mListener.disposeEvent(position);
                }
            }));
        }
        mItemsLayout.addView(item("取消", v -> dismiss()));
    }

    private TextView item(String text, View.OnClickListener listener) {
        TextView item = new TextView(mContext);
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(16);
        item.setTextColor(Color.parseColor("#333333"));
        item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DpSpPxSwitch.dp2px(mContext, 50)));
        item.setOnClickListener(listener);
        return item;
    }

    public void showAtBOTTOM(View parent) {
        // Calling this while the window is already showing does nothing.
        if (!isShowing()) {
            showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }
}
