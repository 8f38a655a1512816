/*
 * Shows a themed message dialog with a logo, a title line, a description and up to two buttons.
 * The window is centred with a fixed vertical offset. The nested Builder collects strings, string
 * resource ids, a logo drawable and DialogInterface listeners. create() decides which views are
 * visible, which source supplies each text, the title's text size, and the button layout. A button
 * appears only when it has both a text and a listener, and tapping it passes the dialog and the
 * matching button constant to that listener.
 */
package com.example.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ui.R;
import com.example.ui.utils.DisplayUtil;

/**
 * The constructor is package-private, so code outside this package gets instances only through
 * Builder.create().
 */
public class XSDialog extends Dialog {

    XSDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Runs when the dialog is first created, after create() has set the content view. It moves the
     * window to the centre and sets its y offset to the pixel value of -44 dp.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window window = getWindow();
        // getWindow() can return null, so the placement step is skipped in that case.
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            final WindowManager.LayoutParams attributes = window.getAttributes();
            int offset = DisplayUtil.dip2px(getContext(), -44);
            attributes.y = offset;
            window.setAttributes(attributes);
        }
    }

    /**
     * A zero resource id means "not set" in every check below, so resource id 0 cannot be used as
     * a real text.
     */
    public static class Builder {
        private Context context;
        private int descRes;
        private String msgDesc;
        private String msgDescHtml;
        private boolean noLogoBg;
        /**
         * Used unless setLogo overrides it; the logo image is always set from this value.
         */
        private int mLogo = R.drawable.ic_bg_tips_failed;
        private int msgRes;
        private String msgTitle;
        private String positiveButtonText;
        private int positiveResText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private String negativeButtonText;
        private int negativeResText;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        /**
         * Defaults to false, so the dialog ignores back and outside taps unless
         * setCancelable(true) is called.
         */
        private boolean cancelable;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setLogo(int logo) {
            this.mLogo = logo;
            return this;
        }

        public Builder setMsgTitle(String msgTitle) {
            this.msgTitle = msgTitle;
            return this;
        }

        public Builder setMsgDesc(String msgDesc) {
            this.msgDesc = msgDesc;
            return this;
        }

        /**
         * The HTML text wins over setMsgDesc and setDescRes, because create() applies it last.
         */
        public Builder setMsgDescHtml(String msgDesc) {
            this.msgDescHtml = msgDesc;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * The resource text takes priority over any plain string for this button. The button still
         * needs a listener to appear.
         */
        public Builder setNegativeButtonText(int resId) {
            this.negativeResText = resId;
            return this;
        }

        public Builder setPositiveButtonText(int resId) {
            this.positiveResText = resId;
            return this;
        }

        public Builder setMsgRes(int msgRes) {
            this.msgRes = msgRes;
            return this;
        }

        public Builder setDescRes(int descRes) {
            this.descRes = descRes;
            return this;
        }

        public Builder setNegativeButtonClickListener(DialogInterface.OnClickListener negativeButtonClickListener) {
            this.negativeButtonClickListener = negativeButtonClickListener;
            return this;

        }

        public Builder setPositiveButtonClickListener(DialogInterface.OnClickListener positiveButtonClickListener) {
            this.positiveButtonClickListener = positiveButtonClickListener;
            return this;
        }

        /**
         * The returned dialog is not shown; the caller calls show().
         */
        public XSDialog create() {
            View rootView = LayoutInflater.from(this.context).inflate(R.layout.dialog_new_common, null);
            final XSDialog dialog = new XSDialog(context, R.style.Dialog);
            dialog.setCancelable(cancelable);

            boolean isEmpty = TextUtils.isEmpty(msgTitle);
            boolean hasTitleRes = msgRes != 0;

            TextView txtMessage = rootView.findViewById(R.id.id_dialog_txt_message);
            // The title is hidden only when both msgTitle is empty and msgRes is 0.
            txtMessage.setVisibility(isEmpty && !hasTitleRes ? View.GONE : View.VISIBLE);
            if (!isEmpty) {
                txtMessage.setText(msgTitle);
            }
            // Applied after the string, so setMsgRes overrides setMsgTitle when both are given.
            if (hasTitleRes) {
                txtMessage.setText(msgRes);
            }

            boolean isEmptyDesc = TextUtils.isEmpty(msgDesc);
            TextView txtDesc = rootView.findViewById(R.id.id_dialog_txt_desc);
            boolean hasDescRes = descRes != 0;

            // The description is hidden only when all three sources are empty: msgDesc, descRes
            // and msgDescHtml. Otherwise the last applied source wins, in the order string,
            // resource, HTML.
            txtDesc.setVisibility(isEmptyDesc && !hasDescRes && TextUtils.isEmpty(msgDescHtml) ? View.GONE : View.VISIBLE);
            if (!isEmptyDesc) {
                txtDesc.setText(msgDesc);
            }
            if (hasDescRes) {
                txtDesc.setText(descRes);
            }
            if (!TextUtils.isEmpty(msgDescHtml)) {
                txtDesc.setText(Html.fromHtml(msgDescHtml));
            }

            // This check looks only at the plain strings. For example, title "A" with a
            // description given only through setDescRes still counts as "no description" and gets
            // the sp_17 size. A title set only through setMsgRes always gets sp_16.
            if (!isEmpty && isEmptyDesc) {
                txtMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.sp_17));
            } else {
                txtMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.sp_16));
            }

            TextView cancelButton = rootView.findViewById(R.id.id_dialog_input_cancel);
            TextView okButton = rootView.findViewById(R.id.id_dialog_input_ok);

            boolean hasPositiveRes = positiveResText != 0;
            // A button counts as available only with a non-empty text or a non-zero resource id,
            // plus a listener. A text without a listener leaves the button hidden.
            boolean positiveAvailable = (!TextUtils.isEmpty(positiveButtonText) || hasPositiveRes)
                    && positiveButtonClickListener != null;

            if (positiveAvailable) {
                if (hasPositiveRes) {
                    okButton.setText(positiveResText);
                } else {
                    okButton.setText(positiveButtonText);
                }
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }

            // Mirrors the positive rule: the resource id beats the string, and a listener is
            // required.
            boolean hasNegativeRes = negativeResText != 0;
            boolean negativeAvailable = (!TextUtils.isEmpty(negativeButtonText) || hasNegativeRes)
                    && negativeButtonClickListener != null;
            if (negativeAvailable) {
                if (hasNegativeRes) {
                    cancelButton.setText(negativeResText);
                } else {
                    cancelButton.setText(negativeButtonText);
                }
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }

            ImageView mLogoImage = rootView.findViewById(R.id.id_dialog_logo);
            mLogoImage.setImageResource(mLogo);

            // When noLogoBg is true, the icon background view is hidden, the logo's background is
            // cleared, and the root gets 20 dp start and end padding with zero top and bottom
            // padding.
            if (noLogoBg) {
                rootView.findViewById(R.id.id_dialog_icon_bg).setVisibility(View.GONE);
                ViewCompat.setBackground(mLogoImage, null);
                ViewCompat.setPaddingRelative(rootView,
                        DisplayUtil.dip2px(rootView.getContext(), 20),
                        0,
                        DisplayUtil.dip2px(rootView.getContext(), 20),
                        0);
            }

            int cancelButtonVisible = negativeAvailable ? View.VISIBLE : View.GONE;
            int okButtonVisible = positiveAvailable ? View.VISIBLE : View.GONE;
            // The spacer is removed only when the positive button stands alone. A lone negative
            // button or two buttons keep it.
            if (positiveAvailable && !negativeAvailable) {
                rootView.findViewById(R.id.id_empty_space).setVisibility(View.GONE);
            }
            cancelButton.setVisibility(cancelButtonVisible);
            okButton.setVisibility(okButtonVisible);

            dialog.setContentView(rootView);
            return dialog;
        }
    }
}
