/*
 * Builds a non-cancelable dialog with a title, one message line and up to two buttons, using a
 * nested Builder. Callers set strings and DialogInterface listeners, then call create(). create()
 * inflates the layout, styles the positive button, shows or hides the views according to the
 * supplied texts, and forwards button taps to the listeners with the matching button constant.
 * Each create() call makes a new dialog from the Builder's current values.
 */
package com.example.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.ui.R;
import com.example.ui.utils.DisplayUtil;
import com.example.ui.utils.DrawableUtil;

/**
 * Only passes the theme to Dialog. Views and listeners are attached by Builder.create().
 */
public class CommonMessageDialog extends Dialog {
    public CommonMessageDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * The setters return this so calls can be chained. Values are read only when create() runs,
     * and the last call to any setter wins.
     */
    public static class Builder {
        private Context context;
        private String titleMsg;
        private String updateMsg;
        private String positiveButtonText;
        private OnClickListener positiveButtonClickListener;
        private String negativeButtonText;
        private OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * A null text hides the positive button. Non-null text with a null listener leaves it
         * visible but without a click handler.
         */
        public Builder setPositiveButton(String positiveButtonText, OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * The negative button keeps the layout's own visibility when text is given. It is hidden
         * only when the text is null.
         */
        public Builder setNegativeButton(String negativeButtonText, OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setUpdateMsg(String updateMsg) {
            this.updateMsg = updateMsg;
            return this;
        }

        public Builder setTitle(String titleMsg) {
            this.titleMsg = titleMsg;
            return this;
        }

        /**
         * The returned dialog is not yet shown; the caller must call show().
         */
        public CommonMessageDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final CommonMessageDialog dialog = new CommonMessageDialog(context, R.style.Dialog);
            // Back key and outside taps cannot close it. Because the builder never dismisses,
            // listeners are expected to call dismiss().
            dialog.setCancelable(false);
            View layout = inflater.inflate(R.layout.dialog_update_app_layout, null);
            dialog.addContentView(layout, new LinearLayoutCompat.LayoutParams(
                    LinearLayoutCompat.LayoutParams.FILL_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
            // set the title
            TextView title_msg = (TextView) layout.findViewById(R.id.title_msg);
            TextView tv_update_msg = (TextView) layout.findViewById(R.id.tv_update_msg);
            TextView btn_ok = layout.findViewById(R.id.positiveButton);
            TextView btn_cancel = (TextView) layout.findViewById(R.id.negativeButton);
            // Applied before visibility is decided, so the button is styled whether or not it ends
            // up shown.
            initSkin(this.context,btn_ok);

            // Null or "" both mark the title GONE, since TextUtils.isEmpty returns true for null.
            if (titleMsg != null && !TextUtils.isEmpty(titleMsg)) {
                ((TextView) title_msg).setVisibility(View.VISIBLE);
                ((TextView) title_msg).setText(titleMsg);
            } else {
                ((TextView) title_msg).setVisibility(View.GONE);
            }
            // The message row follows the same rule: it shows only for a non-empty updateMsg.
            if (updateMsg != null && !TextUtils.isEmpty(updateMsg)) {
                ((TextView) tv_update_msg).setVisibility(View.VISIBLE);
                ((TextView) tv_update_msg).setText(updateMsg);
            } else {
                ((TextView) tv_update_msg).setVisibility(View.GONE);
            }
            // Here only a null text hides the button, so setPositiveButton("", l) shows an empty,
            // clickable button.
            if (positiveButtonText != null) {
                ((TextView) btn_ok).setVisibility(View.VISIBLE);
                ((TextView) btn_ok).setText(positiveButtonText);
                if (positiveButtonClickListener != null) {
                    ((TextView) btn_ok).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // dialog is final so the anonymous listener can capture it. The
                            // caller's listener receives that dialog and BUTTON_POSITIVE.
                            positiveButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                ((TextView) btn_ok).setVisibility(View.GONE);
            }
            // No setVisibility(VISIBLE) call here, so a non-null text shows the button only if the
            // layout declares it visible.
            if (negativeButtonText != null) {
                ((TextView) btn_cancel).setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    ((TextView) btn_cancel).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            negativeButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                ((TextView) btn_cancel).setVisibility(View.GONE);
            }

            dialog.setContentView(layout);
            return dialog;
        }
        /**
         * A null view is skipped. Otherwise DrawableUtil receives the view and the pixel value of
         * 40 dp from DisplayUtil.dip2px.
         */
        private void initSkin(Context context, View view){
            if (view != null){
                int r = DisplayUtil.dip2px(context,40);
                DrawableUtil drawableUtil = DrawableUtil.getInstance();
                drawableUtil.setButtonBackground(context,view,r);
            }
        }
    }
}
