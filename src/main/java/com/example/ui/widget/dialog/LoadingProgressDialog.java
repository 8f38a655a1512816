/*
 * Builds its content in code: a centered vertical layout holding a progress bar and a white
 * message on a rounded, mostly opaque black background.
 */
package com.example.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 转圈加提示文字的等待对话框，点外面不关闭。
 */
public class LoadingProgressDialog extends Dialog {

    public LoadingProgressDialog(Context context, int theme, String message) {
        super(context, theme);
        // Outside taps don't dismiss; other cancel paths, such as back, follow the Dialog
        // defaults.
        setCanceledOnTouchOutside(false);
        float density = context.getResources().getDisplayMetrics().density;
        // 20 dp in pixels, truncated: at density 2 this is 40 px on each side, and the message
        // gets half of it, 20 px, above.
        int padding = (int) (20 * density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.argb(0xcc, 0, 0, 0));
        background.setCornerRadius(8 * density);
        content.setBackground(background);
        content.addView(new ProgressBar(context));
        TextView messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setText(message);
        messageView.setPadding(0, padding / 2, 0, 0);
        content.addView(messageView);
        setContentView(content);
    }
}
