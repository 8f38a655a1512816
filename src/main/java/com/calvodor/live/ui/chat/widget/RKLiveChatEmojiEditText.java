/*
 * Chat input that re-renders its whole text with emoji images after every edit, and removes a full
 * five-character emoji code with one press of the delete key. The rendering flag stops the watcher
 * from reacting to the setText it triggers itself.
 */
package com.calvodor.live.ui.chat.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.calvodor.live.R;
import com.calvodor.live.ui.chat.entity.RKLiveChatEmojiRes;

/**
 * 聊天输入框：表情以图片显示，删除键整体删除光标前的表情。
 */
public class RKLiveChatEmojiEditText extends EditText {
	private boolean rendering = false;

	public RKLiveChatEmojiEditText(Context context) {
		this(context, null);
	}

	public RKLiveChatEmojiEditText(Context context, AttributeSet attrs) {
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
				// setText below fires this watcher again, and the flag makes that nested call
				// return at once.
				if (rendering) {
					return;
				}
				rendering = true;
				// The cursor is saved before setText moves it, then clamped to the new length; for
				// example, a saved 7 in a text of length 5 becomes 5.
				int selection = getSelectionStart();
				setText(RKLiveChatEmojiRes.toEmojiText(getContext(), s.toString(), emojiSize()));
				setSelection(Math.max(0, Math.min(selection, length())));
				rendering = false;
			}
		});
	}

	private int emojiSize() {
		return getResources().getDimensionPixelSize(R.dimen.rklive_chat_emoji_inedittext_width);
	}

	/**
	 * 在光标处插入表情
	 */
	public void insertIcon(String emojiText) {
		int start = Math.max(getSelectionStart(), 0);
		// Inserting fires the watcher, which turns the new code into an image; a negative
		// selection start, meaning no cursor, inserts at 0.
		getEditableText().insert(start, emojiText);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DEL) {
			int selection = getSelectionStart();
			String text = getText().toString();
			// There must be at least five characters before the cursor, the length of a code such
			// as ~:05~; only a code ending right at the cursor is removed whole.
			if (selection >= 5 && text.substring(selection - 5, selection).matches("~:\\d{2}~")) {
				getEditableText().delete(selection - 5, selection);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
