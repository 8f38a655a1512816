/*
 * Rewrites its own text after every edit so that emoji codes show as images. The watcher renders
 * the whole content again through RKServiceChatTools.parseMsgFace and then restores the caret.
 * insertIcon only inserts the code text and leaves the rendering to the watcher.
 */
package com.calvodor.customerservice.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.BaseInputConnection;
import android.widget.EditText;

import com.calvodor.customerservice.tools.RKServiceChatTools;

/**
 * 客服聊天输入框：表情写法(~:xx~)显示为表情图片
 */
public class RKServiceChatEmojiEditText extends EditText {
	/**
	 * Set while the watcher's own setText runs, so the change that setText causes is not rendered
	 * again in an endless loop.
	 */
	private boolean rendering = false;

	public RKServiceChatEmojiEditText(Context context) {
		this(context, null);
	}

	public RKServiceChatEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Skips while an input method still has a composing span, so rendering does not
				// replace text the keyboard is working on.
				if (rendering || BaseInputConnection.getComposingSpanStart(s) != -1) {
					return;
				}
				rendering = true;
				int selection = getSelectionStart();
				setText(RKServiceChatTools.parseMsgFace(getContext(), s.toString(), 0, 1));
				// Clamps the saved caret into 0..length(), because the rendered text's length can
				// differ; e.g. a caret at 12 in a 9-character result goes to 9.
				setSelection(Math.max(0, Math.min(selection, length())));
				rendering = false;
			}
		});
	}

	/**
	 * 在光标处插入表情
	 */
	public void insertIcon(String emojiText) {
		getEditableText().insert(Math.max(getSelectionStart(), 0), emojiText);
	}
}
