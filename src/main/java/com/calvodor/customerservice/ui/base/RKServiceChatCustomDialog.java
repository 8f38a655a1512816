/*
 * Builds dialogs in the chat dialog style from a fixed layout. Builder collects a title, a
 * message, an optional content view and up to two buttons. create() inflates the layout, hides the
 * message when it is empty, swaps in the content view, and hides each button whose text was never
 * set. Every button dismisses the dialog before calling its listener with the matching
 * DialogInterface button constant.
 */
package com.calvodor.customerservice.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvodor.customerservice.R;

/**
 * 客服界面的对话框：标题、提示文字或自定义内容，确定与取消按钮
 */
public class RKServiceChatCustomDialog extends Dialog {

	public RKServiceChatCustomDialog(Context context) {
		super(context, R.style.rkservice_chat_Dialog);
	}

	public static class Builder {
		private final Context context;
		private String title;
		private String message;
		private View contentView;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setContentView(View view) {
			this.contentView = view;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public RKServiceChatCustomDialog create() {
			// Each create() call makes a new dialog, so one builder can produce several.
			final RKServiceChatCustomDialog dialog = new RKServiceChatCustomDialog(context);
			// Inflated without a parent because the dialog takes the view through setContentView.
			View layout = LayoutInflater.from(context).inflate(R.layout.rkservice_chat_myself_dialog, null);
			((TextView) layout.findViewById(R.id.dialog_title)).setText(title);
			TextView messageView = (TextView) layout.findViewById(R.id.message);
			if (TextUtils.isEmpty(message)) {
				messageView.setVisibility(View.GONE);
			} else {
				messageView.setText(message);
			}
			if (contentView != null) {
				LinearLayout content = (LinearLayout) layout.findViewById(R.id.content);
				// Clears any placeholder children in the content area, so only the given view
				// shows.
				content.removeAllViews();
				content.addView(contentView);
			}
			// Empty text still shows a button; only null text hides it.
			bindButton(dialog, (Button) layout.findViewById(R.id.positiveButton), positiveText, positiveListener,
					DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, (Button) layout.findViewById(R.id.negativeButton), negativeText, negativeListener,
					DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		private static void bindButton(final Dialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissing first means the listener runs with the dialog already closed;
					// with a null listener the button only closes the dialog.
					dialog.dismiss();
					if (listener != null) {
						listener.onClick(dialog, which);
					}
				}
			});
		}
	}
}
