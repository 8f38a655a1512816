/*
 * Builds a non-cancelable message dialog from an inflated layout that has a title, two message
 * lines and a positive button. Callers fill the nested Builder with strings and a click listener,
 * then call create(). create() inflates the layout and styles the positive button. It then shows
 * or hides each view according to whether its text was supplied, and connects button taps to the
 * stored listener. The Builder only holds configuration, so each create() call builds a fresh
 * dialog and fresh views from the same stored values.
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
 * Adds no behaviour of its own: the theme goes straight to Dialog, and all setup happens in
 * Builder.create().
 */
public class CommonMessage2Dialog extends Dialog {
    public CommonMessage2Dialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Each setter stores one value and returns this for chaining. Nothing is read until create(),
     * so the order of setter calls doesn't matter, and a repeated setter keeps its last value.
     */
    public static class Builder {
        private Context context;
        private String titleMsg;
        private String updateMsg;
        private String updateMsg2;
        private String positiveButtonText;
        /**
         * OnClickListener resolves to DialogInterface.OnClickListener, which is inherited through
         * Dialog. It therefore receives the dialog and a button constant, not the tapped View.
         */
        private OnClickListener positiveButtonClickListener;
        private String negativeButtonText;
        private OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * A null text hides the button in create(). A non-null text with a null listener shows a
         * button that has no click handler.
         */
        public Builder setPositiveButton(String positiveButtonText, OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setUpdateMsg2(String updateMsg2) {
            this.updateMsg2 = updateMsg2;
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

        public CommonMessage2Dialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final CommonMessage2Dialog dialog = new CommonMessage2Dialog(context, R.style.Dialog);
            // The back key and outside touches do not close the dialog. create() never calls
            // dismiss, so closing is left to the button listener.
            dialog.setCancelable(false);
            // Inflated with a null parent; width and height are then given by the LayoutParams
            // passed to addContentView.
            View layout = inflater.inflate(R.layout.dialog_message2_layout, null);
            dialog.addContentView(layout, new LinearLayoutCompat.LayoutParams(
                    LinearLayoutCompat.LayoutParams.FILL_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
            // set the title
            TextView title_msg = (TextView) layout.findViewById(R.id.title_msg);
            TextView tv_update_msg = (TextView) layout.findViewById(R.id.tv_update_msg);
            TextView tv_update_msg2 = (TextView) layout.findViewById(R.id.tv_update_msg2);
            TextView btn_ok = (TextView) layout.findViewById(R.id.positiveButton);
            TextView btn_cancel = (TextView) layout.findViewById(R.id.negativeButton);
            // Styling runs before the visibility checks, so btn_ok gets its background even when
            // it ends up GONE.
            initSkin(this.context,btn_ok);

            // TextUtils.isEmpty already treats null as empty, so setTitle(null) and setTitle("")
            // both leave title_msg GONE, and it takes no space.
            if (titleMsg != null && !TextUtils.isEmpty(titleMsg)) {
                ((TextView) title_msg).setVisibility(View.VISIBLE);
                ((TextView) title_msg).setText(titleMsg);
            } else {
                ((TextView) title_msg).setVisibility(View.GONE);
            }
            // Same rule as the title: only a non-empty updateMsg makes tv_update_msg visible.
            if (updateMsg != null && !TextUtils.isEmpty(updateMsg)) {
                ((TextView) tv_update_msg).setVisibility(View.VISIBLE);
                ((TextView) tv_update_msg).setText(updateMsg);
            } else {
                ((TextView) tv_update_msg).setVisibility(View.GONE);
            }
            if (updateMsg2 != null && !TextUtils.isEmpty(updateMsg2)) {
                ((TextView) tv_update_msg2).setVisibility(View.VISIBLE);
                ((TextView) tv_update_msg2).setText(updateMsg2);
            } else {
                ((TextView) tv_update_msg2).setVisibility(View.GONE);
            }

            // Only null hides the button. An empty string still shows it with blank text, unlike
            // the three text views above, which also hide on "".
            if (positiveButtonText != null) {
                ((TextView) btn_ok).setVisibility(View.VISIBLE);
                ((TextView) btn_ok).setText(positiveButtonText);
                if (positiveButtonClickListener != null) {
                    ((TextView) btn_ok).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The anonymous class reaches the dialog because it is declared final,
                            // so the listener gets the same instance that create() returns.
                            positiveButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                ((TextView) btn_ok).setVisibility(View.GONE);
            }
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
         * Does nothing for a null view. Otherwise it passes the pixel value of 40 dp, as computed
         * by DisplayUtil.dip2px for this context, to the shared DrawableUtil instance together
         * with the view.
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
