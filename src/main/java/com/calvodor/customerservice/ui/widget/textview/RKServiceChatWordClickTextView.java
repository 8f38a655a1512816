/*
 * Shows a message in which given substrings become clickable spans, each reporting its
 * RKServiceChatClickText to one callback. setText(String, List) builds the spans and installs
 * LinkMovementMethod. Each span reads clickAble when it draws and when it is clicked, so disabled
 * pieces show gray without underline and their taps are ignored.
 */
package com.calvodor.customerservice.ui.widget.textview;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * 提示消息：其中指定的几段文字可以点击（重新接入、留言），不可点击时显示为灰色
 */
public class RKServiceChatWordClickTextView extends TextView {

	public interface WordClickTexViewAble {
		void wordClickTexViewCallback(RKServiceChatClickText clickTxt);
	}

	private WordClickTexViewAble wordClickTexViewAble;

	public RKServiceChatWordClickTextView(Context context) {
		super(context);
	}

	public RKServiceChatWordClickTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setWordClickTexViewAble(WordClickTexViewAble able) {
		this.wordClickTexViewAble = able;
	}

	/**
	 * 显示文字，并把其中的clickTexts设为可点击
	 */
	public void setText(String text, List<RKServiceChatClickText> clickTexts) {
		SpannableString spannable = new SpannableString(text);
		for (final RKServiceChatClickText clickText : clickTexts) {
			// Only the last occurrence is linked: for text "retry or retry" and piece "retry" the
			// span covers offsets 9 to 14, and a piece not found is skipped.
			int start = text.lastIndexOf(clickText.getText());
			if (start < 0) {
				continue;
			}
			spannable.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					if (clickText.isClickAble() && wordClickTexViewAble != null) {
						wordClickTexViewAble.wordClickTexViewCallback(clickText);
					}
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					// The super method is not called, so color and underline are set entirely
					// here.
					ds.setColor(clickText.isClickAble() ? ds.linkColor : Color.GRAY);
					ds.setUnderlineText(clickText.isClickAble());
				}
			}, start, start + clickText.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		setText(spannable);
		setMovementMethod(LinkMovementMethod.getInstance());
	}
}
