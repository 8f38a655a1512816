/*
 * Builds a dialog without a title, pinned to the bottom of the screen at full width, whose rows
 * are the given items followed by a fixed cancel row. Tapping an item dismisses the dialog, then
 * reports that item's index to the listener set through setOnClickListenerForBottomDialog. Cancel
 * only dismisses.
 */
package com.lornenor.education.excellentlearning.utility.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;

import java.util.List;

/**
 * 底部弹出的选项列表，最后一项为取消
 */
public class BottomDialog {
    private final Dialog mDialog;
    private OnClickListenerForBottomDialog mListener;

    /**
     * Receives the zero-based position in the items list; the cancel row never calls it.
     */
    public interface OnClickListenerForBottomDialog {
        void disposeEvent(int listIndex);
    }

    public BottomDialog(Context context, List<String> items) {
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < items.size(); i++) {
            // Each lambda captures its own copy of the position, since the changing loop counter
            // cannot be captured.
            final int index = i;
            layout.addView(createItem(context, items.get(i), v -> {
                mDialog.dismiss();
                // The listener is read at click time, so it can be set after construction, even
                // after show; with none set, a tap only dismisses.
                if (mListener != null) {
                    mListener.disposeEvent(index);
                }
            }));
        }
        layout.addView(createItem(context, "取消", v -> mDialog.dismiss()));
        mDialog.setContentView(layout);
        // getWindow may return null; the gravity and width then keep their defaults.
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
    }

    private static TextView createItem(Context context, String text, View.OnClickListener listener) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(16);
        item.setTextColor(Color.parseColor("#333333"));
        // Each row is full width and 50 dp high, with centred 16 sp text.
        item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DpSpPxSwitch.dp2px(context, 50)));
        item.setOnClickListener(listener);
        return item;
    }

    public void setOnClickListenerForBottomDialog(OnClickListenerForBottomDialog listener) {
        mListener = listener;
    }

    public void show() {
        mDialog.show();
    }
}
